/*
 * Extends MisuraD65 with access to the Pod, its switch-out date and its last active and reactive
 * amounts, plus flags for consumption use, 2GR and smis.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.giada.Pod;

import java.util.Date;

public interface MisuraPod extends MisuraD65 {

    public Date getSwitchout();

    public Pod getPod();

    public boolean useConsumi();

    public double[] getLastAttiva();

    public double[] getLastReattiva();

    public boolean isPdo2GR();

    public boolean isSmis();
    
}

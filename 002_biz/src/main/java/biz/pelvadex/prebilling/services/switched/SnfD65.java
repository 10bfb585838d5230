/*
 * Combines the measure, date, company, functional-data, keyed-record and flow views into one type.
 * It adds string accessors such as getMatrAtt and getKpString and a table name, so that a Sof can
 * be read as an Snf through SofD65Adapter.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.model.AziendaContainer;
import biz.pelvadex.prebilling.model.misure.D65;
import biz.pelvadex.prebilling.model.misure.DateContainer;
import biz.pelvadex.prebilling.model.misure.DatiFlusso;
import biz.pelvadex.prebilling.model.misure.DatiFunzionali;

import org.lanbenex.pelvadex.structures.KeyRecord;

public interface SnfD65 extends D65, DateContainer, AziendaContainer, DatiFunzionali, KeyRecord<String>, DatiFlusso {
    public String getCifreAtt();

    public String getCifreRea();

    public String getCifrePot();

    public String getMatrAtt();

    public String getMatrRea();

    public String getMatrPot();

    public String getKpString();

    public String getKrString();

    public String getKaString();

    public String getTabella();
}

/*
 * Common view of a measurement record that exposes only its date.
 */
package biz.pelvadex.prebilling.gas.services.tariffe.model;

import java.util.Date;

public interface FlussoMisura {
  Date getDataMisura();
}

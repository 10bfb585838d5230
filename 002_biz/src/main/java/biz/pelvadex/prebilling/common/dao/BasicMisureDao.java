/*
 * Month-based lookups on the misure data: active sub-application numbers and a price by service,
 * reseller and index.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.Applicazione;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public interface BasicMisureDao {

  List<Integer> getSubapplicazioni(Applicazione applicazione, int anno, Month mese);

  Double getPrezzoScivolo(String tipoServizio, String reseller, String indice, int anno,
      Month mese, PrebillingError errore) throws DataNotFoundException;

}

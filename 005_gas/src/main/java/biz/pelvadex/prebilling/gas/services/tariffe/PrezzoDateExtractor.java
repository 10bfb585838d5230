/*
 * Supplies a price record's date as its key, so the library's date-keyed structures can hold
 * prices by date.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;

import java.util.Date;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class PrezzoDateExtractor implements KeyExtractor<Date, PrezzoGas>
{
  @Override
  public Date getKey( PrezzoGas element )
  {
    return element.getData();
  }
}

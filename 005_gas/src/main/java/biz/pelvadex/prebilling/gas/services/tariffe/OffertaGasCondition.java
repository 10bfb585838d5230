/*
 * A filter condition that accepts an offer only when the offer's index equals the index given at
 * construction.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;

import org.lanbenex.pelvadex.arrays.Condition;

class OffertaGasCondition implements Condition<OffertaGas>
{
  private final String onlyIndice;
  
  public OffertaGasCondition( String onlyIndice ) 
  {
    this.onlyIndice = onlyIndice;
  }
  
  @Override
  public boolean check( OffertaGas item )
  {
    String indice = item.getIndice();
    // equals is called on the stored value, so a null onlyIndice makes check throw, while a null
    // item index simply fails the match.
    return onlyIndice.equals(indice);
  }

}

package biz.pelvadex.prebilling.utilities.aggregate;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of one hour, with one entry per POD in processing order.
 */
class ResultOra {

  private final int ora;
  private final List<Double> values;

  /**
   * @param ora ora
   */
  public ResultOra(int ora) {
    super();
    this.ora = ora;
    values = new ArrayList<>();
  }

  /**
   * Aggiunge un risultato da aggregare.
   * 
   * @param attiva attiva da aggregare
   */
  public void aggregate(Double attiva) {
    // Null is stored too, so each position still matches its POD column in the export.
    values.add(attiva);
  }

  public int getOra() {
    return ora;
  }

  public List<Double> getValues() {
    return values;
  }

}

package biz.pelvadex.prebilling.utilities.aggregate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Aggregated hours of one day, kept in a list where position is ora - 1.
 */
class ResultGiorno {

  private final Date date;
  private List<ResultOra> results;

  /**
   * @param date data dell'aggregato
   */
  public ResultGiorno(Date date) {
    super();
    this.date = date;
    results = new ArrayList<>();
  }

  public Date getDate() {
    return date;
  }

  /**
   * Ottiene l'aggregato dell'ora.
   * 
   * @param ora ora da estrarre
   * @return risultato aggregato
   */
  public ResultOra get(int ora) {
    // Hours are 1-based. A new entry is appended only when index reaches the list size, so the
    // first requests must come in order 1, 2, 3 for position to match ora.
    int index = ora - 1;
    if (index >= results.size()) {
      ResultOra resultOra = new ResultOra(ora);
      results.add(resultOra);
    }
    return results.get(index);
  }

  public List<ResultOra> getResults() {
    return results;
  }

}

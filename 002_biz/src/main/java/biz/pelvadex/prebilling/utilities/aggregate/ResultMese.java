/*
 * Holds the per-day aggregates of one month and the pod codes in the order they were read. Each
 * day's ResultGiorno is created on its first request.
 */
package biz.pelvadex.prebilling.utilities.aggregate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

class ResultMese {

  private final int anno;
  private final Month mese;
  private final List<ResultGiorno> results;
  private final List<String> pods;

  /**
   * @param anno anno
   * @param mese mese
   */
  public ResultMese(int anno, Month mese) {
    super();
    this.anno = anno;
    this.mese = mese;
    results = new ArrayList<>();
    pods = new ArrayList<>();
  }

  /**
   * Duplicates are kept, so the same pod code read twice appears twice.
   */
  public void addCodicePod(String codicePod) {
    pods.add(codicePod);
  }

  public List<ResultGiorno> getResults() {
    return results;
  }

  /**
   * Estrae il risultato aggregato del giorno indicato.
   * 
   * @param day giorno
   * @return aggregato
   */
  public ResultGiorno get(int day) {
    // Day 1 maps to index 0, and an entry is appended only when the index reaches the current
    // size. Days must therefore be requested in order without gaps: on an empty list, get(3)
    // appends at index 0 and then fails reading index 2.
    int index = day - 1;
    if (index >= results.size()) {
      Date date = CalendarTools.getDate(anno, mese, day);
      ResultGiorno resultGiorno = new ResultGiorno(date);
      results.add(resultGiorno);
    }
    return results.get(index);
  }

  public List<String> getPods() {
    return pods;
  }

}

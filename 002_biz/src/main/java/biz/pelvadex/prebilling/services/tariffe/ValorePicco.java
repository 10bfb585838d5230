/*
 * Value holder that pairs a start time with a peak value and a non-peak value. It does no
 * validation, so a null start and any doubles, including NaN or negatives, are stored exactly as
 * given.
 */
package biz.pelvadex.prebilling.services.tariffe;

import java.util.Date;

public class ValorePicco
{

  private final Date start;
  private final double valorePicco;
  private final double valoreNonPicco;

  public ValorePicco(Date start, double valorePicco, double valoreNonPicco)
  {
    super();
    this.start = start;
    this.valorePicco = valorePicco;
    this.valoreNonPicco = valoreNonPicco;
  }

  public Date getStart()
  {
    return start;
  }

  public double getValorePicco()
  {
    return valorePicco;
  }

  public double getValoreNonPicco()
  {
    return valoreNonPicco;
  }

}

/*
 * Checked exception carrying a codicePdr and two dates, dataRiferimento and dataLetPre, so the
 * code that catches it knows which point and dates were involved.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import java.util.Date;

public class UlimaLetturaInvalidaException extends Exception {
  private static final long serialVersionUID = 1L;
  private final String codicePdr;
  private final Date dataRiferimento;
  private final Date dataLetPre;
  
  public UlimaLetturaInvalidaException(String codicePdr, Date dataRiferimento, Date dataLetPre) {
    // No message or cause is set, so getMessage returns null and the details come only from the
    // getters.
    super();
    this.codicePdr = codicePdr;
    this.dataRiferimento = dataRiferimento;
    this.dataLetPre = dataLetPre;
  }

  public static long getSerialversionuid() {
    return serialVersionUID;
  }

  public String getCodicePdr() {
    return codicePdr;
  }

  public Date getDataRiferimento() {
    return dataRiferimento;
  }

  public Date getDataLetPre() {
    return dataLetPre;
  }

}

/*
 * Read-only record of a multipoint option, keyed by its grouping code for KeyRecord-based
 * collections.
 */
package biz.pelvadex.prebilling.common.dao;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class MultipuntoOption implements KeyRecord<String> {

  private final String codRaggruppamento;
  private final double prezzo;
  private final double volume;
  /**
   * Stored and returned as the same Date objects, without copies.
   */
  private final Date dataScadenza;
  private final Date dataValidita;
  private final String indiceAcquisto;
  private final String indiceVendita;

  public MultipuntoOption(String codRaggruppamento, double prezzo, double volume, Date dataValidita,
                          Date dataScadenza, String indiceAcquisto, String indiceVendita) {
    super();
    this.codRaggruppamento = codRaggruppamento;
    this.prezzo = prezzo;
    this.volume = volume;
    this.dataValidita = dataValidita;
    this.dataScadenza = dataScadenza;
    this.indiceAcquisto = indiceAcquisto;
    this.indiceVendita = indiceVendita;
  }

  @Override
  public String getKey() {
    return codRaggruppamento;
  }

  public double getPrezzo() {
    return prezzo;
  }

  public double getVolume() {
    return volume;
  }

  public Date getDataScadenza() {
    return dataScadenza;
  }

  public Date getDataValidita() {
    return dataValidita;
  }

  public String getIndiceVendita() {
    return indiceVendita;
  }

  public String getIndiceAcquisto() {
    return indiceAcquisto;
  }

}

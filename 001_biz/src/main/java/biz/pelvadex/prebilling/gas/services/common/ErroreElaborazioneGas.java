/*
 * Lists the gas processing errors, each pairing a numeric code with a message key, and exposes
 * both through the PrebillingError interface. The enum can also be looked up by code and message
 * together.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.PrebillingError;

/**
 * Enum degli errori di elaborazione.
 *
 */
public enum ErroreElaborazioneGas
    implements PrebillingError {
  /**
   * Success has an empty message key.
   */
  OK(0, ""),
  OBSOLETO(1, "obsoleto"),
  INVALID_SEQUENCE(2, "invalid.sequence"),
  MISSING_CONSUMI(3, "missing.consumi"),
  MISSING_REFERENCE_MISURA(4, "missing.referencemisura"),
  COUNTER_CHANGED(5, "counter.changed"),
  MISSING_PROFILO(6, "missing.profilo"),
  COEFF_CORR_CHANGED(7, "coeffcorr.changed"),
  MISSING_INGRESSO(8, "missing.ingresso"),
  MISSING_PREZZI(9, "missing.prezzi"),
  MISSING_OFFERTA(10, "missing.offerta"),
  GIRO_CONTATORE_SPURIO(11, "girocontatore.spurio"),
  NO_CONVERTER(12, "no.converter"),
  STIMA(13, "stima"),
  ULTIMA_LETTURA_INVALIDA(14, "ultimalettura.invalida"),
  INVALID_INPCS(15, "invalid.inpcs"),
  MISURA_RIALLINEATA(16, "misura.riallineata"),
  CONTRATTO_CHIUSO(17, "contratto.chiuso"),
  MISSING_ID_PERSEO(18, "missing.perseo"),
  CONSUMI_INVALIDI(19, "consumi.invalidi"),
  PCS_INVALIDI(20, "pcs.invalidi"),
  LETTURA_PRECEDENTE_INVALIDA(21, "invalid.letpre"),
  SUBAPP_NOTFOUND(22, "subapp.notfound"),
  MISSING_SBIL(23, "missing.sbil"),
  MISSING_CONTRATTO(24, "missing.contratto"),
  INCOHERENT_ENDDATES(25, "incoherent.enddates"),
  MISSING_FIXING_SWAP_OPTIONS(26, "missing.fixingswapoptions"),
  MISSING_DTINDICE(27, "missing.dtindice"),
  INCONSISTENT_DTINDICE(28, "inconsistent.dtindice"),
  ZERO_QTINDENE(29, "zero.qtindene"),
  INCONSISTENT_PREZZO_MEDIO(30, "inconsistent.prezzo.medio"),
  PRICE_CHANGES(31, "price.changes"),
  IGMR_NON_APPLICABILE(32, "igmr.nonapplicabile"),
  ESCLUSO(33, "escluso"),
  PREZZO_SCIVOLO_NOTFOUND(34, "prezzo_scivolo.notfound");
  /**
   * For every constant the code equals its ordinal (OK is 0, PREZZO_SCIVOLO_NOTFOUND is 34). Code
   * elsewhere that uses ordinal() as the code therefore gets the same number; keep that order when
   * adding constants.
   */
  private final int          codice;
  private final String       messaggio;

  private ErroreElaborazioneGas(int codice, String messaggio) {
    this.codice = codice;
    this.messaggio = messaggio;
  }

  @Override
  public String getMessage() {
    return this.messaggio;
  }

  @Override
  public int getCodice() {
    return this.codice;
  }

  /**
   * Returns the constant whose code and message both match, or null if none does. Example: (19,
   * "consumi.invalidi") gives CONSUMI_INVALIDI, but (19, "pcs.invalidi") gives null. A null
   * message never matches. The loop checks every constant.
   */
  public static ErroreElaborazioneGas valueOf(int codice, String messaggio) {
    ErroreElaborazioneGas value = null;
    for (ErroreElaborazioneGas errore : ErroreElaborazioneGas.values()) {
      if (errore.getCodice() == codice && errore.getMessage().equals(messaggio)) {
        value = errore;
      }
    }
    return value;
  }
}

/*
 * Processing errors of the gas services, each pairing a numeric code with a message key. The codes
 * run from 0 to 29 in declaration order, so each code equals its constant's ordinal.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.PrebillingError;

public enum ErroreElaborazioneGas implements PrebillingError {

    OK(0, ""),
    OBSOLETO(1, "obsoleto"),
    INVALID_SEQUENCE(2, "invalid.sequence"),
    MISSING_CONSUMI(3, "missing.consumi"),
    MISSING_REFERENCE_MISURA(4, "missing.referencemisura"),
    COUNTER_CHANGED(5,  "counter.changed"),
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
	MISSING_DTINDICE(27, "missing.dtindice") ,
	INCONSISTENT_DTINDICE(28, "inconsistent.dtindice"),
	ZERO_QTINDENE(29, "zero.qtindene");

    private final int codice;
    private final String messaggio;

    private ErroreElaborazioneGas(int codice, String messaggio) {
        this.codice = codice;
        this.messaggio = messaggio;
    }

    public String getMessage() {
        return messaggio;
    }

    @Override
    public int getCodice() {
        return codice;
    }

    /**
     * Looks up a constant by both code and message with a linear scan. For example, valueOf(19,
     * "consumi.invalidi") gives CONSUMI_INVALIDI, while a mismatched message, an unknown code or a
     * null message gives null.
     */
    public static ErroreElaborazioneGas valueOf(int codice, String messaggio) {
        ErroreElaborazioneGas value = null;
        for (ErroreElaborazioneGas errore : values()) {
            if (errore.getCodice() == codice && errore.getMessage().equals(messaggio)) {
                // The scan does not stop on a match, but codes are unique, so at most one constant
                // can match.
                value = errore;
            }
        }
        return value;
    }
}

/*
 * Adds the point-of-delivery data to the flow header: POD code, practice code, start date and a
 * nested map of attribute sections. Most getters read the "DatiPdp" section through
 * getStringDatiPdP, which trims the raw text. getNumberDatiPdP and getDateDatiPdP then parse that
 * text with formats fetched from BasicRecordCreatorHelper at construction. The treatment is kept
 * in no field of its own. MisureHelper reads it from, and writes it into, the same map, so
 * getTrattamento and setTrattamento share that map as state. The POD code also serves as the
 * record key.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.structures.KeyRecord;

@SuppressWarnings("serial")
public abstract class DefaultDatiFunzionali extends DefaultDatiFlusso implements KeyRecord<String>, DatiFunzionali {

    private final String codicePod;
    private final String codPratAtt;
    private final Date dataInizio;
    /**
     * Stored by reference, so the caller's map and this object see the same entries, including
     * those touched by setTrattamento.
     */
    private final Map<String, Map<String, String>> datiPod;
    /**
     * Fetched once per instance and reused by every parsing getter.
     */
    private final DecimalFormat doubleFormat;
    private final DateFormat dateFormat;
    private final String codiceFlusso;

    public DefaultDatiFunzionali(String id, String flusso, String codPratAtt, String codicePod,
    
            String pIvaUtente, String pIvaDistributore, String codContrDisp, String cdaziend, String nomeFile,
            Date dataInizio, Map<String, Map<String, String>> datiPod, String delibera, String regime) {
        super(pIvaUtente, pIvaDistributore, codContrDisp, cdaziend, nomeFile, id, delibera, regime);

        this.codPratAtt = codPratAtt;
        this.codicePod = codicePod;
        this.dataInizio = dataInizio;
        this.datiPod = datiPod;

        this.doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();
        this.dateFormat = BasicRecordCreatorHelper.getDateFormat();
        // A null flow code becomes an empty string.
        this.codiceFlusso = flusso == null ? "" : flusso;
    }

    @Override
    public String getCodiceFlusso() {
        return codiceFlusso;
    }

    @Override
    public String getCodPratAtt() {
        return codPratAtt;
    }

    @Override
    public Map<String, Map<String, String>> getDatiPod() {
        return datiPod;
    }

    @Override
    public Map<String, String> getDatiPdp() {
        // Returns null when the map has no "DatiPdp" section.
        return datiPod.get("DatiPdp");
    }

    @Override
    public Trattamento getTrattamento() {
        return MisureHelper.getTrattamento(datiPod);
    }

    public void setTrattamento(Trattamento trattamento) {
        MisureHelper.setTrattamento(trattamento, datiPod);
    }

    @Override
    public String getCodicePod() {
        return codicePod;
    }

    @Override
    public String getKey() {
        return codicePod;
    }

    /**
     * Throws NullPointerException when datiPod has no "DatiPdp" section. A missing attribute gives
     * null, and a present one is trimmed, so " abc " becomes "abc".
     */
    public String getStringDatiPdP(String name) {
        Map<String, String> datiPdp = datiPod.get("DatiPdp");
        String stringaDatiPdp = datiPdp.get(name);
        return stringaDatiPdp == null ? null : stringaDatiPdp.trim();
    }

    @Override
    public Number getNumberDatiPdP(String name) {
        try {
            String stringaDatiPdp = getStringDatiPdP(name);
            // Only null is filtered here. An empty string reaches parse, which throws
            // ParseException and ends in a RuntimeException. Parsing reads from the start of the
            // text and ignores any trailing characters it cannot read.
            Number value = stringaDatiPdp == null ? null : doubleFormat.parse(stringaDatiPdp);
            return value;
        } catch (Exception e) {
            // The checked parse exception is wrapped, and kept as the cause, so the getter needs
            // no throws clause.
            throw new RuntimeException(e);
        }
    }

    public Date getDateDatiPdP(String name) {
        try {
            String stringaDatiPdp = getStringDatiPdP(name);
            // Both null and empty text give null, so an empty date field counts as absent.
            Date value = stringaDatiPdp == null || stringaDatiPdp.isEmpty() ? null : dateFormat
                    .parse(stringaDatiPdp);
            return value;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getTensione() {
        return getStringDatiPdP("Tensione");
    }

    @Override
    public Number getPotDisp() {
        return getNumberDatiPdP("PotDisp");
    }

    @Override
    public Number getPotImp() {
        return getNumberDatiPdP("PotContrImp");
    }

    @Override
    public String getCodiceTariffa() {
        return getStringDatiPdP("CodiceTariffa");
    }

    @Override
    public String getServizioTutela() {
        return getStringDatiPdP("ServizioTutela");
    }

    @Override
    public Date getDataInizio() {
        return dataInizio;
    }

    @Override
    public String getPuntoDispacciamento() {
        return getStringDatiPdP("PuntoDispacciamento");
    }

    @Override
    public Date getDataMessaRegime() {
        return getDateDatiPdP("DataMessaRegime");
    }

    @Override
    public String getTipoMisuratore() {
        return getStringDatiPdP("TipoMisuratore");
    }

    @Override
    public String getResidenza() {
        return getStringDatiPdP("Residenza");
    }

    @Override
    public String getDisalimentabilita() {
        return getStringDatiPdP("Disalimentabilita");
    }

    @Override
    public String getConfigurazioneMisuratore() {
        return getStringDatiPdP("ConfigurazioneMisuratore");
    }

    @Override
    public WorkingPeriod getPeriod() {
        return new WorkingPeriod(this.dataInizio);
    }

    /**
     * Ka, Kr and Kp come from the same section and are null when absent.
     */
    public Number getKa() {
        return getNumberDatiPdP("Ka");
    }

    public Number getKr() {
        return getNumberDatiPdP("Kr");
    }

    public Number getKp() {
        return getNumberDatiPdP("Kp");
    }

}

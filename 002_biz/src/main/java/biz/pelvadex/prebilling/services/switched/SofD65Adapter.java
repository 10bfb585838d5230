/*
 * Wraps a Sof so it can be used wherever an SnfD65 is expected. Most accessors forward to the
 * wrapped Sof. Fields a Sof does not carry are answered with constants: null for every cifre,
 * matricola and K string, an empty regime, a fixed table name and the flow code SOF. The Ka, Kr
 * and Kp numbers are taken from the PdP data by name. The adapter keeps no copy, so setCdaziend
 * writes through to the Sof and later changes to the Sof show through the adapter.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.misure.Trattamento;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class SofD65Adapter implements SnfD65 {

    /**
     * The only state; every delegated call reads the live Sof.
     */
    private final Sof sof;

    /**
     * There is no null check; a null Sof fails only on the first delegated call.
     */
    public SofD65Adapter(Sof sof) {
        super();
        this.sof = sof;
    }

    /**
     * From here through getServizioTutela each accessor forwards to the same-named Sof method and
     * adds no logic.
     */
    @Override
    public String getPivaDistributore() {
        return this.sof.getPivaDistributore();
    }

    @Override
    public String getPivaUtente() {
        return this.sof.getPivaUtente();
    }

    @Override
    public String getCodContrDisp() {
        return this.sof.getCodContrDisp();
    }

    @Override
    public Date getDataInizio() {
        return this.sof.getDataInizio();
    }

    @Override
    public String getCdaziend() {
        return this.sof.getCdaziend();
    }

    @Override
    public Date getDataMisura() {
        return this.sof.getDataMisura();
    }

    /**
     * Writes through to the wrapped Sof, so any other holder of that Sof sees the new company
     * code.
     */
    @Override
    public void setCdaziend(String cdaziend) {
        this.sof.setCdaziend(cdaziend);
    }

    @Override
    public Date getDate() {
        return this.sof.getDate();
    }

    @Override
    public Date getDataMovimento() {
        return this.sof.getDataMovimento();
    }

    @Override
    public Set<String> getId() {
        return this.sof.getId();
    }

    @Override
    public String getCodPratAtt() {
        return this.sof.getCodPratAtt();
    }

    @Override
    public Map<String, Map<String, String>> getDatiPod() {
        return this.sof.getDatiPod();
    }

    @Override
    public Map<String, String> getDatiPdp() {
        return this.sof.getDatiPdp();
    }

    @Override
    public Trattamento getTrattamento() {
        return this.sof.getTrattamento();
    }

    @Override
    public String getCodicePod() {
        return this.sof.getCodicePod();
    }

    /**
     * getKey and getId both come straight from the Sof, so the adapter is keyed exactly like the
     * record it wraps.
     */
    @Override
    public String getKey() {
        return this.sof.getKey();
    }

    /**
     * Named lookup in the Sof's PdP data, reused below by getKa, getKr and getKp with the keys
     * "Ka", "Kr" and "Kp".
     */
    @Override
    public Number getNumberDatiPdP(String name) {
        return this.sof.getNumberDatiPdP(name);
    }

    @Override
    public String getTensione() {
        return this.sof.getTensione();
    }

    @Override
    public Number getPotDisp() {
        return this.sof.getPotDisp();
    }

    @Override
    public Number getPotImp() {
        return this.sof.getPotImp();
    }

    @Override
    public String getCodiceTariffa() {
        return this.sof.getCodiceTariffa();
    }

    @Override
    public String getServizioTutela() {
        return this.sof.getServizioTutela();
    }

    /**
     * The cifre values are not taken from the Sof; this and the other cifre and K-string getters
     * return null, so callers reading them through SnfD65 must handle null.
     */
    @Override
    public String getCifreAtt() {
        return null;
    }

    @Override
    public String getCifreRea() {
        return null;
    }

    @Override
    public String getCifrePot() {
        return null;
    }

    @Override
    public String getKpString() {
        return null;
    }

    @Override
    public String getKrString() {
        return null;
    }

    @Override
    public String getKaString() {
        return null;
    }

    @Override
    public String getTabella() {
        // Fixed table name returned for every adapted Sof, whatever its contents.
        return "SW_DATI_FUNZ_POD_ORARI";
    }

    @Override
    public String getCodiceFlusso() {
        // Constant flow code, whatever the wrapped Sof holds.
        return "SOF";
    }

    @Override
    public String getNomeFile() {
        return this.sof.getNomeFile();
    }

    @Override
    public Number getKa() {
        return getNumberDatiPdP("Ka");
    }

    @Override
    public Number getKr() {
        return getNumberDatiPdP("Kr");
    }

    @Override
    public Number getKp() {
        return getNumberDatiPdP("Kp");
    }

    /**
     * The matricola getters also return null for every adapted Sof.
     */
    @Override
    public String getMatrAtt() {
        return null;
    }

    @Override
    public String getMatrRea() {
        return null;
    }

    @Override
    public String getMatrPot() {
        return null;
    }

    @Override
    public String getPuntoDispacciamento() {
        return this.sof.getPuntoDispacciamento();
    }

    @Override
    public Date getDataMessaRegime() {
        return this.sof.getDataMessaRegime();
    }

    @Override
    public String getTipoMisuratore() {
        return this.sof.getTipoMisuratore();
    }

    @Override
    public String getResidenza() {
        return this.sof.getResidenza();
    }

    @Override
    public String getDisalimentabilita() {
        return this.sof.getDisalimentabilita();
    }

    @Override
    public String getConfigurazioneMisuratore() {
        return this.sof.getConfigurazioneMisuratore();
    }

    @Override
    public String getRegime() {
        // Regime is reported as an empty string rather than null.
        return "";
    }

    @Override
    public WorkingPeriod getPeriod() {
        return this.sof.getPeriod();
    }

}

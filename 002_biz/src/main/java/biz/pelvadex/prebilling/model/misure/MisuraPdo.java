/*
 * Adapts a Pdo record and one Misura reading for a Pod to the MisuraPod view. Energy and power
 * amounts by time band come from the wrapped Misura, either as doubles from getNetto() or as
 * strings formatted with three decimals. Supply attributes such as voltage and contracted power
 * are looked up in the Pdo's nested datiPod map. The meter serial, flusso code and party
 * identifiers come from the Pdo, the Misura or the Pod. The ka, kr and kp constants and an
 * optional meter serial can be changed after construction, while smis and the formatter stay
 * fixed.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.MisuraD65Visitor;
import biz.pelvadex.prebilling.model.giada.Pod;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.text.Format;

public class MisuraPdo implements MisuraPod {
    
    private Pod pod;
    private Pdo pdo;
    /**
     * misAnte is only stored and returned by its accessors, while misura is the reading that every
     * band getter and setter reads or writes.
     */
    private Misura misAnte, misura;
    /**
     * Stays null until setMatricola is called, and while it is null the three serial getters fall
     * back to the Pdo's monthly reading.
     */
    private String matricola;
    /**
     * Multipliers are kept as strings with a default of "1". getKaString and the like return them
     * unchanged, while getKa and the like convert them with Double.valueOf.
     */
    private String ka, kr, kp;
    /**
     * One instance both parses datiPod values and formats band amounts, so both use the pattern
     * "0.000" under the Italian locale, where the decimal separator is a comma.
     */
    private final DecimalFormat doubleFormat;
    private final boolean smis;
    
    public MisuraPdo(Pod pod, Pdo pdo, Misura misura) {
        // Delegates with smis set to false.
        this(pod, pdo, misura, false);
    }    
    
    public MisuraPdo(Pod pod, Pdo pdo, Misura misura, boolean smis) {
        this.misura = misura;
        this.pod = pod;
        this.pdo = pdo;
        this.matricola = null;
        this.ka = "1";
        this.kr = "1";
        this.kp = "1";
        this.doubleFormat = Format.newDecimalFormat(Locale.ITALIAN, "0.000");
        this.smis = smis;
    }

    public void setKa(String ka) {
        this.ka = ka;
    }
    
    public void setKr(String kr) {
        this.kr = kr;
    }
    
    public void setKp(String kp) {
        this.kp = kp;
    }    

    public String getKey() {
        return this.pod.getCodice();
    }

    public Pod getPod() {
        return this.pod;
    }

    public String getCodicePod() {
        return this.pod.getCodice();
    }

    public String getMatricolaAtt() {
        // Attiva, reattiva and potenza share one serial: the override when it is set, otherwise
        // the serial of the Pdo's monthly reading.
        return matricola == null ? pdo.getRilMese().getMatricola() : matricola;
    }

    public String getMatricolaRea() {
        return matricola == null ? pdo.getRilMese().getMatricola() : matricola;
    }

    public String getMatricolaPot() {
        return matricola == null ? pdo.getRilMese().getMatricola() : matricola;
    }

    public String getCifreAtt() {
        return pdo.getCifreAtt();
    }

    public String getCifreRea() {
        return this.pdo.getCifreRea();
    }

    public String getCifrePot() {
        return this.pdo.getCifrePot();
    }

    public Date getDataMisura() {
        return this.misura.getDate();
    }

    public Number getPotContrImp() {
        // A missing PotContrImp entry yields 0 through getNumber.
        String dato = this.getDato("DatiPdp", "PotContrImp");
        return getNumber(dato);
    }

    /**
     * Converts a datiPod string to a Number, and null becomes 0.0. Otherwise the shared format
     * parses it, so "3,5" gives 3.5 and "3" gives a Long 3, because DecimalFormat returns a Long
     * for whole values. Text with no leading number throws ParseException, which is rethrown
     * unchecked.
     */
    private Number getNumber(String dato) {
        try {
            return dato == null ? 0d : this.doubleFormat.parse(dato);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public Number getPotDisp() {
        String dato = this.getDato("DatiPdp", "PotDisp");
        return getNumber(dato);
    }

    public String getTensione() {
        return this.getDato("DatiPdp", "Tensione");
    }

    public Trattamento getTrattamento() {
        return pdo.getTrattamento();
    }

    @Override
    public Trattamento getTrattamento(Trattamento defaultValue) {
        return pdo.getTrattamento();
    }    
    
    public String getEAM() {
        return null;
    }

    /**
     * Monthly totals are not offered by this adapter: getEAM returns null and this method always
     * throws.
     */
    public double getEAMDouble() {
        throw new RuntimeException("not allowed");
    }

    public String getEAF1() {
        // Formats the F1 net amount with exactly three decimals, so 1234.5 becomes "1234,500".
        return doubleFormat.format(getEAF1Double());
    }

    public double getEAF1Double() {
        return this.misura.getAttiva(FasciaOraria.F1).getNetto();
    }

    public String getEAF2() {
        return doubleFormat.format(getEAF2Double());
    }

    public double getEAF2Double() {
        return this.misura.getAttiva(FasciaOraria.F2).getNetto();
    }

    public String getEAF3() {
        return doubleFormat.format(getEAF3Double());
    }

    public double getEAF3Double() {
        return this.misura.getAttiva(FasciaOraria.F3).getNetto();
    }

    public String getERM() {
        return null;
    }

    public double getERMDouble() {
        throw new RuntimeException("not allowed");
    }

    public String getERF1() {
        return doubleFormat.format(getERF1Double());
    }

    public double getERF1Double() {
        return this.misura.getReattiva(FasciaOraria.F1).getNetto();
    }

    public String getERF2() {
        return doubleFormat.format(getERF2Double());
    }

    public double getERF2Double() {
        return this.misura.getReattiva(FasciaOraria.F2).getNetto();
    }

    public String getERF3() {
        return  doubleFormat.format(getERF3Double());
    }

    public double getERF3Double() {
        return this.misura.getReattiva(FasciaOraria.F3).getNetto();
    }

    public String getPotMOrig() {
        return null;
    }

    /**
     * No monthly power is offered here: getPotMOrig returns null and this method returns 0.
     */
    public double getPotMValue() {
        return 0;
    }

    public String getPotF1Orig() {
        return doubleFormat.format(getPotF1Value());
    }

    public double getPotF1Value() {
        return this.misura.getPotenza(FasciaOraria.F1).getNetto();
    }

    public String getPotF2Orig() {
        return doubleFormat.format(getPotF2Value());
    }

    public double getPotF2Value() {
        return this.misura.getPotenza(FasciaOraria.F2).getNetto();
    }

    public String getPotF3Orig() {
        return doubleFormat.format(getPotF3Value());
    }

    public double getPotF3Value() {
        return this.misura.getPotenza(FasciaOraria.F3).getNetto();
    }

    public String getKaSegnale() {
        return null;
    }

    public String getKrSegnale() {
        return null;
    }

    public String getKpSegnale() {
        return null;
    }

    public String getKaString() {
        return ka;
    }

    public String getKrString() {
        return kr;
    }

    public String getKpString() {
        return kp;
    }
    
    public String getTipoDato() {
        // A flusso code ending in "2G" reads TipoDato from the "Misura" group, and any other code
        // reads it from "Curva". Whichever group is chosen must exist in datiPod.
        return this.getDato(this.getCodiceFlusso().endsWith("2G") ? "Misura" : "Curva", "TipoDato");
    }

    /**
     * Two-level lookup into the Pdo's datiPod map. A missing inner key returns null, but a missing
     * outer group leaves dati null and the inner lookup throws NullPointerException.
     */
    private String getDato(String name1, String name2) {
        Map<String, Map<String, String>> datiPod = this.pdo.getDatiPod();
        Map<String, String> dati = datiPod.get(name1);
        return dati.get(name2);
    }

    public double getAttiva(FasciaOraria fascia) {
        return this.misura.getAttiva(fascia).getNetto();
    }

    public double getReattiva(FasciaOraria fascia) {
        return this.misura.getReattiva(fascia).getNetto();
    }

    public double getPotenza(FasciaOraria fascia) {
        return this.misura.getPotenza(fascia).getNetto();
    }    
    
    public double getCommerciale(FasciaOraria fascia) {
        return this.misura.getCommerciale(fascia).getNetto();
    }    
    
    public Date getDate() {
        return this.misura.getDate();
    }

    public void setAttiva(FasciaOraria fascia, double value) {
        // Stores the value through the Misura setter with 0 as its third argument, so callers
        // supply only the one amount.
        this.misura.setAttiva(fascia, value, 0d);
    }

    public void setReattiva(FasciaOraria fascia, double value) {
        this.misura.setReattiva(fascia, value, 0d);
    }

    public void setPotenza(FasciaOraria fascia, double value) {
        this.misura.setPotenza(fascia, value, 0d);
    }

    public Misura getMisura() {
        return this.misura;
    }

    @Override
    public boolean hasAttiva() {
        // The Pod decides, for the reading's date, whether active energy is measured; the Misura
        // is not consulted.
        Date date = this.misura.getDate();
        return pod.isMisuraAttiva(date);
    }

    @Override
    public boolean hasReattiva() {
        Date date = this.misura.getDate();
        return pod.isMisuraReattiva(date);
    }

    @Override
    public boolean hasPotenza() {
        Date date = this.misura.getDate();
        return pod.isMisuraPotenza(date);
    }

    @Override
    public Date getDataVoltura() {
        return null;
    }
    
    @Override
    public String getPivaDistributore() {
        return this.pdo.getPivaDistributore();
    }

    @Override
    public Set<String> getId() {
        return this.misura.getId();
    }

    @Override
    public String getPivaUtente() {
        return this.pdo.getPivaUtente();
    }

    @Override
    public Map<String, Map<String, String>> getDatiPod() {
        return this.pdo.getDatiPod();
    }

    @Override
    public String getCodPratAtt() {
        return this.pdo.getCodPratAtt();
    }

    public Pdo getPdo() {
        return pdo;
    }

    @Override
    public Date getSwitchout() {
        return this.pod.getSwitchout();
    }

    @Override
    public Number getKa() {
        // Parsed with Java number syntax, so the default "1" gives 1.0. A comma-decimal string
        // such as "1,5" throws NumberFormatException, unlike the comma format used by getNumber.
        return Double.valueOf(ka);
    }

    @Override
    public Number getKr() {
        return Double.valueOf(kr);
    }

    @Override
    public Number getKp() {
        return Double.valueOf(kp);
    }

    @Override
    public Date getDataMovimento() {
        // The movement date is the reading date, and getDataEvasione returns the same value.
        return this.getDataMisura();
    }

    @Override
    public String getCdaziend() {
        return pod.getAzienda();
    }

    @Override
    public String getCodContrDisp() {
        return this.pdo.getCodContrDisp();
    }

    @Override
    public void accept(MisuraD65Visitor visitor) {

    }

    @Override
    public String getCodiceFlusso() {
        return this.misura.getCodiceFlusso();
    }

    @Override
    public String getNomeFile() {
        return this.pdo.getNomeFile();
    }

    @Override
    public void setCdaziend(String cdaziend) {
        this.pdo.setCdaziend(cdaziend);
    }

    @Override
    public String getCountLabel() {
        // The label is "prest_" followed by the flusso code, so a code of "ABC" gives "prest_ABC".
        return new StringBuilder("prest_").append(this.getCodiceFlusso()).toString();
    }

    public void setMatricola(String matricola) {
        this.matricola = matricola;
    }

    @Override
    public String getTipoMisuratore() {
        return null;
    }

    @Override
    public String getFlussoFunzionale() {
        return null;
    }

    @Override
    public Number getPotMax() {
        return this.pdo.getPotMax();
    }

    @Override
    public String getRegime() {
        return this.pdo.getRegime();
    }

    public Misura getMisAnte() {
        return misAnte;
    }

    public void setMisAnte(Misura misAnte) {
        this.misAnte = misAnte;
    }

    @Override
    public String getFirstId() {
        return this.pdo.getFirstId();
    }

    @Override
    public boolean useConsumi() {
        return true;
    }

    @Override
    public double[] getLastAttiva() {
        // The last known amounts come from the Pod, not from this reading or from misAnte.
        return pod.getLastAttiva();
    }

    @Override
    public double[] getLastReattiva() {
        return pod.getLastReattiva();
    }

    public void setDataMisura(Date data) {
        // Passes the date to the Misura's setCalcolata, so it changes the wrapped reading rather
        // than a field of this class.
        this.misura.setCalcolata(data);
    }

    @Override
    public boolean isForfait() {
        return false;
    }

    @Override
    public WorkingPeriod getPeriod() {
        return pdo.getPeriod();
    }

    public boolean isZero() {
        return misura.isZero();
    }

    public String getFirstCodiceFlusso() {
        return pdo.getFirstCodiceFlusso();
    }
    
    @Override
    public String getRaccolta() {
        return pdo.getRaccolta();
    }    
    
    @Override
    public boolean isCalcolata() {
        return false;
    }

    @Override
    public boolean isPdo2GR() {
        return false;
    }

    @Override
    public boolean isSmis() {
        // Fixed at construction, and false when the three-argument constructor was used.
        return smis;
    }

    @Override
    public Date getDataPrestazione() {
        return null;
    }

    @Override
    public Date getDataEvasione() {
        return this.getDataMisura();
    }

    @Override
    public boolean isVolturaIV() {
        return false;
    }
}

/*
 * Wraps one meter reading for a delivery point. It holds a parsed Misura with per-band active,
 * reactive and power values, plus a two-level map of raw text fields: the "Misura" group holds
 * reading values and the "DatiPdp" group holds meter data such as serials, constants and powers.
 * Getters either return those strings, trimmed or not, or parse them into numbers, while band
 * figures come from the Misura object. Several setters write formatted text back into the same
 * maps, so later getters see the new values. Equality rests on the pod code plus the reading date,
 * and a calcolata flag records whether that date was ever moved.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.creator.RecordCreatorHelper;
import biz.pelvadex.prebilling.model.MisuraD65Visitor;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.tariffe.LetturaSegnanti;
import biz.pelvadex.prebilling.services.tariffe.RilevazioneTariffa;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.text.Format;

public class Mno extends DatiFlussoMisura implements MisuraD65, RilevazioneTariffa, LetturaSegnanti {
    /**
     * Field names in the DatiPdp group that setMatricole fills with a single serial, so the
     * active, reactive and power meters all end up with the same value.
     */
    private static final String[] NOMI_MATRICOLE = { "MatrAtt", "MatrRea", "MatrPot" };
    /**
     * Per-instance parser for the Double getters: the US locale makes the dot the decimal sign.
     * Being an instance field, it is not shared between readings.
     */
    private final DecimalFormat DOUBLE_FORMAT = Format.newDecimalFormat(Locale.US, "0.000");
    private String codicePod;
    private Misura misura;
    private String codPratAtt;
    private Date dataInst;
    private Date dataVoltura;
    /**
     * Outer keys are group names ("Misura", "DatiPdp") and inner keys are field names. Getters
     * that reach straight into an inner map assume that group is present.
     */
    private Map<String, Map<String, String>> datiPod;
    private String tipoMisuratore;
    private Date dataMessaRegime;
    private Date dataPrestazione;
    private final StatoMisure stato;
    private final StatoMisure statoTariffeDisp;
    private final StatoMisure statoTariffeRese;
    private String flussoFunzionale;
    private final boolean forfait;
    private final Date dataInizioPeriodo;
    private final boolean real;
    private final boolean pdo2GR;
    private String codiceFlusso;
    /**
     * Starts false and is changed only by setDataMisura.
     */
    private boolean calcolata;

    public Mno(String id, String flusso, String codicePod, Misura misura, String pIvaUtente, String pIvaDistributore, String codContrDisp, String codPratAtt, String cdaziend, Date dataInst,
            Date dataVoltura, Map<String, Map<String, String>> datiPod, String motivazione, String tipoMisuratore, Date dataMessaRegime, Date dataRilevazione, Date dataPrestazione,
            String tipoRettifica, String nomeFile, StatoMisure stato, String regime) {
        // Short form: delibera "65", tipo misura "6", no tariff states, not forfait, no period
        // start, real true, pdo2GR false, and no blocking cause or import date.
        this(id, flusso, codicePod, misura, pIvaUtente, pIvaDistributore, codContrDisp, codPratAtt, cdaziend, dataInst, dataVoltura, datiPod, motivazione, tipoMisuratore, dataMessaRegime,
                dataRilevazione, dataPrestazione, tipoRettifica, nomeFile, "65", "6", stato, null, null, regime, false, null, true, false, null, null);
    }

    public Mno(String id, String flusso, String codicePod, Misura misura, String pIvaUtente, String pIvaDistributore, String codContrDisp, String codPratAtt, String cdaziend, Date dataInst,
            Date dataVoltura, Map<String, Map<String, String>> datiPod, String motivazione, String tipoMisuratore, Date dataMessaRegime, Date dataRilevazione, Date dataPrestazione,
            String tipoRettifica, String nomeFile, String delibera, String idTipoMisura, StatoMisure stato, StatoMisure statoTariffeDisp, StatoMisure statoTariffeRese, String regime,
            boolean forfait, Date dataInizioPeriodo, boolean real, boolean pdo2GR, String causaOstativa, Date dataImport) {
        super(pIvaUtente, pIvaDistributore, codContrDisp, cdaziend, tipoRettifica, motivazione, dataRilevazione, nomeFile, id, delibera, idTipoMisura, regime, causaOstativa, dataImport);
        // A null flow code becomes empty, so checks such as "SMIS".equals(...) and getCountLabel
        // never see null.
        this.codiceFlusso = flusso == null ? "" : flusso;
        this.codicePod = codicePod;
        this.misura = misura;
        this.codPratAtt = codPratAtt;
        this.dataInst = dataInst;
        this.dataVoltura = dataVoltura;
        this.datiPod = datiPod;
        this.tipoMisuratore = tipoMisuratore;
        this.dataMessaRegime = dataMessaRegime;
        this.dataPrestazione = dataPrestazione;
        this.stato = stato;
        this.statoTariffeDisp = statoTariffeDisp;
        this.statoTariffeRese = statoTariffeRese;
        // Inherited formatter that getPotMax uses to parse the PotMax text.
        this.usEnergyFormat = StrategyHelper.getUsEnergyFormat();
        this.forfait = forfait;
        this.dataInizioPeriodo = dataInizioPeriodo;
        this.real = real;
        this.pdo2GR = pdo2GR;
        calcolata = false;
    }

    public StatoMisure getStato() {
        return stato;
    }

    @Override
    public String getKey() {
        // Keyed by pod only, whereas equals also compares the reading date.
        return codicePod;
    }

    @Override
    public String getCodicePod() {
        return codicePod;
    }

    @Override
    public Date getDataMisura() {
        return misura.getDate();
    }

    @Override
    public Misura getMisura() {
        return misura;
    }

    @Override
    public Map<String, Map<String, String>> getDatiPod() {
        return datiPod;
    }

    @Override
    public String getTipoMisuratore() {
        return tipoMisuratore;
    }

    public Date getDataMessaRegime2G() {
        return dataMessaRegime;
    }

    @Override
    public Date getDataPrestazione() {
        return dataPrestazione;
    }

    @Override
    public Number getPotMax() {
        // Parses Misura/PotMax with the US format. A missing or unparsable value yields null,
        // which getPotenzaMax takes as the cue to fall back to the per-band power maximum.
        // Example: "3.300" gives 3.3.
        Map<String, String> misuraDatiPod = datiPod.get("Misura");
        String stringValue = misuraDatiPod.get("PotMax");
        Number value;
        if (stringValue == null) {
            value = null;
        } else {
            try {
                value = usEnergyFormat.parse(stringValue);
            } catch (ParseException exc) {
                value = null;
            }
        }

        return value;
    }

    @Override
    public boolean hasAttiva() {
        Map<String, String> misuraDatiPod = datiPod.get("Misura");
        // Active energy counts as present when either band F1 or the monthly EaM field is there.
        // Unlike reactive energy and power, the forfait flag plays no part here.
        if (misuraDatiPod.get("EaF1") == null && misuraDatiPod.get("EaM") == null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasReattiva() {
        Map<String, String> misuraDatiPod = datiPod.get("Misura");
        // A forfait reading never reports reactive energy, whatever the map holds.
        if (!this.forfait && (misuraDatiPod.get("ErF1") != null || misuraDatiPod.get("ErM") != null)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPotenza() {
        Map<String, String> misuraDatiPod = datiPod.get("Misura");
        // As with reactive energy, a forfait reading never reports power.
        if (!this.forfait && (misuraDatiPod.get("PotF1") != null || misuraDatiPod.get("PotM") != null)) {
            return true;
        }
        return false;
    }

    @Override
    public String getMatricolaAtt() {
        return getStringDatiPdP("MatrAtt");
    }

    @Override
    public String getMatricolaRea() {
        return getStringDatiPdP("MatrRea");
    }

    @Override
    public String getMatricolaPot() {
        return getStringDatiPdP("MatrPot");
    }

    @Override
    public String getCifreAtt() {
        return getStringDatiPdP("CifreAtt");
    }

    @Override
    public String getCifreRea() {
        return getStringDatiPdP("CifreRea");
    }

    @Override
    public String getCifrePot() {
        return getStringDatiPdP("CifrePot");
    }

    @Override
    public Number getKa() {
        return getNumberDatiPdP("Ka");
    }

    /**
     * Stores raw text in DatiPdp. getKa later parses it with the shared double format, so text
     * that format cannot read makes getKa throw.
     */
    public void setKa(String ka) {
        setDatiPod("Ka", ka);
    }

    public void setKr(String kr) {
        setDatiPod("Kr", kr);
    }

    public void setKp(String kp) {
        setDatiPod("Kp", kp);
    }

    /**
     * Assumes the DatiPdp group exists; unlike getStringDatiPdP, there is no null guard here.
     */
    private void setDatiPod(String name, String value) {
        Map<String, String> datiPdp = this.datiPod.get("DatiPdp");
        datiPdp.put(name, value);
    }

    @Override
    public Number getKr() {
        return getNumberDatiPdP("Kr");
    }

    @Override
    public Number getKp() {
        return getNumberDatiPdP("Kp");
    }

    @Override
    public String getTipoDato() {
        return this.datiPod.get("Misura").get("TipoDato");
    }

    @Override
    public String getTensione() {
        return getStringDatiPdP("Tensione");
    }

    @Override
    public Number getPotContrImp() {
        return getNumberDatiPdP("PotContrImp");
    }

    /**
     * Null or empty text gives null. Any parse failure is rethrown unchecked, so a malformed
     * constant or power surfaces as a RuntimeException in the caller.
     */
    private Number getNumberDatiPdP(String name) {
        try {
            String stringaDatiPdp = getStringDatiPdP(name);
            DecimalFormat doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();
            Number value = stringaDatiPdp != null && !stringaDatiPdp.isEmpty() ? doubleFormat.parse(stringaDatiPdp) : null;
            return value;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null map, a missing group or a missing field each give null. Values are trimmed, so " 1.5
     * " is returned as "1.5".
     */
    private String getStringDatiPdP(String name) {
        Map<String, String> datiPdp = this.datiPod == null ? null : this.datiPod.get("DatiPdp");
        String stringaDatiPdp = datiPdp == null ? null : datiPdp.get(name);
        return stringaDatiPdp == null ? null : stringaDatiPdp.trim();
    }

    @Override
    public Number getPotDisp() {
        return getNumberDatiPdP("PotDisp");
    }

    public String getPotDispString() {
        return getStringDatiPdP("PotDisp");
    }

    public void setPotDisponibile(double potDisponibile) {
        Map<String, String> datiPdp = this.datiPod.get("DatiPdp");
        DecimalFormat doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();
        // Stored as formatted text rather than a number, so getPotDisp and getPotDispString read
        // it back exactly as they read values from the flow.
        datiPdp.put("PotDisp", doubleFormat.format(potDisponibile));
    }

    public void setPotContrattuale(double potContrattuale) {
        Map<String, String> datiPdp = this.datiPod.get("DatiPdp");
        DecimalFormat doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();
        datiPdp.put("PotContrImp", doubleFormat.format(potContrattuale));
    }

    @Override
    public Trattamento getTrattamento() {
        String trattamento = getStringDatiPdP("Trattamento");
        // Trattamento.F is passed as the default to RecordCreatorHelper.getEnum; the overload
        // below lets the caller choose the default instead.
        return RecordCreatorHelper.getEnum(trattamento, Trattamento.class, Trattamento.F);
    }

    @Override
    public Trattamento getTrattamento(Trattamento defaultValue) {
        String trattamento = getStringDatiPdP("Trattamento");
        return RecordCreatorHelper.getEnum(trattamento, Trattamento.class, defaultValue);
    }

    @Override
    public String getCodPratAtt() {
        return codPratAtt;
    }

    public Date getDataInst() {
        return dataInst;
    }

    @Override
    public Date getDataVoltura() {
        return dataVoltura;
    }

    public String getInstMisAttiva() {
        return getStringDatiPdP("DataInstMisAtt");
    }

    public String getInstMisReattiva() {
        return getStringDatiPdP("DataInstMisRea");
    }

    public String getInstMisPotenza() {
        return getStringDatiPdP("DataInstMisPot");
    }

    public String getGruppoMisura() {
        return getStringDatiPdP("GruppoMis");
    }

    public String getForfait() {
        return getStringDatiPdP("Forfait");
    }

    public String getRaccoltaEstesa() {
        String raccolta = getRaccolta();
        // Example: a raccolta of "  " is blank, so the tipo rettifica is returned; "M" is returned
        // as it is.
        return raccolta != null && !raccolta.trim().isEmpty() ? raccolta : getTipoRettifica();
    }

    @Override
    public String getRaccolta() {
        Map<String, String> misuraMap = this.datiPod.get("Misura");
        // A missing Misura group gives an empty string, but a missing Raccolta field inside an
        // existing group still gives null.
        return misuraMap == null ? "" : misuraMap.get("Raccolta");
    }

    public String getValidato() {
        Map<String, String> misuraMap = this.datiPod.get("Misura");
        return misuraMap.get("Validato");
    }

    private String getDato(String keyMap, String name) {
        Map<String, String> datiMisura = this.datiPod.get(keyMap);
        return datiMisura.get(name);
    }

    private double toDouble(String value) {
        try {
            // A null or unparsable value throws unchecked. For example, a reading with no EaF2
            // field makes getEAF2Double fail rather than return zero.
            return this.DOUBLE_FORMAT.parse(value).doubleValue();
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        }
    }

    @Override
    public String getEAM() {
        return getDato("Misura", "EaM");
    }

    @Override
    public double getEAMDouble() {
        return toDouble(getEAM());
    }

    public String getMotivazioneStima() {
        return getDato("Misura", "MotivazioneStima");
    }

    @Override
    public String getEAF1() {
        return getDato("Misura", "EaF1");
    }

    @Override
    public double getEAF1Double() {
        return toDouble(getEAF1());
    }

    @Override
    public String getEAF2() {
        return getDato("Misura", "EaF2");
    }

    @Override
    public double getEAF2Double() {
        return toDouble(getEAF2());
    }

    @Override
    public String getEAF3() {
        return getDato("Misura", "EaF3");
    }

    @Override
    public double getEAF3Double() {
        return toDouble(getEAF3());
    }

    /**
     * Bands F4 to F6 are exposed only as raw text and have no Double getters.
     */
    public String getEAF4() {
        return getDato("Misura", "EaF4");
    }

    public String getEAF5() {
        return getDato("Misura", "EaF5");
    }

    public String getEAF6() {
        return getDato("Misura", "EaF6");
    }

    @Override
    public String getERM() {
        return getDato("Misura", "ErM");
    }

    @Override
    public double getERMDouble() {
        return toDouble(getERM());
    }

    @Override
    public String getERF1() {
        return getDato("Misura", "ErF1");
    }

    @Override
    public double getERF1Double() {
        return toDouble(getERF1());
    }

    @Override
    public String getERF2() {
        return getDato("Misura", "ErF2");
    }

    @Override
    public double getERF2Double() {
        return toDouble(getERF2());
    }

    @Override
    public String getERF3() {
        return getDato("Misura", "ErF3");
    }

    @Override
    public double getERF3Double() {
        return toDouble(getERF3());
    }

    public String getERF4() {
        return getDato("Misura", "ErF4");
    }

    public String getERF5() {
        return getDato("Misura", "ErF5");
    }

    public String getERF6() {
        return getDato("Misura", "ErF6");
    }

    public String getERCF1() {
        return getDato("Misura", "ErcF1");
    }

    public String getERCF2() {
        return getDato("Misura", "ErcF2");
    }

    public String getERCF3() {
        return getDato("Misura", "ErcF3");
    }

    public String getERCF4() {
        return getDato("Misura", "ErcF4");
    }

    public String getERCF5() {
        return getDato("Misura", "ErcF5");
    }

    public String getERCF6() {
        return getDato("Misura", "ErcF6");
    }

    public String getERIF1() {
        return getDato("Misura", "EriF1");
    }

    public String getERIF2() {
        return getDato("Misura", "EriF2");
    }

    public String getERIF3() {
        return getDato("Misura", "EriF3");
    }

    public String getERIF4() {
        return getDato("Misura", "EriF4");
    }

    public String getERIF5() {
        return getDato("Misura", "EriF5");
    }

    public String getERIF6() {
        return getDato("Misura", "EriF6");
    }

    @Override
    public String getPotMOrig() {
        return getDato("Misura", "PotM");
    }

    @Override
    public String getPotF1Orig() {
        return getDato("Misura", "PotF1");
    }

    @Override
    public String getPotF2Orig() {
        return getDato("Misura", "PotF2");
    }

    @Override
    public String getPotF3Orig() {
        return getDato("Misura", "PotF3");
    }

    public String getPotF4Orig() {
        return getDato("Misura", "PotF4");
    }

    public String getPotF5Orig() {
        return getDato("Misura", "PotF5");
    }

    public String getPotF6Orig() {
        return getDato("Misura", "PotF6");
    }

    @Override
    public String getKaSegnale() {
        // Returns the trimmed text of the constant without parsing it, unlike getKa.
        return getStringDatiPdP("Ka");
    }

    @Override
    public String getKrSegnale() {
        return getStringDatiPdP("Kr");
    }

    @Override
    public String getKpSegnale() {
        return getStringDatiPdP("Kp");
    }

    @Override
    public boolean equals(Object object) {
        boolean ok;
        if (object instanceof Mno) {
            Mno mno = (Mno) object;
            Date currDate = mno.misura.getDate();
            Date date = this.misura.getDate();
            // Two readings are equal when they share both the pod and the reading date. Both sides
            // need a non-null pod and date for this comparison to run.
            ok = this.codicePod.equals(mno.codicePod) && date.equals(currDate);
        } else {
            ok = false;
        }

        return ok;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal readings hash alike.
        return this.codicePod.hashCode() ^ this.misura.getDate().hashCode();
    }

    @Override
    public Date getDate() {
        return this.getDataMisura();
    }

    @Override
    public Date getDataMovimento() {
        Date dataMisura = this.getDataMisura();
        // The movement date is one day after the reading date, computed through
        // PelvadexCalendar.addGiorni.
        PelvadexCalendar calendar = new PelvadexCalendar(dataMisura);
        calendar.addGiorni(1);
        return calendar.getDate();
    }

    @Override
    public void accept(MisuraD65Visitor visitor) {
        // Double dispatch: the visitor's overload for this type handles the reading.
        visitor.visit(this);
    }

    // Marks the reading as computed once its date is moved away from the original one
    public void setDataMisura(Date date) {
        Date dataMisura = this.misura.getDate();
        // The check runs before the date changes, so it compares against the old date. The flag
        // never resets: moving the date back to the original leaves it true, and a null original
        // date never raises it.
        this.calcolata |= dataMisura != null && !dataMisura.equals(date);
        this.misura.setCalcolata(date);
    }

    public void setDataVoltura(Date data) {
        this.dataVoltura = data;
    }

    @Override
    public String getCountLabel() {
        return this.getCodiceFlusso();
    }

    public void setMatricole(String matricola) {
        String[] nomi;
        int length = (nomi = NOMI_MATRICOLE).length;

        for (int i = 0; i < length; ++i) {
            String name = nomi[i];
            // All three serial fields get the same value, so any earlier per-meter serials are
            // overwritten.
            setDatiPod(name, matricola);
        }

    }

    public void setFlussoFunzionale(String flussoFunzionale) {
        this.flussoFunzionale = flussoFunzionale;
    }

    @Override
    public String getFlussoFunzionale() {
        return this.flussoFunzionale;
    }

    public double getPotenzaMax() {
        Number potMaxString = getPotMax();
        double potMax;
        if (potMaxString == null) {
            // Without a PotMax value, the largest net power across all bands is used. Example:
            // nets 2.5, 3.1 and 1.0 give 3.1. Because the scan starts from 0, negative nets or an
            // empty array give 0.
            potMax = max(this.misura.getPotenza());
        } else {
            potMax = potMaxString.doubleValue();
        }

        return potMax;
    }

    private static double max(MisuraCompleta[] misuraCompletas) {
        double potMax = 0.0D;
        MisuraCompleta[] completas;
        int length = (completas = misuraCompletas).length;

        for (int i = 0; i < length; ++i) {
            MisuraCompleta pot = completas[i];
            potMax = Math.max(potMax, pot.getNetto());
        }

        return potMax;
    }

    // Keeps the previous maximum power when it is not lower than this one
    public void updatePotenzaMax(double prevPotMax) {
        double thisPotMax = getPotenzaMax();
        // Example: a previous value of 4.0 against this reading's 3.5 writes 4.0 into PotMax,
        // while a previous 3.0 leaves PotMax untouched. An equal value also rewrites PotMax in the
        // shared double format.
        if (prevPotMax >= thisPotMax) {
            Map<String, String> misuraDatiPod = this.datiPod.get("Misura");
            DecimalFormat doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();
            misuraDatiPod.put("PotMax", doubleFormat.format(prevPotMax));
        }
    }

    @Override
    public String getKaString() {
        return this.getKaSegnale();
    }

    @Override
    public String getKrString() {
        return this.getKrSegnale();
    }

    @Override
    public String getKpString() {
        return this.getKpSegnale();
    }

    @Override
    public double getPotMValue() {
        return this.getPotF1Value();
    }

    @Override
    public double getPotF1Value() {
        return this.misura.getPotenza(FasciaOraria.F1).getNetto();
    }

    @Override
    public double getPotF2Value() {
        return this.misura.getPotenza(FasciaOraria.F2).getNetto();
    }

    @Override
    public double getPotF3Value() {
        return this.misura.getPotenza(FasciaOraria.F3).getNetto();
    }

    @Override
    public boolean isForfait() {
        return this.forfait;
    }

    public Date getDataInizioPeriodo() {
        return this.dataInizioPeriodo;
    }

    @Override
    public WorkingPeriod getPeriod() {
        Date dataRiferimento = this.getDataMisura();
        String flusso = this.getCodiceFlusso();
        // For an SMIS flow with raccolta "M", the same case isSmisMontaggio tests, the working
        // period starts from the day before the reading date. Every other case uses the reading
        // date itself.
        if ("SMIS".equals(flusso)) {
            String raccolta = this.getRaccolta();
            if ("M".equals(raccolta)) {
                dataRiferimento = CalendarTools.previousDay(dataRiferimento);
            }
        }

        return new WorkingPeriod(dataRiferimento);
    }

    public boolean isReal() {
        return this.real;
    }

    public boolean isPdo2GR() {
        return this.pdo2GR;
    }

    @Override
    public String getCodiceFlusso() {
        return this.codiceFlusso;
    }

    public void setCodiceFlusso(String codiceFlusso) {
        this.codiceFlusso = codiceFlusso;
    }

    public void setCodPratAtt(String codPratAtt) {
        this.codPratAtt = codPratAtt;
    }

    public void setDataPrestazione(Date dataPrestazione) {
        this.dataPrestazione = dataPrestazione;
    }

    @Override
    public boolean isSmisMontaggio() {
        // Same condition getPeriod uses to shift the reference date back one day.
        if ("SMIS".equals(this.codiceFlusso) && "M".equals(getRaccolta())) {
            return true;
        }
        return false;
    }

    @Override
    public double getAttiva(FasciaOraria fascia) {
        return this.misura.getAttiva(fascia).getNetto();
    }

    public double getReattiva(FasciaOraria fascia) {
        return this.misura.getReattiva(fascia).getNetto();
    }

    public double getPotenza(FasciaOraria fascia) {
        return this.misura.getPotenza(fascia).getNetto();
    }

    @Override
    public double[] getAttiva() {
        // Net values of every band, taken through MisureHelper.getNetti from the parsed Misura
        // rather than from the raw map.
        return MisureHelper.getNetti(this.misura.getAttiva());
    }

    public double[] getReattiva() {
        return MisureHelper.getNetti(this.misura.getReattiva());
    }

    public double[] getPotenza() {
        return MisureHelper.getNetti(this.misura.getPotenza());
    }

    @Override
    public boolean isCalcolata() {
        return this.calcolata;
    }

    @Override
    public boolean isStimata() {
        return this.misura.isStimata();
    }

    @Override
    public String getXmlKey() {
        Date dataMisura = this.getDataMisura();
        DateFormat annoMeseFormat = CommonHelper.getAnnoMeseDateFormat();
        String annoMese = annoMeseFormat.format(dataMisura);
        // Example: pod "P1" gives "P1|" followed by the year-month text from CommonHelper's
        // format. All readings of one pod in the same month therefore share a key, even though
        // equals tells them apart.
        return (new StringBuilder()).append(this.codicePod).append("|").append(annoMese).toString();
    }

    public StatoMisure getStatoTariffeDisp() {
        return this.statoTariffeDisp;
    }

    public StatoMisure getStatoTariffeRese() {
        return this.statoTariffeRese;
    }

    public void setValues(Mno mno) {
        FasciaOraria[] fasce;
        int length = (fasce = FasciaOraria.values()).length;

        for (int i = 0; i < length; ++i) {
            FasciaOraria fascia = fasce[i];
            // The donor's Ka is read again for each band and passed with every value, so the donor
            // must have a parsable Ka. Active, reactive and power are all copied for every
            // FasciaOraria value.
            double ka = mno.getKa().doubleValue();
            double attiva = mno.getAttiva(fascia);
            this.misura.setAttiva(fascia, attiva, ka);
            double reattiva = mno.getReattiva(fascia);
            this.misura.setReattiva(fascia, reattiva, ka);
            double potenza = mno.getPotenza(fascia);
            this.misura.setPotenza(fascia, potenza, ka);
        }

    }

    @Override
    public Date getDataEvasione() {
        return this.getDataMisura();
    }

    public Date getDataMisuraOrig() {
        return this.misura.getDataMisuraOrig();
    }

    @Override
    public boolean isVolturaIV() {
        return false;
    }

    public void subConsumi(double[][] consumi) {
        Map<String, String> misuraMap = this.datiPod.get("Misura");
        // Row 0 of consumi is subtracted from active energy and row 1 from reactive energy. The
        // result is written into the Misura group as text under keys such as "EaF1". Example: a
        // net F1 active value of 120.0 minus 20.0 stores "100.0".
        this.subConsumi(consumi[0], (fascia, consumo, mno) -> {
            double value = this.getAttiva(fascia);
            misuraMap.put("Ea" + fascia.name(), String.valueOf(value - consumo));
        });
        this.subConsumi(consumi[1], (fascia, consumo, mno) -> {
            double value = this.getReattiva(fascia);
            misuraMap.put("Er" + fascia.name(), String.valueOf(value - consumo));
        });
    }

    /**
     * consumiFascia is indexed by FasciaOraria ordinal, so it needs at least as many entries as
     * there are bands, or the loop throws ArrayIndexOutOfBoundsException. The handler receives
     * this reading as its third argument.
     */
    private void subConsumi(double[] consumiFascia, ConsumoHandler handler) {
        FasciaOraria[] fasce;
        int length = (fasce = FasciaOraria.values()).length;

        for (int i = 0; i < length; ++i) {
            FasciaOraria fascia = fasce[i];
            // Each band's consumption is picked by its ordinal, so array order must match the
            // enum's declaration order.
            double consumo = consumiFascia[fascia.ordinal()];
            handler.handle(fascia, consumo, this);
        }

    }

    public void setTipoDato(String tipoDato) {
        Map<String, String> datiMisura = this.datiPod.get("Misura");
        // Writes into the Misura group, which getTipoDato reads back; the group must already
        // exist.
        datiMisura.put("TipoDato", tipoDato);
    }
}

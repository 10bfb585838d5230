/*
 * Measurement record for one pod, built around a RilMese of readings and pod data held as named
 * sections of key/value strings. Fields such as Tensione and Ka come from the "DatiPdp" section,
 * and measure fields come from "Misura", or from "Curva" where getDatiMisura is used. Numeric text
 * is parsed with the inherited usEnergyFormat. Daily readings that carry their own pod data can be
 * gathered by date in rilMap, and two flags record whether tariff processing has been done. getKey
 * and getCodicePod give the pod code, while getXmlKey adds the month.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class Pdo extends DatiFlussoMisura implements KeyRecord<String> {

    private final boolean stimata;
    /**
     * Maps each section name to its fields; this class only reads the map and keeps the caller's
     * own object.
     */
    private final Map<String, Map<String, String>> datiPod;
    private final String codPratAtt;
    /**
     * Readings grouped by detection date, filled only through addRilData.
     */
    private final ListMap<Date, RilData> rilMap;

    /**
     * Not final, because setRilMese can replace it; getKey, getPeriod, getStartDate,
     * getFirstCodiceFlusso and getXmlKey all read it, so it must not be null when they are called.
     */
    private RilMese rilMese;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean tariffaElaborata;
    private boolean tariffaResellerElaborata;

    /**
     * Shorter form that fixes delibera to "65" and regime to "R", and leaves idTipoMisura,
     * causaOstativa and dataImport null.
     */
    public Pdo(String id, boolean stimata, RilMese rilMese, String pIvaUtente, String pIvaDistributore, String codContrDisp,
            String codPratAtt, String cdaziend, Map<String, Map<String, String>> datiPod, String tipoRettifica,
            String motivazione, Date dataRilevazione, String nomeFile) {
        this(id, stimata, rilMese, pIvaUtente, pIvaDistributore, codContrDisp, codPratAtt, cdaziend, datiPod, tipoRettifica,
                motivazione, dataRilevazione, nomeFile, "65", null, "R", null, null);
    }

    public Pdo(String id, boolean stimata, RilMese rilMese, String pIvaUtente, String pIvaDistributore, String codContrDisp,
            String codPratAtt, String cdaziend, Map<String, Map<String, String>> datiPod, String tipoRettifica,
            String motivazione, Date dataRilevazione, String nomeFile, String delibera, String idTipoMisura, String regime,
            String causaOstativa, Date dataImport) {
        super(pIvaUtente, pIvaDistributore, codContrDisp, cdaziend, tipoRettifica, motivazione, dataRilevazione,
                nomeFile, id, delibera, idTipoMisura, regime, causaOstativa, dataImport);
        this.stimata = stimata;
        this.rilMese = rilMese;
        this.datiPod = datiPod;
        this.codPratAtt = codPratAtt;
        this.rilMap = new BasicListMap<>();
    }

    public RilMese getRilMese() {
        return this.rilMese;
    }

    public Map<String, Map<String, String>> getDatiPod() {
        return this.datiPod;
    }

    public boolean isStimata() {
        return this.stimata;
    }

    /**
     * The key is the pod code alone, so records for several months of one pod share a key;
     * getXmlKey adds the month to tell them apart.
     */
    @Override
    public String getKey() {
        return getRilMese().getCodicePod();
    }

    @Override
    public String getCodicePod() {
        return getKey();
    }

    public Trattamento getTrattamento() {
        return MisureHelper.getTrattamento(this.datiPod);
    }

    /**
     * @return the codPratAtt
     */
    public String getCodPratAtt() {
        return this.codPratAtt;
    }

    /**
     * Requires a "DatiPdp" section, as getForfait, getGruppoMisura and the Ka, Kr and Kp readers
     * do; without it the lookup throws NullPointerException.
     */
    public String getTensione() {
        Map<String, String> datiPdp = this.datiPod.get("DatiPdp");
        return datiPdp.get("Tensione");
    }

    /**
     * A null, empty or all-space Raccolta falls back to the adjustment type: "  " returns
     * getTipoRettifica(), while " A " is returned untrimmed.
     */
    public String getRaccoltaEstesa() {
        String raccolta = getRaccolta();
        return raccolta != null && !raccolta.trim().isEmpty() ? raccolta : getTipoRettifica();
    }

    /**
     * Get the value of "Raccolta" from the 'Misura' data, or from 'Curva' when 'Misura' is missing
     * 
     * @return the value
     */
    public String getRaccolta() {
        Map<String, String> datiPdp = getDatiMisura();
        return datiPdp.get("Raccolta");
    }

    /**
     * Get the value of "TipoDato" from the 'Misura' data, or from 'Curva' when 'Misura' is missing
     * 
     * @return the value
     */
    public String getTipoDato() {
        Map<String, String> datiPdp = getDatiMisura();
        return datiPdp.get("TipoDato");
    }

    /**
     * Prefers "Misura" even when "Curva" also exists; with neither, it returns null, and
     * getRaccolta, getTipoDato, getValidato, getPotMax and getMotivazioneStima then throw
     * NullPointerException.
     */
    private Map<String, String> getDatiMisura() {
        String nome = this.datiPod.containsKey("Misura") ? "Misura" : "Curva";
        return this.datiPod.get(nome);
    }

    public String getValidato() {
        Map<String, String> datiPdp = getDatiMisura();
        return datiPdp.get("Validato");
    }

    /**
     * Returns null both for a missing PotMax and for text the format cannot parse, so callers
     * cannot tell the two cases apart.
     */
    public Number getPotMax() {
        Map<String, String> datiPdp = getDatiMisura();
        String stringValue = datiPdp.get("PotMax");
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

    public String getMotivazioneStima() {
        Map<String, String> datiPdp = getDatiMisura();
        return datiPdp.get("MotivazioneStima");
    }

    /**
     * Missing or unparseable values become 1.0, so by default a coefficient read here leaves a
     * product unchanged; for example, with no "Kr" entry getKr() returns 1.0.
     */
    private double getDoublePdp(String name) {
        Map<String, String> datiPdp = this.datiPod.get("DatiPdp");
        String stringValue = datiPdp.get(name);
        double value;
        if (stringValue == null) {
            value = 1.0;
        } else {
            try {
                value = usEnergyFormat.parse(stringValue).doubleValue();
            } catch (ParseException exc) {
                value = 1.0;
            }
        }
        return value;
    }

    public double getKa() {
        return getDoublePdp("Ka");
    }

    public double getKr() {
        return getDoublePdp("Kr");
    }

    public double getKp() {
        return getDoublePdp("Kp");
    }

    public String getKaString() {
        return getStringDatiPdP("Ka");
    }

    public String getKrString() {
        return getStringDatiPdP("Kr");
    }

    public String getKpString() {
        return getStringDatiPdP("Kp");
    }

    /**
     * Unlike getDoublePdp, this keeps a missing value as null and only trims present text, so "
     * 1.5 " becomes "1.5".
     */
    private String getStringDatiPdP(String name) {
        Map<String, String> datiPdp = this.datiPod.get("DatiPdp");
        String stringaDatiPdp = datiPdp.get(name);
        return stringaDatiPdp == null ? null : stringaDatiPdp.trim();
    }

    public String getForfait() {
        Map<String, String> datiPdp = this.datiPod.get("DatiPdp");
        return datiPdp.get("Forfait");
    }

    public String getGruppoMisura() {
        Map<String, String> datiPdp = this.datiPod.get("DatiPdp");
        return datiPdp.get("GruppoMis");
    }

    public void setRilMese(RilMese rilMese) {
        this.rilMese = rilMese;
    }

    /**
     * Unlike the "DatiPdp" readers above, this is null-safe for a missing section: it returns null
     * instead of throwing.
     */
    private String getDato(String keyMap, String name) {
        Map<String, String> datiMisura = this.datiPod.get(keyMap);
        return datiMisura == null ? null : datiMisura.get(name);
    }

    /**
     * The EaF, ErF and PotF getters read raw strings from "Misura" only, with no "Curva" fallback,
     * and return null when that section or field is absent.
     */
    public String getEAF1() {
        return getDato("Misura", "EaF1");
    }

    public String getEAF2() {
        return getDato("Misura", "EaF2");
    }

    public String getEAF3() {
        return getDato("Misura", "EaF3");
    }

    public String getEAF4() {
        return getDato("Misura", "EaF4");
    }

    public String getEAF5() {
        return getDato("Misura", "EaF5");
    }

    public String getEAF6() {
        return getDato("Misura", "EaF6");
    }

    public String getERF1() {
        return getDato("Misura", "ErF1");
    }

    public String getERF2() {
        return getDato("Misura", "ErF2");
    }

    public String getERF3() {
        return getDato("Misura", "ErF3");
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

    public String getPotF1String() {
        return getDato("Misura", "PotF1");
    }

    public String getPotF2String() {
        return getDato("Misura", "PotF2");
    }

    public String getPotF3String() {
        return getDato("Misura", "PotF3");
    }

    public String getPotF4String() {
        return getDato("Misura", "PotF4");
    }

    public String getPotF5String() {
        return getDato("Misura", "PotF5");
    }

    public String getPotF6String() {
        return getDato("Misura", "PotF6");
    }

    public String getCifreAtt() {
        return getDatoZero("DatiPdp", "CifreAtt");
    }

    public String getCifreRea() {
        return getDatoZero("DatiPdp", "CifreRea");
    }

    public String getCifrePot() {
        return getDatoZero("DatiPdp", "CifrePot");
    }

    /**
     * Replaces a missing value with the string "0", so the Cifre getters never return null.
     */
    private String getDatoZero(String keyMap, String name) {
        String dato = getDato(keyMap, name);
        return dato == null ? "0" : dato;
    }

    /**
     * Wraps the day in a RilData, whose constructor copies the day and each of its quarters into
     * new objects before they are stored under dataRilevazione.
     */
    public void addRilData(Date dataRilevazione, String tipoRettifica, Map<String, Map<String, String>> datiPodRil, RilGiorno rilGiorno) {
        RilData rilData = new RilData(tipoRettifica, datiPodRil, rilGiorno);
        this.rilMap.add(dataRilevazione, rilData);
    }

    public ListMap<Date, RilData> getRilMap() {
        return this.rilMap;
    }

    @Override
    public WorkingPeriod getPeriod() {
        return this.rilMese.getPeriod();
    }

    /**
     * An empty month gives the epoch date instead of failing on get(0).
     */
    public Date getStartDate() {
        return this.rilMese.isEmpty() ? new Date(0L) : this.rilMese.get(0).getDate();
    }

    public String getFirstCodiceFlusso() {
        return this.rilMese.getFirstCodiceFlusso();
    }

    /**
     * Fixed values: a Pdo is never real, and its state is always ELABORATO.
     */
    public boolean isReal() {
        return false;
    }

    public StatoMisure getStato() {
        return StatoMisure.ELABORATO;
    }

    public boolean isTariffaElaborata() {
        return this.tariffaElaborata;
    }

    public void setTariffaElaborata(boolean elaborato) {
        this.tariffaElaborata = elaborato;
    }

    public boolean isTariffaResellerElaborata() {
        return this.tariffaResellerElaborata;
    }

    public void setTariffaResellerElaborata(boolean elaborato) {
        this.tariffaResellerElaborata = elaborato;
    }

    /**
     * Gives the same pod code as getKey, a pipe, and the period's start date in CommonHelper's
     * year-month format, so there is one key per pod and month.
     */
    @Override
    public String getXmlKey() {
        DateFormat annoMeseFormat = CommonHelper.getAnnoMeseDateFormat();
        WorkingPeriod period = this.rilMese.getPeriod();
        Date startDate = period.getStartDate();
        String annoMese = annoMeseFormat.format(startDate);
        return new StringBuilder().append(this.getCodicePod()).append("|").append(annoMese).toString();
    }

}

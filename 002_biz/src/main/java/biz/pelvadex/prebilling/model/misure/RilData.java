/*
 * A day of quarter-hour readings copied from a RilGiorno, paired with the adjustment type and the
 * pod data maps that came with it. Getters read fields such as Tensione and Ka from the "DatiPdp"
 * section, and PotMax and Motivazione from "Misura", or from "Curva" when "Misura" is absent.
 */
package biz.pelvadex.prebilling.model.misure;

import java.util.Map;

import org.lanbenex.pelvadex.tools.StringUtils;

public class RilData extends RilGiorno {

    private static final long serialVersionUID = 1L;

    private final String tipoRettifica;

    private final Map<String, Map<String, String>> datiPod;

    public Map<String, Map<String, String>> getDatiPod() {
        return datiPod;
    }

    /**
     * super(rilGiorno) uses RilGiorno's copy constructor, so the quarters are new objects, while
     * datiPod is kept by reference.
     */
    public RilData(String tipoRettifica, Map<String, Map<String, String>> datiPod, RilGiorno rilGiorno) {
        super(rilGiorno);
        this.tipoRettifica = tipoRettifica;
        this.datiPod = datiPod;
    }

    /**
     * Getters built on this need a "DatiPdp" section; if it is missing, their get call throws
     * NullPointerException.
     */
    private Map<String, String> getDatiPdo() {
        return this.datiPod.get("DatiPdp");
    }

    /**
     * Returns null when neither section exists, which getPotMax and getMotivazione turn into a
     * null result.
     */
    private Map<String, String> getMisura() {
        String key = this.datiPod.containsKey("Misura") ? "Misura" : "Curva";
        return this.datiPod.get(key);
    }

    /**
     * @return the tipoRettifica
     */
    public String getTipoRettifica() {
        return this.tipoRettifica;
    }

    /**
     * @return the potMax
     */
    public String getPotMax() {
        Map<String, String> misura = getMisura();
        return misura == null ? null : misura.get("PotMax");
    }

    /**
     * @return the motivazione
     */
    public String getMotivazione() {
        Map<String, String> misura = getMisura();
        return misura == null ? null : misura.get("Motivazione");
    }

    /**
     * @return the trattamento
     */
    public String getTrattamento() {
        return getDatiPdo().get("Trattamento");
    }

    /**
     * @return the tensione
     */
    public String getTensione() {
        return getDatiPdo().get("Tensione");
    }

    /**
     * @return the forfait
     */
    public String getForfait() {
        return getDatiPdo().get("Forfait");
    }

    /**
     * @return the gruppoMisura
     */
    public String getGruppoMisura() {
        return getDatiPdo().get("GruppoMis");
    }

    /**
     * @return the kaString
     */
    public String getKaString() {
        return getDatiPdo().get("Ka");
    }

    /**
     * @return the krString
     */
    public String getKrString() {
        return getDatiPdo().get("Kr");
    }

    /**
     * @return the kpString
     */
    public String getKpString() {
        return getDatiPdo().get("Kp");
    }

    /**
     * @return the ka
     */
    public double getKa() {
        return getK(getKaString());
    }

    /**
     * @return the kr
     */
    public double getKr() {
        return getK(getKrString());
    }

    /**
     * @return the kp
     */
    public double getKp() {
        return getK(getKpString());
    }

    /**
     * Empty values give 0.0, unlike Pdo's coefficients, which default to 1.0; text that is not a
     * number makes parseDouble throw NumberFormatException.
     */
    private static double getK(String value) {
        return StringUtils.isEmpty(value) ? 0.0 : Double.parseDouble(value);
    }

}

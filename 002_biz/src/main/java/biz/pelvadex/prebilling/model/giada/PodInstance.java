/*
 * Holds one dated set of settings for a Pod: measurement flags, the ka, kr and kp factors, codes
 * such as matricola and the two piva values, dates, and three band values. Pod keeps a list of
 * these and, through KeyExtractor classes, reads a field from whichever instance applies at a
 * date, chosen by dataInst. Apart from the attiva, reattiva and potenza flags, every field is
 * fixed at construction. getMisuraInit turns the band values into a Misura.
 */
package biz.pelvadex.prebilling.model.giada;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.misure.Misura;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class PodInstance {

    private final Date dataInst;
    /**
     * These three flags have setters. Pod reads them through extractors at lookup time, so
     * changing one after the instance is in a Pod's list changes later isMisura results.
     */
    private boolean attiva;
    private boolean reattiva;
    private boolean potenza;
    private final boolean azzcon;
    private final double ka;
    private final double kr;
    private final double kp;
    private final String cdconmag;
    private final boolean podNuovo;
    private final Date inizio;
    private final String pivaDistributore;
    private final String pivaDispatcher;
    private final String matricola;
    private final String ccLettur;
    private final boolean orario;
    private final Date fine;
    private final Date switchout;
    private final String statoUtenza;
    private final String azienda;
    /**
     * The three attF values are used only by getMisuraInit, one for each FasciaOraria band from F1
     * to F3.
     */
    private final double attF1;
    private final double attF2;
    private final double attF3;
    /**
     * Pod reads this flag through getNextInstanceValue, unlike most flags here, which use the
     * instance in force.
     */
    private final boolean rettificaVoltura;

    public PodInstance(final Date dataInst, final boolean attiva, final boolean reattiva,
        final boolean potenza, final boolean azzcon, final double ka, final double kr,
        final double kp, final String cdConMag, final boolean podNuovo, final Date inizio,
        final String pivaDistributore, final String pivaDispatcher, final String matricola,
        final String ccLettur, final boolean orario, final Date fine, final Date switchout,
        final String statoUtenza, final String azienda, final double attF1, final double attF2,
        final double attF3, final boolean rettificaVoltura) {
        super();
        // Pod compares dataInst against lookup dates, so it must not be null once the instance is
        // in a Pod's list.
        this.dataInst = dataInst;

        this.attiva = attiva;
        this.reattiva = reattiva;
        this.potenza = potenza;
        this.azzcon = azzcon;
        this.ka = ka;
        this.kr = kr;
        this.kp = kp;
        this.cdconmag = cdConMag;
        this.podNuovo = podNuovo;
        this.inizio = inizio;
        this.pivaDispatcher = pivaDispatcher;
        this.pivaDistributore = pivaDistributore;
        this.matricola = matricola;
        this.ccLettur = ccLettur;
        this.orario = orario;
        this.fine = fine;
        this.switchout = switchout;
        this.statoUtenza = statoUtenza;
        this.azienda = azienda;
        this.attF1 = attF1;
        this.attF2 = attF2;
        this.attF3 = attF3;
        this.rettificaVoltura = rettificaVoltura;

    }

    public Date getDataInst() {

        return this.dataInst;
    }

    public boolean isAttiva() {

        return this.attiva;
    }

    public boolean isReattiva() {

        return this.reattiva;
    }

    public boolean isPotenza() {

        return this.potenza;
    }

    public void setAttiva(final boolean attiva) {

        this.attiva = attiva;
    }

    public void setReattiva(final boolean reattiva) {

        this.reattiva = reattiva;
    }

    public void setPotenza(final boolean potenza) {

        this.potenza = potenza;
    }

    public boolean isAzzcon() {

        return this.azzcon;
    }

    public String getCdConMag() {

        return this.cdconmag;
    }

    public double getKa() {

        return this.ka;
    }

    public double getKr() {

        return this.kr;
    }

    public double getKp() {

        return this.kp;
    }

    public boolean isPodNuovo() {

        return this.podNuovo;
    }

    public Date getInizio() {

        return this.inizio;
    }

    public String getPivaDistributore() {

        return this.pivaDistributore;
    }

    public String getPivaDispatcher() {

        return this.pivaDispatcher;
    }

    public String getMatricola() {

        return this.matricola;
    }

    public String getCcLettur() {

        return this.ccLettur;
    }

    public boolean isOrario() {

        return this.orario;
    }

    public Date getDataFine() {

        return this.fine;
    }

    public Date getSwitchout() {

        return this.switchout;
    }

    public String getStatoUtenza() {

        return this.statoUtenza;
    }

    public String getAzienda() {

        return this.azienda;
    }

    public Misura getMisuraInit() {

        // Builds a new Misura on every call, dated CalendarTools.previousDay of dataInst, and sets
        // each of the three bands with the same ka factor.
        final Date dataMisura = CalendarTools.previousDay(this.dataInst);
        final Misura misura =
            new Misura(dataMisura, false, 3, "giada");
        misura.setAttiva(FasciaOraria.F1, this.attF1, this.ka);
        misura.setAttiva(FasciaOraria.F2, this.attF2, this.ka);
        misura.setAttiva(FasciaOraria.F3, this.attF3, this.ka);

        return misura;
    }

    public boolean isRettificaVoltura() {

        return this.rettificaVoltura;
    }

}

/*
 * Builds a complete StatoPod snapshot for one POD from three sources. A Prestazione gives the
 * state and service codes, a MisuraD65 gives meter-level data such as POD code, distributor and
 * digit counts, and a reference StatoPod supplies customer, address and supply data. The
 * constructor does all the work once; afterwards the getters return stored fields or fixed values,
 * so the object only changes through the inherited cp setters. Band readings come from the
 * MisureFasce picked by the StatoPodMisuraHandler, and getMisura may hold them at the previous
 * reading. Subclasses supply the activation-date rule and the target table name.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.misure.MisureFasce;

import java.util.Date;
import java.util.Set;

public abstract class AbstractMisuraStatoPod extends AbstractStatoPod {

    private String servizio;

    private String pod;
    private String cf;
    private String piva;
    private String pivaDistributore;
    private String pivaReseller;
    private String pivaDispatcher;
    private String codiceDispacciamento;
    private String stato;

    private String flagResidente;
    private int numeroProgressivo;

    private Date dataAttivazione;
    private Date dataCessazione;

    private String cdunipre;
    private String cdFlusso;
    private String chiaveTabellaRiferimento;

    private String toponimo;
    private String via;
    private String civico;

    private String comuneCatastale;
    private String cap;

    private boolean flagOrario;
    private String cdtardis;
    private int tensione;
    private String livelloTensione;
    private double potenzaContr;
    private double potenzaDisp;

    private boolean flmisCon;
    private boolean flmisRea;
    private boolean flmisPot;

    private double inmisCon;
    private double inmisRea;
    private double inmisPot;

    /**
     * Band values for F1, F2 and F3 in that order. Each is filled only when the matching measure
     * flag is set, and the second and third stay 0 unless the treatment has exactly three bands.
     */
    private double nuLetA01;
    private double nuLetA02;
    private double nuLetA03;

    private double nuLetR01;
    private double nuLetR02;
    private double nuLetR03;

    private double nuLetP01;
    private double nuLetP02;
    private double nuLetP03;

    private String nuMatrA;
    private String nuMatrR;
    private String nuMatrP;
    private String nuMatrBio;

    private String modContatoreA;
    private String modContatoreR;
    private String modContatoreP;
    private String modContatoreBio;

    private boolean flazzconA;
    private boolean flazzconR;
    private boolean flazzconP;

    /**
     * Digit counts per measure: 0 when that measure's flag is off, otherwise parsed from the
     * MisuraD65 string with a fallback default.
     */
    private int nuCifreA;
    private int nuCifreR;
    private int nuCifreP;
    private int nnFascia;
    private String statoRic;

    private final String codiceOfferta;

    /**
     * Target table name chosen by the subclass and returned unchanged by getTabellaRiferimento.
     */
    private final String tabella;

    /**
     * Order matters here: the superclass first gets the reference's service, prestazione date, id
     * set and residence, then the measure set is fetched before any reading field is filled. A
     * null riferimento, mno, prestazione or misuraHandler fails with NullPointerException at its
     * first dereference.
     */
    public AbstractMisuraStatoPod(final Prestazione prestazione, final String flusso, final MisuraD65 mno, final boolean flmisCon, final boolean flmisRea,
            final boolean flmisPot, final String nuMatrA, final String nuMatrR, final String nuMatrP, final String nuMatrBio, final String modContatoreA,
            final String modContatoreR, final String modContatoreP, final String modContatoreBio, final double[] lastAttiva, final double[] lastReattiva,
            final StatoPod riferimento, final int numeroProgressivo, final String tabella, final boolean orario, final boolean azzeramento,
    		final StatoPodMisuraHandler misuraHandler, final String cpGestore, final String cpUtente, final int defaultNCifre) {
        super(riferimento.getServizioTutela(), riferimento.getDataPrestazione(), riferimento.getId(), cpGestore, cpUtente, riferimento.getResidenza());
        final MisureFasce misura = misuraHandler.getMisura(mno, riferimento);
        this.servizio = riferimento.getServizio();
        this.pod = mno.getCodicePod();
        this.cf = riferimento.getCf();
        this.piva = riferimento.getPiva();
        this.pivaDistributore = mno.getPivaDistributore();
        this.pivaReseller = riferimento.getPivaReseller();
        this.pivaDispatcher = mno.getPivaUtente();
        this.codiceDispacciamento = mno.getCodContrDisp();
        this.stato = prestazione.getStato();
        this.flagResidente = riferimento.getFlagResidente();
        this.numeroProgressivo = numeroProgressivo;
        this.cdFlusso = flusso;
        // findDataAttivazione is abstract and runs here, inside the superclass constructor. An
        // override therefore executes before its own class's field initialisers and constructor
        // body, and must not read those fields.
        this.dataAttivazione = this.findDataAttivazione(prestazione, riferimento);
        // Resolved by AbstractStatoPod.getDataCessazione, which gives null unless the prestazione
        // state is "C".
        this.dataCessazione = this.getDataCessazione(prestazione, mno);

        this.cdunipre = prestazione.getPrestazione();
        final Set<String> id = mno.getId();
        // Takes the first element the Set's iterator returns. An empty id set throws
        // NoSuchElementException, and with an unordered set the chosen key is whichever element
        // the implementation yields first.
        this.chiaveTabellaRiferimento = id.iterator().next();
        this.toponimo = riferimento.getToponimo();
        this.via = riferimento.getVia();
        this.civico = riferimento.getCivico();
        this.comuneCatastale = riferimento.getComuneCatastale();
        this.cap = riferimento.getCap();

        this.flagOrario = orario;
        this.cdtardis = riferimento.getCdtardis();
        this.tensione = riferimento.getTensione();
        this.livelloTensione = riferimento.getLivelloTensione();
        this.potenzaContr = riferimento.getPotenzaContr();
        this.potenzaDisp = riferimento.getPotenzaDisp();

        this.flmisCon = flmisCon;
        this.flmisRea = flmisRea;
        this.flmisPot = flmisPot;
        // Band count from the treatment. Only the value 3 enables the F2 and F3 readings below;
        // any other count leaves them at 0.
        this.nnFascia = mno.getTrattamento().getFasce();

        // Active F1 is filled whenever consumption is measured. For example, with nnFascia 1 and
        // flmisCon true only nuLetA01 gets a value, while nuLetA02 and nuLetA03 stay 0.
        this.nuLetA01 = this.flmisCon ? AbstractMisuraStatoPod.getAttiva(misura, lastAttiva, FasciaOraria.F1) : 0;
        this.nuLetA02 = this.flmisCon && this.nnFascia == 3 ? AbstractMisuraStatoPod.getAttiva(misura, lastAttiva, FasciaOraria.F2) : 0;
        this.nuLetA03 = this.flmisCon && this.nnFascia == 3 ? AbstractMisuraStatoPod.getAttiva(misura, lastAttiva, FasciaOraria.F3) : 0;

        // All three reactive bands are compared with the last reading through getReattiva. Power
        // readings take the net value as is.
        this.nuLetR01 = this.flmisRea ? AbstractMisuraStatoPod.getReattiva(misura, lastReattiva, FasciaOraria.F1) : 0.0D;
        this.nuLetR02 = this.flmisRea && this.nnFascia == 3 ? AbstractMisuraStatoPod.getReattiva(misura, lastReattiva, FasciaOraria.F2) : 0.0D;
        this.nuLetR03 = this.flmisRea && this.nnFascia == 3 ? AbstractMisuraStatoPod.getReattiva(misura, lastReattiva, FasciaOraria.F3) : 0.0D;

        this.nuLetP01 = this.flmisPot ? misura.getPotenza(FasciaOraria.F1).getNetto() : 0.0D;
        this.nuLetP02 = this.flmisPot && this.nnFascia == 3 ? misura.getPotenza(FasciaOraria.F2).getNetto() : 0.0D;
        this.nuLetP03 = this.flmisPot && this.nnFascia == 3 ? misura.getPotenza(FasciaOraria.F3).getNetto() : 0.0D;

        this.nuMatrA = nuMatrA;
        this.nuMatrR = nuMatrR;
        this.nuMatrP = nuMatrP;
        this.nuMatrBio = nuMatrBio;

        this.modContatoreA = modContatoreA;
        this.modContatoreR = modContatoreR;
        this.modContatoreP = modContatoreP;
        this.modContatoreBio = modContatoreBio;

        // Both energy reset flags follow the azzeramento argument, while the power reset flag is
        // always true.
        this.flazzconA = azzeramento;
        this.flazzconR = azzeramento;
        this.flazzconP = true;

        final String cifreAtt = mno.getCifreAtt();
        final String cifreRea = mno.getCifreRea();
        final String cifrePot = mno.getCifrePot();
        // For example, with flmisCon true and cifreAtt "6", nuCifreA is 6. With cifreAtt null or
        // "6 ", parsing fails and defaultNCifre is used. With flmisCon false it is 0 whatever the
        // string.
        this.nuCifreA = getNuCifre(this.flmisCon, cifreAtt, defaultNCifre);
        this.nuCifreR = getNuCifre(this.flmisRea, cifreRea, defaultNCifre);
        this.nuCifreP = getNuCifre(this.flmisPot, cifrePot, defaultNCifre);

        // The three constants come from the MisuraD65 through StatoPodHelper.getDoubleNullable and
        // are read regardless of the measure flags.
        this.inmisCon = StatoPodHelper.getDoubleNullable(mno.getKa());
        this.inmisRea = StatoPodHelper.getDoubleNullable(mno.getKr());
        this.inmisPot = StatoPodHelper.getDoubleNullable(mno.getKp());
        this.statoRic = prestazione.getStatoRichiesta();
        this.codiceOfferta = riferimento.getCodiceOfferta();
        this.tabella = tabella;
    }

    /**
     * Returns 0 for an unmeasured quantity, so no digit count is reported for it; otherwise
     * delegates to getSafeInt.
     */
    private static int getNuCifre(final boolean flmis, final String cifreAtt, final int defaultValue) {
        int nuCifre;
        if (flmis) {
            nuCifre = getSafeInt(cifreAtt, defaultValue);
        } else {
            nuCifre = 0;
        }
        return nuCifre;
    }

    /**
     * Catches every Exception from Integer.parseInt, so null, blank, padded or out-of-int-range
     * text all yield defaultValue instead of failing construction.
     */
    private static int getSafeInt(final String cifreAtt, final int defaultValue) {
        int value;
        try {
            value = Integer.parseInt(cifreAtt);
        } catch (final Exception exc) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Reads the net active energy for one band and passes it through getMisura against the
     * previous reading of the same band.
     */
    private static double getAttiva(final MisureFasce misura, final double[] lastAttiva, final FasciaOraria fascia) {
        final double energia = misura.getAttiva(fascia).getNetto();
        return getMisura(energia, lastAttiva, fascia);
    }

    private static double getReattiva(final MisureFasce misura, final double[] lastReattiva, final FasciaOraria fascia) {
        final double energia = misura.getReattiva(fascia).getNetto();
        return getMisura(energia, lastReattiva, fascia);
    }

    /**
     * Keeps the previous reading when the new value lies in the closed range from last minus 1 to
     * last, and takes the new value otherwise. With last 100: 99.5 gives 100, 100 gives 100, 98.7
     * gives 98.7 and 100.2 gives 100.2. A null array makes last 0, so any value from -1 to 0
     * becomes 0. The array is indexed by the band's enum ordinal, so it must follow FasciaOraria's
     * declaration order and be long enough for every band read.
     */
    private static double getMisura(final double energia, final double[] lastMisura, final FasciaOraria fascia) {
        final double last = lastMisura == null ? 0.0 : lastMisura[fascia.ordinal()];
        return energia < last - 1.0 || energia > last ? energia : last;
    }

    @Override
    public String getStatoRic() {
        return this.statoRic;
    }

    @Override
    public String getStato() {
        return this.stato;
    }

    @Override
    public Date getDataCessazione() {
        return this.dataCessazione;
    }

    @Override
    public String getServizio() {
        return this.servizio;
    }

    @Override
    public String getPod() {
        return this.pod;
    }

    @Override
    public String getCf() {
        return this.cf;
    }

    @Override
    public String getPiva() {
        return this.piva;
    }

    @Override
    public String getPivaDistributore() {
        return this.pivaDistributore;
    }

    @Override
    public String getPivaReseller() {
        return this.pivaReseller;
    }

    @Override
    public String getPivaDispatcher() {
        return this.pivaDispatcher;
    }

    @Override
    public String getCodiceDispacciamento() {
        return this.codiceDispacciamento;
    }

    @Override
    public String getFlagResidente() {
        return this.flagResidente;
    }

    @Override
    public int getNuprogre() {
        return this.numeroProgressivo;
    }

    @Override
    public Date getDataAttivazione() {
        return this.dataAttivazione;
    }

    @Override
    public String getCdunipre() {
        return this.cdunipre;
    }

    @Override
    public String getCdFlusso() {
        return this.cdFlusso;
    }

    @Override
    public String getTabellaRiferimento() {
        return this.tabella;
    }

    @Override
    public String getChiaveTabellaRiferimento() {
        return this.chiaveTabellaRiferimento;
    }

    @Override
    public String getToponimo() {
        return this.toponimo;
    }

    @Override
    public String getVia() {
        return this.via;
    }

    @Override
    public String getCivico() {
        return this.civico;
    }

    @Override
    public String getComuneCatastale() {
        return this.comuneCatastale;
    }

    @Override
    public String getCap() {
        return this.cap;
    }

    @Override
    public boolean getFlagOrario() {
        return this.flagOrario;
    }

    @Override
    public String getCdtardis() {
        return this.cdtardis;
    }

    @Override
    public int getTensione() {
        return this.tensione;
    }

    @Override
    public String getLivelloTensione() {
        return this.livelloTensione;
    }

    @Override
    public double getPotenzaContr() {
        return this.potenzaContr;
    }

    @Override
    public double getPotenzaDisp() {
        return this.potenzaDisp;
    }

    @Override
    public boolean getFlmisCon() {
        return this.flmisCon;
    }

    @Override
    public boolean getFlmisRea() {
        return this.flmisRea;
    }

    @Override
    public boolean getFlmisPot() {
        return this.flmisPot;
    }

    @Override
    public double getNuLetA01() {
        return this.nuLetA01;
    }

    @Override
    public double getNuLetA02() {
        return this.nuLetA02;
    }

    @Override
    public double getNuLetA03() {
        return this.nuLetA03;
    }

    @Override
    public double getNuLetR01() {
        return this.nuLetR01;
    }

    @Override
    public double getNuLetR02() {
        return this.nuLetR02;
    }

    @Override
    public double getNuLetR03() {
        return this.nuLetR03;
    }

    @Override
    public double getNuLetP01() {
        return this.nuLetP01;
    }

    @Override
    public double getNuLetP02() {
        return this.nuLetP02;
    }

    @Override
    public double getNuLetP03() {
        return this.nuLetP03;
    }

    @Override
    public double getInmisCon() {
        return this.inmisCon;
    }

    @Override
    public double getInmisRea() {
        return this.inmisRea;
    }

    @Override
    public double getInmisPot() {
        return this.inmisPot;
    }

    @Override
    public String getNuMatrA() {
        return this.nuMatrA;
    }

    @Override
    public String getNuMatrR() {
        return this.nuMatrR;
    }

    @Override
    public String getNuMatrP() {
        return this.nuMatrP;
    }

    @Override
    public String getModContatoreA() {
        return this.modContatoreA;
    }

    @Override
    public String getModContatoreR() {
        return this.modContatoreR;
    }

    @Override
    public String getModContatoreP() {
        return this.modContatoreP;
    }

    @Override
    public boolean isFlazzconA() {
        return this.flazzconA;
    }

    @Override
    public boolean isFlazzconR() {
        return this.flazzconR;
    }

    @Override
    public boolean isFlazzconP() {
        return this.flazzconP;
    }

    @Override
    public int getNuCifreA() {
        return this.nuCifreA;
    }

    @Override
    public int getNuCifreR() {
        return this.nuCifreR;
    }

    @Override
    public int getNuCifreP() {
        return this.nuCifreP;
    }

    @Override
    public int getNnFascia() {
        return this.nnFascia;
    }

    /**
     * Always false at this level; subclasses may override it.
     */
    @Override
    public boolean isPraticaAnnullata() {
        return false;
    }

    @Override
    public boolean isFlMisBio() {
        return false;
    }

    /**
     * Reads the inmisCon field directly, so it yields that constant only when a subclass makes
     * isFlMisBio return true; with the default here it is 0.
     */
    @Override
    public double getInMisBio() {
        return isFlMisBio() ? this.inmisCon : 0.0d;
    }

    /**
     * The bio readings and bio digit count are fixed at 0 at this level, while the bio meter
     * number and model return the stored constructor values.
     */
    @Override
    public double getNuLetBio01() {
        return 0.0d;
    }

    @Override
    public double getNuLetBio02() {
        return 0.0d;
    }

    @Override
    public double getNuLetBio03() {
        return 0.0d;
    }

    @Override
    public String getNuMatricBio() {
        return nuMatrBio;
    }

    @Override
    public String getModContatoreBio() {
        return modContatoreBio;
    }

    @Override
    public boolean isFlAzzConBio() {
        return false;
    }

    @Override
    public int getNuCifreBio() {
        return 0;
    }

    @Override
    public String getCodiceOfferta() {
        return codiceOfferta;
    }

}

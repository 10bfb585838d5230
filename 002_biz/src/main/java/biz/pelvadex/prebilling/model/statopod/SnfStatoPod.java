/*
 * Builds a pod state from an SNF record (SnfD65), a reference state and supply data passed by the
 * caller. Customer, address, reseller and activation data are copied from the reference. The pod
 * code, movement date, flow code, table, key, band count and multipliers come from the SNF record,
 * and distributor, dispatcher, tension, power, tariff and tutela values come from the parameters.
 * Readings, serials, models, digit counts and most measurement flags come from neither source and
 * are set to fixed placeholder values instead. Every getter returns the value fixed in the
 * constructor, and the pratica is never reported as cancelled.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.services.switched.SnfD65;

import java.util.Date;

/**
 * Stato POD da flusso SNF.
 */
public class SnfStatoPod extends AbstractNoncommercialeStatoPod {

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
    /**
     * Taken from the SNF record, unlike dataPrestazione, which comes from the reference state.
     */
    private Date dataMovimento;
    private final int numeroProgressivo;
    private Date dataAttivazione;
    private Date dataCessazione;
    private String cdunipre;
    private String cdFlusso;
    private String tabellaRiferimento;
    /**
     * Holds only one id of the SNF record, the first its iterator yields.
     */
    private String chiaveTabellaRiferimento;
    private String toponimo;
    private String via;
    private String civico;
    private String comuneCatastale;
    private String cap;
    private boolean flagOrario;
    private String cdtardis;
    private int tensione;
    /**
     * Either "0" or "1", derived once from tensione in the constructor.
     */
    private String livelloTensione;
    private double potenzaContr;
    private double potenzaDisp;
    private boolean flmisCon;
    private boolean flmisRea;
    private boolean flmisPot;
    private double inmisCon;
    private double inmisRea;
    private double inmisPot;
    private double nuLetA01;
    private double nuLetA02;
    private double nuLetA03;
    private double nuLetR01;
    private double nuLetR02;
    private double nuLetR03;
    private double nuLetP01;
    private double nuLetP02;
    private double nuLetP03;
    /**
     * The meter fields from here down are fixed placeholders, not data read from the SNF record or
     * from the reference.
     */
    private String nuMatrA;
    private String nuMatrR;
    private String nuMatrP;
    private String modContatoreA;
    private String modContatoreR;
    private String modContatoreP;
    private String modContatoreBio;
    private boolean flazzconA;
    private boolean flazzconR;
    private boolean flazzconP;
    private int nuCifreA;
    private int nuCifreR;
    private int nuCifreP;
    /**
     * Number of bands, read from the trattamento of the SNF record.
     */
    private int nnFascia;
    private String statoRic;
    private String servizioTutela;
    private final Date dataPrestazione;

    /**
     * prestazione, snf, riferimento and snf.getTrattamento() are all dereferenced, so none of them
     * may be null, and snf.getId() must yield at least one element.
     */
    public SnfStatoPod(final Prestazione prestazione, final SnfD65 snf,
            final StatoPod riferimento,
            final int numeroProgressivo,
            final String pivaDistributore, final String pivaDispatcher,
            final String codContrDisp,
            final int tensione,
            final double potenzaContr,
            final double potenzaDisp,
            final String cdtardis,
            final String servizioTutela, final String flagResidente) {
        // The parent receives the reference, its two cp values and the resident flag passed in by
        // the caller.
        super(riferimento, riferimento.getCpGestore(),
                riferimento.getCpUtente(), flagResidente);
        // Local meter model code used only for modContatoreA; the reactive, power and bio models
        // stay null.
        final String cdConMag = "CE";
        this.servizio = riferimento.getServizio();
        this.pod = snf.getCodicePod();
        this.cf = riferimento.getCf();
        this.piva = riferimento.getPiva();
        this.pivaDistributore = pivaDistributore;
        this.pivaReseller = riferimento.getPivaReseller();
        this.pivaDispatcher = pivaDispatcher;
        this.codiceDispacciamento = codContrDisp;
        // stato and, further down, statoRic and cdunipre come from the prestazione, not from the
        // SNF record.
        this.stato = prestazione.getStato();
        this.flagResidente = riferimento.getFlagResidente();
        this.dataMovimento = snf.getDataMovimento();
        this.numeroProgressivo = numeroProgressivo;
        this.dataAttivazione = riferimento.getDataAttivazione();
        // Never set to a date here, so getDataCessazione returns null for every SNF state.
        this.dataCessazione = null;
        this.cdunipre = prestazione.getPrestazione();
        this.cdFlusso = snf.getCodiceFlusso();
        this.tabellaRiferimento = snf.getTabella();
        // Takes whatever element the id collection's iterator yields first. An empty collection
        // makes Iterator.next throw NoSuchElementException.
        this.chiaveTabellaRiferimento = snf.getId().iterator().next();
        this.toponimo = riferimento.getToponimo();
        this.via = riferimento.getVia();
        this.civico = riferimento.getCivico();
        this.comuneCatastale = riferimento.getComuneCatastale();
        this.cap = riferimento.getCap();
        this.flagOrario = false;
        this.cdtardis = cdtardis;
        // Stored as given, and also the only input to livelloTensione.
        this.tensione = tensione;
        // The threshold is strict: 400 gives "0", while 1000 and 15000 both give "1".
        this.livelloTensione = this.tensione < 1000 ? "0" : "1";
        this.potenzaContr = potenzaContr;
        this.potenzaDisp = potenzaDisp;
        // Only the active quantity is flagged as measured; reactive and power are marked as not
        // measured.
        this.flmisCon = true;
        this.flmisRea = false;
        this.flmisPot = false;
        this.nnFascia = snf.getTrattamento().getFasce();
        // All nine readings are zero because the SNF record supplies none.
        this.nuLetA01 = 0.0;
        this.nuLetA02 = 0.0;
        this.nuLetA03 = 0.0;
        this.nuLetR01 = 0.0;
        this.nuLetR02 = 0.0;
        this.nuLetR03 = 0.0;
        this.nuLetP01 = 0.0;
        this.nuLetP02 = 0.0;
        this.nuLetP03 = 0.0;
        // The active serial is the fixed text FITTIZIA, while the reactive and power serials are
        // null.
        this.nuMatrA = "FITTIZIA";
        this.nuMatrR = null;
        this.nuMatrP = null;
        this.modContatoreA = cdConMag;
        this.modContatoreR = null;
        this.modContatoreP = null;
        this.modContatoreBio = null;
        this.flazzconA = false;
        this.flazzconR = false;
        this.flazzconP = false;
        this.nuCifreA = 0;
        this.nuCifreR = 0;
        this.nuCifreP = 0;
        // The multipliers are the only meter values read from the SNF record, and each is
        // converted by StatoPodHelper.getDoubleNullable.
        this.inmisCon = StatoPodHelper.getDoubleNullable(snf.getKa());
        this.inmisRea = StatoPodHelper.getDoubleNullable(snf.getKr());
        this.inmisPot = StatoPodHelper.getDoubleNullable(snf.getKp());
        this.statoRic = prestazione.getStatoRichiesta();
        this.servizioTutela = servizioTutela;
        // The service date is the reference's, while the movement date above is the SNF record's,
        // so the two can differ.
        this.dataPrestazione = riferimento.getDataPrestazione();
    }

    @Override
    public Date getDataPrestazione() {

        return this.dataPrestazione;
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
    public Date getDataMovimento() {
        return this.dataMovimento;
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

    /**
     * Returns the progressive number given to the constructor.
     */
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
        return this.tabellaRiferimento;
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
    public String getModContatoreBio() {
        return this.modContatoreBio;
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
     * Fixed at false, whatever the prestazione or the SNF record.
     */
    @Override
    public boolean isPraticaAnnullata() {
        return false; // mai
    }

    @Override
    public String getServizioTutela() {
        return this.servizioTutela;
    }

}

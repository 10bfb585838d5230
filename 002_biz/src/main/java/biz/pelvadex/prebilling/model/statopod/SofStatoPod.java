/*
 * Builds a fixed snapshot of a pod's state for hourly-metered supply from three inputs: one Sof
 * measurement record, a Prestazione and a reference StatoPod. The constructor copies identity,
 * address, dates and reseller data from the reference, supply and meter data from the Sof, and
 * state, request state and service code from the Prestazione. It then fills the reading-related
 * fields with constants. One meter model key, derived from the Sof through StrategyHelper, is
 * reused for every counter. The getters only return fields, and no method in the class assigns a
 * field after construction.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.util.Date;

public class SofStatoPod extends AbstractNoncommercialeStatoPod
{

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
    private Date dataMovimento;
    /**
     * Progressive number supplied by the caller; it is exposed through getNuprogre rather than
     * through a getter of its own name.
     */
    private final int numeroProgressivo;
    private Date dataAttivazione;
    private Date dataCessazione;
    private String cdunipre;
    private String cdFlusso;
    private String tabellaRiferimento;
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
    private int nnFascia;
    private String statoRic;
    private String servizioTutela;
    /**
     * These final fields are each set exactly once in the constructor; the Bio ones all follow
     * from sof.isCommerciale().
     */
    private final Date dataPrestazione;
    private final boolean flMisBio;
    private final double inMisBio;
    private final String nuMatricBio;
    private final boolean flAzzConBio;
    private final String codiceOfferta;

    /**
     * Preconditions: prestazione, sof, riferimento, sof.getTrattamento(), sof.getPotImp() and
     * sof.getPotDisp() must be non-null, or a NullPointerException is thrown. sof.getTensione()
     * must be an integer string such as "380", otherwise Integer.parseInt throws
     * NumberFormatException before any field of this class is set.
     */
    public SofStatoPod(Prestazione prestazione, String flusso, Sof sof, StatoPod riferimento, int numeroProgressivo) {
        // The superclass gets the resident flag computed from the Sof itself (first character of
        // its residenza, or a space), while getFlagResidente in this class returns the flag copied
        // from riferimento further down, so the two can differ.
        super(riferimento, riferimento.getCpGestore(), riferimento.getCpUtente(), StatoPodHelper.getFlagResidente(sof));        
        String codiceFlusso = sof.getCodiceFlusso();
        // Tensione is parsed before the model key is built because both the key lookup and
        // livelloTensione depend on it.
        this.tensione = Integer.parseInt(sof.getTensione());
        Trattamento trattamento = sof.getTrattamento();
        String tipoMisuratore = sof.getTipoMisuratore();
        String tarDis = sof.getCodiceTariffa();
        // Computed once and shared by the A, R and P counter models and, when the record is
        // commercial, by the Bio model too.
        String cdConMag = StrategyHelper.getKeyCdConMag(codiceFlusso, null, this.tensione, trattamento, tipoMisuratore, true, false, false, tarDis);
        
        this.servizio = riferimento.getServizio();
        this.pod = sof.getCodicePod();
        this.cf = riferimento.getCf();
        this.piva = riferimento.getPiva();
        this.pivaDistributore = sof.getPivaDistributore();
        this.pivaReseller = riferimento.getPivaReseller();
        this.pivaDispatcher = sof.getPivaUtente();
        this.codiceDispacciamento = sof.getCodContrDisp();
        this.stato = prestazione.getStato();
        this.flagResidente = riferimento.getFlagResidente();
        this.dataMovimento = sof.getDataMovimento();
        this.numeroProgressivo = numeroProgressivo;
        this.dataAttivazione = riferimento.getDataAttivazione();
        // No cessation date is ever set, so getDataCessazione always returns null for this type.
        this.dataCessazione = null;
        this.cdunipre = prestazione.getPrestazione();
        // cdFlusso comes from the flusso argument, not from sof.getCodiceFlusso(), which only
        // feeds the model key above.
        this.cdFlusso = flusso;
        // The reference table name is constant; the key within it is the Sof's first id.
        this.tabellaRiferimento = "SW_DATI_FUNZ_POD_ORARI";
        this.chiaveTabellaRiferimento = sof.getFirstId();
        this.toponimo = riferimento.getToponimo();
        this.via = riferimento.getVia();
        this.civico = riferimento.getCivico();
        this.comuneCatastale = riferimento.getComuneCatastale();
        this.cap = riferimento.getCap();
        this.flagOrario = trattamento.isOrario();
        this.cdtardis = sof.getCodiceTariffa();
        // Below 1000 gives "0" and anything from 1000 up gives "1": 380 maps to "0", while 1000
        // and 15000 both map to "1".
        this.livelloTensione = this.tensione < 1000 ? "0" : "1";
        // Both powers are unboxed via doubleValue, so a null potImp or potDisp throws
        // NullPointerException here.
        this.potenzaContr = sof.getPotImp().doubleValue();
        this.potenzaDisp = sof.getPotDisp().doubleValue();
        // Counters A, R and P all get the same constants: measure flag on, readings 0, serial
        // "ORARIA", model cdConMag, reset flag on, 0 digits and factor 1.0.
        this.flmisCon = true;
        this.flmisRea = true;
        this.flmisPot = true;
        this.nnFascia = trattamento.getFasce();
        this.nuLetA01 = 0;
        this.nuLetA02 = 0;
        this.nuLetA03 = 0;
        this.nuLetR01 = 0;
        this.nuLetR02 = 0;
        this.nuLetR03 = 0;
        this.nuLetP01 = 0;
        this.nuLetP02 = 0;
        this.nuLetP03 = 0;
        this.nuMatrA = "ORARIA";
        this.nuMatrR = "ORARIA";
        this.nuMatrP = "ORARIA";
        this.modContatoreA = cdConMag;
        this.modContatoreR = cdConMag;
        this.modContatoreP = cdConMag;
        this.flazzconA = true;
        this.flazzconR = true;
        this.flazzconP = true;
        this.nuCifreA = 0;
        this.nuCifreR = 0;
        this.nuCifreP = 0;
        this.inmisCon = 1.0;
        this.inmisRea = 1.0;
        this.inmisPot = 1.0;
	    this.statoRic = prestazione.getStatoRichiesta();
	    this.servizioTutela = sof.getServizioTutela();
	    // Every Bio field follows from this flag. True gives inMisBio 1, serial "ORARIA", reset
	    // flag true and model cdConMag. False gives 0, an empty serial, false and an empty model.
	    this.flMisBio = sof.isCommerciale(); // e' sempre true per il commerciale
	    this.inMisBio = this.flMisBio ? 1 : 0;
	    this.nuMatricBio = this.flMisBio? "ORARIA" : "";
	    this.flAzzConBio = this.flMisBio; // true per il commerciale
	    this.modContatoreBio = this.flMisBio ? cdConMag : "";
	    this.codiceOfferta = sof.getCodiceOfferta();
        // The service date comes from riferimento, not from prestazione.
        this.dataPrestazione = riferimento.getDataPrestazione();
    }

    @Override
    public Date getDataPrestazione()
    {
        return this.dataPrestazione;
    }
    
    @Override
    public String getStatoRic()
    {
        return this.statoRic;
    }
    
    @Override
    public String getStato()
    {
        return this.stato;
    }

    @Override
    public Date getDataCessazione()
    {
        return this.dataCessazione;
    }

    @Override
    public Date getDataMovimento()
    {
        return this.dataMovimento;
    }

    @Override
    public String getServizio()
    {
        return this.servizio;
    }

    @Override
    public String getPod()
    {
        return this.pod;
    }

    @Override
    public String getCf()
    {
        return this.cf;
    }

    @Override
    public String getPiva()
    {
        return this.piva;
    }

    @Override
    public String getPivaDistributore()
    {
        return this.pivaDistributore;
    }

    @Override
    public String getPivaReseller()
    {
        return this.pivaReseller;
    }

    @Override
    public String getPivaDispatcher()
    {
        return this.pivaDispatcher;
    }

    @Override
    public String getCodiceDispacciamento()
    {
        return this.codiceDispacciamento;
    }

    @Override
    public String getFlagResidente()
    {
        return flagResidente;
    }

    @Override
    public int getNuprogre()
    {
        return this.numeroProgressivo;
    }

    @Override
    public Date getDataAttivazione()
    {
        return this.dataAttivazione;
    }

    @Override
    public String getCdunipre()
    {
        return this.cdunipre;
    }

    @Override
    public String getCdFlusso()
    {
        return this.cdFlusso;
    }

    @Override
    public String getTabellaRiferimento()
    {
        return this.tabellaRiferimento;
    }

    @Override
    public String getChiaveTabellaRiferimento()
    {
        return this.chiaveTabellaRiferimento;
    }

    @Override
    public String getToponimo()
    {
        return this.toponimo;
    }

    @Override
    public String getVia()
    {
        return this.via;
    }

    @Override
    public String getCivico()
    {
        return this.civico;
    }

    @Override
    public String getComuneCatastale()
    {
        return this.comuneCatastale;
    }

    @Override
    public String getCap()
    {
        return this.cap;
    }

    /**
     * True when the Sof's trattamento reports hourly treatment.
     */
    @Override
    public boolean getFlagOrario()
    {
        return flagOrario;
    }

    @Override
    public String getCdtardis()
    {
        return this.cdtardis;
    }

    @Override
    public int getTensione()
    {
        return this.tensione;
    }

    @Override
    public String getLivelloTensione()
    {
        return this.livelloTensione;
    }

    @Override
    public double getPotenzaContr()
    {
        return this.potenzaContr;
    }

    @Override
    public double getPotenzaDisp()
    {
        return this.potenzaDisp;
    }

    @Override
    public boolean getFlmisCon()
    {
        return this.flmisCon;
    }

    @Override
    public boolean getFlmisRea()
    {
        return this.flmisRea;
    }

    @Override
    public boolean getFlmisPot()
    {
        return this.flmisPot;
    }

    @Override
    public double getNuLetA01()
    {
        return this.nuLetA01;
    }

    @Override
    public double getNuLetA02()
    {
        return this.nuLetA02;
    }

    @Override
    public double getNuLetA03()
    {
        return this.nuLetA03;
    }

    @Override
    public double getNuLetR01()
    {
        return this.nuLetR01;
    }

    @Override
    public double getNuLetR02()
    {
        return this.nuLetR02;
    }

    @Override
    public double getNuLetR03()
    {
        return this.nuLetR03;
    }

    @Override
    public double getNuLetP01()
    {
        return this.nuLetP01;
    }

    @Override
    public double getNuLetP02()
    {
        return this.nuLetP02;
    }

    @Override
    public double getNuLetP03()
    {
        return this.nuLetP03;
    }

    @Override
    public double getInmisCon()
    {
        return inmisCon;
    }

    @Override
    public double getInmisRea()
    {
        return inmisRea;
    }

    @Override
    public double getInmisPot()
    {
        return inmisPot;
    }

    @Override
    public String getNuMatrA()
    {
        return this.nuMatrA;
    }

    @Override
    public String getNuMatrR()
    {
        return this.nuMatrR;
    }

    @Override
    public String getNuMatrP()
    {
        return this.nuMatrP;
    }

    @Override
    public String getModContatoreA()
    {
        return this.modContatoreA;
    }

    @Override
    public String getModContatoreR()
    {
        return this.modContatoreR;
    }

    @Override
    public String getModContatoreP()
    {
        return this.modContatoreP;
    }

    @Override
    public String getModContatoreBio()
    {
        return this.modContatoreBio;
    }

    @Override
    public boolean isFlazzconA()
    {
        return this.flazzconA;
    }

    @Override
    public boolean isFlazzconR()
    {
        return this.flazzconR;
    }

    @Override
    public boolean isFlazzconP()
    {
        return this.flazzconP;
    }

    @Override
    public int getNuCifreA()
    {
        return this.nuCifreA;
    }

    @Override
    public int getNuCifreR()
    {
        return this.nuCifreR;
    }

    @Override
    public int getNuCifreP()
    {
        return this.nuCifreP;
    }

    /**
     * Number of time bands, taken from the Sof's trattamento.
     */
    @Override
    public int getNnFascia()
    {
        return this.nnFascia;
    }

    /**
     * A record built from a Sof is never treated as a cancelled practice.
     */
    @Override
    public boolean isPraticaAnnullata()
    {
        return false;
    }
    
    
    @Override
    public String getServizioTutela()
    {
        return this.servizioTutela;
    }
    
    @Override
    public boolean isFlMisBio()
    {
        return this.flMisBio;
    }
    
    @Override
    public double getInMisBio()
    {
        return this.inMisBio;
    }
    
    @Override
    public String getNuMatricBio()
    {
        return this.nuMatricBio;
    }
    
    @Override
    public boolean isFlAzzConBio()
    {
        return this.flAzzConBio;
    }

    @Override
    public String getCodiceOfferta()
    {
        return this.codiceOfferta;
    }
}

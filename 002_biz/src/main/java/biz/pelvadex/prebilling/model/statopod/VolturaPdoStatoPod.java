/*
 * Builds a pod-state record by merging three inputs. The reference StatoPod supplies customer,
 * address, supply and meter data. The MisuraPdo supplies the Pdo identifiers, the measurement
 * date, the band readings and the constants. The Prestazione supplies the state, the request state
 * and the dates. The constructor copies every value into fields once, and the getters return them
 * unchanged, except the Bio getters, which consult the kept Misura on each call.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.Pdo;

import java.util.Date;

public class VolturaPdoStatoPod extends AbstractStatoPod {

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
    private int numeroProgressivo;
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
    private double nuLetB01;
    private double nuLetB02;
    private double nuLetB03;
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
    /**
     * Kept so that isFlMisBio, getNuMatricBio and getModContatoreBio check hasCommerciale each
     * time they are called instead of relying on a flag stored at construction.
     */
    private final Misura misura;
    private final String codiceOfferta;

    /**
     * Every argument, and the Pdo from misuraPod, is dereferenced here, so none may be null, and
     * prestazione.getStato() must not be null because equals is called on it. numeroProgressivo is
     * stored as given and returned by getNuprogre.
     */
    public VolturaPdoStatoPod(Prestazione prestazione, String flusso, MisuraPdo misuraPod, StatoPod riferimento,
            int numeroProgressivo, String codiceOfferta) {
        super(riferimento.getServizioTutela(), riferimento.getDataPrestazione(), riferimento.getId(),
                riferimento.getCpGestore(), riferimento.getCpUtente(), riferimento.getResidenza());
        // The one meter model read from riferimento's A meter is copied into the A, R, P and Bio
        // model fields below.
        String cdConMag = riferimento.getModContatoreA();
        Pdo pdo = misuraPod.getPdo();
        servizio = riferimento.getServizio();
        pod = pdo.getCodicePod();
        cf = riferimento.getCf();
        piva = riferimento.getPiva();
        pivaDistributore = pdo.getPivaDistributore();
        pivaReseller = riferimento.getPivaReseller();
        // The dispatcher VAT number comes from the Pdo's getPivaUtente, not from riferimento.
        pivaDispatcher = pdo.getPivaUtente();
        codiceDispacciamento = pdo.getCodContrDisp();

        stato = prestazione.getStato();
        flagResidente = riferimento.getFlagResidente();
        dataMovimento = misuraPod.getDataMisura();
        this.numeroProgressivo = numeroProgressivo;
        // Calls the override below during construction, so it runs before the later fields are
        // assigned. It delegates to the inherited getNextDataAttivazione.
        dataAttivazione = findDataAttivazione(prestazione, riferimento);
        // This is the inherited two-argument overload, which is not the no-argument getter that
        // later returns the stored result.
        dataCessazione = getDataCessazione(prestazione, misuraPod);
        cdunipre = prestazione.getPrestazione();
        cdFlusso = flusso;
        tabellaRiferimento = "MISURE_POD_ORARI";
        // The key is the first element the Pdo id collection yields, so it depends on that
        // collection's iteration order. An empty collection throws NoSuchElementException.
        chiaveTabellaRiferimento = pdo.getId().iterator().next();
        toponimo = riferimento.getToponimo();
        via = riferimento.getVia();
        civico = riferimento.getCivico();
        comuneCatastale = riferimento.getComuneCatastale();
        cap = riferimento.getCap();
        // flagOrario, the three measure flags and the three reset flags are fixed true for every
        // instance, and nnFascia is fixed at 3 to match bands F1 to F3.
        flagOrario = true;
        cdtardis = riferimento.getCdtardis();
        tensione = riferimento.getTensione();
        livelloTensione = riferimento.getLivelloTensione();

        potenzaContr = riferimento.getPotenzaContr();
        potenzaDisp = riferimento.getPotenzaDisp();
        flmisCon = true;
        flmisRea = true;
        flmisPot = true;
        nnFascia = 3;
        // Each reading is copied only when stato equals "C". For example, stato "C" with an F2
        // active reading of 120.5 gives nuLetA02 = 120.5, and any other stato gives 0. The B
        // readings come from getCommerciale and are exposed through the Bio getters.
        nuLetA01 = prestazione.getStato().equals("C") ? misuraPod.getAttiva(FasciaOraria.F1) : 0D;
        nuLetA02 = prestazione.getStato().equals("C") ? misuraPod.getAttiva(FasciaOraria.F2) : 0D;
        nuLetA03 = prestazione.getStato().equals("C") ? misuraPod.getAttiva(FasciaOraria.F3) : 0D;
        nuLetR01 = prestazione.getStato().equals("C") ? misuraPod.getReattiva(FasciaOraria.F1) : 0D;
        nuLetR02 = prestazione.getStato().equals("C") ? misuraPod.getReattiva(FasciaOraria.F2) : 0D;
        nuLetR03 = prestazione.getStato().equals("C") ? misuraPod.getReattiva(FasciaOraria.F3) : 0D;
        nuLetP01 = prestazione.getStato().equals("C") ? misuraPod.getPotenza(FasciaOraria.F1) : 0D;
        nuLetP02 = prestazione.getStato().equals("C") ? misuraPod.getPotenza(FasciaOraria.F2) : 0D;
        nuLetP03 = prestazione.getStato().equals("C") ? misuraPod.getPotenza(FasciaOraria.F3) : 0D;
        nuLetB01 = prestazione.getStato().equals("C") ? misuraPod.getCommerciale(FasciaOraria.F1) : 0D;
        nuLetB02 = prestazione.getStato().equals("C") ? misuraPod.getCommerciale(FasciaOraria.F2) : 0D;
        nuLetB03 = prestazione.getStato().equals("C") ? misuraPod.getCommerciale(FasciaOraria.F3) : 0D;
        nuMatrA = riferimento.getNuMatrA();
        nuMatrR = riferimento.getNuMatrR();
        nuMatrP = riferimento.getNuMatrP();
        modContatoreA = cdConMag;
        modContatoreR = cdConMag;
        modContatoreP = cdConMag;
        modContatoreBio = cdConMag;
        flazzconA = true;
        flazzconR = true;
        flazzconP = true;
        nuCifreA = riferimento.getNuCifreA();
        nuCifreR = riferimento.getNuCifreR();
        nuCifreP = riferimento.getNuCifreP();

        // Ka, Kr and Kp pass through StatoPodHelper.getDoubleNullable to give the primitive
        // constants stored for energy, reactive and power.
        inmisCon = StatoPodHelper.getDoubleNullable(misuraPod.getKa());
        inmisRea = StatoPodHelper.getDoubleNullable(misuraPod.getKr());
        inmisPot = StatoPodHelper.getDoubleNullable(misuraPod.getKp());
        statoRic = prestazione.getStatoRichiesta();
        this.misura = misuraPod.getMisura();
        this.codiceOfferta = codiceOfferta;
    }

    /**
     * Returns the date that the inherited getNextDataAttivazione derives from prestazione and
     * riferimento. The constructor stores that result in dataAttivazione.
     */
    @Override
    public Date findDataAttivazione(Prestazione prestazione, StatoPod riferimento) {
        return getNextDataAttivazione(prestazione, riferimento);
    }

    @Override
    public String getStatoRic() {
        return statoRic;
    }

    @Override
    public String getStato() {
        return stato;
    }

    @Override
    public Date getDataCessazione() {
        return dataCessazione;
    }

    @Override
    public Date getDataMovimento() {
        return dataMovimento;
    }

    @Override
    public String getServizio() {
        return servizio;
    }

    @Override
    public String getPod() {
        return pod;
    }

    @Override
    public String getCf() {
        return cf;
    }

    @Override
    public String getPiva() {
        return piva;
    }

    @Override
    public String getPivaDistributore() {
        return pivaDistributore;
    }

    @Override
    public String getPivaReseller() {
        return pivaReseller;
    }

    @Override
    public String getPivaDispatcher() {
        return pivaDispatcher;
    }

    @Override
    public String getCodiceDispacciamento() {
        return codiceDispacciamento;
    }

    @Override
    public String getFlagResidente() {
        return flagResidente;
    }

    @Override
    public int getNuprogre() {
        return numeroProgressivo;
    }

    @Override
    public Date getDataAttivazione() {
        return dataAttivazione;
    }

    @Override
    public String getCdunipre() {
        return cdunipre;
    }

    @Override
    public String getCdFlusso() {
        return cdFlusso;
    }

    @Override
    public String getTabellaRiferimento() {
        return tabellaRiferimento;
    }

    @Override
    public String getChiaveTabellaRiferimento() {
        return chiaveTabellaRiferimento;
    }

    @Override
    public String getToponimo() {
        return toponimo;
    }

    @Override
    public String getVia() {
        return via;
    }

    @Override
    public String getCivico() {
        return civico;
    }

    @Override
    public String getComuneCatastale() {
        return comuneCatastale;
    }

    @Override
    public String getCap() {
        return cap;
    }

    @Override
    public boolean getFlagOrario() {
        return flagOrario;
    }

    @Override
    public String getCdtardis() {
        return cdtardis;
    }

    @Override
    public int getTensione() {
        return tensione;
    }

    @Override
    public String getLivelloTensione() {
        return livelloTensione;
    }

    @Override
    public double getPotenzaContr() {
        return potenzaContr;
    }

    @Override
    public double getPotenzaDisp() {
        return potenzaDisp;
    }

    @Override
    public boolean getFlmisCon() {
        return flmisCon;
    }

    @Override
    public boolean getFlmisRea() {
        return flmisRea;
    }

    @Override
    public boolean getFlmisPot() {
        return flmisPot;
    }

    @Override
    public double getNuLetA01() {
        return nuLetA01;
    }

    @Override
    public double getNuLetA02() {
        return nuLetA02;
    }

    @Override
    public double getNuLetA03() {
        return nuLetA03;
    }

    @Override
    public double getNuLetR01() {
        return nuLetR01;
    }

    @Override
    public double getNuLetR02() {
        return nuLetR02;
    }

    @Override
    public double getNuLetR03() {
        return nuLetR03;
    }

    @Override
    public double getNuLetP01() {
        return nuLetP01;
    }

    @Override
    public double getNuLetP02() {
        return nuLetP02;
    }

    @Override
    public double getNuLetP03() {
        return nuLetP03;
    }

    @Override
    public double getInmisCon() {
        return inmisCon;
    }

    @Override
    public double getInmisRea() {
        return inmisRea;
    }

    @Override
    public double getInmisPot() {
        return inmisPot;
    }

    @Override
    public String getNuMatrA() {
        return nuMatrA;
    }

    @Override
    public String getNuMatrR() {
        return nuMatrR;
    }

    @Override
    public String getNuMatrP() {
        return nuMatrP;
    }

    @Override
    public String getModContatoreA() {
        return modContatoreA;
    }

    @Override
    public String getModContatoreR() {
        return modContatoreR;
    }

    @Override
    public String getModContatoreP() {
        return modContatoreP;
    }

    @Override
    public boolean isFlazzconA() {
        return flazzconA;
    }

    @Override
    public boolean isFlazzconR() {
        return flazzconR;
    }

    @Override
    public boolean isFlazzconP() {
        return flazzconP;
    }

    @Override
    public int getNuCifreA() {
        return nuCifreA;
    }

    @Override
    public int getNuCifreR() {
        return nuCifreR;
    }

    @Override
    public int getNuCifreP() {
        return nuCifreP;
    }

    @Override
    public int getNnFascia() {
        return nnFascia;
    }

    /**
     * Fixed false for every instance.
     */
    @Override
    public boolean isPraticaAnnullata() {
        return false;
    }

    /**
     * Evaluated from the kept Misura on each call, so it follows that object's current content.
     */
    @Override
    public boolean isFlMisBio() {
        return misura.hasCommerciale();
    }

    /**
     * The Bio constant is fixed at 0, while the Bio readings come from the nuLetB fields that the
     * constructor fills.
     */
    @Override
    public double getInMisBio() {
        return 0D;
    }

    @Override
    public double getNuLetBio01() {
        return nuLetB01;
    }

    @Override
    public double getNuLetBio02() {
        return nuLetB02;
    }

    @Override
    public double getNuLetBio03() {
        return nuLetB03;
    }

    /**
     * questo campo prende il numero del contatore attivo,
     * solo se la misura ha il commerciale.
     */
    @Override
    public String getNuMatricBio() {
        // Returns the empty string, not null, when the measure has no commerciale.
        return misura.hasCommerciale() ? nuMatrA : "";
    }

    @Override
    public String getModContatoreBio() {
        // Follows the same rule as getNuMatricBio: it returns the model copied from riferimento's
        // A meter when the measure has a commerciale, and the empty string otherwise.
        return misura.hasCommerciale() ? modContatoreBio : "";
    }

    /**
     * Fixed false, and getNuCifreBio is fixed at 0, whereas the A, R and P reset flags are true
     * and their digit counts come from riferimento.
     */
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

/*
 * Builds a read-only POD state record for a switch-out or related request by combining three
 * sources: the Prestazione supplies the state, request state and request code; the MisuraPod
 * supplies the POD code, distributor and dispatcher VAT numbers, dates and per-band readings; the
 * reference StatoPod supplies customer, address, supply and meter data. All work happens in the
 * constructor, which fills every field once. The getters only return those values, except two
 * overrides that return fixed constants. Whether the request is a switch-out changes the user code
 * passed to the parent and where the request date comes from.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.misure.MisuraPod;

import java.util.Date;
import java.util.Set;

public class SwitchOutStatoPod extends AbstractBasicStatoPod {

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
	private boolean flMisBio;
	private int inMisBio;
	private String nuMatricBio;
	private boolean flAzzConBio;
	private String codiceOfferta;
	private double nuLetB01;
	private double nuLetB02;
	private double nuLetB03;
	private Set<String> id;
	/**
	 * Final, unlike the other fields, though none of the fields is written outside the constructor
	 * in this class.
	 */
	private final Date dataPrestazione;

	/**
	 * Reads the misura and riferimento arguments without null checks, so both must be non-null, as
	 * must the readings object returned by misura.getMisura(); cdflusso, tabella and
	 * numeroProgressivo are stored exactly as given.
	 */
	public SwitchOutStatoPod(Prestazione prestazione, String cpGestore, String cpUtente, MisuraPod misura, StatoPod riferimento, String cdflusso,
			String tabella, int numeroProgressivo) {
		// On a switch-out the user code reaches the parent as an empty string instead of cpUtente;
		// residence always comes from the reference state.
		super(cpGestore, prestazione.isSwitchout() ? "" : cpUtente, riferimento.getResidenza());
		// A switch-out takes its request date from the measurement's switch-out date; any other
		// request keeps the date already held by the reference state.
		this.dataPrestazione = prestazione.isSwitchout() ? misura.getSwitchout(): riferimento.getDataPrestazione();
		// The service code is fixed to "E" whatever the inputs are.
		this.servizio = "E";
		this.pod = misura.getCodicePod();
		this.cf = riferimento.getCf();
		this.piva = riferimento.getPiva();
		this.pivaDistributore = misura.getPivaDistributore();
		this.pivaReseller = riferimento.getPivaReseller();
		this.pivaDispatcher = misura.getPivaUtente();
		this.stato = prestazione.getStato();
		this.flagResidente = riferimento.getFlagResidente();
		// The movement date is the measurement's switch-out date for every request type, even when
		// dataPrestazione came from the reference state above.
		this.dataMovimento = misura.getSwitchout();
		this.numeroProgressivo = numeroProgressivo;
		this.dataAttivazione = riferimento.getDataAttivazione();
		// The end date is the date of the measurement, not a date copied from the reference state.
		this.dataCessazione = misura.getDataMisura();
		this.cdunipre = prestazione.getPrestazione();
		this.cdFlusso = cdflusso;
		this.tabellaRiferimento = tabella;
		// The key into the reference table is the measurement's first id, which pairs with the
		// table name passed in as tabella.
		this.chiaveTabellaRiferimento = misura.getFirstId();
		this.toponimo = riferimento.getToponimo();
		this.via = riferimento.getVia();
		this.civico = riferimento.getCivico();
		this.comuneCatastale = riferimento.getComuneCatastale();
		this.cap = riferimento.getCap();
		this.flagOrario = riferimento.getFlagOrario();
		this.cdtardis = riferimento.getCdtardis();
		this.tensione = riferimento.getTensione();
		this.livelloTensione = riferimento.getLivelloTensione();
		this.potenzaContr = riferimento.getPotenzaContr();
		this.potenzaDisp = riferimento.getPotenzaDisp();
		this.flmisCon = riferimento.getFlmisCon();
		this.flmisRea = riferimento.getFlmisRea();
		this.flmisPot = riferimento.getFlmisPot();
		// The net values of the measurement fill three readings each for active, reactive and
		// power, and suffixes 01, 02 and 03 map to bands F1, F2 and F3. Meter numbers, models,
		// reset flags and digit counts come from the reference state instead.
		this.nuLetA01 = misura.getMisura().getAttiva(FasciaOraria.F1).getNetto();
		this.nuLetA02 = misura.getMisura().getAttiva(FasciaOraria.F2).getNetto();
		this.nuLetA03 = misura.getMisura().getAttiva(FasciaOraria.F3).getNetto();
		this.nuLetR01 = misura.getMisura().getReattiva(FasciaOraria.F1).getNetto();
		this.nuLetR02 = misura.getMisura().getReattiva(FasciaOraria.F2).getNetto();
		this.nuLetR03 = misura.getMisura().getReattiva(FasciaOraria.F3).getNetto();
		this.nuLetP01 = misura.getMisura().getPotenza(FasciaOraria.F1).getNetto();
		this.nuLetP02 = misura.getMisura().getPotenza(FasciaOraria.F2).getNetto();
		this.nuLetP03 = misura.getMisura().getPotenza(FasciaOraria.F3).getNetto();
		this.nuMatrA = riferimento.getNuMatrA();
		this.nuMatrR = riferimento.getNuMatrR();
		this.nuMatrP = riferimento.getNuMatrP();
		this.modContatoreA = riferimento.getModContatoreA();
		this.modContatoreR = riferimento.getModContatoreR();
		this.modContatoreP = riferimento.getModContatoreP();
		this.flazzconA = riferimento.isFlazzconA();
		this.flazzconR = riferimento.isFlazzconR();
		this.flazzconP = riferimento.isFlazzconP();
		this.nuCifreA = riferimento.getNuCifreA();
		this.nuCifreR = riferimento.getNuCifreR();
		this.nuCifreP = riferimento.getNuCifreP();
		this.nnFascia = riferimento.getNnFascia();
		// The three constants come from the measurement's Ka, Kr and Kp through
		// StatoPodHelper.getDoubleNullable, not from the reference state, while the matching
		// measurement flags on the lines above come from the reference state.
		this.inmisCon =  StatoPodHelper.getDoubleNullable(misura.getKa());
		this.inmisRea =  StatoPodHelper.getDoubleNullable(misura.getKr());
		this.inmisPot = StatoPodHelper.getDoubleNullable(misura.getKp());
		this.statoRic = prestazione.getStatoRichiesta();
		this.codiceDispacciamento= riferimento.getCodiceDispacciamento();

	    this.servizioTutela = riferimento.getServizioTutela();
	    // This one flag decides every commercial ("Bio") field below. For example, when
	    // hasCommerciale() is true the result is inMisBio = 1, nuMatricBio = "ORARIA", reset flag
	    // true, the offer code and the B readings taken from the measurement. When it is false the
	    // result is 0, "", false, the reference state's offer code and readings of 0.0.
	    this.flMisBio =   misura.getMisura().hasCommerciale();

	    this.inMisBio = this.flMisBio ? 1 : 0;
	    this.nuMatricBio = this.flMisBio ? "ORARIA" : "";
	    this.flAzzConBio = this.flMisBio;
	    this.codiceOfferta = this.flMisBio ? misura.getMisura().getCodiceOfferta() : riferimento.getCodiceOfferta(); // offerta
	    // The commercial readings for each band are read only when the flag is set, so a
	    // measurement without commercial data is never asked for them.
	    this.nuLetB01 = flMisBio  ? misura.getMisura().getCommerciale(FasciaOraria.F1).getNetto() : 0.0;
	    this.nuLetB02 = flMisBio  ? misura.getMisura().getCommerciale(FasciaOraria.F2).getNetto() : 0.0;
	    this.nuLetB03 = flMisBio  ? misura.getMisura().getCommerciale(FasciaOraria.F3).getNetto() : 0.0;
	    // The commercial meter model always comes from the reference state, whatever the flag
	    // says.
	    this.modContatoreBio = riferimento.getModContatoreBio();

	    // The id set is stored as returned by the reference state and handed back unchanged by
	    // getId().
	    this.id = riferimento.getId();
	}

	@Override
	public Date getDataPrestazione() {
		return this.dataPrestazione;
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

	/**
	 * Returns the progressive number the caller passed in, not one taken from the reference state.
	 */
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
	 * Always false: a record built here is never reported as a cancelled request.
	 */
	@Override
	public boolean isPraticaAnnullata() {
		return false;
	}

	@Override
	public String getServizioTutela() {
		return this.servizioTutela;
	}

	@Override
	public boolean isFlMisBio() {
		return this.flMisBio;
	}

	/**
	 * The stored int, 1 or 0, is widened to 1.0 or 0.0 to fit the double return type.
	 */
	@Override
	public double getInMisBio() {
		return this.inMisBio;
	}

	@Override
	public String getNuMatricBio() {
		return this.nuMatricBio;
	}

	@Override
	public boolean isFlAzzConBio() {
		return this.flAzzConBio;
	}

	@Override
	public String getCodiceOfferta() {
		return this.codiceOfferta;
	}

	@Override
	public double getNuLetBio01() {
		return this.nuLetB01;
	}

	@Override
	public double getNuLetBio02() {
		return this.nuLetB02;
	}

	@Override
	public double getNuLetBio03() {
		return this.nuLetB03;
	}

	@Override
	public String getModContatoreBio() {

		return this.modContatoreBio;
	}

	/**
	 * Always 0, while the digit counts for the A, R and P meters are copied from the reference
	 * state.
	 */
	@Override
	public int getNuCifreBio() {
		return 0;
	}

	@Override
	public Set<String> getId() {
		return this.id ;
	}


}

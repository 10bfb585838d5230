/*
 * Turns one row of a POD-state query into an AbstractBasicStatoPod by reading every column once in
 * the constructor, then serving the values back through the overridden getters. Plain text columns
 * are read straight from the ResultSet and trimmed. Dates, decimals, flags and the
 * bidirectional-meter strings go through RecordCreatorHelper, using a DefaultRRS wrapper built
 * over the same ResultSet. Dates are parsed with JdbcMisureDao.DATE_FORMAT_DIESIS and decimals
 * with one shared DecimalFormat. The setters after the getters let later code overwrite the
 * prestazione date and most meter descriptors (digit counts, models, measure flags, constants,
 * serials, reset flags), while the readings, codiceOfferta and the id set have no setters.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.creator.RecordCreatorHelper;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class JdbcStatoPod extends AbstractBasicStatoPod {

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
	 * Comes from NUPROGRE through ResultSet.getInt, which returns 0 for a SQL NULL, so a missing
	 * value reads as 0.
	 */
	private int nuprogre;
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
	private boolean flazzconA;
	private boolean flazzconR;
	private boolean flazzconP;
	private int nuCifreA;
	private int nuCifreR;
	private int nuCifreP;
	private int nnFascia;
	private String statoRic;
	private boolean annullata;
	private String servizioTutela;

	/* Dati contatore bidirezionale */
	private boolean flMisBio;
	private double inMisBio;
	/**
	 * The bidirectional readings are final: they are assigned once from NULETB01 to NULETB03 and
	 * cannot change afterwards, unlike the inMisBio constant, which has a setter.
	 */
	private final double nuLetBio01;
	private final double nuLetBio02;
	private final double nuLetBio03;
	private String nuMatricBio;
	private String modContatoreBio;
	private boolean flAzzConBio;
	private int nuCifreBio;

	/**
	 * Read without trim, so a SQL NULL stays null and any padding in the column is kept.
	 */
	private final String codiceOfferta;
	/**
	 * After construction this holds only the trimmed CHIAVE_TABELLA_RIFERIMENTO, and getId hands
	 * out this same set.
	 */
	private final Set<String> id;
	private Date dataPrestazione;

	/**
	 * The cursor must be on a row. Every column read with trim must be non-null, otherwise trim
	 * throws NullPointerException and no object is built. The superclass receives CP_GESTORE,
	 * CP_UTENTE and the untrimmed FLAG_RESIDENTE, while the flagResidente field keeps the trimmed
	 * value, so the two can differ by padding.
	 */
	public JdbcStatoPod(java.sql.ResultSet rs) throws java.sql.SQLException {
		super(rs.getString("CP_GESTORE"), rs.getString("CP_UTENTE"), rs
				.getString("FLAG_RESIDENTE"));
		// One format instance parses every decimal column of this row, so all of them are read the
		// same way.
		final DecimalFormat doubleFormat = BasicRecordCreatorHelper
				.getDoubleFormat();
		// Wrapper over the same ResultSet, passed to the RecordCreatorHelper calls for dates,
		// decimals, flags and the bidirectional strings.
		RestrictedResultSet rrs = new DefaultRRS(rs);
		// Every date in the row uses this same JdbcMisureDao.DATE_FORMAT_DIESIS pattern.
		dataPrestazione = RecordCreatorHelper.getDate(rrs, "DATA_PRESTAZIONE",
				JdbcMisureDao.DATE_FORMAT_DIESIS);
		servizio = rs.getString("CDSERVIZ").trim();
		pod = rs.getString("POD").trim();
		cf = rs.getString("CF").trim();
		piva = rs.getString("PIVA").trim();
		pivaDistributore = rs.getString("PIVA_DISTR").trim();
		pivaReseller = rs.getString("PIVA_RESELLER").trim();
		pivaDispatcher = rs.getString("PIVA_DISPATCHER").trim();
		codiceDispacciamento = rs.getString("CODICE_DISPACCIAMENTO").trim();
		stato = rs.getString("STATO").trim();
		// FLAG_RESIDENTE is read a second time here, this time trimmed, for this class's own
		// getter.
		flagResidente = rs.getString("FLAG_RESIDENTE").trim();
		dataMovimento = RecordCreatorHelper.getDate(rrs, "DATA_MOVIMENTO",
				JdbcMisureDao.DATE_FORMAT_DIESIS);
		nuprogre = rs.getInt("NUPROGRE");
		dataAttivazione = RecordCreatorHelper.getDate(rrs, "DATA_ATTIVAZIONE",
				JdbcMisureDao.DATE_FORMAT_DIESIS);
		dataCessazione = RecordCreatorHelper.getDate(rrs, "DATA_CESSAZIONE",
				JdbcMisureDao.DATE_FORMAT_DIESIS);
		cdunipre = rs.getString("CDUNIPRE").trim();
		cdFlusso = rs.getString("CDFLUSSO").trim();
		tabellaRiferimento = rs.getString("TABELLA_RIFERIMENTO").trim();
		chiaveTabellaRiferimento = rs.getString("CHIAVE_TABELLA_RIFERIMENTO")
				.trim();
		toponimo = rs.getString("TOPONIMO").trim();
		via = rs.getString("VIA").trim();
		civico = rs.getString("CIVICO").trim();
		comuneCatastale = rs.getString("COMUNE_CATASTALE").trim();

		cap = rs.getString("CAP").trim();

		flagOrario = RecordCreatorHelper.getBoolean(rrs, "FLAG_ORARIO");
		cdtardis = rs.getString("CDTARDIS").trim();
		// ResultSet.getInt yields 0 for a SQL NULL, so a missing voltage, band count or digit
		// count becomes 0 rather than an error.
		tensione = rs.getInt("TENSIONE");
		// LIVELLO_TENSIONE, like SERVIZIO_TUTELA and CODICE_OFFERTA, is not trimmed and may
		// therefore be null.
		livelloTensione = rs.getString("LIVELLO_TENSIONE");
		this.potenzaContr = RecordCreatorHelper.getDouble(rrs, "POTENZA_CONTR",
				doubleFormat);
		this.potenzaDisp = RecordCreatorHelper.getDouble(rrs, "POTENZA_DISP",
				doubleFormat);

		flmisCon = RecordCreatorHelper.getBoolean(rrs, "FLMISCON");
		flmisRea = RecordCreatorHelper.getBoolean(rrs, "FLMISREA");
		flmisPot = RecordCreatorHelper.getBoolean(rrs, "FLMISPOT");

		inmisCon = RecordCreatorHelper.getDouble(rrs, "INMISCON", doubleFormat);
		inmisRea = RecordCreatorHelper.getDouble(rrs, "INMISREA", doubleFormat);
		inmisPot = RecordCreatorHelper.getDouble(rrs, "INMISPOT", doubleFormat);

		nnFascia = rs.getInt("NNFASCIA");

		// Readings 01 to 03 for each of the A, R and P meters are all parsed with the shared
		// doubleFormat.
		this.nuLetA01 = RecordCreatorHelper.getDouble(rrs, "NULETA01",
				doubleFormat);
		this.nuLetA02 = RecordCreatorHelper.getDouble(rrs, "NULETA02",
				doubleFormat);
		this.nuLetA03 = RecordCreatorHelper.getDouble(rrs, "NULETA03",
				doubleFormat);
		this.nuLetR01 = RecordCreatorHelper.getDouble(rrs, "NULETR01",
				doubleFormat);
		this.nuLetR02 = RecordCreatorHelper.getDouble(rrs, "NULETR02",
				doubleFormat);
		this.nuLetR03 = RecordCreatorHelper.getDouble(rrs, "NULETR03",
				doubleFormat);
		this.nuLetP01 = RecordCreatorHelper.getDouble(rrs, "NULETP01",
				doubleFormat);
		this.nuLetP02 = RecordCreatorHelper.getDouble(rrs, "NULETP02",
				doubleFormat);
		this.nuLetP03 = RecordCreatorHelper.getDouble(rrs, "NULETP03",
				doubleFormat);

		// The serials and models of the A, R and P meters are trimmed, so these six columns must
		// not be NULL.
		nuMatrA = rs.getString("NUMATRIC_A").trim();
		nuMatrR = rs.getString("NUMATRIC_R").trim();
		nuMatrP = rs.getString("NUMATRIC_P").trim();

		modContatoreA = rs.getString("MOD_CONTATORE_A").trim();
		modContatoreR = rs.getString("MOD_CONTATORE_R").trim();
		modContatoreP = rs.getString("MOD_CONTATORE_P").trim();

		flazzconA = RecordCreatorHelper.getBoolean(rrs, "FLAZZCON_A");
		flazzconR = RecordCreatorHelper.getBoolean(rrs, "FLAZZCON_R");
		flazzconP = RecordCreatorHelper.getBoolean(rrs, "FLAZZCON_P");

		nuCifreA = rs.getInt("NUCIFRE_A");
		nuCifreR = rs.getInt("NUCIFRE_R");
		nuCifreP = rs.getInt("NUCIFRE_P");

		statoRic = rs.getString("STATO_RIC").trim();
		// The annullata flag comes from the FLANNRIC column and is what isPraticaAnnullata
		// returns.
		annullata = RecordCreatorHelper.getBoolean(rrs, "FLANNRIC");

		servizioTutela = rs.getString("SERVIZIO_TUTELA");

		flMisBio = RecordCreatorHelper.getBoolean(rrs, "FLMISBIO");
		inMisBio = RecordCreatorHelper.getDouble(rrs, "INMISBIO", doubleFormat);
		nuLetBio01 = RecordCreatorHelper.getDouble(rrs, "NULETB01",
				doubleFormat);
		nuLetBio02 = RecordCreatorHelper.getDouble(rrs, "NULETB02",
				doubleFormat);
		nuLetBio03 = RecordCreatorHelper.getDouble(rrs, "NULETB03",
				doubleFormat);
		// The bidirectional serial and model go through RecordCreatorHelper.getString instead of
		// rs.getString().trim(), unlike the A, R and P meters.
		nuMatricBio = RecordCreatorHelper.getString(rrs, "NUMATRIC_B");
		modContatoreBio = RecordCreatorHelper.getString(rrs, "MOD_CONTATORE_B");
		flAzzConBio = RecordCreatorHelper.getBoolean(rrs, "FLAZZCON_B");
		// NUCIFRE_B is the only integer read through the wrapper rather than directly from rs.
		nuCifreBio = rrs.getInt("NUCIFRE_B");

		codiceOfferta = rs.getString("CODICE_OFFERTA");
		
		// A LinkedHashSet keeps insertion order, so the reference-table key stays the first
		// element even if callers add more ids.
		this.id =  new LinkedHashSet<String>();
		this.id.add(this.chiaveTabellaRiferimento);
		
	}

	@Override
	public Date getDataPrestazione() {
		return dataPrestazione;
	}

	/**
	 * This is the only date with a setter; it replaces the DATA_PRESTAZIONE value parsed in the
	 * constructor.
	 */
	public void setDataPrestazione(Date dataPrestazione) {
		this.dataPrestazione = dataPrestazione;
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
		return nuprogre;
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

	@Override
	public boolean isPraticaAnnullata() {
		return annullata;
	}

	@Override
	public String getServizioTutela() {
		return servizioTutela;
	}

	@Override
	public boolean isFlMisBio() {
		return flMisBio;
	}

	@Override
	public double getInMisBio() {
		return inMisBio;
	}

	@Override
	public double getNuLetBio01() {
		return nuLetBio01;
	}

	@Override
	public double getNuLetBio02() {
		return nuLetBio02;
	}

	@Override
	public double getNuLetBio03() {
		return nuLetBio03;
	}

	@Override
	public String getNuMatricBio() {
		return nuMatricBio;
	}

	@Override
	public String getModContatoreBio() {
		return modContatoreBio;
	}

	@Override
	public boolean isFlAzzConBio() {
		return flAzzConBio;
	}

	@Override
	public int getNuCifreBio() {
		return nuCifreBio;
	}
	
	@Override
	public String getCodiceOfferta() {
		return codiceOfferta;
	}

	/**
	 * Returns the live set, not a copy, so anything a caller adds changes this object's ids.
	 */
	@Override
	public Set<String> getId() {
		return this.id;
	}

	/**
	 * The setters below store values without checks and overwrite what the constructor read, so
	 * the matching getters return the new value afterwards.
	 */
	public void setNuCifreA(int nuCifre) {
		this.nuCifreA = nuCifre;
	}
	
	public void setNuCifreR(int nuCifre) {
		this.nuCifreR = nuCifre;
	}
	
	public void setNuCifreP(int nuCifre) {
		this.nuCifreP = nuCifre;
	}
	
	public void setNuCifreBio(int nuCifre) {
		this.nuCifreBio = nuCifre;
	}
	
	public void setModContatoreA(String modello) {
		this.modContatoreA = modello;
	}

	public void setModContatoreR(String modello) {
		this.modContatoreR = modello;
	}

	public void setModContatoreP(String modello) {
		this.modContatoreP = modello;
	}

	public void setModContatoreBio(String modello) {
		this.modContatoreBio = modello;
	}

	/**
	 * The setFlMis setters write the fields read back by getFlmisCon, getFlmisRea, getFlmisPot and
	 * isFlMisBio.
	 */
	public void setFlMisCon (boolean flag){
		this.flmisCon = flag;
	}
	
	public void setFlMisRea (boolean flag){
		this.flmisRea = flag;
	}
	
	public void setFlMisPot (boolean flag){
		this.flmisPot = flag;
	}
	
	public void setFlMisBio (boolean flag){
		this.flMisBio = flag;
	}
	
	
	public void setInMisCon (double inmis){
		this.inmisCon = inmis;
	}
	
	public void setInMisRea(double inmis) {
		this.inmisRea = inmis;
	}
	
	public void setInMisPot(double inmis) {
		this.inmisPot = inmis;
	}

	public void setInMisBio(double inmis) {
		this.inMisBio = inmis;
	}

	public void setNuMatrA(String nuMatr) {
		this.nuMatrA = nuMatr;
	}
	
	public void setNuMatrR(String nuMatr) {
		this.nuMatrR = nuMatr;
	}
	
	public void setNuMatrP(String nuMatr) {
		this.nuMatrP = nuMatr;
	}
	
	/**
	 * Writes nuMatricBio, the field returned by getNuMatricBio.
	 */
	public void setNuMatrBio(String nuMatr) {
		this.nuMatricBio = nuMatr;
	}
	
	public void setFlAzzConA(boolean flazzcon) {
		this.flazzconA = flazzcon;
	}
	
	public void setFlAzzConR(boolean flazzcon) {
		this.flazzconR = flazzcon;
	}
	
	public void setFlAzzConP(boolean flazzcon) {
		this.flazzconP = flazzcon;
	}
	
	public void setFlAzzConBio(boolean flazzcon) {
		this.flAzzConBio = flazzcon;
	}

}

/*
 * Serves the prebilling DAO for functional tests from CSV files in one folder, and inherits
 * everything it does not override. The constructor reads resellers and offers, each optional, so a
 * missing file gives an empty list. It takes applications and the state table from the
 * FunctionalTest loaders, and the getters then return those same objects. saveStato changes the
 * state table and appends to sequenzaStati, which tests read back through getSequenzaStati.
 * Time-band calendars, resellers looked up by code, commercial offers and dispatching data are
 * built fresh on each call rather than read from files.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.misure.model.fasce.CalendarioFasceGiornaliero;
import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.dao.NullMockPrebillingDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.MockOfferteCommerciali;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.tariffe.ApplicazioneReseller;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.csv.CsvReader;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

class CSVMockPrebillingDao extends NullMockPrebillingDao {

	private List<Offerta> offerte;
	
	private List<Reseller> resellers;

	private Map<String, Applicazione> applicazioni;

	/**
	 * Keyed by Funzionalita name; saveStato replaces the entry, so only the latest state per
	 * functionality is kept.
	 */
	private Map<String, StatoElaborazione> tabellaStato;

	private Map<String, String> misureType;

	/**
	 * Every TipoStato passed to saveStato, in call order, duplicates included; it starts empty and
	 * nothing here clears it.
	 */
	List<TipoStato> sequenzaStati;

	public CSVMockPrebillingDao(File folder) throws IOException, ParseException {
		File file = new File(folder, "reseller.csv");
		this.resellers = loadReseller(folder);
		
		this.offerte = loadOfferte(folder);
		
		file = new File(folder, "applicazioni.csv");
		this.applicazioni = FunctionalTest.loadApplicazioni(file);
		
		file = new File(folder, "stato.csv");
		this.tabellaStato = FunctionalTest.loadStato(file);
		
		sequenzaStati = new ArrayList<TipoStato>();

		// Maps the three measure-flow names to type names; both hourly flows share one type.
		this.misureType = new HashMap<String, String>();
		this.misureType.put("misura_oraria", "DettaglioMisuraPDOv2Type");
		this.misureType.put("rettifica_misura_oraria", "DettaglioMisuraPDOv2Type");
		this.misureType.put("misura_non_oraria", "DettaglioMisuraNOv2Type");
	}
	/**
	 * Always an empty list, new on each call.
	 */
	@Override
	public Iterable<ApplicazioneReseller> getApplicazioniReseller() {
		return new ArrayList<ApplicazioneReseller>();
	}
	public List<TipoStato> getSequenzaStati() {
		return sequenzaStati;
	}
	@Override
	public void saveStato(Funzionalita funzionalita, String azienda, TipoStato tipoStato, 
			Date data, String idEsecuzione) {
		StatoElaborazione stato = new StatoElaborazione(tipoStato, data, idEsecuzione);
		tabellaStato.put(funzionalita.name(), stato);
		sequenzaStati.add(tipoStato);
	}
	
	private static List<Reseller> loadReseller(File folder) throws IOException {
		List<Reseller> resellers = new ArrayList<Reseller>();
		File file = new File(folder, "reseller.csv");
		// Without reseller.csv the DAO has no resellers rather than failing.
		if (file.exists()) {
			// Columns are separated by semicolons.
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				reader.getNextRow(); // intestazioni
				while (reader.hasNext()) {
					String[] row = reader.next();
					Reseller reseller = getReseller(row);
					resellers.add(reseller);
				}
			} finally {
				// Closed in finally so the file is released even when reading or building a row
				// throws.
				reader.close();
			}
		}
		return resellers;
	}
	
	/**
	 * The first column is used as both code and name, and the second is the piva. A missing crm
	 * defaults to true and a missing handleStato defaults to the opposite of crm. A two-column row
	 * therefore gives crm true and handleStato false, while a row with crm false and no fourth
	 * column gets handleStato true.
	 */
	private static Reseller getReseller(String[] row) {
		String codice = row[0].trim();
		String nome = row.length > 0 ? row[0].trim() : null;
		String piva = row.length > 1 ? row[1].trim() : null;
		boolean crm = row.length > 2 ? Boolean.parseBoolean(row[2].trim()) : true;
		boolean handleStato = row.length > 3 ? Boolean.parseBoolean(row[3].trim()) : !crm;
		return new Reseller(codice, nome, piva, crm, handleStato);
	}
	private static List<Offerta> loadOfferte(File folder) throws IOException {
		List<Offerta> offerte = new ArrayList<Offerta>();
		File file = new File(folder, "offerte.csv");
		if (file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				reader.getNextRow(); // intestazioni
				while (reader.hasNext()) {
					String[] row = reader.next();
					Offerta offerta = getOfferta(row);
					offerte.add(offerta);
				}
			} finally {
				reader.close();
			}
		}
		return offerte;
	}
	/**
	 * Expects at least three columns: the energy-index code, then integer market and zone codes. A
	 * non-numeric market or zone throws NumberFormatException, and all other offer fields are
	 * fixed constants.
	 */
	private static Offerta getOfferta(String[] row) {
		String codIndiceEnergetico = row[0].trim();
		int codMercato = Integer.parseInt(row[1].trim());
		int codZona = Integer.parseInt(row[2].trim());
		return new Offerta(codIndiceEnergetico, codMercato, codZona, false, null, null, null, false, true);
	}
	
	/**
	 * Returns the list built in the constructor itself, so changes made by a caller are seen by
	 * later calls.
	 */
	@Override
	public List<Reseller> getResellers() {
		return this.resellers;
	}
	@Override
	public Reseller getReseller(String codice) {
		Reseller reseller;
		// The code "tutti" becomes the wildcard reseller "*", and any other code gives a reseller
		// whose name equals its code. Nothing is looked up in the loaded list, and a null code
		// throws NullPointerException.
		if (codice.equals("tutti")) {
			reseller = new Reseller("*", "tutti", null, false, false);
		} else {
			reseller = new Reseller(codice, codice, null, false, false);
		}
		return reseller;
	}
	@Override
	public SafeMap<String, OffertaCommerciale> getOfferteCommerciali() {
		return new MockOfferteCommerciali();
	}
	@Override
	public Map<String, Applicazione> getApplicazioni() {
		return this.applicazioni;
	}
	@Override
	public CalendarioFasceMensile getCalendarioFasce(String id, int anno, Month mese) {
		return getFasce(id, anno, mese);
	}
	/**
	 * Every day of the month gets the same 24-hour pattern. With id "2", hour 1 gives 1 % 3 = 1,
	 * hour 2 gives 4 % 3 = 1 and hour 3 gives 9 % 3 = 0, so the indexes into FasciaOraria.values()
	 * cycle 1, 1, 0. A non-numeric id throws NumberFormatException.
	 */
	private static CalendarioFasceMensile getFasce(String id, int anno, Month mese) {
		// l'id numerico e' l'esponente: la fascia di ogni ora e' (ora ^ id) % 3
		int pow = Integer.parseInt(id);
		CalendarioFasceMensile calendarioFasce = new CalendarioFasceMensile(id, anno, mese);
		int ngiorni = CalendarTools.getDaysOfMonth(anno, mese);
		for (int giorno = 1; giorno <= ngiorni; giorno++) {
			CalendarioFasceGiornaliero cg = new CalendarioFasceGiornaliero(id, anno, mese, giorno);
			// Hours run 1 to 24, not 0 to 23.
			for (int ora = 1; ora <= 24; ora++) {
				cg.setFascia(ora, FasciaOraria.values()[(int) (Math.pow(ora, pow) % 3)]);
			}
			calendarioFasce.setFasciaGiornaliera(giorno, cg);
		}
		return calendarioFasce;
	}
	@Override
	public List<Offerta> getOfferte() {
		return this.offerte;
	}
	@Override
	public DispatchingFlussi getDispatchingFlussi() {
		DispatchingFlussi dispatchingFlussi = new DispatchingFlussi();
		return dispatchingFlussi;
	}
	@Override
	public Map<String, String> getMisureType() {
		return this.misureType;
	}
}

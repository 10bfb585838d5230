/*
 * Collects, per azienda, the regime dates of each codicePdr and writes one text file per azienda.
 * Subclasses choose the regime date and the output folder. initRegime must run before fillRegime
 * adds to the shared map. exportRegime then walks that map and writes a header line followed by
 * codicePdr;date rows.
 */
package biz.pelvadex.prebilling.common.utils;

import biz.pelvadex.prebilling.common.BasicServiceStatus;
import biz.pelvadex.prebilling.common.model.BasicContratto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public abstract class AbstractRegimeService {
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
	private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Maps each azienda to a list map from codicePdr to regime dates; it stays null until
	 * initRegime runs.
	 */
	protected Map<String,ListMap<String,Date>> regime;
	private final String header;

	public AbstractRegimeService(String header) {
		this.header = header;
	}
	
	protected void initRegime() {
		this.regime = new HashMap<String, ListMap<String,Date>>();		
	}

	/**
	 * Records a contract only when a first measure date exists and falls strictly before any
	 * suspension date. Each contract recorded adds one to the azienda's regime count.
	 */
	protected void fillRegime(BasicContratto contratto, Date dataPrimaMisura, BasicServiceStatus status) {
		if(dataPrimaMisura != null) {
			Date dataSospensione = contratto.getDataSospensione();
			if(dataSospensione == null || dataPrimaMisura.before(dataSospensione)) {
				Date dataInizio = contratto.getDataInizio();
				Date dataRegime = getDataRegime(dataPrimaMisura, dataInizio);
				String azienda = contratto.getAzienda();
				String codicePdr = contratto.getCodice();
				fillRegime(azienda, codicePdr, dataRegime);
				status.count(azienda, "regime", 1);
			}
		} 
	}

	/**
	 * Keeps the date when getGiorno is 1; otherwise it calls addMesi(1) and setGiorno(1) and
	 * returns the resulting date.
	 */
	protected static Date getDataInizioMese(Date dataPrimaMisura) {
		PelvadexCalendar calendar = new PelvadexCalendar(dataPrimaMisura);
		Date dataInizioMese;
		if(calendar.getGiorno() == 1) {
			dataInizioMese = dataPrimaMisura;
		} else {
			calendar.addMesi(1);
			calendar.setGiorno(1);
			dataInizioMese = calendar.getDate();
		}
		return dataInizioMese;
	}

	/**
	 * Creates the azienda's list map on first use, then adds the date under codicePdr.
	 */
	protected void fillRegime(String azienda, String codicePdr, Date dataRegime) {
		ListMap<String, Date> aziendaRegime = regime.get(azienda);
		if(aziendaRegime == null) {
			aziendaRegime = new BasicListMap<String, Date>();
			regime.put(azienda, aziendaRegime);
		}
		aziendaRegime.add(codicePdr, dataRegime);
	}

	/**
	 * Returns true once all files are written. A FileNotFoundException is logged as SEVERE and
	 * ends the loop early, returning false; files already written stay on disk.
	 */
	protected boolean exportRegime(String servizio, String target, BasicServiceStatus status) {
		boolean ok;
		try {
			String idEsecuzione = status.getIdEsecuzione();
			for(Entry<String,ListMap<String,Date>> entry : regime.entrySet()) {
				String azienda = entry.getKey();
				ListMap<String,Date> regimeAzienda = entry.getValue();
				File folder = getFolder(idEsecuzione, azienda, target);
				String timestamp = getTimestamp();
				// The parts are joined without separators, and a fresh timestamp, at one-second
				// resolution, is taken for each file.
				File file = new File(folder, "regime-"+azienda+servizio+timestamp+".txt");
				exportRegime(file, regimeAzienda);
			}
			ok = true;
		} catch(FileNotFoundException exc) {
			status.getLogger().log(Level.SEVERE,"regime", exc);
			ok = false;
		}
		return ok;
	}

	protected abstract File getFolder(String idEsecuzione, String azienda, String target);

	protected String getTimestamp() {
		return timestampFormat.format(new Date());
	}

	private void exportRegime(File file, ListMap<String, Date> regimeAzienda) throws FileNotFoundException {
		try(PrintWriter writer = new PrintWriter(file)) {
			writer.println(header);
			printRegimeAzienda(regimeAzienda,writer);
		}	
	}

	/**
	 * One row per stored date, formatted dd/MM/yy, in the ListMap's iteration order.
	 */
	protected void printRegimeAzienda(ListMap<String,Date> regimeAzienda, PrintWriter writer) {
		for(Entry<String, List<Date>> sub : regimeAzienda.entrySet()) {
			String codicePdr = sub.getKey();
			for(Date dataRegime : sub.getValue()) {
				writer.println(codicePdr+";"+dateFormat.format(dataRegime));
			}
		}
	}
	
	protected abstract Date getDataRegime(Date dataPrimaMisura,Date dataInizio);
}

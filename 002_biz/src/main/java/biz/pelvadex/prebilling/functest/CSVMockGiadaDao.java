/*
 * Loads up to three semicolon-separated CSV files from a test folder and answers DAO queries from
 * them. pod.csv fills two lists with one RigaPod and one Pod per row, contratti.csv fills the
 * contracts and piv.csv fills a key map of PraticaVolo through CSVMockDaoHelper. Each file that is
 * absent leaves its collection empty. The row-pod and PIV queries return the loaded collections
 * whatever their arguments are. The contract queries filter the loaded contracts by pod code.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.common.model.IdContratto;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.NullMockGiadaDao;
import biz.pelvadex.prebilling.model.giada.Fittizia;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.RigaPod;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.arrays.Filter;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.csv.CsvReader;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

class CSVMockGiadaDao extends NullMockGiadaDao {
	
	/**
	 * The same array object is passed to every ContrattoEle built in getContratto, so all
	 * contracts share it.
	 */
	private static final double[] ATTIVA = {0d, 0d, 0d};
	
	/**
	 * When pod.csv exists, this list holds one entry more than pods, because fillPods appends the
	 * "zzzz" row after the data rows.
	 */
	private List<RigaPod> righe;
	private List<Pod> pods;
	private List<ContrattoEle> contratti;
	private ListMapKey<String, PraticaVolo> pivMap;


	
	/**
	 * The three loads run in turn, and any parse or read failure propagates out of the
	 * constructor, so no partly built DAO is returned.
	 */
	public CSVMockGiadaDao(File testfolder) throws IOException, ParseException {
		this.fillPods(testfolder);
		this.fillContratti(testfolder);
		this.pivMap = new DefaultListMapKey<>();
		this.pivMap.addAll(CSVMockDaoHelper.fillPiv(testfolder, "piv.csv"));
	}

	/**
	 * Returns a new empty list on every call, whatever pods contains.
	 */
	@Override
	public List<Fittizia> getFittizie(List<String> pods) {
		return new ArrayList<>();
	}
	
	private void fillContratti(File parent) throws ParseException, IOException {
		this.contratti = new ArrayList<ContrattoEle>();
		File file = new File(parent, "contratti.csv");
		if(file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				// The first row is read and then overwritten before it is used, so it is dropped
				// as a header. The reader is closed in finally even when a row fails to parse.
				String[] row = reader.getNextRow();
				while(reader.hasNext()){
					row = reader.next();
					ContrattoEle contratto = getContratto(row);
					this.contratti.add(contratto);
				}
			}finally {
				reader.close();
			}
		}
	}
	
	
	/**
	 * Column layout is 0 pod, 1 validity date (required, so a blank value throws ParseException),
	 * 2 index code, 3 suspension, 4 revocation, 5 start, 6 end, 7 reseller and 8 application type.
	 * A row with fewer than nine columns throws ArrayIndexOutOfBoundsException. The suspension
	 * date and the application type are each passed twice, and the contract id is always (1, 1,
	 * 1).
	 */
	private static ContrattoEle getContratto(String[] row) throws ParseException { // NOPMD

		String codicePod = row[0].trim();
		Date dataValidita = FunctionalTest.DATE_FORMAT.parse(row[1].trim());
		String codIndiceEnergetico = row[2].trim();
		Date dataSospensione = getDate(row[3].trim());
		Date dataRevoca = getDate(row[4].trim());
		IdContratto idContratto = new IdContratto(1, 1, 1);
		Date dataInizio = getDate(row[5].trim());
		Date dataFine = getDate(row[6].trim());
		String reseller = row[7].trim();
		int tipoApplicazione = Integer.parseInt(row[8].trim());
		Date startOfTime = new Date(0l);
		return new ContrattoEle(
				codicePod, 
				reseller, 
				dataValidita, 
				0, 
				idContratto, 
				tipoApplicazione, 
				codIndiceEnergetico, 
				dataSospensione, 
				dataRevoca, 
				dataInizio, 
				dataFine, 
				dataSospensione, 
				null, 
				"1", 
				0d, 
				null, 
				0, 
				null, 
				null, 
				ATTIVA, 
				4, 
				null, 
				0d, 
				startOfTime, 
				0d, 
				0d, 
				0d, 
				null, 
				false, 
				tipoApplicazione, 
				0d, 
				0d, 
				null, 
				null);
	}

	/**
	 * This method does not trim, unlike CSVMockDaoHelper.getDate. Every caller trims first, so a
	 * blank column becomes null.
	 */
	private static Date getDate(String string) throws ParseException {
		return string.isEmpty()? null: FunctionalTest.DATE_FORMAT.parse(string);
	}

	private void fillPods(File parent) throws IOException, ParseException {
		this.righe = new ArrayList<>();
		this.pods = new ArrayList<>();
		File file = new File(parent, "pod.csv");
		if(file.exists()) {
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				String[] row = reader.getNextRow();
				while(reader.hasNext()){
					row = reader.next();
					RigaPod riga = getRiga(row);
					this.righe.add(riga);
					Pod pod = getPod(row);
					this.pods.add(pod);
				}
				// The epoch date is used both as the start date and as a later date argument of
				// the extra row.
				Date inizio = new Date(0l);
				// This extra row is added only to righe, with no matching Pod, and only when
				// pod.csv exists.
				this.righe.add(new RigaPod("zzzz", 
						null,
						false, 
						0, 
						inizio, 
						null, 
						null, 
						null, 
						false, 
						false, 
						false, 
						null, 
						false, 
						null, 
						null, 
						"dispatcher", 
						null, 
						0d, 
						0d, 
						false, 
						0d, 
						0d, 
						0d,
						0d, 
						0d, 
						0d, 
						"0", 
						1d, 
						1d, 
						1d, 
						false, 
						false, 
						inizio, 
						null, 
						null));
			}finally {
				reader.close();
			}
		}
	}


	



	/**
	 * Rows with fewer than 16 columns give a Pod with default values. Otherwise the columns used
	 * are 0, 1, 2, 3, 4, 6, 8, 9, 10, 12, 14 and 15.
	 */
	private static Pod getPod(String[] row) throws ParseException { // NOPMD
		Pod pod;
		// sotto le 16 colonne non si leggono i campi della riga
		if(row.length<16) {
			pod = new Pod(null, false, 0, null, null, false, false, false, null, 
					null, false, false, 
					null, 0d, 0d, false, 0d, 0d, 0d, 0d, 0d, 0d, "1", 1.0d, 1.0d, 1.0d, false, 
					null);
		}else {
			// A blank column 15 becomes "codcontrdisp".
			String codContrDisp = row[15].trim().isEmpty()? "codcontrdisp": row[15].trim();
			// Column 14 is tested without trimming, so a single space already counts as true. The
			// flag is passed to the constructor twice.
			boolean attesaSnm = row[14].isEmpty() ? Boolean.FALSE.booleanValue() : Boolean.TRUE.booleanValue();
			pod = new Pod(row[0], 
					CSVMockDaoHelper.getBoolean(row[2]), 
					CSVMockDaoHelper.getInteger(row[3]), 
					row[1], 
					CSVMockDaoHelper.getDate(row[4]), 
					CSVMockDaoHelper.getBoolean(row[8]), 
					CSVMockDaoHelper.getBoolean(row[9]), 
					CSVMockDaoHelper.getBoolean(row[10]), 
					CSVMockDaoHelper.getDate(row[6]), 
					codContrDisp, 
					CSVMockDaoHelper.getBoolean(row[12]), 
					attesaSnm, 
					"", 
					0d,
					0d,
					false,
					0d,
					0d,
					0d,
					0d,
					0d,
					0d,
					"1", 
					1d,
					1d,
					1d,
					false, 
					null, 
					attesaSnm, 
					null, 
					new ArrayList<>());
		}
		return pod;
	}

	/**
	 * Rows with fewer than 16 columns give default values. Columns 16 to 19 are optional. For
	 * example, a 17-column row takes its tariff from column 16, and nuovaFornitura becomes false,
	 * the calendar id "1" and k 1.
	 */
	private static RigaPod getRiga(String[] row) throws ParseException {
		RigaPod rigaPod;
		if(row.length<16) {
			rigaPod = new RigaPod(null, 
					null, 
					false, 
					0, 
					null, 
					null, 
					null, 
					null, 
					false, 
					false, 
					false, 
					null, 
					false, 
					null, 
					null,
					null, 
					null, 
					0d, 
					0d, 
					false, 
					0d, 
					0d, 
					0d,
					0d, 
					0d, 
					0d, 
					"1", 
					1d, 
					1d, 
					1d, 
					false, 
					false, 
					new Date(0l), 
					null, 
					"");
		}else {
			String codContrDisp = row[15].trim().isEmpty()? "codcontrdisp": row[15].trim();
			String tarDis = row.length<=16? "": row[16].trim();
			boolean nuovaFornitura = row.length<=17? false: CSVMockDaoHelper.getBoolean(row[17]);
			String idCalendario = row.length<=18? "1": row[18].trim();
			// The value k fills three constructor arguments.
			int k = row.length<=19? 1 : CSVMockDaoHelper.getInteger(row[19].trim());
			Date dataInizio = CSVMockDaoHelper.getDate(row[4]);
			Date dataMax = CSVMockDaoHelper.getDate(row[6]);
			// A blank column 6 falls back to the start date from column 4.
			if(dataMax==null) {
				dataMax = dataInizio;
			}
			// Any calendar id other than "1" marks the row commercial. For example, "2" gives
			// true.
			boolean commerciale = !idCalendario.equals("1");
			// Here column 14 is parsed as a date, unlike in getPod, so it must be blank or a valid
			// date. Whether the date is non-null is then passed as a flag.
			Date attesaSnm = CSVMockDaoHelper.getDate(row[14]);
			rigaPod = new RigaPod(row[0], 
					row[1], 
					CSVMockDaoHelper.getBoolean(row[2]), 
					CSVMockDaoHelper.getInteger(row[3]), 
					dataInizio, 
					CSVMockDaoHelper.getDate(row[5]), 
					dataMax, 
					CSVMockDaoHelper.getDate(row[7]), 
					CSVMockDaoHelper.getBoolean(row[8]), 
					CSVMockDaoHelper.getBoolean(row[9]), 
					CSVMockDaoHelper.getBoolean(row[10]), 
					row[11], 
					CSVMockDaoHelper.getBoolean(row[12]), 
					CSVMockDaoHelper.getDate(row[13]), 
					attesaSnm, 
					codContrDisp, 
					tarDis, 
					30.0, 
					0d, 
					nuovaFornitura, 
					10d, 
					20d, 
					30d, 
					40d, 
					50d, 
					60d, 
					idCalendario, 
					k, 
					k, 
					k, 
					commerciale, 
					CSVMockDaoHelper.getBoolean(row[2]), 
					dataInizio, 
					null, 
					"", 
					attesaSnm != null, 
					null, 
					null, 
					null, 
					null, 
					false);
		}
		return rigaPod;
	}
	
	

	/**
	 * Returns the internal list itself and ignores every argument, so a caller that changes the
	 * list affects later calls.
	 */
	@Override
	public List<RigaPod> getRighePod(int anno, 
			 Month mese,
			 String cclettur,
			 TalkManager talkManager,
			 Set<String> pods) {
		return this.righe;
	}
	
	
	
	@Override
	public List<RigaPod> getRighePod(int anno, 
			 Month mese,
			 List<String> pods,
			 TalkManager talkManager,
			 Set<String> excluded
									) {
		// Returns the same list object as the other overload.
		return this.righe;
	}

	
	
	

	@Override
	public ListMap<String, PraticaVolo> getPiv(Iterable<String> cdunipre,
			Date dataFine,
			String azienda,
			List<String> tabellePiv) {
		// Returns the same map for every call, whatever the arguments.
		return this.pivMap;
	}
	
	@Override
	public List<ContrattoEle> getContrattiReseller(int anno, 
												Month mese,
												Set<String> codiciPod,
												String codiceReseller) {
		// The condition is built from codiciPod only; year, month and reseller play no part.
		Condition<ContrattoEle> condition = new ContrattoCondition(codiciPod);
		Filter<ContrattoEle> filter = new Filter<>(condition);
		return filter.filter(this.contratti);
	}
	
	@Override
	public List<ContrattoEle> getContrattiDispatcher(int anno, 
												  Month mese,
												  Set<String> codiciPod,
												  String codiceReseller) {
		// Delegates to the reseller query, so both queries return the same contracts.
		return this.getContrattiReseller(anno, mese, codiciPod, codiceReseller);
	}

}

/*
 * Exports CRM volture (Mno records) pod by pod. For each pod it writes one XML measure-flow file
 * of the accepted records, and appends realignment records to a text file shared by all pods of
 * the same company. The public execute first checks the prestazioni through VnoStatoPodHandler. It
 * then gives each pod its own StatusTransaction, which collects processed, suspended, excluded and
 * obsolete records and is committed only if that pod finishes without a RuntimeException. Per pod,
 * findToExportVolturaPod, findToExportDisallineamenti, exportVolturaPod, count and
 * exportDisallineamenti run in that order, and the fileMap writers stay open across all pods of
 * one run until closeWriters.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.GestFile16Helper;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.riallineamento.RiallMno;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;
import biz.pelvadex.prebilling.util.DefaultMapWriter;
import biz.pelvadex.prebilling.util.MapWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.ValueNotHandledException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class ExportVnoCrmStrategy implements ServiceStrategy {

	private PrebillingConfiguration configuration;
	private TalkManager talkManager;
	/**
	 * Realignment-file writers keyed by company code. A new map is made at each execute call, so
	 * there is at most one file per company per run, and all of them are closed after the pod
	 * loop.
	 */
	private Map<String, PrintWriter> fileMap;
	private Funzionalita funzionalita;
	/**
	 * Checks the prestazioni before the loop, and checks each accepted voltura's practice state in
	 * handle when the reseller asks for it.
	 */
	private VnoStatoPodHandler statoPodHandler;
	/**
	 * Formatters shared by all calls on this instance: timestampFormat stamps generated file
	 * names, and dataFormat also formats the dates in the date-mismatch suspension text.
	 */
	private final DateFormat timestampFormat;
	private final DecimalFormat usEnergyFormat;
	private final DateFormat dataFormat;
	private final DateFormat longDataFormat;

	public ExportVnoCrmStrategy(final Funzionalita name, PrebillingConfiguration configuration, MisureDao misureDao, TalkManager talkManager) {
		funzionalita = name;
		this.configuration = configuration;
		this.talkManager = talkManager;
		this.statoPodHandler = new VnoStatoPodHandler(misureDao);
		timestampFormat = CommonHelper.getTimestampFormat();
		usEnergyFormat = StrategyHelper.getUsEnergyFormat();
		dataFormat = CommonHelper.getDataFormat();
		longDataFormat = CommonHelper.getFullDateFormat();
	}

	/**
	 * Returns true only when the prestazioni check passes and every pod's private execute returns
	 * true; a check failure returns false before any pod is touched. A RuntimeException for one
	 * pod does not clear ok: that pod's records are suspended and the loop goes on.
	 */
	@Override
	public boolean execute(ServiceStatus status) {
		PodMap podMap = status.getPodMap();
		boolean ok = false;
		try {

			final SafeListMap<String, Prestazione> prestazioni = status
					.getPrestazioni();
			// fileMap is assigned only after this call, so when it throws, closeWriters is never
			// reached with a null map.
			statoPodHandler.check(prestazioni);
			fileMap = new HashMap<String, PrintWriter>();
			Misure<Mno> mapVnos = status.getVnosCrm();
			ok = true;
			for (Map.Entry<String, List<Mno>> entry : mapVnos
					.entrySet()) {
				String codicePod = entry.getKey();
				List<Mno> vnos = entry.getValue();
				try {
					
					// A fresh transaction per pod keeps each pod's results apart, and commit runs
					// only when the private execute returns normally.
					StatusTransaction transaction = new StatusTransaction(null, status, configuration);
					ok &= this.execute(transaction, podMap, codicePod, vnos);
					transaction.commit(codicePod);
				} catch (RuntimeException exc) {
					// Any RuntimeException lands here, including a StatoPodCheckException wrapped
					// in handle or one rethrown by exportVolturaPod after deleting its file. The
					// commit is skipped, and all of the pod's records are suspended with
					// EXCLUDING_ERROR on the status itself rather than on the transaction.
					String descrizione = StrategyHelper.handleRuntimeException(exc, codicePod, "export.volture.crm", talkManager, status);									
					status.addVnoSospesi(vnos, ErroriElaborazione.EXCLUDING_ERROR, descrizione);
				}
			}
			closeWriters();

		} catch (SegnaleNotHandledException e) {
			// The warning carries the key of the prestazione whose signal was not handled; no pod
			// has been processed at this point.
			Warning sentence = new Warning("export.volture.crm",
					"segnale.nothandled");
			sentence.setCss("alert-danger");
			Prestazione prestazione = e.getPrestazione();
			sentence.addParam(prestazione.getKey());
			talkManager.addSentence(sentence);
			ok = false;
		} catch (PrestazioneNotFoundException e) {
			Warning sentence = new Warning("export.volture.crm",
					"prestazione.notfound");
			sentence.setCss("alert-danger");
			sentence.addParam(e.getKey());
			talkManager.addSentence(sentence);
			ok = false;
		}
			
		return ok;
	}

	/**
	 * Handles one pod and ANDs the step results. A pod waiting for SNM gets its whole list
	 * suspended with INATTESA_SNM and nothing is written. A DataNotFoundException raised anywhere
	 * in the try suspends the whole list with POD_NOTFOUND and leaves ok unchanged.
	 */
	private boolean execute(StatusTransaction transaction, PodMap podMap, String codice, List<Mno> vnos) {		

		PrebillingContext.setContext(getClass().getSimpleName(), new StringBuilder("pod: ").append(codice).toString());
		boolean ok = true;
		try{
			Pod pod = podMap.get(codice);
			String azienda = pod.getAzienda();
			transaction.setAzienda(azienda);
			if (pod.isAttesaSnm()) {
				Warning sentence = new Warning("export.volture.crm", "attesa.snm");
				sentence.addParam(codice);
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
				String descrizione = talkManager.getMessage(sentence);
				transaction.addVnoSospesi(vnos, ErroriElaborazione.INATTESA_SNM, descrizione);				
			} else {
				String idEsecuzione = transaction.getStatus().getIdEsecuzione();
				List<Mno> listToExportVolture = new ArrayList<Mno>();
				ok &=  this.findToExportVolturaPod(pod, vnos,
						listToExportVolture, transaction);
				
				List<MisuraNonoraria> listToExportDisallineati = new ArrayList<MisuraNonoraria>();
				// Disalignment selection runs over the full input list, so it also sees records
				// that findToExportVolturaPod suspended or excluded; only checkVoltura filters it.
				ok &= this.findToExportDisallineamenti(pod, vnos, listToExportDisallineati);

				ok &= ExportVnoCrmStrategy
						.exportVolturaPod("vno-pod", pod, listToExportVolture,
								transaction, this.funzionalita, configuration,
								usEnergyFormat, timestampFormat, longDataFormat,
								dataFormat, talkManager, idEsecuzione);
				
				// Counting happens only after the XML export returns; if exportVolturaPod
				// rethrows, this line is not reached.
				ExportVnoCrmStrategy.count(transaction, listToExportVolture);
				ok &= this.exportDisallineamenti(pod, listToExportDisallineati, idEsecuzione);
			}
	}catch (DataNotFoundException e) {
			String message = e.getMessage();
			String key = e.getKey();
			Warning sentence = new Warning("export.vno.strategy", message);
			sentence.setCss("alert-danger");
			sentence.addParam(key);
			talkManager.addSentence(sentence);
			String descrizione = talkManager.getMessage(sentence);
			transaction.addVnoSospesi(vnos, ErroriElaborazione.POD_NOTFOUND, descrizione);		
		}	
		return ok;
	}
	

	/**
	 * Adds one to the transaction's counter for each exported record's flow code, so three records
	 * with the same code count three.
	 */
	private static void count(StatusTransaction transaction,
			List<Mno> listToExportVolture) {
		for (Mno mno : listToExportVolture) {
			transaction.count(mno.getCodiceFlusso());
		}
	}

	private void closeWriters() {
		for (PrintWriter writer : fileMap.values()) {
			writer.close();
		}
	}

	/**
	 * Each record passing checkVoltura is wrapped in a RiallMno flagged with the negation of
	 * checkReattiva over the configured tarDisDom set, and StrategyHelper.checkDisallineato
	 * decides whether to append it. Always returns true.
	 */
	private boolean findToExportDisallineamenti(Pod pod, List<Mno> vnos,
			List<MisuraNonoraria> listToExportDisallineati) {
		for (Mno vno : vnos) {
			if (checkVoltura (vno)) {
				Set<String> tarDisDom = configuration.getTarDisDom();
				boolean checkReattiva = StrategyHelper.checkReattiva(pod,tarDisDom );
				RiallMno vnoRial = new RiallMno(vno, !checkReattiva);
				StrategyHelper.checkDisallineato(pod,vnoRial, listToExportDisallineati);
			} 
		}
		return true;
	}

	/**
	 * An empty list writes nothing and returns true. Otherwise the first pod of a company opens
	 * riallineamento-volture-crm-<company>-<timestamp>.txt in the reseller temp import folder and
	 * prints the GestFile16 header once. Later pods of that company append to the cached writer.
	 */
	private boolean exportDisallineamenti(Pod pod,
			List<MisuraNonoraria> listToExportDisallineati, String idEsecuzione) {
		boolean ok = true;
		if (!listToExportDisallineati.isEmpty()) {
			String azienda = pod.getAzienda();
			File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, idEsecuzione, azienda, funzionalita);
			
			
			
			PrintWriter writer = fileMap.get(azienda);
			if (writer == null) {
				Date date = new Date();
				String dateStr = timestampFormat.format(date);
				String fileName = new StringBuilder("riallineamento-volture-crm-").append(azienda).append("-")
						.append(dateStr).append(".txt").toString();
				File file = new File(folder, fileName);

				try {
					writer = new PrintWriter(file);
					int lunghezzaMatricola = configuration.getLunghezzaMatricola();
					GestFile16Helper.printGestFile16Header(writer, "", lunghezzaMatricola);
					// The writer is cached only after the header is written. If opening fails
					// nothing is cached, so the next pod of the same company tries to open a file
					// again.
					fileMap.put(azienda, writer);
					this.exportVnosDisallineati(pod, listToExportDisallineati, writer);
				} catch (FileNotFoundException e) {
					Warning sentence = new Warning("export.vno.strategy",
							"file.createFailed");
					sentence.setCss("alert-danger");
					sentence.addParam(file.getAbsolutePath());
					talkManager.addSentence(sentence);
					ok = false;
				}

			} else {
				this.exportVnosDisallineati(pod, listToExportDisallineati, writer);
			}
		}
		return ok;
	}

	/**
	 * Each record becomes one GestFile16 entry, built in its own DefaultMapWriter and flushed to
	 * the shared writer. Meter ids are passed in active, reactive, power order.
	 */
	private void exportVnosDisallineati(Pod pod,
			List<MisuraNonoraria> listToExportDisallineati, PrintWriter writer) {
		for (MisuraNonoraria vno : listToExportDisallineati) {
			String matricolaAtt = vno.getMatricolaAtt();
			String matricolaRea = vno.getMatricolaRea();
			String matricolaPot = vno.getMatricolaPot();
			String[] matrAnte = new String[] { matricolaAtt, matricolaRea,
					matricolaPot };
			
			Misura misAnte = vno.getMisura();
			MapWriter mapWriter = new DefaultMapWriter();
			GestFile16Helper.write(pod, false, matrAnte, misAnte, vno, "5", "1",
					mapWriter, configuration);
			mapWriter.flush(writer);
		}

	}

	/**
	 * Picks the records to export for one pod, and handle adds the accepted ones to listToExport.
	 * The reseller is looked up by the pod's company for each record. A DataNotFoundException in
	 * this step suspends only that record, with the error kind derived from the exception. Always
	 * returns true.
	 */
	private boolean findToExportVolturaPod(Pod pod, List<Mno> vnos,
			List<Mno> listToExport, StatusTransaction transaction) {
		SafeMap<String, Reseller> resellers = transaction.getResellers();
		
		for (Mno vno : vnos) {
			final String azienda = pod.getAzienda();
			try {
				Reseller reseller = resellers.get(azienda);
				StrategyHelper.handleKX(pod, vno);											
				boolean handleStato = reseller.isHandleStato();
				this.handle(listToExport, vno, pod, azienda, transaction,handleStato);
			} catch (DataNotFoundException exc) {
				String message = exc.getMessage();
				String key = exc.getKey();
				Sentence sentence = new Message("export.vno.strategy", message);
				sentence.setCss("alert-danger");
				sentence.addParam(key);
				talkManager.addSentence(sentence);
				String descrizione = talkManager.getMessage(sentence);
				ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
				MnoResult result = new MnoResult(vno, errore, descrizione);
				transaction.addVnoSospeso(result);
				
			}
		}
		return true;
	}

	/**
	 * Writes one XML file per pod, named <prefix>-<pod code>-<timestamp>.xml, in the middleware
	 * temp folder, creating the folder if needed; an empty list writes nothing and returns true.
	 * CodContrDisp in the header is taken from the first record only, so every record in the file
	 * is filed under that value. Returns false only when the file cannot be opened.
	 */
	public static boolean exportVolturaPod(String prefix, Pod pod,
			List<Mno> listToExportVolture, StatusTransaction transaction,
			Funzionalita name, PrebillingConfiguration configuration, DecimalFormat usEnergyFormat2, DateFormat timestampFormat2, DateFormat longDateFormat2, DateFormat dateFormat2, TalkManager talkManager, String idEsecuzione) {
		boolean ok = true;
		if (!listToExportVolture.isEmpty()) {
			Mno vno = listToExportVolture.get(0);
			String codContrDisp = vno.getCodContrDisp();
			
						
			File folder = ConfigurationHelper.getMiddlewareTmpFolder(configuration, idEsecuzione, name);
			folder.mkdirs();
			
			String dateStr = timestampFormat2.format(new Date());
			String codice = pod.getCodice();
			final String fileName = new StringBuilder(String.valueOf(prefix)).append("-")
					.append(codice).append("-").append(dateStr).append(".xml")
					.toString();
			File file = new File(folder, fileName);

			try {
				PrintWriter writer = new PrintWriter(file);
				try {
				writer
						.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				writer
						.println("<FlussoMisure xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" CodFlusso=\"D65\">");
				writer.println("<CodProcesso>VT1</CodProcesso>");
				writer.println("<IdentificativiFlusso>");
				writer.println(new StringBuilder("<CodContrDisp>").append(
						codContrDisp).append("</CodContrDisp>").toString());
				writer.println("</IdentificativiFlusso>");
				ExportVnoCrmStrategy.exportVnos(pod, listToExportVolture,
						
						writer, transaction, configuration, usEnergyFormat2, longDateFormat2, dateFormat2);
				writer.print("</FlussoMisure>");
				} catch (RuntimeException runtimeExc) {
					// The partial file is closed and deleted before rethrowing, so a failed pod
					// leaves no half-written XML. The per-pod handler then suspends its records,
					// and the results exportVnos already added stay uncommitted.
					writer.close();
					file.delete();
					throw runtimeExc;
				}
				writer.close();
			} catch (FileNotFoundException exc) {
				Warning sentence = new Warning("export.volture.crm",
						"file.createFailed");
				sentence.setCss("alert-danger");
				sentence.addParam(exc.getMessage());
				talkManager.addSentence(sentence);
				ok = false;
			}

			
		}
		return ok;
	}

	/**
	 * For each record, copies the pod's available and contractual power onto it, applies
	 * fixPotenza, prints its data block, and sets the company. It then records the record as
	 * processed with OK and adds a reading dated CalendarTools.previousDay of the voltura date.
	 * Results are added while writing, so they depend on the commit being skipped if a later
	 * record fails.
	 */
	private static void exportVnos(Pod pod, List<Mno> listToExport,
			PrintWriter writer, StatusTransaction transaction,
			PrebillingConfiguration configuration, DecimalFormat usFormat,
			DateFormat longDateFormat, DateFormat dateFormat) {
		for (Mno vno : listToExport) {
			Set<String> banned = StrategyHelper.buildBanned(pod, vno);
			Date dataVoltura = vno.getDataVoltura();
			boolean truncateEnergy = configuration.isTrunking();

			Map<String, Double> lastMap = ExportXmlHelper.getLastMap(pod);

			vno.setPotDisponibile(pod.getPotDisponibile());
			vno.setPotContrattuale(pod.getPotImp());
			StrategyHelper.fixPotenza(vno);
			StrategyHelper.printDatiPod(vno, lastMap, dataVoltura, banned, truncateEnergy, usFormat, configuration, writer , longDateFormat, dateFormat);
			String azienda = pod.getAzienda();
			vno.setCdaziend(azienda);

			MnoResult result = new MnoResult(vno, ErroriElaborazione.OK,"");
			transaction.addVnoElaborato(result);
			Date dateBefore = CalendarTools.previousDay(dataVoltura);
			MisuraMno lettura = new MisuraMno(pod, vno, dateBefore);
			transaction.addLettura(lettura);
		}
	}

	/**
	 * Sends one record to exactly one outcome. It is accepted into vnos, excluded for unhandled
	 * values, suspended for missing data or a date mismatch, or marked obsolete for a cancelled
	 * practice. A StatoPodCheckException is rethrown as a RuntimeException, which escapes both
	 * callers and suspends the whole pod in the public execute.
	 */
	private void handle(List<Mno> vnos, Mno vno, Pod pod, String azienda,
			StatusTransaction transaction, boolean handleStato) {
		if(this.checkVoltura(vno)){
			try {
				checkCottimi(vno);
				// Only resellers flagged to handle states get the practice lookup and state check;
				// the others accept the record once checkCottimi passes.
				if (handleStato) {
					String codicePod = vno.getCodicePod();
					PraticaVolo pratica = StrategyHelper.getPiv(codicePod, null, transaction);
					String codicePrestazione = pratica.getCodicePrestazione();
					String cpGestore = pratica.getCodPratAtt();
					MisuraMno misuraMno = new MisuraMno(pod, vno);
					Date dataVoltura = vno.getDataVoltura();
					Date dataMisura = vno.getDataMisura();
					statoPodHandler.handleStato(misuraMno, codicePrestazione, cpGestore, dataVoltura, dataMisura, transaction);
				}
				 vno.setCdaziend(azienda);
				vnos.add(vno);
				 

			} catch (ValueNotHandledException exc) {
				String message = exc.getMessage();
				Message sentence = new Message("export.volture.crm",
						message);
				sentence.addParam(vno.getCodicePod());
				sentence.setCss("alert-warning");
				talkManager.addSentence(sentence);
				String descrizione = talkManager.getMessage(sentence);
				ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
				transaction.addVnoEscluso(new MnoResult(vno, errore, descrizione));
			} catch (DataNotFoundException e) {
				String message = e.getMessage();
				String key = e.getKey();
				Sentence sentence = new Message("export.volture.crm", message);
				sentence.setCss("alert-danger");
				sentence.addParam(key);
				talkManager.addSentence(sentence);
				String descrizione = talkManager.getMessage(sentence);
				ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(e);
				transaction.addVnoSospeso(new MnoResult(vno, errore, descrizione));
			} catch (StatoPodCheckException e) {
				throw new RuntimeException(e);
			} catch (PraticaAnnullataException exc) {
				String message = exc.getMessage();
				String key = exc.getKey();
				Sentence sentence = new Message("export.volture.crm", message);
				sentence.addParam(key);
				// This sentence only builds the description and, unlike the other branches, is not
				// added to the talk manager.
				String descrizione = talkManager.getMessage(sentence);
				ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
				MnoResult result = new MnoResult(vno, errore,	descrizione);
				transaction.addVnoObsoleto(result);
			}
			
			
		} else {
			// Reached when checkVoltura is false. For example, a delibera-65 record from the
			// special distributor with misura on the 10th and voltura on the 1st is suspended with
			// the text "data misura diversa da data voltura: <10th> != <1st>", both dates in
			// dataFormat.
			Date dataMisura = vno.getDataMisura();
			Date dataVoltura = vno.getDataVoltura();
			String descrizione = new StringBuilder("data misura diversa da data voltura: ")
				.append(dataFormat.format(dataMisura))
				.append(" != ")
				.append(dataFormat.format(dataVoltura))
				.toString();
			MnoResult result = new MnoResult(vno, ErroriElaborazione.DATA_NONVALIDA_DISTRIBUTORE, descrizione);
			transaction.addVnoSospeso(result);			
		}
		

	}

	/**
	 * Reads the DatiPdp map from the pod data. GruppoMis equal to NO is tested first, so a record
	 * with GruppoMis NO and Forfait SI fails as gruppomisura. The codes are ErroriElaborazione
	 * ordinals, so reordering that enum changes them. A missing key gives a NullPointerException,
	 * which reaches the per-pod RuntimeException handler.
	 */
	public static void checkCottimi(Mno vno) throws ValueNotHandledException {
		Map<String, String> mappaDettagli = (Map) vno.getDatiPod()
				.get("DatiPdp");

		if (mappaDettagli.get("GruppoMis").equals("NO")) {
			throw new ValueNotHandledException("gruppomisura",
					ErroriElaborazione.NO_GRUPPO_MISURA.ordinal());

		} else if (mappaDettagli.get("Forfait").equals("SI")) {
			throw new ValueNotHandledException("forfait",
					ErroriElaborazione.FORFAIT.ordinal());
		}
	}

	

	/**
	 * Returns false only when all three conditions hold: the record is under delibera 65, its
	 * misura and voltura dates differ, and pivaDistributore equals the configured
	 * pivaDistributoreVoltureSpeciale. Date.equals compares exact milliseconds, so the same day at
	 * different times counts as different.
	 */
	private boolean checkVoltura(Mno vno) {
		String pivaDistributoreVolture = configuration.getPivaDistributoreVoltureSpeciale();
		Date dataMisura = vno.getDataMisura();
		Date dataVoltura = vno.getDataVoltura();
		String pivaDistributore = vno.getPivaDistributore();
		if (vno.getDelibera().isDelibera65() && !dataMisura.equals(dataVoltura) && pivaDistributoreVolture.equals(pivaDistributore)) {
			return false;
		}
		return true;
	}
}

/*
 * Marks as excluded the measurements whose pod has no contract early enough. It does this first
 * for dispatcher contracts and then for reseller contracts, each time for hourly (Pdo) and then
 * non-hourly (Mno) measurements. execute goes back from the reference month by the configured
 * number of active-contract months to get the contract start date, loads the contracts from that
 * date, and passes them with a type-specific handler to updateMisure. updateMisure reads the
 * measurements in blocks, and fillResults judges each one and hands the excluded ones to the
 * handler. After every block the tariff state is recorded and the status is fully reset.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.DataContratto;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.Counter;
import org.lanbenex.pelvadex.text.Format;

/**
 * esclude le misure senza contratto relativo.
 */
public class ExcludeMisureStrategy implements ServiceStrategy {
	/**
	 * Serves as the first-contract date for pods with no contract, so any measurement date before
	 * it counts as preceding the contract.
	 */
	private static final Date END_OF_TIME = CalendarTools.getEndOfTime();
	
	private final int anno;
	private final Month mese;
	/**
	 * When this is set and non-empty, execute skips all four passes and still returns true.
	 */
	private final String onlyPod;
	private final GiadaDao giadaDao;
	private final MisureDao misureDao;
	private final PrebillingConfiguration configuration;
	private final TalkManager talkManager;
	
	public ExcludeMisureStrategy(int anno, Month mese, String onlyPod,
			GiadaDao giadaDao, MisureDao misureDao,
			PrebillingConfiguration configuration, TalkManager talkManager) {
		this.anno = anno;
		this.mese = mese;
		this.onlyPod = onlyPod;
		this.giadaDao = giadaDao;
		this.misureDao = misureDao;
		this.configuration = configuration;
		this.talkManager = talkManager;
	}


	@Override
	public boolean execute(ServiceStatus status) {
		if (onlyPod==null || onlyPod.isEmpty()) {
			PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
			int mesiContrattiAttivi = configuration.getMesiContrattiAttivi();
			// Example: with reference March and 2 active-contract months, the calendar moves back
			// to January, and startDate is taken from there.
			calendar.addMesi(-mesiContrattiAttivi);
			Date startDate = calendar.getDate();
			
			// Keyed by pod code; the same map is loaded once and shared by the hourly and the
			// non-hourly pass.
			Map<String, DataContratto> contrattiDispatcher =  giadaDao.getContrattiDispatcher(startDate);
			updateMisureOrarie(Destinatari.DISPATCHER, contrattiDispatcher, startDate, status);
			updateMisureNonOrarie(Destinatari.DISPATCHER, contrattiDispatcher, startDate, status);

			Map<String, DataContratto> contrattiReseller =  giadaDao.getContrattiReseller(startDate);
			updateMisureOrarie(Destinatari.RESELLER, contrattiReseller, startDate, status);
			updateMisureNonOrarie(Destinatari.RESELLER, contrattiReseller, startDate, status);
		}
		return true;
	}
	
	private void updateMisureOrarie(Destinatari destinatari, Map<String, DataContratto> contratti, Date startDate, ServiceStatus status) {
	    Logger logger = status.getLogger();
	    logger.info("inizio update misure orarie per "+destinatari.name());
		ExcludeMisureHandler<Pdo> handler = new ExcludeMisureOrarieHandler(misureDao, destinatari, status);
		updateMisure(contratti, startDate, handler, status);
		logger.info("fine update misure orarie per "+destinatari.name());
	}
	
	private void updateMisureNonOrarie(Destinatari destinatari, Map<String, DataContratto> contratti, Date startDate, ServiceStatus status) {
        Logger logger = status.getLogger();
        logger.info("inizio update misure non orarie per "+destinatari.name());
		ExcludeMisureHandler<Mno> handler = new ExcludeMisureNonOrarieHandler(misureDao, destinatari, status);
		updateMisure(contratti, startDate, handler, status);
		logger.info("fine update misure non orarie per "+destinatari.name());
	}
	
    /**
     * endDate is the reference month minus the retention months, and that same month and year go
     * to every block read together with the row limit. The loop ends on an empty or fully accepted
     * block, or on the third low-rate block.
     */
    public <M> void updateMisure(Map<String, DataContratto> contratti, Date startDate, ExcludeMisureHandler<M> handler, ServiceStatus status) {
        Logger logger = status.getLogger(); 
        int maxRows = configuration.getNumMaxMisureTariffe();
        int mesiRitenzione = configuration.getMesiRitenzione();
        PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        calendar.addMesi(-mesiRitenzione);
        Date endDate = calendar.getDate();
        
        int ultimoAnno = calendar.getAnno();
        Month ultimoMese = calendar.getMese();
        // Counts blocks with an exclusion rate under 10%; a higher-rate block does not reset it,
        // so the three low blocks need not be consecutive.
        int countLowExclusionRates = 0;
        
        // ripete finche' ci sono esclusioni; si ferma dopo tre blocchi con tasso di esclusione sotto il 10%
        while (true) {
            List<MisuraExclude<M>> misure = handler.getTestateTariffe(ultimoAnno, ultimoMese, maxRows);
            int count = fillResults(contratti, startDate, endDate, misure, handler, status);
            // Recording and then fully resetting after each block means the next block starts from
            // empty results.
            misureDao.recordStatoTariffe(status, talkManager);
            status.fullReset();
            // An empty block also gives count 0 and ends the loop here, so size is never zero in
            // the division below.
            if (count == 0) {
                break;
            }
            int size = misure.size();
            // Example: 50 excluded out of 1000 read gives 0.05 and counts as a low-rate block; 100
            // out of 1000 gives exactly 0.1 and does not.
            if (count/(double)size < 0.1) {
                countLowExclusionRates++;
                if (countLowExclusionRates > 2) {
                    Sentence sentence = new Message("compute.tariffe", "low.exclusionrates");
                    talkManager.addSentence(sentence);
                    logger.info(talkManager.getMessage(sentence));
                    // Before stopping, logs how the last block's measurements are spread by month
                    // and flow.
                    logZoccoloInfo(logger, misure);
                    break;
                }
            }
        }
    }
	
    
	/**
	 * Counts measurements under a key made of their month in yyyy-MM form plus their first flow
	 * code. The TreeMap sorts the keys, so lines come out ordered by month and then by flow, with
	 * counts formatted using Italian digit grouping.
	 */
	private static <M> void logZoccoloInfo(Logger logger, List<MisuraExclude<M>> misure) {
	    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        DecimalFormat numFormat = Format.newDecimalFormat(Locale.ITALIAN, "#,###,###,##0");
        Map<String, Counter> countersMap = new TreeMap<>();
        for (MisuraExclude<M> misura: misure) {
            int anno = misura.getAnno();
            Month mese = misura.getMese();
            Date startDate = CalendarTools.getDate(anno, mese, 1);
            
            String flusso = misura.getFirstCodiceFlusso();
            String key = dateFormat.format(startDate)+ " - " + flusso;
            Counter counter = countersMap.get(key);
            if (counter == null) {
                counter = new Counter();
                countersMap.put(key, counter);
            }
            counter.increment();
        }
        for (Map.Entry<String, Counter> entry : countersMap.entrySet()) {
            String key = entry.getKey();
            Counter value = entry.getValue();
            int count = value.getCount();
            logger.info(key+":\t"+numFormat.format(count));
        }
    }

    /**
     * Returns how many measurements were excluded. A measurement is excluded when it was imported
     * before startDate, or when it was imported before endDate and starts before the pod's first
     * contract date. Example: a pod with no contract imported between startDate and endDate is
     * always excluded, while one imported on or after endDate is excluded only if it was imported
     * before startDate.
     */
    private <M> int fillResults(Map<String, DataContratto> contratti, Date startDate, Date endDate, 
            List<MisuraExclude<M>> misure, ExcludeMisureHandler<M> handler, ServiceStatus status) {
		Logger logger = status.getLogger(); 
		int count = 0;
		int size = misure.size();
		if (size > 0) {
		    logger.info("lette "+size+" misure");
		    int accepted = 0;
		    int excluded = 0;
			for (MisuraExclude<M> misura: misure) {
				String codicePod = misura.getCodicePod();
				Date dataImport = misura.getDataImport();
				Date dataMisura = misura.getStartDate();
				DataContratto contratto = contratti.get(codicePod);
				Date dataPrimoContratto = (contratto == null ? END_OF_TIME : contratto.getData());
				// Only dates strictly before the limits qualify; an import exactly on startDate or
				// endDate fails that part of the test.
				if (dataImport.before(startDate) || (dataImport.before(endDate) && dataMisura.before(dataPrimoContratto))) {
					count++;
					Sentence sentence = new Message("compute.tariffe", "misura.senzacontratto");
					sentence.addParam(codicePod);
					String descrizione = talkManager.getMessage(sentence);
					handler.addResult(misura, descrizione);
					excluded++;
				}
				else {
				    accepted++;
				}
				// Logs progress every 10000 measurements judged, counting accepted and excluded
				// together.
				if ((accepted+excluded) % 10000 == 0) {
				    logger.info("accepted: "+accepted+" - excluded: "+excluded);
				}
			}
			logger.info("escluse "+count+" misure");
		}
		return count;
	}

}

/*
 * Loads a month's pno measures for a list of pods and adds them to the company measure map already
 * held by the status. Four loads run in order: period measures, technical measures, suspect
 * measures and two-group pdo up to the month. Before the period measures are added, estimated
 * readings that another reading of the same pod follows are removed. Each batch is added together
 * with the pod and pdo maps read from the status.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.text.DateFormat;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public class GetPnoStrategy implements ServiceStrategy { // NO_UCD

	private final int anno;
	private final Month mese;
	private final List<String> podsList;
	private final MisureDao misureDao;
	private final TalkManager talkManager;

	public GetPnoStrategy(final int anno, final Month mese, final List<String> pods, final MisureDao misureDao,
	        final TalkManager talkManager) {
		super();
		this.anno = anno;
		this.mese = mese;
		this.podsList = pods;
		this.misureDao = misureDao;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(final ServiceStatus status) {
		final PodMap pods = status.getPodMap();
		final SafeListMap<String, Pdo> pdos = status.getPdoMap();
		// carica le pno da db
		final MappaMisureAzienda misureAzienda = getPnos(status, pods, pdos);
		status.setPno(misureAzienda);
		return true;
	}
	private MappaMisureAzienda getPnos(final ServiceStatus status, final PodMap podMap, final SafeListMap<String, Pdo> pdo) {
        // The map from the status is filled in place, and execute then sets it back on the status.
        final MappaMisureAzienda pno = status.getPnos();
        // periodo
        final List<Mno> pnoPeriodoMisure = this.misureDao.getPnoPeriodo(this.anno, this.mese, this.podsList, StrategyHelper.STATI);
        fixStimate(status,podMap, pnoPeriodoMisure);
        pno.addMisurePeriodo( status, pnoPeriodoMisure, podMap, pdo );
        // tecniche
        final List<Mno> pnoTecnicheMisure = this.misureDao.getPnoTecniche(this.anno, this.mese, this.podsList, StrategyHelper.STATI);
        pno.addMisureTecniche(status, pnoTecnicheMisure, podMap, pdo );
        // sospette
        final List<Mno> pnoSospette = this.misureDao.getPnoSospette(this.anno, this.mese, this.podsList);
        pno.addMisureSospette(status, pnoSospette, podMap, pdo );
        // dai pdo  2gruppi
        final List<Mno> pdos2gr = this.misureDao.getPdo2GRFinoMese(this.anno, this.mese, this.podsList, StrategyHelper.STATI);
        pno.addPdo2GR( status, pdos2gr, podMap, pdo );
        return pno;
    }
	/**
	 * esclude le misure stimate seguite da un'altra misura dello stesso pod.
	 */
	private void fixStimate(final ServiceStatus status, final PodMap podMap, final List<Mno> misure) {
		// escludo misure stimate seguite da una misura dello stesso pod
		for (int index = 0; index < misure.size() - 1; index++) {
			final Mno mno = misure.get(index);
			final Misura misura = mno.getMisura();
			if (misura.isStimata()) {
				final String codicePod = mno.getCodicePod();
				final Mno next = misure.get(index + 1);
				if (codicePod.equals(next.getCodicePod())) {
					try {
						final Pod pod = podMap.get(codicePod);
						final String azienda = pod.getAzienda();
						// The company from the pod map is set on the measure before it is recorded
						// as excluded.
						mno.setCdaziend(azienda);
						final ErroriElaborazione errore = ErroriElaborazione.STIMATA_ESCLUSA;
						final String message = errore.getMessage();
						final Sentence sentence = new Message("acquisizione.letture", message);
						sentence.addParam(codicePod + " / " + azienda);
						final DateFormat formatter = CommonHelper.getStandardDateFormat();
						sentence.addParam(formatter.format(mno.getDataMisura()));
						// The message is rendered for the description but, unlike the warning
						// below, not added to the talk manager.
						final String descrizione = this.talkManager.getMessage(sentence);
						final MnoResult result = new MnoResult(mno, errore, descrizione);
						status.addPnoEscluso(result);
					} catch (final DataNotFoundException exc) {
						final String message = exc.getMessage();
						final String key = exc.getKey();
						final Warning sentence = new Warning("acquisizione.letture", message);
						sentence.addParam(key);
						this.talkManager.addSentence(sentence);
						final String descrizione = this.talkManager.getMessage(sentence);
						final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
						final MnoResult result = new MnoResult(mno, errore, descrizione);
						status.addPnoSospeso(result);
					}
					misure.remove(index);
					// Stepping back re-checks the element that moved into this position. Example:
					// A estimated, A estimated, A real: the first is removed, index returns to 0,
					// the second is removed, and only the real reading is left.
					index--;
				}
			}
		}
	}

}

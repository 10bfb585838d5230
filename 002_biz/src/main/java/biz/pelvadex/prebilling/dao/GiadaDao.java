package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.RegimeContratto;
import biz.pelvadex.prebilling.model.PodMatricola;
import biz.pelvadex.prebilling.model.giada.Fittizia;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.Rcu;
import biz.pelvadex.prebilling.model.giada.RigaPod;
import biz.pelvadex.prebilling.services.letture.PodConsumi;
import biz.pelvadex.prebilling.services.reseller.ResellerPodMap;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.LoggingDao;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.setmap.SetMap;

/**
 * Read access to the giada data. close() is called from
 * DefaultConfigurationInstance.closeConnections together with the other DAOs.
 */
public interface GiadaDao extends LoggingDao {


	/**
	 * restituisce i dati piv relativi alle misure di un certo flusso
	 */
	public ListMap<String, PraticaVolo> getPiv(Iterable<String> pods,
			Date dataFlusso, String azienda, List<String> tabellePiv);

	/**
	 * restituisce l'insieme dei contratti-ele dei pod elencati con la relativa
	 * data di riferimento
	 */
	public List<ContrattoEle> getContrattiDispatcher(int anno, Month mese,
			Set<String> codiciPods, String azDispatcher);

	/**
	 * Same extraction as the overload above, without limiting it to a single azDispatcher.
	 */
	public List<ContrattoEle> getContrattiDispatcher(int anno, Month mese,
			Set<String> codiciPods);

	/**
	 * Same signature as getContrattiDispatcher, returning the reseller contracts for the listed
	 * pods.
	 */
	public List<ContrattoEle> getContrattiReseller(int anno, Month mese,
			Set<String> codiciPods);

	public void close();

	/**
	 * restituisce le interrogazioni ai dati
	 * giada su pod appartenenti al dispatcher indicato
	 * 
	 * @param anno
	 *            anno con cui estrae
	 * @param mese
	 *            mese con cui estrae
	 * @param dispatcher
	 *            codice-azienda del dispatcher
	 * @return lista di interrogazioni richieste dall'applicazione
	 */
	List<RigaPod> getRighePod(int anno, Month mese, String dispatcher,
			TalkManager talkManager, Set<String> pods);

	/**
	 * Same as the overload above, taking several dispatcher codes instead of one.
	 */
	List<RigaPod> getRighePod(int anno, Month mese, List<String> dispatcher,
			TalkManager talkManager, Set<String> pods);

	/**
	 * @return il {@link Rcu} del pod indicato
	 * @throws DataNotFoundException 
	 */
	Rcu getRcu(String codicePod, Date data) throws DataNotFoundException;

	/**
	 * @return le coppie pod-matricola dei contatori fittizi per l' anno mese passato 
	 */
	List<PodMatricola> getPodMatricolaFittizia(String anno_mese);

	/**
	 * @return la map pod-reseller per l' anno mese passato 
	 */
	ResellerPodMap getResellerPod(int anno, Month mese);

	List<PraticaVolo> getPivVoltureIV(List<String> codiciRec1, Date anno_mese) ;

	List<Fittizia> getFittizie(List<String> anno_mese);

	/**
	 * Map of DataContratto values for the given month; each DataContratto carries its POD code as
	 * its key.
	 */
	Map<String, DataContratto> getContrattiDispatcher(Date annoMese);

	Map<String, DataContratto> getContrattiReseller(Date annoMese);

	public List<RegimeContratto> getContrattiNonRegime(Date date);

	/**
	 * Measurement data grouped by month date, for the dispatcher in anno/mese.
	 */
	public SetMap<Date, DatiMisura> getMesiRettificheDispatcher(int anno,
			Month mese, String dispatcher);

	/**
	 * @return lista dei dati sui consumi di un pod
	 */
	List<PodConsumi> getPodConsumi(String codicePod, int anno_attuale,
			Month mese_attuale);

	/**
	 * Reseller contracts for the pods, restricted by the dispatcher code given last.
	 */
	List<ContrattoEle> getContrattiReseller(int anno, Month mese,
			Set<String> pod, String dispatcher);

}

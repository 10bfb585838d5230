package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.config.Sequence;
import biz.pelvadex.prebilling.common.dao.ApplicazioniDao;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.dao.MultipuntoOption;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.BasicContratto;
import biz.pelvadex.prebilling.common.model.RegimeContratto;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;
import biz.pelvadex.prebilling.gas.dao.misure.model.ConsumoDiretto;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.GasPdrRegime;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.LoggingDao;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

/**
 * Data access for gas measurements, prices, offers, clients and processing state. It also carries
 * the ApplicazioniDao, Sequence and LoggingDao contracts.
 */
public interface MisureGasDao extends ApplicazioniDao, Sequence, LoggingDao {

	/**
	 * rilascia le risorse relative alle connessioni del database
	 */
	void close();

	/**
	 * Misure periodiche effettive del Pdr con indicazione del flusso (e valore
	 * reverse)
	 * 
	 * @param codicePdr
	 * @param anno
	 * @param mese
	 * @param talkManager
	 * 
	 * @return le misure periodiche per tutte le aziende
	 */
	List<MisuraGas> getMisurePeriodiche(String codicePdr, int anno, Month mese,
			TalkManager talkManager);

	/**
	 * Misure GAS di tipo rettifica di un pdr
	 * 
	 * @param indiceTariffa
	 * @param anno
	 * @param mese
	 * @param talkManager
	 * 
	 * @return le misure di tipo rettifica
	 */
	List<MisuraGas> getMisureRettifica(String indiceTariffa, int anno,
			Month mese, TalkManager talkManager);

	/**
	 * @return una lista dei prezzi ratei indicizzata per indice tariffa
	 */
	SafeListMap<String, PrezzoGas> getPrezzi(int anno, Month mese);

	/**
	 * @param funzionalita
	 * @param gruppi
	 * @return lo stato dell'elaborazione per le funzionalita e i gruppi
	 */
	StatoElaborazione getStato(List<Funzionalita> funzionalita,
			List<String> gruppi) throws DataNotFoundException;

	/**
	 * salva lo stato di elaborazione di una funzionalita per un gruppo
	 * 
	 * @param funzionalita
	 * @param gruppo
	 * @param tipo
	 * @param timestamp
	 * @param note
	 */
	void saveStato(Funzionalita funzionalita, String gruppo, TipoStato tipo,
			Date timestamp, String note);

	/**
	 * 
	 * @param serviceStatus
	 * @param talkManager
	 * @return true se il recordStato è andato a buon fine altrimenti false
	 */
	boolean recordStatoTariffe(GasServiceStatus serviceStatus, TalkManager talkManager);

	/**
	 * @return
	 *         <ul>
	 *         <li>una struttura dati con il matching codice multipunto ->
	 *         offerta</li>
	 *         <li>indici codice pdr -> codice indice</li>
	 *         </ul>
	 */
	SafeMap<String, OffertaGas> getOfferte();

	/**
	 * @param indice
	 * @param data
	 * @param valore
	 * 
	 *            salva un prezzo per un dato indice tariffa
	 */
	void savePrezzo(String indice, Date data, double valore);

	/**
	 * L'elenco dei dati di misura IGMG in un dato mese
	 * 
	 * @param siglaMercato
	 * @param anno
	 * @param mese
	 */
	List<Igmg> getIgmg(String siglaMercato, int anno, Month mese);

	/**
	 * @param contratto
	 * @param data
	 * @param talkManager
	 * @return la misura periodica precedente valida per calcolare i consumi
	 *         con riferimento per una data
	 */
	MisuraGas getMisuraPeriodicaRiferimento(ContrattoGas contratto, Date data,
			TalkManager talkManager);

	/**
	 * @param contratto
	 * @param data
	 * @param talkManager
	 * @return la misura di rettifica precedente valida per calcolare i consumi
	 *         con riferimento per una data
	 */
	MisuraGas getMisuraRettificaRiferimento(ContrattoGas contratto, Date data,
			TalkManager talkManager);

	/**
	 * @return una lista di pdr diretti senza tariffe reseller
	 */
	List<Cliente> getDiretti(int anno, Month mese);

	/**
	 * salva sul db i consumi fittizi di un Pdr
	 * 
	 * @param data
	 * @param consumo
	 * @param codiceRemi
	 * @param codicePdr
	 */
	void saveConsumo(Date data, double consumo, String codiceRemi,
			String codicePdr);

	/**
	 * Cancella dal DB i consumi fittizi di un REMI
	 * 
	 * @param inizio
	 * @param fine
	 * @param hook
	 */
	public void deleteConsumi(Date inizio, Date fine, String hook);

	/**
	 * Returns the applicazioni indexed by a String key.
	 */
	Map<String, Applicazione> getApplicazioni();

	/**
	 * @param codiceRemi
	 * @param anno
	 * @param mese
	 * @return una lista dei consumi diretti non ancora fatturati da mettere in
	 *         bolletta
	 */
	List<ConsumoDiretto> getConsumiDiretti(String codiceRemi, int anno,
			Month mese);

	/**
	 * Same as the three-argument form, plus a list of StatoMisure states to select by.
	 */
	List<ConsumoDiretto> getConsumiDiretti(String codiceRemi, int anno,
			Month mese, List<StatoMisure> stato);

	/**
	 * Returns the basic direct contracts that are not under regime at the given date.
	 */
	List<BasicContratto> getContrattiDirettiNonRegime(Date data);

	/**
	 * Returns the first periodic measurement of the PDR. talkManager is passed through for
	 * messages raised while reading rows.
	 */
	MisuraGas getFirstMisuraPeriodica(String codicePdr, TalkManager talkManager);

	/**
	 * Returns the first rettifica measurement of the PDR. talkManager is passed through for
	 * messages raised while reading rows.
	 */
	MisuraGas getFirstMisuraRettifica(String codicePdr, TalkManager talkManager);

	/**
	 * 
	 * @param anno
	 * @param mese
	 */
	Set<String> getActivePdr(int anno, Month mese);

	/**
	 * Returns the first active month of the PDR as a Date.
	 */
	Date getFirstActiveMonth(String codicePdr);

	/**
	 * Tells whether the tariff for the PDR at dataA has already been processed.
	 */
	boolean isTariffaElaborata(String codicePdr, Date dataA);

	/**
	 * @return la lista dei clienti del pdr
	 */
	List<Cliente> getClienti(String codicePdr, Date dataA, Date dataB);

	/**
	 * @return Struttura dati contenente il codice pdr, indice multipunto e
	 *         flagaffidato
	 */
	Map<String, MultipuntoEntry> getPdrMap(String codicePdr, int anno, Month mese);

	/**
	 * @return struttura dati contenenti la lista di offerte multipunto
	 */
	ListMap<String, MultipuntoOption> getMultipuntoOptions(int anno, Month mese);

	/**
	 * @return una lista di PdrRegime relativi a contratti di regime
	 */
	List<GasPdrRegime> getPdrRegime();

	/**
	 * aggiorna la data di estrazione remb
	 * 
	 * @param id
	 * @param date
	 */
	void updateDatiRegime(final int id, final Date date);

	/**
	 * @param pdr
	 * @param dataInizio
	 * @return un contratto valido per il pdr in una data
	 */
	RegimeContratto getContrattoValido(String pdr, Date dataInizio);

	/**
	 * @return la lista di letture mensili
	 */
	List<MisuraGas> getMisureMensili(String codicePdr, int anno, Month mese,
			TalkManager talkManager);

	/**
	 * @return la lista di letture mensili di rettifica
	 */
	List<MisuraGas> getMisureMensiliRettifica(String codicePdr, int anno,
			Month mese, TalkManager talkManager);

}

/*
 * Declares the gas data-access contract on top of BasicMisureDao and BasicPrebillingDao, which
 * every implementation must also satisfy. Its methods read or store MisuraGas readings, PrezzoGas
 * and OffertaGas data, StatoElaborazione records, direct clients and consumptions, active PDR
 * codes, multipoint maps and regime contract data. Most reading queries come in overload pairs,
 * one selecting the period by year and Month and one by a start and end Date, and take a
 * TalkManager that is handed to the implementation. Only getStato declares a checked exception.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.dao.BasicMisureDao;
import biz.pelvadex.prebilling.common.dao.BasicPrebillingDao;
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
import biz.pelvadex.prebilling.gas.dao.misure.model.GasPdrRegime;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.consumipdr.MisuraConsumoPdr;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public interface MisureGasDao extends BasicMisureDao, BasicPrebillingDao  {

	/**
	 * close takes no arguments and declares no checked exception, so an implementation can report
	 * a failure here only through an unchecked exception.
	 */
	public abstract void close();

	/**
	 * Each reading kind has a pair of overloads with codicePdr first and TalkManager last,
	 * differing only in whether the period is given as year and Month or as start and end Date; a
	 * change to one overload should be mirrored in its twin and in every implementation.
	 */
	public abstract List<MisuraGas> getMisurePeriodiche(final String codicePdr,
			final int anno, final Month mese, TalkManager talk);

	public abstract List<MisuraGas> getMisurePeriodiche(final String codicePdr,
			final Date dataInizio, final Date dataFine, TalkManager talk);

	public abstract List<MisuraGas> getMisureMensili(final String codicePdr,
			final int anno, final Month mese, TalkManager talk);

	public abstract List<MisuraGas> getMisureMensili(final String codicePdr,
			final Date dataInizio, final Date dataFine, TalkManager talk);

	/**
	 * The rettifica variants of periodic, monthly and voltura readings have the same parameters
	 * and return type as their base methods, so the kind of reading is chosen only by the method
	 * called.
	 */
	public abstract List<MisuraGas> getMisureRettificaMensili(
			final String codicePdr, final int anno, final Month mese, TalkManager talk);

	public abstract List<MisuraGas> getMisureRettificaMensili(
			final String codicePdr, final Date dataInizio, final Date dataFine, TalkManager talk);

	public abstract List<MisuraGas> getMisureVoltura(final String codicePdr,
			final int anno, final Month mese, TalkManager talk);

	public abstract List<MisuraGas> getMisureVoltura(final String codicePdr,
			final Date dataInizio, final Date dataFine, TalkManager talk);

	public abstract List<MisuraGas> getMisureRettificaVoltura(
			final String codicePdr, final int anno, final Month mese, TalkManager talk);

	public abstract List<MisuraGas> getMisureRettificaVoltura(
			final String codicePdr, final Date dataInizio, final Date dataFine, TalkManager talk);

	public abstract List<MisuraGas> getMisureRettificaPeriodiche(
			final String codicePdr, final int anno, final Month mese, TalkManager talk);

	public abstract List<MisuraGas> getMisureRettificaPeriodiche(
			final String codicePdr, final Date dataInizio, final Date dataFine, TalkManager talk);

	/**
	 * SafeListMap keyed by String lets several PrezzoGas values sit under one key for the
	 * requested year and month.
	 */
	public abstract SafeListMap<String, PrezzoGas> getPrezzi(int year,
			Month month);

	/**
	 * Callers must catch or declare DataNotFoundException; both filters are lists, so one call
	 * covers several Funzionalita values and several state types at once.
	 */
	public abstract StatoElaborazione getStato(List<Funzionalita> forniture,
			List<String> tipiStato) throws DataNotFoundException;

	/**
	 * saveStato returns nothing and declares no checked exception, so a caller learns of a failed
	 * write only through an unchecked exception.
	 */
	public abstract void saveStato(Funzionalita fornitura,
			String codiceAzienda, TipoStato tipoStato, Date data,
			String idElaborazione);

	public abstract boolean recordStatoTariffe(GasServiceStatus status, TalkManager talk);

	public abstract SafeMap<String, OffertaGas> getOfferte();

	public abstract void savePrezzo(String cod, Date data, double prezzo);

	/**
	 * Same month or range choice as the reading queries, but without a TalkManager.
	 */
	public abstract List<Igmg> getIgmg(String codicePdr, int anno, Month mese);
	
	public abstract List<Igmg> getIgmg(String codicePdr, Date inizio, Date fine);

	/**
	 * These reference lookups return a single MisuraGas for one PDR at one Date instead of a list.
	 */
	public abstract MisuraGas getMisuraPeriodicaRiferimento(String codicePdr, Date data, TalkManager talk);
	
	public abstract MisuraGas getMisuraRettificaRiferimento(String codicePdr, Date data, TalkManager talk);

	public abstract MisuraGas getMisuraMensileRiferimento(String codicePdr, Date data, TalkManager talk);

	public abstract MisuraGas getMisuraRettificaMensileRiferimento(
			String codicePdr, Date date, TalkManager talk);

	/**
	 * The two getDiretti overloads differ in shape: one takes a year and Month, the other a Date
	 * range plus a list of PDR codes.
	 */
	public abstract List<Cliente> getDiretti(int anno, Month mese);

	public abstract void saveConsumo(Date data, double consumo, String idFlusso, String codicePdr);

	public abstract Map<String, Applicazione> getApplicazioni();

	/**
	 * The second overload adds a list of StatoMisure values alongside the same code, year and
	 * month.
	 */
	public abstract List<ConsumoDiretto> getConsumiDiretti(String codice, int anno,
			Month mese);

	public abstract List<ConsumoDiretto> getConsumiDiretti(String codice, int anno,
			Month mese, List<StatoMisure> stati);

	public abstract List<BasicContratto> getContrattiDirettiNonRegime(Date inizio);

	/**
	 * The first-reading lookups take only the PDR code and a TalkManager, with no date bounds.
	 */
	public abstract MisuraGas getFirstMisuraPeriodica(String codicePdr, TalkManager talk);
	
	public abstract MisuraGas getFirstMisuraRettifica(String codicePdr, TalkManager talk);

	/**
	 * The result is a Set, so each PDR code appears at most once for the given year, month and
	 * fornitura.
	 */
	public abstract Set<String> getActivePdr(int anno, Month mese, String fornitura);

	public abstract Date getFirstActiveMonth(String codicePdr);

	public abstract boolean isTariffaElaborata(String codicePdr, Date data);

	public abstract List<Cliente> getClienti(String codicePdr, Date inizio, Date fine);

	/**
	 * getPdrMap gives one MultipuntoEntry per key, whereas getMultipuntoOptions returns a ListMap
	 * that can hold several options per key.
	 */
	public abstract Map<String, MultipuntoEntry> getPdrMap(String fornitura, int anno,
			Month mese);

	public abstract ListMap<String, MultipuntoOption> getMultipuntoOptions(int anno, Month mese);

	public abstract List<GasPdrRegime> getPdrRegime();

	public abstract void updateDatiRegime(int anno, Date data);

	public abstract RegimeContratto getContrattoValido(String codicePdr, Date data);

	public abstract List<Cliente> getDiretti(Date inizio, Date fine, List<String> codiciPdr);

	public abstract String createConsumiTable(String fornitura, String codiceAzienda, Date date);

	public abstract void deleteTemporaryTables();

	public abstract void insertConsumoPdr(MisuraConsumoPdr consumo,
			String idFlusso, Date data);
	
}

/*
 * Shared fetching logic for XML export strategies. Every request goes through the FiltriXml held
 * at construction, which can skip a flow type or collection before the MisureDao is queried.
 * Otherwise the filter's state, export state, date range, collection and pod pass straight to the
 * supplied getter. Helpers at the end group 2G measurements by the key TipoRecordExtractor gives
 * each record.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.xml.d479.FlussiGetter2GE;
import biz.pelvadex.prebilling.services.xml.periodo.GetPnoXmlGetter;
import biz.pelvadex.prebilling.services.xml.periodo.TipoRecordExtractor;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public abstract class AbstractGetXmlStrategy implements ServiceStrategy {

	private final FiltriXml filtri;
	private final MisureDao misureDao;

	public AbstractGetXmlStrategy(FiltriXml filtri, MisureDao misureDao) {
		this.filtri = filtri;
		this.misureDao = misureDao;
	}

	protected <T> T getFlussi(String azienda, TipoFlusso tipoFlusso, FlussiGetter<T> getter) {
		T items;
		Set<String> flussiFiltro = filtri.getFlussi();
		// An empty flow filter admits every type. Otherwise only types whose enum name appears in
		// the filter are loaded; the rest get the getter's empty value without a DAO call.
		if (!flussiFiltro.isEmpty() && !flussiFiltro.contains(tipoFlusso.name())) {
			items = getter.getEmpty();
		} else {
			int stato = filtri.getStato();
			String statoEsportazione = filtri.getStatoEsportazione();
			Date dataInizio = filtri.getDataInizio();
			Date dataFine = filtri.getDataFine();
			String raccolta = filtri.getRaccolta();
			String pod = filtri.getPod();
			items = getter.getFlussi(misureDao, azienda, tipoFlusso, raccolta, stato, statoEsportazione, dataInizio,
					dataFine, pod);
		}
		return items;
	}

	protected List<Mno2GE> getFlussi(String azienda, TipoFlusso tipoFlusso, Partition partition, FlussiGetter2GE getter) {
		List<Mno2GE> items;
		Set<String> flussiFiltro = filtri.getFlussi();
		// Same flow-type rule as the generic overload, but a skipped type yields a new empty
		// ArrayList and the getter also receives the partition.
		if (!flussiFiltro.isEmpty() && !flussiFiltro.contains(tipoFlusso.name())) {
			items = new ArrayList<>();
		} else {
			int stato = filtri.getStato();
			String statoEsportazione = filtri.getStatoEsportazione();
			Date dataInizio = filtri.getDataInizio();
			Date dataFine = filtri.getDataFine();
			String raccolta = filtri.getRaccolta();
			String pod = filtri.getPod();
			items = getter.getFlussi(misureDao, azienda, tipoFlusso, raccolta, stato, statoEsportazione, dataInizio,
					dataFine, pod, partition);
		}
		return items;
	}

	public <T> List<T> getFlussiRaccolta(String azienda, TipoFlusso tipo, GetPnoXmlGetter<T> getter) {
		String raccolta = filtri.getRaccolta();
		List<T> items;
		String raccoltaGetter = getter.getRaccolta();
		// An empty collection filter admits any getter; otherwise the getter's collection must
		// match exactly. A matching getter still passes through the flow-type check in getFlussi,
		// where it serves as a getter of lists.
		if (!raccolta.isEmpty() && !raccolta.equals(raccoltaGetter)) {
			items = getter.getEmpty();
		} else {
			items = getFlussi(azienda, tipo, getter);
		}
		return items;
	}

	protected static List<Mno2GE> getMisure(ListMap<String, Mno2GE> misureRMap, String tipoRea) {
		List<Mno2GE> misure = misureRMap.get(tipoRea);
		// Absent keys give a fresh empty list, so callers can iterate without a null check.
		return (misure == null) ? new ArrayList<Mno2GE>() : misure;
	}

	protected static ListMap<String, Mno2GE> buildMisureMap(List<Mno2GE> pdo2gre) {
		ListMap<String, Mno2GE> map = new BasicListMap<>();
		KeyExtractor<String, Mno2GE> extractor = new TipoRecordExtractor();
		map.addAll(pdo2gre, extractor);
		return map;
	}

}

/*
 * Base handler that checks stato POD for voltura readings. It passes "E" and the DAO to the parent
 * and maps each voltura service code to VNO or PNO.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.statopod.AbstractPrestazioneStatoPodHandler;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public abstract class AbstractVolturaSPH extends AbstractPrestazioneStatoPodHandler<MisuraPod> {

	/**
	 * Fixed single-element lists shared by every map that check builds. Arrays.asList gives
	 * fixed-size lists, so nothing can be added to them.
	 */
	private static final List<String> VNO = Arrays.asList("VNO");
	private static final List<String> PNO = Arrays.asList("PNO");

	public AbstractVolturaSPH(MisureDao misureDao) {
		super("E", misureDao);
	}

	/**
	 * Can be overridden. By default it reads the voltura date straight from the reading.
	 */
	protected Date getDataVoltura(MisuraPod current) {
		return current.getDataVoltura();
	}

	/**
	 * Maps every code in VOLTURE_CDUNIPRE_LIST to VNO when it starts with "V" and to PNO
	 * otherwise. It then hands that map to the parent check, which may throw the declared
	 * exceptions.
	 */
	public void check(SafeListMap<String, Prestazione> prestazioni) throws SegnaleNotHandledException, PrestazioneNotFoundException {
		Map<String, List<String>> mappaPrestazioni = new HashMap<>();
		for (String codicePrestazione : StrategyHelper.VOLTURE_CDUNIPRE_LIST) {
			mappaPrestazioni.put(codicePrestazione, codicePrestazione.startsWith("V") ? VNO : PNO);
		}
		check(prestazioni, mappaPrestazioni);
	}
}

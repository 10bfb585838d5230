/*
 * State handler for RSN/RNV rectifications under service "E". check validates the status's
 * prestazioni against a fixed table of the flows allowed for each prestazione code: SE1 allows
 * RSN, VT1 and VT3 allow RNV; the inherited check does the work. buildStatoPod, called by the
 * inherited handling, creates an RsnRnvStatoPod from prestazione, flow, measure, reference state
 * and progressive number, ignoring practice codes, movement date and movement id.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.RsnRnvStatoPod;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.statopod.AbstractPrestazioneStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.MisuraMno;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public class RsnRnvStatoPodHandler 
	extends AbstractPrestazioneStatoPodHandler<MisuraMno> {

	private static final String RNV = "RNV";
	private static final String RSN = "RSN";
	/**
	 * Filled once by the static block below.
	 */
	private static final Map<String, List<String>> MAPPA_PRESTAZIONI = new HashMap<String, List<String>>();
	static {
		MAPPA_PRESTAZIONI.put("SE1", Arrays.asList(new String[]{RSN}));
		MAPPA_PRESTAZIONI.put("VT1", Arrays.asList(new String[]{RNV}));
		MAPPA_PRESTAZIONI.put("VT3", Arrays.asList(new String[]{RNV}));
	}
	
	public RsnRnvStatoPodHandler(MisureDao misureDao) {
		super("E", misureDao);
	}
		
	@Override
	public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione,
			String flusso, String cpGestore, String cpUtente, MisuraMno misura,
			StatoPod riferimento, Date dataMovimento, String idMoovimento, int nuprogre) {
		return new RsnRnvStatoPod(prestazione, flusso, misura, riferimento, nuprogre);
	}

	public void check(SafeListMap<String, Prestazione> prestazioni) 
			throws SegnaleNotHandledException, PrestazioneNotFoundException{
		check(prestazioni, MAPPA_PRESTAZIONI);
	}
	
}

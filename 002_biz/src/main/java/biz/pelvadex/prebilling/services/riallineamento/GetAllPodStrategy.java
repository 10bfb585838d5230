package biz.pelvadex.prebilling.services.riallineamento;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.RigaPod;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;

/**
 * 
 * Legge tutti i pod di riallineamente
 * 
 * 
 */
@Deprecated
public class GetAllPodStrategy implements ServiceStrategy {
	private int anno;
	private Month mese;
	private PrebillingConfiguration configuration;
	private GiadaDao dao;

	/**
	 * @param anno
	 * @param mese
	 * @param configuration
	 * @param dao
	 */
	@Deprecated
	public GetAllPodStrategy(final int anno, final Month mese,
			final PrebillingConfiguration configuration, final GiadaDao dao) {
		super();
		this.anno = anno;
		this.mese = mese;
		this.configuration = configuration;
		this.dao = dao;
	}

	@Override
	@Deprecated
	public boolean execute(final ServiceStatus status) {
		// Replaces the whole pod map in the status with the one read for anno and mese.
		final DefaultPodMap pods = getPods();
		status.setAllPods(pods);
		return true;
	}

	private DefaultPodMap getPods() {
		final DefaultPodMap podMap = new DefaultPodMap();
		// The empty pod code reads every pod of the month; the two null arguments leave the talk
		// manager and the excluded set unset. The returned list must be modifiable, because a row is
		// appended to it below.
		final List<RigaPod> righePod = this.dao.getRighePod(this.anno, this.mese, "", null, null);
		// aggiungo un pod finto in coda alla lista
		final Date dataInizio = new Date(0);
		// The dummy row with code "zzzz" is appended after all the DAO rows, so fillPodMap always
		// handles it last.
		final RigaPod rigaPodFinta = new RigaPod("zzzz", null, false, 0, dataInizio, null,null, null, false, false, false, null, false, null,
				null, "dispatcher", null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0,0.0,0.0, "0", 1.0, 1.0, 1.0, false, false, dataInizio, null, null);
		righePod.add(rigaPodFinta);
		StrategyHelper.fillPodMap(righePod, this.anno, this.mese, new HashSet<String>(), podMap);
		return podMap;
	}

}

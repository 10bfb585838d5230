/*
 * Builds a pod map eagerly in the constructor. It loads rows for the given year, month and pod
 * codes from GiadaDao, appends a sentinel row, and passes the rows and the shared excluded set to
 * StrategyHelper.fillPodMap, which populates a DefaultPodMap. Both lookups then delegate to that
 * map.
 */
package biz.pelvadex.prebilling.model.giada;

import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class SmartPodMap implements PodMap {
	
	private final int anno;
	
	private final Month mese;
	
	private final GiadaDao giadaDao;
	
	private DefaultPodMap podMap;
	
	private final TalkManager talkManager;
	
	public SmartPodMap(int anno, Month mese, List<String> pods, GiadaDao giadaDao, TalkManager talkManager) {
		this.anno = anno;
		this.mese = mese;
		this.giadaDao = giadaDao;
		this.podMap = new DefaultPodMap();
		this.talkManager = talkManager;
		// Starts empty, and the same instance goes to the DAO and to fillPodMap, so anything the
		// DAO adds reaches the map filling.
		Set<String> excluded = new HashSet<String>();
		List<RigaPod> righePod = this.giadaDao.getRighePod(anno, mese, pods, talkManager, excluded);
		
		// Used as the sentinel row's dataInst.
		Date endOfTime = CalendarTools.getEndOfTime();
		// riga sentinella in coda all'elenco
		righePod.add(new RigaPod("zzzz",null,false,0,new Date(0),null,null,null,
				false,false,false,null,false,null,null,"dispa",null,
				0,0,false,0,0,0,0,0,0,
				"0",1,1,1,false,false,
				endOfTime,null,null));
		
		// Runs after the sentinel is appended, so fillPodMap sees it as the last row; this also
		// means the list from getRighePod must accept add.
		StrategyHelper.fillPodMap(righePod,this.anno,this.mese,excluded,this.podMap);
	}

	/**
	 * Any DataNotFoundException here comes from the DefaultPodMap filled in the constructor.
	 */
	@Override
	public Pod get(String codicePod) throws DataNotFoundException {
		return podMap.get(codicePod);
	}

	@Override
	public Pod get(String dispatcher, String codicePod) throws DataNotFoundException {
		return podMap.get(dispatcher, codicePod);
	}

}

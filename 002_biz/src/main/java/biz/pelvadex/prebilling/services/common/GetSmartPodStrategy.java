/*
 * Builds a SmartPodMap for a year, a month and a POD list, using GiadaDao and TalkManager, and
 * stores it in the ServiceStatus as its PodMap. The constructor only keeps its arguments. The map
 * is created on each execute, which always returns true.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.SmartPodMap;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class GetSmartPodStrategy implements ServiceStrategy {

    private final int anno;
    private final Month mese;
    private final List<String> pods;
    private final GiadaDao dao;
    private final TalkManager talkManager;

    public GetSmartPodStrategy(int anno, Month mese, List<String> pods,
            GiadaDao dao, TalkManager talkManager) {
        this.anno = anno;
        this.mese = mese;
        this.pods = pods;
        this.dao = dao;
        this.talkManager = talkManager;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        // Held as a PodMap, the general type the status setter takes.
        PodMap smartPodMap = new SmartPodMap(anno, mese, pods, dao,
                talkManager);
        status.setPodMap(smartPodMap);
        return true;
    }

}

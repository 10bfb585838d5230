/*
 * Exercises StrategyHelper.fillPodMap with one list of RigaPod rows that grows step by step. After
 * each addition it calls fillPodMap again with a fresh DefaultPodMap and checks both the returned
 * pod code and whether the map received any entries. The assertions expect nothing while only one
 * distinct pod is present. Once more pods appear, they expect the returned code to be the distinct
 * pod just before the last one, in the order the rows were added.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.RigaPod;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.Month;

public class StrategyHelperTest extends TestCase {

    /**
     * Ascending instants, used so that repeated rows of one pod get later start dates.
     */
    private static final Date INIZIO = new Date(0);
    private static final Date MIDDLE = new Date(1000000);
    private static final Date END = new Date(2000000);

    /**
     * Year, month and the empty HashSet stay the same for every call, so only the growing row list
     * changes what fillPodMap sees.
     */
    public void testFillPodMap() {

        // empty
        List<RigaPod> righePod = new ArrayList<>();
        DefaultPodMap podMap = new DefaultPodMap();
        String codice = StrategyHelper.fillPodMap(righePod, 2019, Month.AUGUST, new HashSet<String>(),
                podMap);
        this.assertEquals("", codice);
        Iterator<Pod> iterator = podMap.iterator();
        this.assertFalse(iterator.hasNext());

        // 1 pod
        righePod.add(new RigaPod("pod1", "azienda", false, 0, INIZIO, null,
                null, null, false, false, false, null, false, null, null,
                "dispatcher", null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0,
                0.0, "1", 1.0, 1.0, 1.0, false, false, INIZIO, null, null));
        // Only pod1 so far: the expected result is an empty code and an empty map.
        podMap = new DefaultPodMap();
        codice = StrategyHelper.fillPodMap(righePod, 2019, Month.AUGUST, new HashSet<String>(),
                podMap);
        this.assertEquals("", codice);
        iterator = podMap.iterator();
        this.assertFalse(iterator.hasNext());

        // same pod
        righePod.add(new RigaPod("pod1", "azienda", false, 0, MIDDLE, null,
                null, null, false, false, false, null, false, null, null,
                "dispatcher", null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0,
                0.0, "1", 1.0, 1.0, 1.0, false, false, MIDDLE, null, null));
        // Two pod1 rows with different dates still count as one pod, so the result stays empty.
        podMap = new DefaultPodMap();
        codice = StrategyHelper.fillPodMap(righePod, 2019, Month.AUGUST, new HashSet<String>(),
                podMap);
        this.assertEquals("", codice);
        iterator = podMap.iterator();
        this.assertFalse(iterator.hasNext());

        // 2 pods
        righePod.add(new RigaPod("pod2", "azienda", false, 0, INIZIO, null,
                null, null, false, false, false, null, false, null, null,
                "dispatcher", null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0,
                0.0, "1", 1.0, 1.0, 1.0, false, false, INIZIO, null, null));
        // With pod2 after pod1, the code becomes pod1 and the map is no longer empty, so the code
        // lags one distinct pod behind the last row.
        podMap = new DefaultPodMap();
        codice = StrategyHelper.fillPodMap(righePod, 2019, Month.AUGUST, new HashSet<String>(),
                podMap);
        this.assertEquals("pod1", codice);
        iterator = podMap.iterator();
        // Only non-emptiness is checked, not which pods the map holds.
        this.assertTrue(iterator.hasNext());

        // 3 pods
        righePod.add(new RigaPod("pod3", "azienda", false, 0, INIZIO, null,
                null, null, false, false, false, null, false, null, null,
                "dispatcher", null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0,
                0.0, "1", 1.0, 1.0, 1.0, false, false, INIZIO, null, null));
        // Adding pod3 moves the returned code on to pod2.
        podMap = new DefaultPodMap();
        codice = StrategyHelper.fillPodMap(righePod, 2019, Month.AUGUST, new HashSet<String>(),
                podMap);
        this.assertEquals("pod2", codice);
        iterator = podMap.iterator();
        this.assertTrue(iterator.hasNext());

        // same pod, later date
        righePod.add(new RigaPod("pod3", "azienda", false, 0, MIDDLE, null,
                null, null, false, false, false, null, false, null, null,
                "dispatcher", null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0,
                0.0, "1", 1.0, 1.0, 1.0, false, false, MIDDLE, null, null));
        // Another pod3 row dated MIDDLE leaves the code at pod2, so repeating the last pod does
        // not change it.
        podMap = new DefaultPodMap();
        codice = StrategyHelper.fillPodMap(righePod, 2019, Month.AUGUST, new HashSet<String>(),
                podMap);
        this.assertEquals("pod2", codice);
        iterator = podMap.iterator();
        this.assertTrue(iterator.hasNext());

        // same pod, latest date
        righePod.add(new RigaPod("pod3", "azienda", false, 0, END, null, null,
                null, false, false, false, null, false, null, null,
                "dispatcher", null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0,
                0.0, "1", 1.0, 1.0, 1.0, false, false, END, null, null));
        // A third pod3 row, dated END, still leaves pod2.
        podMap = new DefaultPodMap();
        codice = StrategyHelper.fillPodMap(righePod, 2019, Month.AUGUST, new HashSet<String>(),
                podMap);
        this.assertEquals("pod2", codice);
        iterator = podMap.iterator();
        this.assertTrue(iterator.hasNext());

        // another pod
        righePod.add(new RigaPod("pod4", "azienda", false, 0, END, null, null,
                null, false, false, false, null, false, null, null,
                "dispatcher", null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0,
                0.0, "1", 1.0, 1.0, 1.0, false, false, END, null, null));
        // pod4 moves the code to pod3, which again tracks the next-to-last distinct pod.
        podMap = new DefaultPodMap();
        codice = StrategyHelper.fillPodMap(righePod, 2019, Month.AUGUST, new HashSet<String>(),
                podMap);
        this.assertEquals("pod3", codice);
        iterator = podMap.iterator();
        this.assertTrue(iterator.hasNext());

    }
}

/*
 * Gives the prebilling functional tests an in-memory DAO whose records come from
 * semicolon-separated CSV files in one folder, all read once by the constructor. The read methods
 * mostly ignore their filters and hand back the preloaded lists, choosing 1G or 2G sets through
 * TipoFlusso.is2G(). For lookups no file covers, they build fixed placeholder records. The
 * recordStato* methods persist nothing: each result becomes a String[] row appended to a per-flow
 * status list, which tests read back through getStati*, getStatiPod and getUpdateStatiPod. Pod
 * states share one map keyed by pod code, cpGestore and cpUtente, and every StatoPod lookup
 * consults that map.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.DatiMisura;
import biz.pelvadex.prebilling.dao.NullMockMisureDao;
import biz.pelvadex.prebilling.dao.StatoContainer;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.misure.Rno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.model.statomisure.SofResult;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.UpdateStatoPod;
import biz.pelvadex.prebilling.services.HelperTest;
import biz.pelvadex.prebilling.services.letture.PrebillingTestHelper;
import biz.pelvadex.prebilling.services.switched.SnfD65;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.arrays.Filter;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterable;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.csv.CsvReader;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeMap;
import org.lanbenex.pelvadex.structures.setmap.BasicSetMap;
import org.lanbenex.pelvadex.structures.setmap.SetMap;

/*
 * realizza un dao che utilizza i file csv per testare le funzionalità in pre-billing.
 * 
 */
class CSVMockMisureDao extends NullMockMisureDao {
    /**
     * Records loaded by the constructor. Most read methods return these list objects themselves,
     * so a caller that adds to or removes from a returned list changes what every later call on
     * this instance sees.
     */
    private List<Pdo> pdos1G;
    private List<Pdo> pdos2G;
    private List<Pdo> rfos;
    private List<Mno> pnoPeriodo;
    private List<Mno> pno2GPeriodo;
    private List<Mno> pnoTecniche;
    private List<Mno> pnoSospette;
    /**
     * Filled from the SMIS list and returned as the same instance by both getSmis and getSmisXml.
     */
    private ListMapKey<String, Mno> smises;
    private SafeMap<String, Mno> pnosRiallineamento;
    /**
     * Holds only the VALIDATO subset of vnosElaborati, built by loadMisure(List); getVnos(List,
     * Iterable) and getMno read it.
     */
    private Misure<Mno> vnos;
    private List<Mno> snms;
    private List<Mno> snms2g;
    private List<Rno> rnos;
    private List<Snf> snfs;
    private List<Sof> sofs;

    /**
     * Output rows, one list per flow, appended by the private set*Status methods and read by the
     * getStati* accessors. No method in this class clears them, so rows accumulate across every
     * record call on one instance.
     */
    private List<String[]> pdoStatus;
    private List<String[]> pnoStatus;
    private List<String[]> smisStatus;
    private List<String[]> snmStatus;
    private List<String[]> sofStatus;
    private List<String[]> snfStatus;
    private List<String[]> vnoStatus;
    private List<String[]> rnvStatus;
    private List<String[]> rsnStatus;
    private List<String[]> rfoStatus;
    private List<String[]> rnoStatus;
    /**
     * Rows written by setStatiPod and setUpdateStatiPod, exposed through getStatiPod and
     * getUpdateStatiPod.
     */
    private List<String[]> rowsStatoPod;
    private List<String[]> rowsUpdateStatoPod;
    /**
     * Pod states from stato-pod-in.csv, keyed by pod code and also by non-empty cpGestore and
     * cpUtente values, so pod and practice codes share one key space.
     */
    private Map<String, StatoPod> statiPodIn;

    /**
     * Every VNO row from vno.csv and vno-479.csv, whatever its state; getVnos(String) and
     * getMnoXml read it directly.
     */
    private List<Mno> vnosElaborati;
    private List<Mno2GE> snm2gEnergia;
    private List<Mno2GE> pno2gEnergia;
    /**
     * Combined RSN-then-RNV view served by getRsnRnv; rsn and rnv stay separate for getRsnXml and
     * getRnvXml.
     */
    private ListMapKey<String, Mno> rsnrnv;
    private List<Mno> rnv;
    private List<Mno> rsn;
    private Map<String, PraticaVolo> virtualPiv;
    private List<Mno> rnosXml;

    /**
     * Each PDO file read by fillPdos, and each file read by fillSnfs, fillRfos, fillSofs and
     * fillStatiPod, may be absent and then yields an empty list or map. Files read through
     * FunctionalTest and CSVMockDaoHelper behave as those helpers decide. mult scales the first
     * value of every generated quarter in the PDO records, e.g. mult 2.0 turns index 10 into 20.0.
     */
    public CSVMockMisureDao(File folder, double mult)
            throws IOException, ParseException {
        pdos1G = fillPdos(folder, "pdo.csv", TipoFlusso.PDO, "65", mult);
        // The 479 file gets delibera "479", so getPdo gives its records TipoDato "S" plus
        // Validato, Raccolta and PotMax, while pdo.csv records get only TipoDato "X".
        pdos1G.addAll(fillPdos(folder, "pdo-479.csv", TipoFlusso.PDO, "479", mult));

        // getPdo picks the "Misura" or "Curva" key from is2G() of the flow passed here, and
        // getPdoXml later picks between pdos2G and pdos1G with the same test.
        pdos2G = fillPdos(folder, "pdo-2g.csv", TipoFlusso.PDO2G, "65", mult);

        snms2g = FunctionalTest.loadMnos(folder, "snm-2g.csv", true, true, "SNM2G");
        pnoPeriodo = FunctionalTest.loadMnos(folder, "pno-periodo.csv", false, true, "PNO");
        // The fourth argument, named delibera65 where loadMappaKey forwards it, is false for every
        // *-479 file and true for the others; the 479 rows are appended after the base rows.
        pnoPeriodo.addAll(FunctionalTest.loadMnos(folder, "pno-periodo-479.csv", false, false, "PNO"));
        pno2GPeriodo = FunctionalTest.loadMnos(folder, "pno-2g.csv", true, true, "PNO2G");
        pno2gEnergia = FunctionalTest.loadPno2GEnergia(folder, "pno-2g-energia.csv");
        snm2gEnergia = FunctionalTest.loadPno2GEnergia(folder, "snm-2g-energia.csv");
        pnoTecniche = FunctionalTest.loadMnos(folder, "pno-tecniche.csv", false, true, "PNO");
        pnoSospette = FunctionalTest.loadMnos(folder, "pno-sospette.csv", false, true, "PNO");
        // Kept as a SafeMap rather than a list because getPnosRiallineamento must return that
        // type.
        pnosRiallineamento = loadMappaKey(folder, "pno-riallineamento.csv", false, true, "PNO");

        // Loaded through the private wrapper so the same list can feed both vnosElaborati and the
        // validated-only vnos built on the next lines.
        vnosElaborati = loadMisure(folder, "vno.csv", false, true, "VNO");
        vnosElaborati.addAll(loadMisure(folder, "vno-479.csv", false, false, "VNO"));
        // Filtering runs after both VNO files are appended, so validated rows from vno-479.csv
        // also reach vnos.
        vnos = loadMisure(vnosElaborati);

        snms = FunctionalTest.loadMnos(folder, "snm.csv", false, true, "SNM");
        snms.addAll(FunctionalTest.loadMnos(folder, "snm-479.csv", false, false, "SNM"));

        // Unlike the other pairs, the 479 file comes first here, so getRno returns 479 rows before
        // rno.csv rows.
        rnos = FunctionalTest.loadRnos(folder, "rno-479.csv", false, false, "RNO");
        rnos.addAll(FunctionalTest.loadRnos(folder, "rno.csv", false, true, "RNO"));
        // The same two files are read a second time as Mno records for getRnoXml, in the same
        // 479-first order as rnos.
        rnosXml = FunctionalTest.loadMnos(folder, "rno-479.csv", false, false, "RNO");
        rnosXml.addAll(FunctionalTest.loadMnos(folder, "rno.csv", false, true, "RNO"));

        // The second argument is true here, as for the other 2G files read through loadMnos.
        List<Mno> smisList = FunctionalTest.loadMnos(folder, "smis.csv", true, true, "SMIS");
        smises = new DefaultListMapKey<>();
        smises.addAll(smisList);

        rsn = FunctionalTest.loadMnos(folder, "rsn.csv", false, true, "RSN");
        rsn.addAll(FunctionalTest.loadMnos(folder, "rsn-479.csv", false, false, "RSN"));
        rnv = FunctionalTest.loadMnos(folder, "rnv.csv", false, true, "RNV");
        rnv.addAll(FunctionalTest.loadMnos(folder, "rnv-479.csv", false, false, "RNV"));
        // rsn and rnv already hold their 479 rows at this point, so the combined map covers all
        // four files.
        rsnrnv = new DefaultListMapKey<>();
        rsnrnv.addAll(rsn);
        rsnrnv.addAll(rnv);

        // These helpers assign their own fields instead of returning a value, and fillStatiPod
        // must run before any StatoPod lookup.
        fillSnfs(folder);
        fillRfos(folder);
        fillSofs(folder);
        fillStatiPod(folder);
        // The status lists start empty and only the record methods append to them.
        this.pdoStatus = new ArrayList<>();
        this.rfoStatus = new ArrayList<>();
        this.rnoStatus = new ArrayList<>();
        this.smisStatus = new ArrayList<>();
        this.pnoStatus = new ArrayList<>();
        this.snmStatus = new ArrayList<>();
        this.sofStatus = new ArrayList<>();
        this.snfStatus = new ArrayList<>();
        this.vnoStatus = new ArrayList<>();
        this.rnvStatus = new ArrayList<>();
        this.rsnStatus = new ArrayList<>();
        this.rowsStatoPod = new ArrayList<>();
        this.rowsUpdateStatoPod = new ArrayList<>();
        // virtualPiv is filled in place by StructuresHelper.buildMap from the rows
        // CSVMockDaoHelper.fillPiv reads.
        this.virtualPiv = new HashMap<>();
        StructuresHelper.buildMap(this.virtualPiv, CSVMockDaoHelper.fillPiv(folder, "virtual-piv.csv"));
    }

    @Override
    public SetMap<Date, DatiMisura> getMesiRettifiche(int anno, Month mese,
            String onlyPod, Destinatari destinatari) {
        // A new empty set-map on every call; all arguments are ignored.
        return new BasicSetMap<>();
    }

    @Override
    public Mno getVno(String codicePod, Date dataPrestazione)
            throws DataNotFoundException {
        // Every lookup by pod and date fails, with an empty message.
        throw new DataNotFoundException("");
    }

    @Override
    public ListMap<String, Pdo> getPdoTariffe(Destinatari destinatari, Set<String> podBatch,
            int anno, Month mese) {
        // A new map built from every 1G PDO on each call; destinatari, podBatch, anno and mese are
        // ignored, and 2G PDOs are never included.
        DefaultListMapKey<String, Pdo> podMap = new DefaultListMapKey<>();
        podMap.addAll(pdos1G);
        return podMap;
    }

    @Override
    public Mno getVno(Mno mno) {
        // Identity: the record passed in is returned unchanged, like getSnm(Mno).
        return mno;
    }

    @Override
    public Mno getSnm(Mno mno) {
        // ritorna lo stesso elemento fatto passare
        return mno;
    }

    @Override
    public Pdo getPdoConsolidato(String codicePod, int anno, Month mese, Date last) {
        // The RilMese has no days added and a null matricola, so callers get an empty month for
        // the requested pod; last is ignored.
        RilMese rilMese = new RilMese(codicePod, anno, mese, null);
        return new Pdo(null, false, rilMese, null, null, codicePod, null, null, null, null,
                null, null, null);
    }

    @Override
    public Misure<Mno> getPdo2GRV(List<String> pods, Iterable<StatoMisure> stati) {
        // Always empty, named "pdo2grv"; pods and stati are ignored.
        return new Misure<>("pdo2grv");
    }

    @Override
    public List<Mno> getPdo2GRXml(String azienda, TipoFlusso tipoFlusso, String raccolta,
            int stato, String statoEsportazione, Date dataInizio, Date dataFine,
            String pod, Partition partition, TalkManager talkManager) {
        return new ArrayList<>();
    }

    @Override
    public List<PelvadexCalendar> getPnoMonths(List<String> pods, int anno, Month mese) {
        return new ArrayList<>();
    }

    @Override
    public List<PelvadexCalendar> getPdoMonths(List<String> aziende, int anno, Month mese) {
        return new ArrayList<>();
    }

    @Override
    public Snf getSnf(String codicePod, Date dataMisura, boolean unique) {
        // A new placeholder on every call, with id "1" and an empty DatiPdp map. codicePod,
        // dataMisura and unique are not copied into it.
        Map<String, Map<String, String>> datiPod = new HashMap<>();
        Map<String, String> datiPdp = new HashMap<>();
        datiPod.put("DatiPdp", datiPdp);
        return new Snf("1", null, null, null, null, null, null, null, null, datiPod);
    }

    @Override
    public Pdo getPdo(String id, TalkManager talkManager) {
        // id is ignored; the first 1G record wins, else the first 2G record. With both lists
        // empty, get(0) throws IndexOutOfBoundsException.
        return (pdos1G.isEmpty() ? pdos2G : pdos1G).get(0);
    }

    @Override
    public Mno getPdo2GRXml(String id, TalkManager talkManager) {
        // Builds a fixed 2G record on every call, whatever id is, around a measure made by
        // PrebillingTestHelper.newMisura at a fixed date.
        Date date = CalendarTools.getDate(2020, Month.JULY, 10);
        Misura misura = PrebillingTestHelper.newMisura(date, false, 3);

        // LinkedHashMap keeps the section and key order as inserted: DatiPdp with Trattamento "O",
        // then Misura with Raccolta "P" and TipoDato "E".
        Map<String, Map<String, String>> datiPod = new LinkedHashMap<>();
        Map<String, String> datiPdp = new LinkedHashMap<>();
        datiPdp.put("Trattamento", "O");
        datiPod.put("DatiPdp", datiPdp);

        Map<String, String> datiMisura = new LinkedHashMap<>();
        datiMisura.put("Raccolta", "P");
        datiMisura.put("TipoDato", "E");
        datiPod.put("Misura", datiMisura);

        return new Mno("1", null, null, misura, null, null, null, null, null, null, null,
                datiPod, null, null, null, null, null, null, null, null, null, null, null,
                null, null, false, null, false, false, null, null);
    }

    /**
     * restituisce il primo Mno disponibile, l'identificativo viene ignorato.
     *
     * @param id identificativo del record che si vuole recuperare
     * @return il primo elemento mno disponibile
     */
    @Override
    public Mno getMno(String id) {
        List<Mno> mnos;
        // Fallback order is pnoPeriodo, then the validated VNO collection, then rnv, then
        // pno2GPeriodo, whichever is first non-empty.
        if (!this.pnoPeriodo.isEmpty()) {
            mnos = this.pnoPeriodo;
        } else if (!this.vnos.isEmpty()) {
            // The first element produced by iterating vnos is cast through a raw List, and its
            // first entry becomes the result.
            mnos = (List) this.vnos.iterator().next();
        } else if (!this.rnv.isEmpty()) {
            mnos = this.rnv;
        } else {
            mnos = this.pno2GPeriodo;
        }
        // With every candidate empty, this reads pno2GPeriodo and get(0) throws
        // IndexOutOfBoundsException.
        return mnos.get(0);
    }

    @Override
    public List<Mno> getPdo2GRFinoMese(int anno, Month mese, String filtroPod,
            Iterable<StatoMisure> stati) {
        return new ArrayList<>();
    }

    @Override
    public Mno2GE getPno2geaXml(String id) {
        // id is ignored and the first PNO 2G energy row is returned; the list must not be empty.
        return this.pno2gEnergia.get(0);
    }

    @Override
    public Mno2GE getPno2gerXml(String id) {
        // Reads the same pno2gEnergia list as getPno2geaXml, so both return the same object.
        return this.pno2gEnergia.get(0);
    }

    @Override
    public Map<String, PraticaVolo> getVirtualPiv() {
        // Returns the field itself; changes made by a caller are visible to later calls.
        return this.virtualPiv;
    }

    @Override
    public Snf getSnf(String id) {
        // id is ignored; the first SNF from snf.csv is returned, and an empty file list makes
        // get(0) throw.
        return this.snfs.get(0);
    }

    @Override
    public Sof getSof(String id) {
        // id is ignored; the first SOF from sof.csv is returned, and get(0) throws when none was
        // loaded.
        return this.sofs.get(0);
    }

    @Override
    public List<Mno> getVnos(String codPratAtt) {
        List<Mno> vnoscpa = new ArrayList<>();
        // Scans all VNO rows, not only the validated ones kept in vnos.
        for (Mno vno : this.vnosElaborati) {
            String codPratAttVno = vno.getCodPratAtt();
            // Rows without codPratAtt are skipped, and a null argument matches nothing, so the
            // result is then an empty list.
            if (codPratAttVno != null && codPratAttVno.equals(codPratAtt)) {
                vnoscpa.add(vno);
            }
        }
        return vnoscpa;
    }

    @Override
    public ListMapKey<String, Mno> getSmis(String reseller, String filtroPod,
            Iterable<StatoMisure> stati) {
        // reseller, filtroPod and stati are ignored; the caller gets the shared smises instance.
        return this.smises;
    }

    @Override
    public ListMapKey<String, Mno> getSmisXml(String azienda, int stato,
            String statoEsportazione, Date dataInizio, Date dataFine, String pod) {
        // Every argument is ignored; this is the same instance getSmis returns.
        return this.smises;
    }

    /*
     * restituisce lo stato pod caricato dal csv per il pod indicato.
     */
    @Override
    public StatoPod getStatoPodApertura(String servizio, String codicePrestazione,
            String codicePod, Date dataMisura, StatoPod tecStatoPod)
            throws DataNotFoundException {
        // codicePrestazione and tecStatoPod are ignored; only codicePod is looked up, and an
        // unknown pod raises DataNotFoundException with error 0.
        return getStatoPod(servizio, codicePod, dataMisura);
    }

    /*
     * restituisce lo stato pod caricato dal csv per il pod indicato.
     */
    @Override
    public StatoPod getStatoPodChiusura(String servizio, String codicePrestazione,
            String codicePod, Date dataMisura, StatoPod tecStatoPod)
            throws DataNotFoundException {
        // Uses the same lookup as getStatoPodApertura, so opening and closing return the same
        // StatoPod object for a pod.
        return getStatoPod(servizio, codicePod, dataMisura);
    }

    /**
     * Restituisce le righe degli aggiornamenti di stato pod registrati.
     *
     * @return le righe registrate
     */
    public List<String[]> getUpdateStatiPod() {
        // Four-column rows (pod, statoRic, nuprogre, formatted dataMovimento) added only by
        // recordStatoLetture.
        return rowsUpdateStatoPod;
    }

    /**
     * Restituisce le righe degli stati pod registrati.
     *
     * @return le righe registrate
     */
    public List<String[]> getStatiPod() {
        // Rows added by recordStatoSwitch, recordStatoLetture and recordStatoVolture, in call
        // order.
        return this.rowsStatoPod;
    }

    private static SafeMap<String, Mno> loadMappaKey(File folder, String fileName,
            boolean dueG, boolean delibera65, String flusso)
            throws IOException, ParseException {
        // The map is named after the CSV file and filled from the records FunctionalTest.loadMnos
        // reads.
        RecordSafeMap<String, Mno> map = new SimpleSafeMap<>(fileName);
        List<Mno> elements = FunctionalTest.loadMnos(folder, fileName, dueG, delibera65, flusso);
        map.addAll(elements);
        return map;
    }

    private void fillRfos(File folder) throws IOException {
        // Resets rfos, then appends rfo.csv rows parsed by getRfo followed by rfo-479.csv rows
        // parsed by getRfo479.
        this.rfos = new ArrayList<>();
        File file = new File(folder, "rfo.csv");
        if (file.exists()) {
            CsvReader reader = new CsvReader(";");
            try {
                reader.setFile(file);
                // The row returned by getNextRow is overwritten before use, so it never becomes a
                // record; the same pattern appears in every reader below.
                String[] row = reader.getNextRow();
                while (reader.hasNext()) {
                    row = reader.next();
                    Pdo rfo = FunctionalTest.getRfo(row);
                    this.rfos.add(rfo);
                }
            } finally {
                // Closing in finally releases the file even when a row fails to parse.
                reader.close();
            }
        }
        // Checked separately, so either file may exist without the other.
        file = new File(folder, "rfo-479.csv");
        if (file.exists()) {
            CsvReader reader = new CsvReader(";");
            try {
                reader.setFile(file);
                String[] row = reader.getNextRow();
                while (reader.hasNext()) {
                    row = reader.next();
                    Pdo rfo = FunctionalTest.getRfo479(row);
                    this.rfos.add(rfo);
                }
            } finally {
                reader.close();
            }
        }
    }

    /**
     * Resets snfs and fills it only when snf.csv exists; otherwise getSnf(String) and getSnfs see
     * an empty list.
     */
    private void fillSnfs(File folder) throws IOException {
        this.snfs = new ArrayList<>();
        File file = new File(folder, "snf.csv");
        if (file.exists()) {
            CsvReader reader = new CsvReader(";");
            try {
                reader.setFile(file);
                String[] row = reader.getNextRow();
                while (reader.hasNext()) {
                    row = reader.next();
                    // Resolves to the static getSnf(String[]) overload, not to the interface
                    // getSnf methods.
                    Snf snf = getSnf(row);
                    this.snfs.add(snf);
                }
            } finally {
                reader.close();
            }
        }
    }

    private void fillStatiPod(File folder) throws IOException {
        // Created before the file check, so lookups find an empty map, not null, when
        // stato-pod-in.csv is missing.
        this.statiPodIn = new HashMap<>();
        File file = new File(folder, "stato-pod-in.csv");
        if (file.exists()) {
            CsvReader reader = new CsvReader(";");
            try {
                reader.setFile(file);
                String[] row = reader.getNextRow();
                while (reader.hasNext()) {
                    row = reader.next();
                    // MockCsvStatoPod parses the row; the keys below come from its getters.
                    StatoPod stato = buildStatoPod(row);
                    String cpGestore = stato.getCpGestore();
                    // The same StatoPod is stored under cpGestore, cpUtente and pod code. A later
                    // row with an equal key replaces the earlier state under that key only.
                    addStatoPodIn(stato, cpGestore);
                    String cpUtente = stato.getCpUtente();
                    addStatoPodIn(stato, cpUtente);
                    String codicePod = stato.getPod();
                    this.statiPodIn.put(codicePod, stato);
                }
            } finally {
                reader.close();
            }
        }
    }

    private void addStatoPodIn(StatoPod stato, String codicePratica) {
        // Null or empty practice codes are skipped, so an empty string is never stored as a key.
        if (codicePratica != null && !codicePratica.isEmpty()) {
            this.statiPodIn.put(codicePratica, stato);
        }
    }

    private static StatoPod buildStatoPod(String[] row) {
        return new MockCsvStatoPod(row);
    }

    private void fillSofs(File folder) throws IOException {
        // Resets sofs; sof.csv rows are parsed by the static getSof(String[]).
        this.sofs = new ArrayList<>();
        File file = new File(folder, "sof.csv");
        if (file.exists()) {
            CsvReader reader = new CsvReader(";");
            try {
                reader.setFile(file);
                String[] row = reader.getNextRow();
                while (reader.hasNext()) {
                    row = reader.next();
                    Sof sof = getSof(row);
                    this.sofs.add(sof);
                }
            } finally {
                reader.close();
            }
        }
    }

    private static List<Mno> loadMisure(File folder, String fileName, boolean dueG,
            boolean delibera65, String flusso)
            throws IOException, ParseException {
        // Thin wrapper so the VNO loading reads alongside its overload that keeps only validated
        // records.
        return FunctionalTest.loadMnos(folder, fileName, dueG, delibera65, flusso);
    }

    private static Misure<Mno> loadMisure(List<Mno> mnos) {
        Misure<Mno> misure = new Misure<>("vno");
        for (Mno mno : mnos) {
            // si tengono solo le misure validate
            if (mno.getStato().equals(StatoMisure.VALIDATO)) {
                misure.add(mno);
            }
        }
        return misure;
    }

    private static Snf getSnf(String[] row) {
        // Every SNF gets the same fixed date, so status rows from setSnfStatus share one year and
        // month.
        Date date = CalendarTools.getDate(2017, Month.AUGUST, 30);
        // Boolean.parseBoolean gives true only for "true" in any case, so "TRUE" is true and "si"
        // or "1" are false.
        boolean cottimo = (row.length >= 4) ? Boolean.parseBoolean(row[3].trim()) : false;
        // Optional columns: index 4 is codPratAtt (null when absent) and index 5 is azienda
        // (default "reseller").
        String codPratAtt = (row.length >= 5) ? row[4].trim() : null;
        String azienda = (row.length > 5) ? row[5].trim() : "reseller";

        Map<String, Map<String, String>> datiPod = new LinkedHashMap<>();
        Map<String, String> datiPdp = new LinkedHashMap<>();
        datiPdp.put("Trattamento", "M");
        datiPdp.put("Tensione", "100");
        datiPdp.put("PotContrImp", "0");
        datiPdp.put("PotDisp", "10");
        datiPdp.put("Ka", "0");
        datiPdp.put("Kr", "1");
        datiPdp.put("Kp", "1");
        datiPdp.put("MatrAtt", "matratt");
        datiPdp.put("CifreAtt", "6");
        datiPdp.put("CifreRea", "6");
        datiPdp.put("CifrePot", "6");
        // A cottimo row gets GruppoMis "NO"; every other row gets an empty value.
        datiPdp.put("GruppoMis", cottimo ? "NO" : "");
        datiPdp.put("Forfait", "");
        // Columns 0 to 2 are required, so a row with fewer than three fields throws
        // ArrayIndexOutOfBoundsException.
        datiPdp.put("CodiceTariffa", row[1].trim());
        datiPdp.put("ServizioTutela", row[2].trim());
        datiPod.put("DatiPdp", datiPdp);

        String codicePod = row[0].trim();
        // Fixed values fill the remaining constructor slots; only pod, codPratAtt, azienda and
        // DatiPdp vary by row.
        return new Snf("1", codicePod, "pivautente", "pivadistributore", "dispatcher",
                date, codPratAtt, azienda, "nomeFile_R.xml", datiPod);
    }

    private static Sof getSof(String[] row) {
        // Defaults for short rows: codPratAtt "0001", azienda "reseller", Trattamento "O".
        String codPratAtt = (row.length > 1) ? row[1].trim() : "0001";
        String azienda = (row.length > 2) ? row[2].trim() : "reseller";
        String trattamento = (row.length > 3) ? row[3].trim() : "O";
        Date date = CalendarTools.getDate(2017, Month.AUGUST, 30);

        Map<String, Map<String, String>> datiPod = new LinkedHashMap<>();
        Map<String, String> datiPdp = new LinkedHashMap<>();
        datiPdp.put("Trattamento", trattamento);
        datiPod.put("DatiPdp", datiPdp);

        datiPdp.put("Tensione", "1234");
        datiPdp.put("PotContrImp", "123");
        datiPdp.put("PotDisp", "132");
        datiPdp.put("CodiceTariffa", "codtar");
        datiPdp.put("ServizioTutela", "sertut");
        datiPdp.put("MatrAtt", "matratt");
        datiPdp.put("Ka", "1.0");
        datiPdp.put("Kr", "1.0");
        datiPdp.put("Kp", "1.0");
        datiPod.put("DatiPdp", datiPdp);

        String nomeFile = "nomeFile_R.xml";
        // The pod value in row[0] is passed untrimmed, unlike the SNF parser.
        return new Sof("1", row[0], "pivautente", "pivadistributore", "dispatcher",
                codPratAtt, azienda, date, nomeFile, datiPod);
    }

    private static List<Pdo> fillPdos(File folder, String filename, TipoFlusso flusso,
            String delibera, double mult) throws IOException {
        // A missing file returns an empty list instead of throwing.
        List<Pdo> pdos = new ArrayList<>();
        File file = new File(folder, filename);
        if (file.exists()) {
            CsvReader reader = new CsvReader(";");
            try {
                reader.setFile(file);
                String[] row = reader.getNextRow();
                while (reader.hasNext()) {
                    row = reader.next();
                    Pdo pdo = getPdo(row, flusso, delibera, mult);
                    pdos.add(pdo);
                }
            } finally {
                reader.close();
            }
        }
        return pdos;
    }

    private static Pdo getPdo(String[] row, TipoFlusso flusso, String delibera,
            double mult) {
        // Columns 0 to 6 are required: pod, year, month, stimata flag, two values passed straight
        // to Pdo, and codContrDisp.
        String codicePod = row[0];
        int anno = CSVMockDaoHelper.getInteger(row[1]);
        Month mese = CSVMockDaoHelper.getMonth(row[2]);
        // Optional column 7 names a day of the month to store twice; the default 0 matches no day.
        int duplicate = (row.length > 7) ? CSVMockDaoHelper.getInteger(row[7]) : 0;
        String matratt = (row.length > 10) ? row[10].trim() : "pdomatr";
        String codiceFlusso = flusso.name();
        RilMese rilMese =
                buildRilMese(codicePod, matratt, anno, mese, codiceFlusso, duplicate, mult);

        Map<String, Map<String, String>> datiPod = new LinkedHashMap<>();
        Map<String, String> dati = new LinkedHashMap<>();
        // Delibera "65" gives TipoDato "X" alone, while any other value gives "S" plus Validato
        // "S", Raccolta "P" and PotMax "123.456".
        dati.put("TipoDato", delibera.equals("65") ? "X" : "S");
        if (!delibera.equals("65")) {
            dati.put("Validato", "S");
            dati.put("Raccolta", "P");
            dati.put("PotMax", "123.456");
        }
        // 2G flows store these fields under "Misura" and 1G flows under "Curva".
        datiPod.put(flusso.is2G() ? "Misura" : "Curva", dati);

        dati = new LinkedHashMap<>();
        dati.put("Trattamento", "O");
        dati.put("Tensione", "400");
        dati.put("PotContrImp", "3.3");
        dati.put("PotDisp", "3");
        dati.put("MatrAtt", "matratt");
        dati.put("MatrRea", "matrrea");
        dati.put("MatrPot", "matrpot");
        datiPod.put("DatiPdp", dati);

        // A blank column 6 falls back to "codcontrdisp".
        String codContrDisp = row[6].trim().isEmpty() ? "codcontrdisp" : row[6].trim();
        Date dataRilevazione = CalendarTools.getDate(2019, Month.JANUARY, 1);
        // CSVMockDaoHelper.getBoolean parses column 3 as the estimated flag.
        boolean stimata = CSVMockDaoHelper.getBoolean(row[3]);
        String codPratAtt = (row.length > 8) ? row[8].trim() : null;
        String azienda = (row.length > 9) ? row[9].trim() : "reseller";
        String nomeFile = (row.length > 11) ? row[11].trim() : "nomeFile_R.xml";
        // Regime comes from the file name only when column 11 exists, e.g. "x_y_R.xml" gives "R";
        // otherwise "R" is used with the default name.
        String regime = (row.length > 11) ? getRegime(nomeFile) : "R";
        String idTipoFlusso = "misura_oraria";
        return new Pdo("1", stimata, rilMese, row[4].trim(), row[5].trim(), codContrDisp,
                codPratAtt, azienda, datiPod, "tiporettifica", "motivazione",
                dataRilevazione, nomeFile, delibera, idTipoFlusso, regime, null, null);
    }

    private static String getRegime(String nomeFile) {
        // Takes the text after the last underscore and removes ".xml": "flusso_A_R.xml" gives "R",
        // and a name without underscores keeps its whole text minus ".xml".
        String[] split = nomeFile.split("_");
        int lunghezza = split.length;
        return split[lunghezza - 1].replace(".xml", "");
    }

    /*
     * costruisce l'elemento rilMese con le misure e i relativi dati.
     */
    private static RilMese buildRilMese(String codicePod, String matricola, int anno,
            Month mese, String codiceFlusso, int duplicate, double mult) {
        // Each day gets 96 RilQuarto entries with index 0 to 95.
        RilMese rilMese = new RilMese(codicePod, anno, mese, matricola);
        // Days follow DaysOfMonthIterable for the given year and month, so the number of days
        // follows the month.
        for (int day : new DaysOfMonthIterable(anno, mese)) {
            Date date = CalendarTools.getDate(anno, mese, day);
            RilGiorno rilGiorno = new RilGiorno(date);
            // The first value is index times mult and the three others are the plain index, e.g.
            // index 40 with mult 0.5 gives 20.0, 40, 40, 40.
            for (int index = 0; index < 96; index++) {
                RilQuarto rilQuarto = HelperTest.createRilQuarto(index, codiceFlusso, "",
                        index * mult, index, index, index);
                rilGiorno.add(rilQuarto);
            }
            rilMese.add(rilGiorno);
            // The same RilGiorno object is added a second time, so that day appears twice in the
            // month.
            if (day == duplicate) {
                rilMese.add(rilGiorno);
            }
        }
        return rilMese;
    }

    /*
     * restituisce le misure VNO validate, il filtro viene ignorato.
     *
     */
    @Override
    public Misure<Mno> getVnos(List<String> pods, Iterable<StatoMisure> stati) {
        // pods and stati are ignored; the shared validated collection is returned.
        return this.vnos;
    }

    /*
     * restituisce tutte le misure VNO caricate, i parametri vengono ignorati.
     *
     */
    @Override
    public List<Mno> getMnoXml(String azienda, String raccolta, int stato,
            String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso tipo,
            String pod) {
        // Returns every VNO row, validated or not, unlike getVnos(List, Iterable).
        return this.vnosElaborati;
    }

    /*
     * restituisce i pdo 2G o 1G in base al flusso.
     *
     */
    @Override
    public List<Pdo> getPdoXml(String azienda, TipoFlusso flusso, String raccolta,
            int stato, String statoEsportazione, Date dataInizio, Date dataFine,
            String pod, String regime, Partition partition, TalkManager talkManager) {
        // Only is2G() of the flow matters; raccolta, regime, the date range and partition are
        // ignored.
        return flusso.is2G() ? this.pdos2G : this.pdos1G;
    }

    /*
     * restituisce i pdo 1G, il filtro viene ignorato.
     */
    @Override
    public List<Pdo> getPdoMese(int anno, Month mese, String filtroPod, String reseller,
            Iterable<StatoMisure> stati) {
        // Only 1G records come back; 2G PDOs are reached only through getPdoXml and getPdo.
        return this.pdos1G;
    }

    /*
     * restituisce i pdo 1G, il filtro viene ignorato.
     */
    @Override
    public List<Pdo> getPdoFinoMese(int anno, Month mese, String reseller, String filtroPod,
            Iterable<StatoMisure> stati) {
        // Returns the same list object as getPdoMese.
        return this.pdos1G;
    }

    /*
     * restituisce gli SNM 2G o 1G in base al flusso.
     *
     *
     */
    @Override
    public List<Mno> getSnmXml(String azienda, String raccolta, int stato,
            String statoEsportazione, Date dataInizio, Date dataFine, TipoFlusso flusso,
            String pod) {
        // Returns the field itself, unlike getSnm(List, Iterable), which builds a new combined
        // list.
        return flusso.is2G() ? this.snms2g : this.snms;
    }

    /*
     * restituisce i PNO 2G o 1G in base al flusso.
     *
     */
    @Override
    public List<Mno> getPnoPeriodoXml(String azienda, int stato, String statoEsportazione,
            Date dataInizio, Date dataFine, TipoFlusso flusso, String pod,
            Partition partition) {
        // Only the flow's is2G() choice matters; azienda, state, dates, pod and partition are
        // ignored.
        return flusso.is2G() ? this.pno2GPeriodo : this.pnoPeriodo;
    }

    @Override
    public List<Mno> getPnoPeriodo(int anno, Month mese, String filtroPod,
            Iterable<StatoMisure> stati) {
        // anno, mese, filtroPod and stati are ignored; the shared list is returned.
        return this.pnoPeriodo;
    }

    @Override
    public List<Mno> getPnoTecniche(int anno, Month mese, List<String> pods,
            Iterable<StatoMisure> stati) {
        // Every argument is ignored; rows come from pno-tecniche.csv.
        return this.pnoTecniche;
    }

    @Override
    public List<Mno> getPnoSospette(int anno, Month mese, List<String> pods) {
        // Every argument is ignored; rows come from pno-sospette.csv.
        return this.pnoSospette;
    }

    @Override
    public List<Mno> getRnoXml(TipoFlusso flusso, String azienda, int stato,
            String statoEsportazione, Date dataInizio, Date dataFine, String pod) {
        // The flow and filters are ignored; rows come in 479-first order.
        return this.rnosXml;
    }

    @Override
    public List<Rno> getRno(String pod, List<String> trattamenti) {
        // pod and trattamenti are ignored; every Rno is returned, 479 rows first.
        return this.rnos;
    }

    @Override
    public SafeMap<String, Mno> getPnosRiallineamento(int anno, Month mese) {
        // anno and mese are ignored; the shared map is returned.
        return this.pnosRiallineamento;
    }

    /*
     * restituisce tutti gli SNM, 1G e 2G, il filtro viene ignorato.
     */
    @Override
    public List<Mno> getSnm(List<String> pods, Iterable<StatoMisure> stati) {
        // A new list on each call with 1G SNMs first and 2G SNMs after, so changing it leaves the
        // fields untouched.
        List<Mno> allSnms = new ArrayList<>();
        allSnms.addAll(this.snms);
        allSnms.addAll(this.snms2g);
        return allSnms;
    }

    /*
     * selezione SNF in base al tipo flusso.
     */
    @Override
    public List<Snf> getSnfXml(TipoFlusso tipoFlusso, String azienda, int stato,
            String statoEsportazione, Date dataInizio, Date dataFine, String pod) {
        // Keeps SNFs whose codiceFlusso equals the enum name of tipoFlusso; a record whose
        // getCodiceFlusso() returns null makes equals throw NullPointerException.
        Condition<Snf> condition = new Condition<Snf>() {
            @Override
            public boolean check(Snf item) {
                return item.getCodiceFlusso().equals(tipoFlusso.name());
            }
        };
        Filter<Snf> filter = new Filter<>(condition);
        // Every other argument is ignored; only the flow filter applies.
        return filter.filter(this.snfs);
    }

    @Override
    public List<Snf> getSnfs(String filtroPod, Iterable<StatoMisure> stati) {
        // viene ignorato il filtro pod
        return this.snfs;
    }

    @Override
    public List<Sof> getSofXml(String azienda, int stat, String statoEsportazioneo,
            Date dataInizio, Date dataFine, String pod) {
        // Every argument is ignored; the shared SOF list is returned.
        return this.sofs;
    }

    @Override
    public List<Sof> getSofs(List<String> pods, Iterable<StatoMisure> stati) {
        // viene ignorato il filtro pod
        return this.sofs;
    }

    @Override
    public List<Pdo> getRfoXml(String azienda, int stato, String statoEsportazione,
            Date dataInizio, Date dataFine, String pod) {
        List<Pdo> rettifiche = new ArrayList<>();
        for (Pdo rfo : this.rfos) {
            rettifiche.add(rfo);
        }
        // The returned value is the rfos field itself.
        return rfos;
    }

    @Override
    public List<Pdo> getRfo(Funzionalita funzionalita, List<String> pods,
            Iterable<StatoMisure> stati) {
        // Delegates with placeholder arguments that getRfoXml ignores, so funzionalita, pods and
        // stati have no effect.
        return getRfoXml(null, 0, "", null, null, "");
    }

    /*
     * restituisce l'elenco di misure SNM con lo stato associato.
     */
    public List<String[]> getStatiSnm() {
        return snmStatus;
    }

    /*
     * restituisce l'elenco di misure RFO con lo stato associato.
     */
    public List<String[]> getStatiRfo() {
        return rfoStatus;
    }

    /*
     * restituisce l'elenco di misure RNO con lo stato associato.
     */
    public List<String[]> getStatiRno() {
        return rnoStatus;
    }

    /*
     * restituisce l'elenco di misure PDO con lo stato associato.
     */
    public List<String[]> getStatiPdo() {
        return pdoStatus;
    }

    /*
     * restituisce l'elenco di misure PNO con lo stato associato.
     */
    public List<String[]> getStatiPno() {
        return pnoStatus;
    }

    /*
     * restituisce l'elenco di misure SMIS con lo stato associato.
     */
    public List<String[]> getStatiSmis() {
        // Rows here carry the formatted measure date in place of year and month, as written by
        // setSmisStatus.
        return smisStatus;
    }

    /*
     * restituisce l'elenco di misure SOF con lo stato associato.
     */
    public List<String[]> getStatiSof() {
        return sofStatus;
    }

    /*
     * restituisce l'elenco di misure VNO con lo stato associato.
     */
    public List<String[]> getStatiVno() {
        return vnoStatus;
    }

    /*
     * restituisce l'elenco di misure RNV con lo stato associato.
     */
    public List<String[]> getStatiRnv() {
        return rnvStatus;
    }

    /*
     * restituisce l'elenco di misure RSN con lo stato associato.
     */
    public List<String[]> getStatiRsn() {
        return rsnStatus;
    }

    /**
     * restituisce l'elenco di misure SNF con lo stato associato.
     */
    public List<String[]> getStatiSnf() {
        // Rows here carry a sixth column with the record's tabella, as written by setSnfStatus.
        return snfStatus;
    }

    @Override
    public boolean recordStatoSwitch(StatoContainer status, TalkManager talkManager) {
        // Pulls every SNM, SOF and SNF group from the container before writing any row.
        Iterable<MnoResult> snmElaborati = status.getSnmElaborati();
        Iterable<MnoResult> snmSospesi = status.getSnmSospesi();
        Iterable<MnoResult> snmObsoleti = status.getSnmObsoleti();
        Iterable<SofResult> sofElaborati = status.getSofElaborati();
        Iterable<SofResult> sofSospesi = status.getSofSospesi();
        Iterable<SofResult> sofObsoleti = status.getSofObsoleti();
        ListMap<String, SnfResult> snfElaborati = status.getSnfElaborati();
        ListMap<String, SnfResult> snfSospesi = status.getSnfSospesi();
        ListMap<String, SnfResult> snfObsoleti = status.getSnfObsoleti();
        ListMap<String, SnfResult> snfEsclusi = status.getSnfEsclusi();

        // Using &= instead of && makes every setter run even after a false result; each setter
        // here returns true, so the result is false only if a setter's logic changes.
        boolean ok = setSnmStatus(snmElaborati, StatoMisure.ELABORATO);
        ok &= setSnmStatus(snmSospesi, StatoMisure.SOSPESO);
        ok &= setSnmStatus(snmObsoleti, StatoMisure.OBSOLETO);

        ok &= setSofStatus(sofElaborati, StatoMisure.ELABORATO);
        ok &= setSofStatus(sofSospesi, StatoMisure.SOSPESO);
        ok &= setSofStatus(sofObsoleti, StatoMisure.OBSOLETO);

        // The SNF groups are ListMaps, so these calls go through the overload that walks one list
        // per key.
        ok &= setSnfStatus(snfElaborati, StatoMisure.ELABORATO);
        ok &= setSnfStatus(snfSospesi, StatoMisure.SOSPESO);
        ok &= setSnfStatus(snfObsoleti, StatoMisure.OBSOLETO);
        ok &= setSnfStatus(snfEsclusi, StatoMisure.ESCLUSO);

        // Pod states are appended to rowsStatoPod after all SNM, SOF and SNF rows.
        Iterable<StatoPod> statiPod = status.getStatiPod();
        ok &= setStatiPod(statiPod);
        return ok;
    }

    private boolean setSnfStatus(ListMap<String, SnfResult> results, StatoMisure stato) {
        boolean ok = true;
        // Iterating the ListMap yields one List<SnfResult> per key, and each list is passed to the
        // Iterable overload.
        for (List<SnfResult> result : results) {
            ok &= setSnfStatus(result, stato);
        }
        return ok;
    }

    private boolean setStatiPod(Iterable<StatoPod> statiPod) {
        for (StatoPod statoPod : statiPod) {
            Date dataMovimento = statoPod.getDataMovimento();
            Date dataAttivazione = statoPod.getDataAttivazione();
            Date dataPrestazione = statoPod.getDataPrestazione();
            String cpUtente = statoPod.getCpUtente();
            String cf = statoPod.getCf();
            // Twenty-one columns. Only dataPrestazione, cpUtente and cf are replaced by "" when
            // null; dataMovimento and dataAttivazione are formatted directly.
            String[] row = {
                    statoPod.getCpGestore(), statoPod.getPod(), statoPod.getStato(),
                    statoPod.getStatoRic(), String.valueOf(statoPod.getNuprogre()),
                    FunctionalTest.DATE_FORMAT.format(dataMovimento),
                    FunctionalTest.DATE_FORMAT.format(dataAttivazione),
                    String.valueOf(statoPod.getFlagOrario()),
                    String.valueOf(statoPod.getNuLetA01()), statoPod.getCdunipre(),
                    statoPod.getNuMatrA(), statoPod.getTabellaRiferimento(),
                    statoPod.getCdFlusso(), statoPod.getServizioTutela(),
                    dataPrestazione == null ? ""
                            : FunctionalTest.DATE_FORMAT.format(dataPrestazione),
                    cpUtente == null ? "" : cpUtente, cf == null ? "" : cf,
                    String.valueOf(statoPod.isFlMisBio()),
                    String.valueOf(statoPod.getNuLetBio01()),
                    statoPod.getNuMatricBio(),
                    String.valueOf(statoPod.getInmisCon())
            };
            // Rows are appended and never merged, so a pod recorded by two calls appears twice.
            this.rowsStatoPod.add(row);
        }
        return true;
    }

    private boolean setUpdateStatiPod(Iterable<UpdateStatoPod> statiPod) {
        for (UpdateStatoPod statoPod : statiPod) {
            Date dataMovimento = statoPod.getDataMovimento();
            // Four columns: pod, statoRic, nuprogre and the formatted dataMovimento.
            String[] row = {
                    statoPod.getPod(), statoPod.getStatoRic(),
                    String.valueOf(statoPod.getNuprogre()),
                    FunctionalTest.DATE_FORMAT.format(dataMovimento)
            };
            this.rowsUpdateStatoPod.add(row);
        }
        return true;
    }

    @Override
    public boolean recordStatoLetture(StatoContainer status, TalkManager talkManager) {
        // Each flow is written in the order ELABORATO, SOSPESO, OBSOLETO, ESCLUSO, so rows in a
        // status list follow that grouping.
        boolean ok = setPdoStatus(status.getPdoElaborati(), StatoMisure.ELABORATO);
        ok &= setPdoStatus(status.getPdoSospesi(), StatoMisure.SOSPESO);
        ok &= setPdoStatus(status.getPdoObsoleti(), StatoMisure.OBSOLETO);
        ok &= setPdoStatus(status.getPdoEsclusi(), StatoMisure.ESCLUSO);

        ok &= setRfoStatus(status.getRfoElaborati(), StatoMisure.ELABORATO);
        ok &= setRfoStatus(status.getRfoSospesi(), StatoMisure.SOSPESO);
        ok &= setRfoStatus(status.getRfoObsoleti(), StatoMisure.OBSOLETO);
        ok &= setRfoStatus(status.getRfoEsclusi(), StatoMisure.ESCLUSO);

        ok &= setPnoStatus(status.getPnoElaborati(), StatoMisure.ELABORATO);
        ok &= setPnoStatus(status.getPnoSospesi(), StatoMisure.SOSPESO);
        ok &= setPnoStatus(status.getPnoObsoleti(), StatoMisure.OBSOLETO);
        ok &= setPnoStatus(status.getPnoEsclusi(), StatoMisure.ESCLUSO);

        ok &= setSmisStatus(status.getSmisElaborati(), StatoMisure.ELABORATO);
        ok &= setSmisStatus(status.getSmisSospesi(), StatoMisure.SOSPESO);
        // For SMIS, ESCLUSO is written before OBSOLETO, so its rows come in a different order from
        // the other flows.
        ok &= setSmisStatus(status.getSmisEsclusi(), StatoMisure.ESCLUSO);
        ok &= setSmisStatus(status.getSmisObsoleti(), StatoMisure.OBSOLETO);

        // Only two RNO groups are recorded here.
        ok &= setRnoStatus(status.getRnoElaborati(), StatoMisure.ELABORATO);
        ok &= setRnoStatus(status.getRnoSospesi(), StatoMisure.SOSPESO);

        Iterable<StatoPod> statiPod = status.getStatiPod();
        ok &= setStatiPod(statiPod);
        // This is the only call that fills rowsUpdateStatoPod.
        List<UpdateStatoPod> updateStatiPod = status.getUpdateStatiRichiesta();
        ok &= setUpdateStatiPod(updateStatiPod);
        return ok;
    }

    @Override
    public boolean recordStatoTariffe(ServiceStatus status, TalkManager talkManager) {
        boolean ok = true;
        Map<Destinatari, ListMap<StatoMisure, ResultRecord<Pdo, PrebillingError>>> tariffeResult =
                status.getTariffeOrarieResult();
        // Walks destinatari, then each state in the result map; that StatoMisure key becomes the
        // state text in every row of its list.
        for (Map.Entry<Destinatari, ListMap<StatoMisure, ResultRecord<Pdo, PrebillingError>>> destinatariEntry : tariffeResult
                .entrySet()) {
            for (Map.Entry<StatoMisure, List<ResultRecord<Pdo, PrebillingError>>> statoEntry : destinatariEntry
                    .getValue().entrySet()) {
                StatoMisure stato = statoEntry.getKey();
                List<ResultRecord<Pdo, PrebillingError>> statoTariffeResult =
                        statoEntry.getValue();
                // All destinatari write into the same pdoStatus list, so their rows mix in map
                // iteration order.
                ok &= setPdoStatus(statoTariffeResult, stato);
            }
        }
        return ok;
    }

    @Override
    public boolean recordStatoVolture(ServiceStatus status, TalkManager talkManager) {
        // Same four-state pattern as recordStatoLetture, but for VNOs, followed by the pod states.
        boolean ok = setVnoStatus(status.getVnoElaborati(), StatoMisure.ELABORATO);
        ok &= setVnoStatus(status.getVnoSospesi(), StatoMisure.SOSPESO);
        ok &= setVnoStatus(status.getVnoObsoleti(), StatoMisure.OBSOLETO);
        ok &= setVnoStatus(status.getVnoEsclusi(), StatoMisure.ESCLUSO);

        Iterable<StatoPod> statiPod = status.getStatiPod();
        ok &= setStatiPod(statiPod);
        return ok;
    }

    @Override
    public boolean recordStatoMisure(ServiceStatus status, TalkManager talkManager) {
        Iterable<PdoResult> pdoEsportati = status.getPdoEsportati();
        // A null state makes each setter write "esportato" in place of a state name.
        boolean ok = setPdoStatus(pdoEsportati, null);

        Iterable<MnoResult> pnoEsportati = status.getPnoEsportati();
        ok &= setPnoStatus(pnoEsportati, null);

        Iterable<MnoResult> smisEsportati = status.getSmisEsportati();
        ok &= setSmisStatus(smisEsportati, null);

        Iterable<SofResult> sofEsportati = status.getSofEsportati();
        ok &= setSofStatus(sofEsportati, null);

        Iterable<SnfResult> snfEsportati = status.getSnfEsportati();
        ok &= setSnfStatus(snfEsportati, null);

        Iterable<MnoResult> snmEsportati = status.getSnmEsportati();
        // Exported SNMs go into the same snmStatus list as the states recorded by
        // recordStatoSwitch.
        ok &= setSnmStatus(snmEsportati, null);

        Iterable<PdoResult> rfoEsportati = status.getRfoEsportati();
        ok &= setRfoStatus(rfoEsportati, null);

        Iterable<MnoResult> rnoEsportati = status.getRnoEsportati();
        ok &= setRnoStatus(rnoEsportati, null);

        Iterable<MnoResult> vnoEsportati = status.getVnoEsportati();
        ok &= setVnoStatus(vnoEsportati, null);

        Iterable<MnoResult> rnvEsportati = status.getRnvEsportati();
        // RNV and RSN rows are written only by this exported path.
        ok &= setRnvStatus(rnvEsportati, null);

        Iterable<MnoResult> rsnEsportati = status.getRsnEsportati();
        ok &= setRsnStatus(rsnEsportati, null);
        return ok;
    }

    private boolean setVnoStatus(Iterable<MnoResult> vnos, StatoMisure stato) {
        for (MnoResult vnoResult : vnos) {
            // The record comes from getRecord() typed as MisuraNonoraria, and its measure date
            // supplies year and month.
            MisuraNonoraria vno = vnoResult.getRecord();
            Date date = vno.getDataMisura();
            PelvadexCalendar calendar = new PelvadexCalendar(date);
            // Columns: pod, year, month index from PelvadexCalendar, state text, azienda code;
            // SOSPESO gives "sospeso" and null gives "esportato".
            String[] row = {
                    vno.getCodicePod(),
                    String.valueOf(calendar.getAnno()),
                    String.valueOf(calendar.getMese().getIndex()),
                    stato == null ? "esportato" : stato.name().toLowerCase(),
                    vno.getCdaziend()
            };
            this.vnoStatus.add(row);
        }
        return true;
    }

    private boolean setRnvStatus(Iterable<MnoResult> rnv, StatoMisure stato) {
        for (MnoResult rnvResult : rnv) {
            // Same five-column layout as the VNO rows, written to rnvStatus.
            MisuraNonoraria record = rnvResult.getRecord();
            Date date = record.getDataMisura();
            PelvadexCalendar calendar = new PelvadexCalendar(date);
            String[] row = {
                    record.getCodicePod(),
                    String.valueOf(calendar.getAnno()),
                    String.valueOf(calendar.getMese().getIndex()),
                    stato == null ? "esportato" : stato.name().toLowerCase(),
                    record.getCdaziend()
            };
            this.rnvStatus.add(row);
        }
        return true;
    }

    private boolean setRsnStatus(Iterable<MnoResult> rsn, StatoMisure stato) {
        for (MnoResult rsnResult : rsn) {
            // Same five-column layout, written to rsnStatus.
            MisuraNonoraria record = rsnResult.getRecord();
            Date date = record.getDataMisura();
            PelvadexCalendar calendar = new PelvadexCalendar(date);
            String[] row = {
                    record.getCodicePod(),
                    String.valueOf(calendar.getAnno()),
                    String.valueOf(calendar.getMese().getIndex()),
                    stato == null ? "esportato" : stato.name().toLowerCase(),
                    record.getCdaziend()
            };
            this.rsnStatus.add(row);
        }
        return true;
    }

    private boolean setSnfStatus(Iterable<SnfResult> snfs, StatoMisure stato) {
        for (SnfResult snfResult : snfs) {
            // The record here is an SnfD65, and its date comes from getDate() instead of
            // getDataMisura().
            SnfD65 snf = snfResult.getRecord();
            Date date = snf.getDate();
            PelvadexCalendar calendar = new PelvadexCalendar(date);
            // Adds getTabella() as a sixth column after azienda.
            String[] row = {
                    snf.getCodicePod(),
                    String.valueOf(calendar.getAnno()),
                    String.valueOf(calendar.getMese().getIndex()),
                    stato == null ? "esportato" : stato.name().toLowerCase(),
                    snf.getCdaziend(), snf.getTabella()
            };
            this.snfStatus.add(row);
        }
        return true;
    }

    private boolean setSofStatus(Iterable<SofResult> sofs, StatoMisure stato) {
        for (SofResult sofResult : sofs) {
            // SOF rows use the same five-column layout, taking the date from the Sof record.
            Sof sof = sofResult.getRecord();
            Date date = sof.getDataMisura();
            PelvadexCalendar calendar = new PelvadexCalendar(date);
            String[] row = {
                    sof.getCodicePod(),
                    String.valueOf(calendar.getAnno()),
                    String.valueOf(calendar.getMese().getIndex()),
                    stato == null ? "esportato" : stato.name().toLowerCase(),
                    sof.getCdaziend()
            };
            this.sofStatus.add(row);
        }
        return true;
    }

    private boolean setSnmStatus(Iterable<MnoResult> snms, StatoMisure stato) {
        for (MnoResult snmResult : snms) {
            // SNM rows share the five-column layout and go to snmStatus whichever of
            // recordStatoSwitch or recordStatoMisure calls it.
            MisuraNonoraria snm = snmResult.getRecord();
            Date date = snm.getDataMisura();
            PelvadexCalendar calendar = new PelvadexCalendar(date);
            String[] row = {
                    snm.getCodicePod(),
                    String.valueOf(calendar.getAnno()),
                    String.valueOf(calendar.getMese().getIndex()),
                    stato == null ? "esportato" : stato.name().toLowerCase(),
                    snm.getCdaziend()
            };
            this.snmStatus.add(row);
        }
        return true;
    }

    /**
     * The wildcard bound accepts any iterable of ResultRecord subtypes, so recordStatoTariffe can
     * pass plain ResultRecord lists.
     */
    private boolean setPdoStatus(Iterable<? extends ResultRecord<Pdo, PrebillingError>> pdos, StatoMisure stato) {
        for (ResultRecord<Pdo, PrebillingError> pdoResult : pdos) {
            Pdo pdo = pdoResult.getRecord();
            // Year and month come from the record's RilMese, not from a date, so a PDO built by
            // getPdo reports its CSV year and month.
            RilMese rilMese = pdo.getRilMese();
            String[] row = {
                    pdo.getCodicePod(),
                    String.valueOf(rilMese.getAnno()),
                    String.valueOf(rilMese.getMese().getIndex()),
                    stato == null ? "esportato" : stato.name().toLowerCase(),
                    pdo.getCdaziend()
            };
            this.pdoStatus.add(row);
        }
        return true;
    }

    private boolean setRfoStatus(Iterable<PdoResult> pdos, StatoMisure stato) {
        for (PdoResult pdoResult : pdos) {
            Pdo pdo = pdoResult.getRecord();
            // Same layout as the PDO rows, written to rfoStatus.
            RilMese rilMese = pdo.getRilMese();
            String[] row = {
                    pdo.getCodicePod(),
                    String.valueOf(rilMese.getAnno()),
                    String.valueOf(rilMese.getMese().getIndex()),
                    stato == null ? "esportato" : stato.name().toLowerCase(),
                    pdo.getCdaziend()
            };
            this.rfoStatus.add(row);
        }
        return true;
    }

    private boolean setSmisStatus(Iterable<MnoResult> smisList, StatoMisure stato) {
        for (MnoResult smisResult : smisList) {
            MisuraNonoraria smis = smisResult.getRecord();
            Date date = smis.getDataMisura();
            // Four columns with the full formatted date in place of year and month.
            String[] row = {
                    smis.getCodicePod(), FunctionalTest.DATE_FORMAT.format(date),
                    stato == null ? "esportato" : stato.name().toLowerCase(),
                    smis.getCdaziend()
            };
            this.smisStatus.add(row);
        }
        return true;
    }

    private boolean setPnoStatus(Iterable<MnoResult> pnos, StatoMisure stato) {
        for (MnoResult pnoResult : pnos) {
            MisuraNonoraria pno = pnoResult.getRecord();
            // PNO rows use the five-column layout with year and month taken from the measure date.
            Date date = pno.getDataMisura();
            PelvadexCalendar calendar = new PelvadexCalendar(date);
            String[] row = {
                    pno.getCodicePod(),
                    String.valueOf(calendar.getAnno()),
                    String.valueOf(calendar.getMese().getIndex()),
                    stato == null ? "esportato" : stato.name().toLowerCase(),
                    pno.getCdaziend()
            };
            this.pnoStatus.add(row);
        }
        return true;
    }

    private boolean setRnoStatus(Iterable<MnoResult> pnos, StatoMisure stato) {
        for (MnoResult pnoResult : pnos) {
            MisuraNonoraria pno = pnoResult.getRecord();
            // Rows go to rnoStatus despite the local names, with the same five-column layout.
            Date date = pno.getDataMisura();
            PelvadexCalendar calendar = new PelvadexCalendar(date);
            String[] row = {
                    pno.getCodicePod(),
                    String.valueOf(calendar.getAnno()),
                    String.valueOf(calendar.getMese().getIndex()),
                    stato == null ? "esportato" : stato.name().toLowerCase(),
                    pno.getCdaziend()
            };
            this.rnoStatus.add(row);
        }
        return true;
    }

    @Override
    public StatoPod getStatoPodGestore(String servizio, String flusso, String codicePod,
            String codicePratica) throws DataNotFoundException {
        // Looks codicePratica up in the shared map, so a pod code passed here would also match;
        // servizio, flusso and codicePod are ignored.
        StatoPod statoPod = this.statiPodIn.get(codicePratica);
        if (statoPod == null) {
            // The error number is the enum's ordinal, so reordering ErroriElaborazione changes the
            // value passed to the exception.
            int error = ErroriElaborazione.MOVIMENTORIFERIMENTO_NOTFOUND.ordinal();
            throw new DataNotFoundException("statopod.notfound", codicePratica, error);
        }
        return statoPod;
    }

    @Override
    public StatoPod getStatoPodUtente(String servizio, String prestazione, String azienda,
            String codicePod, String codicePratica) throws DataNotFoundException {
        // il codice pratica utente si ottiene togliendo i primi due caratteri
        String cpUtente = codicePratica.substring(2);
        // codicePratica must be non-null with at least two characters; e.g. "XY123" becomes "123"
        // and is looked up like a cpGestore code, with prestazione in the ignored flusso slot.
        return getStatoPodGestore(servizio, prestazione, codicePod, cpUtente);
    }

    @Override
    public StatoPod getStatoPod(String servizio, String codicePod, Date dataMovimento)
            throws DataNotFoundException {
        // Looks up by pod code; a missing entry raises DataNotFoundException with error 0.
        StatoPod statoPod = this.statiPodIn.get(codicePod);
        if (statoPod == null) {
            throw new DataNotFoundException("statopod.notfound", codicePod, 0);
        }
        return statoPod;
    }

    @Override
    public SafeListMap<String, Prestazione> getPrestazioni() {
        // Built anew on each call as a fixed table; no argument or CSV file affects it.
        SimpleSafeListMap<String, Prestazione> prestazioni =
                new SimpleSafeListMap<>("prestazione");
        prestazioni.add(new Prestazione("E", "SE1", "SNF", 0, 1, "", "EN", "", false));
        prestazioni.add(new Prestazione("E", "SE1", "F2G", 0, 1, "", "EN", "", false));
        prestazioni.add(new Prestazione("E", "SE1", "SOF", 0, 1, "", "EO", "", false));
        prestazioni.add(new Prestazione("E", "SE1", "SNM", 0, 1, "", "e", "", false));
        prestazioni.add(new Prestazione("E", "SE1", "PDO", 0, 10, "", "e", "", false));
        prestazioni.add(new Prestazione("E", "SE1", "RFO", 0, 10, "", "e", "", false));
        // Some flow and service pairs appear twice with different numeric and letter values, e.g.
        // VT1 with VNO as 4/C/x and 1/A/e.
        prestazioni.add(new Prestazione("E", "VT1", "VNO", 0, 4, "C", "x", "", false));
        prestazioni.add(new Prestazione("E", "VT1", "VNO", 0, 1, "A", "e", "", false));
        prestazioni.add(new Prestazione("E", "VT3", "VNO", 0, 4, "C", "x", "", false));
        prestazioni.add(new Prestazione("E", "VT3", "VNO", 0, 1, "A", "e", "", false));
        prestazioni.add(new Prestazione("E", "SE3", "PDO", 0, 2, "C", "E", "", false));
        prestazioni.add(new Prestazione("E", "VT4", "PDO", 0, 2, "C", "E", "", false));
        prestazioni.add(new Prestazione("E", "SE3", "RFO", 0, 2, "C", "E", "", false));
        prestazioni.add(new Prestazione("E", "SE3", "PNO", 0, 2, "C", "E", "", false));
        prestazioni.add(new Prestazione("E", "VT4", "PNO", 0, 2, "C", "E", "", false));
        prestazioni.add(new Prestazione("E", "CP1", "PDO", 0, 2, "C", "E", "", false));
        prestazioni.add(new Prestazione("E", "CP1", "RFO", 0, 2, "C", "E", "", false));
        prestazioni.add(new Prestazione("E", "CP1", "PNO", 0, 2, "C", "E", "", false));
        prestazioni.add(new Prestazione("E", "RC1", "PDO", 0, 3, "C", "E", "", false));
        prestazioni.add(new Prestazione("E", "RC1", "RFO", 0, 3, "C", "E", "", false));
        prestazioni.add(new Prestazione("E", "RC1", "PNO", 0, 3, "C", "E", "", false));
        prestazioni.add(new Prestazione("E", "VT1", "PDO", 0, 4, "C", "x", "", false));
        prestazioni.add(new Prestazione("E", "VT1", "PDO", 0, 1, "A", "e", "", false));
        prestazioni.add(new Prestazione("E", "VT1", "RFO", 0, 4, "C", "x", "", false));
        prestazioni.add(new Prestazione("E", "VT1", "RFO", 0, 1, "A", "e", "", false));
        prestazioni.add(new Prestazione("E", "VT3", "PDO", 0, 4, "C", "x", "", false));
        prestazioni.add(new Prestazione("E", "VT3", "PDO", 0, 6, "A", "e", "", false));
        prestazioni.add(new Prestazione("E", "VT3", "RFO", 0, 4, "C", "x", "", false));
        prestazioni.add(new Prestazione("E", "VT3", "RFO", 0, 6, "A", "e", "", false));
        prestazioni.add(new Prestazione("E", "GM1", "RIM", 0, 2, "Y", "y", "Q", false));
        prestazioni.add(new Prestazione("E", "GM1", "INS", 0, 2, "W", "w", "", false));
        prestazioni.add(new Prestazione("E", "SE1", "RSN", 0, 1, "I", "i", "", false));
        prestazioni.add(new Prestazione("E", "VT1", "RNV", 0, 8, "J", "j", "", false));
        prestazioni.add(new Prestazione("E", "VT1", "RNV", 0, 9, "K", "k", "", false));
        prestazioni.add(new Prestazione("E", "VT3", "RNV", 0, 8, "M", "m", "", false));
        prestazioni.add(new Prestazione("E", "VT3", "RNV", 0, 9, "N", "n", "", false));
        prestazioni.add(new Prestazione("E", "AE1", "PNO", 0, 4, "C", "x", "", false));
        prestazioni.add(new Prestazione("E", "AE1", "PNO", 0, 1, "A", "e", "", false));
        prestazioni.add(new Prestazione("E", "AE1", "PDO", 0, 4, "C", "x", "", false));
        prestazioni.add(new Prestazione("E", "AE1", "PDO", 0, 1, "A", "e", "", false));
        prestazioni.add(new Prestazione("E", "AE1", "RFO", 0, 4, "C", "x", "", false));
        prestazioni.add(new Prestazione("E", "AE1", "RFO", 0, 1, "A", "e", "", false));
        return prestazioni;
    }

    @Override
    @Deprecated
    public List<Mno2GE> get2geaXml(String azienda, int stato, String statoEsportazione,
            Date dataInizio, Date dataFine, TipoFlusso flusso, String codicePod,
            Partition partition) {
        // PNO2G selects the PNO energy rows; every other flow, 1G ones included, gets the SNM 2G
        // energy rows.
        return flusso.equals(TipoFlusso.PNO2G) ? this.pno2gEnergia : this.snm2gEnergia;
    }

    @Override
    @Deprecated
    public List<Mno2GE> get2gerXml(String azienda, int stato, String statoEsportazione,
            Date dataInizio, Date dataFine, TipoFlusso flusso, boolean orario,
            String codicePod, Partition partition) {
        // Same selection as get2geaXml; orario and the other filters are ignored.
        return flusso.equals(TipoFlusso.PNO2G) ? this.pno2gEnergia : this.snm2gEnergia;
    }

    @Override
    @Deprecated
    public List<Mno2GE> get2gercXml(String azienda, int stato, String statoEsportazione,
            Date dataInizio, Date dataFine, TipoFlusso flusso, boolean orario,
            String codicePod, Partition partition) {
        // Always a new empty list; no CSV data feeds this flow.
        return new ArrayList<>();
    }

    @Override
    @Deprecated
    public List<Mno2GE> get2geriXml(String azienda, int stato, String statoEsportazione,
            Date dataInizio, Date dataFine, TipoFlusso flusso, boolean orario,
            String codicePod, Partition partition) {
        // Always a new empty list, like get2gercXml.
        return new ArrayList<>();
    }

    @Override
    public ListMap<String, Mno> getRsnRnv(int anno, Month mese, List<String> pods) {
        // anno, mese and pods are ignored; the shared combined map is returned.
        return this.rsnrnv;
    }

    @Override
    public StatoPod getStatoPod(String servizio, String codicePod, String cpGestore) {
        // Looked up by the cpGestore argument, and a missing key returns null instead of throwing,
        // unlike getStatoPodGestore.
        return this.statiPodIn.get(cpGestore);
    }

    @Override
    public StatoPod getLastStatoPod(String servizio, String codicePod, String flusso,
            Date dataMisura, String statoRic) throws DataNotFoundException {
        StatoPod statoPod = this.statiPodIn.get(codicePod);
        if (statoPod == null) {
            // Same lookup as getStatoPod by date, but the error number is the ordinal of
            // STATOPOD_INVALIDO; flusso, dataMisura and statoRic are ignored.
            int errore = ErroriElaborazione.STATOPOD_INVALIDO.ordinal();
            throw new DataNotFoundException("statopod.notfound", codicePod, errore);
        }
        return statoPod;
    }

    @Override
    public StatoPod getStatoPod(String servizio, String prestazione, String flusso,
            String codicePod, Date dataMisura, String stato) {
        // Returns null when the pod is absent; every argument except codicePod is ignored.
        return this.statiPodIn.get(codicePod);
    }

    @Override
    public StatoPod getStatoPodFlusso(String servizio, String[] flussi, String codicePod,
            Date dataMovimento) {
        // flussi and dataMovimento are ignored; a pod absent from the CSV gives null.
        return this.statiPodIn.get(codicePod);
    }

    @Override
    public List<Mno> getRnvXml(String azienda, int stato, String statoEsportazione,
            Date dataInizio, Date dataFine, TipoFlusso tipo, String pod) {
        // Every filter is ignored; the RNV list holds rnv.csv rows followed by rnv-479.csv rows.
        return this.rnv;
    }

    @Override
    public List<Mno> getRsnXml(String azienda, int stato, String statoEsportazione,
            Date dataInizio, Date dataFine, TipoFlusso tipo, String pod) {
        // Every filter is ignored; the RSN list holds rsn.csv rows followed by rsn-479.csv rows.
        return this.rsn;
    }

    @Override
    public List<Mno2GE> getPdo2gREaXml(String azienda, int stato, String statoEsportazione,
            Date dataInizio, Date dataFine, TipoFlusso pdo2g, String pod,
            Partition partition) {
        // Always a new empty list for this energy flow.
        return new ArrayList<>();
    }

    @Override
    public List<Mno2GE> getPdo2gRErXml(String azienda, int stato, String statoEsportazione,
            Date dataInizio, Date dataFine, TipoFlusso pdo2g, String pod,
            Partition partition) {
        // Always a new empty list, matching getPdo2gREaXml.
        return new ArrayList<>();
    }

    @Override
    public Map<String, List<FlussoInterno>> getVoltureIV(List<String> pods) {
        // A new empty map on every call; pods are ignored.
        return new HashMap<>();
    }
}

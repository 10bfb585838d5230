/*
 * Buffers the results of processing measures and pod states, then hands them to a shared
 * ServiceStatus in one pass. Processing code fills per-category lists and keyed maps on this
 * object through the public add methods, and calls count to tally flows per company. commit then
 * flushes every buffer into the status in a fixed order. Along the way it writes reading files
 * through MapWriter instances taken from the status and records written measures as readings. The
 * company held here picks most target writers and can be changed before commit, while lookups such
 * as calendars, resellers and pod maps are read straight from the status.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.StatusManager;
import biz.pelvadex.prebilling.model.TipoLetStd;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.ExtendedLT;
import biz.pelvadex.prebilling.model.misure.InvalidFasciaValue;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.MisuraContatorePdo;
import biz.pelvadex.prebilling.model.misure.MisuraContatorePod;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.MisuraNonorariaPod;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.model.statomisure.SofResult;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.UpdateStatoPod;
import biz.pelvadex.prebilling.services.common.WriteCsvSwitchoutService;
import biz.pelvadex.prebilling.services.common.WriteGestfile16Service;
import biz.pelvadex.prebilling.services.common.WriteXmlSwitchoutService;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.MisuraHandler;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.letture.MisureAzienda;
import biz.pelvadex.prebilling.services.letture.TrattamentoHandler;
import biz.pelvadex.prebilling.services.letture.WriteLetstdService;
import biz.pelvadex.prebilling.services.switched.SnfD65;
import biz.pelvadex.prebilling.services.volture.model.Voltura;
import biz.pelvadex.prebilling.util.MapWriter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.CountMap;
import org.lanbenex.pelvadex.structures.Counter;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

/**
 * Most add methods only buffer, so data reaches the status when commit runs.
 * addRiconfigurazionePdo2GR is the exception: it reports its result to the status at once.
 */
public class StatusTransaction implements StatusManager {

    /**
     * Receives every buffer on commit and answers every lookup; the same instance is also passed
     * to the write services and to StrategyHelper.
     */
    private final ServiceStatus status;
    private final PrebillingConfiguration configuration;
    private final List<PdoResult> pdoSospesi;
    private final List<PdoResult> pdoElaborati;
    /**
     * Counts keyed first by company, then by flow code. The linked map keeps companies in the
     * order they were first counted, which is the order in which count() reports them.
     */
    private final Map<String, CountMap<String>> countMaps;
    /**
     * Switch-out measures for XML output, grouped by service code; filled by addSwitchOut when no
     * destination is given.
     */
    private final ListMap<String, MisuraPod> switchoutCrm;
    /**
     * Switch-out measures for CSV output, grouped by the service code and destination joined with
     * "|".
     */
    private final ListMap<String, MisuraPod> switchoutNocrm;
    private final List<MisuraPod> rettificheSwitchout;
    private final List<MisuraPod> rettificheSwitchoutDispatcher;
    /**
     * Pod states collected for the status. handleDeferredStatiPod passes this same list to each
     * deferred item, and getLastStatoPod reads its last entry.
     */
    private final List<StatoPod> statiPod;
    private final List<Voltura> misureOrarieVolturaNoCrm;
    /**
     * Hourly period measures grouped by reading type; at commit each group goes through one
     * writer, chosen by the group's first measure.
     */
    private final ListMap<TipoLetStd, MisuraPod> misureOrariePeriodo;
    private final ListMap<TipoLetStd, MisuraMno> misureNonorariePeriodo;
    private final List<MisuraMno> misureDisallineate;
    /**
     * Technical measures; commit writes them to both technical writers and records them as
     * readings, together with riconfVoltureIV.
     */
    private final List<ExtendedLT> misureTecniche;
    /**
     * Correction measures grouped by flow code. addMisuraRettifica sends RNV flows whose pod
     * counts as new on the following day to misureRettificaIV instead.
     */
    private final Map<String, ListMapKey<String, MisuraMno>> misureRettifica;
    private final Map<String, ListMapKey<String, MisuraMno>> misureRettificaIV;
    /**
     * From here, each result buffer is filled by one add method and forwarded unchanged by the
     * step of commit with the matching name.
     */
    private final List<MnoResult> pdo2GRElaborati;
    private final List<MnoResult> pdo2GRSospesi;
    private final List<MnoResult> pdo2GRObsoleti;
    private final List<MnoResult> pnoElaborati;
    private final List<MnoResult> pnoSospesi;
    private final List<MnoResult> pnoObsoleti;
    private final List<MnoResult> smisSospesi;
    private final List<MnoResult> smisObsoleti;
    private final List<MnoResult> pnoEsclusi;
    private final List<MnoResult> smisElaborati;
    private final List<MnoResult> smisEsclusi;
    private final List<MnoResult> vnoElaborati;
    private final List<MnoResult> vnoEsclusi;
    private final List<PdoResult> pdoObsoleti;
    private final List<MnoResult> snmSospesi;
    private final List<MnoResult> snmObsoleti;
    private final List<SnfResult> snfObsoleti;
    private final List<SnfResult> snfSospesi;
    private final List<SofResult> sofSospesi;
    private final List<SofResult> sofObsoleti;
    private final List<MnoResult> snmElaborati;
    private final List<MnoResult> vnoSospesi;
    private final List<MnoResult> vnoObsoleti;
    private final List<SnfD65> snfNoCrm;
    private final List<SnfD65> snfCrm;
    private final List<Sof> sofNoCrm;
    private final List<Sof> sofCrm;
    private final List<UpdateStatoPod> updateStatiRichiesta;
    /**
     * Selects most output writers and is the default company for count(flusso). When it is null,
     * commit skips every writer-based flush that checks it, but lists handed straight to the
     * status are still passed on.
     */
    @Deprecated
    private String aziendaDefault;
    /**
     * Meter reconfigurations under a key chosen by the caller, or under "let-tec" when added
     * through addRiconfigurazionePdo2GR.
     */
    private ListMap<String, MisuraContatorePod> riconfigurazioni;
    /**
     * Items whose pod-state handling waits for handleDeferredStatiPod; the list is replaced after
     * a pass that completes.
     */
    private List<DeferredStatoPod> deferredStatoPod;
    private List<ExtendedLT> riconfVoltureIV;
    private List<MisuraNonorariaPod> misureLateProcessing;
    /**
     * Generic readings added through addLettura; commit hands them to the status as one list.
     */
    private List<MisuraNonoraria> letture;
    private List<MnoResult> pdo2GREsclusi;
    /**
     * Measures grouped by pod code; commit hands over the whole map in one call.
     */
    private ListMap<String, Mno> rsnRnv;
    private List<MisuraMno> rettificheMno;
    private List<SnfResult> snfElaborati;

    /**
     * Starts with every buffer empty. The company given here becomes the default that setAzienda
     * may later replace.
     */
    public StatusTransaction(final String azienda, final ServiceStatus status, final PrebillingConfiguration configuration) {
        this.status = status;
        this.configuration = configuration;
        this.pdoSospesi = new ArrayList<PdoResult>();
        this.pdoElaborati = new ArrayList<PdoResult>();
        this.countMaps = new LinkedHashMap<String, CountMap<String>>();
        this.switchoutCrm = new BasicListMap<String, MisuraPod>();
        this.switchoutNocrm = new BasicListMap<String, MisuraPod>();
        this.statiPod = new ArrayList<StatoPod>();
        this.misureOrarieVolturaNoCrm = new ArrayList<Voltura>();
        this.misureOrariePeriodo = new BasicListMap<TipoLetStd, MisuraPod>();
        this.misureNonorariePeriodo = new BasicListMap<TipoLetStd, MisuraMno>();
        this.misureDisallineate = new ArrayList<MisuraMno>();
        this.misureTecniche = new ArrayList<ExtendedLT>();
        this.misureRettifica = new HashMap<String, ListMapKey<String, MisuraMno>>();
        this.misureRettificaIV = new HashMap<String, ListMapKey<String, MisuraMno>>();
        this.rettificheSwitchout = new ArrayList<MisuraPod>();
        this.rettificheSwitchoutDispatcher = new ArrayList<MisuraPod>();
        this.pdo2GRElaborati = new ArrayList<MnoResult>();
        this.pdo2GRSospesi = new ArrayList<MnoResult>();
        this.pdo2GRObsoleti = new ArrayList<MnoResult>();
        this.pnoElaborati = new ArrayList<MnoResult>();
        this.pnoSospesi = new ArrayList<MnoResult>();
        this.pnoObsoleti = new ArrayList<MnoResult>();
        this.smisSospesi = new ArrayList<MnoResult>();
        this.smisObsoleti = new ArrayList<MnoResult>();
        this.pnoEsclusi = new ArrayList<MnoResult>();
        this.smisElaborati = new ArrayList<MnoResult>();
        this.smisEsclusi = new ArrayList<MnoResult>();
        this.vnoElaborati = new ArrayList<MnoResult>();
        this.vnoEsclusi = new ArrayList<MnoResult>();
        this.pdoObsoleti = new ArrayList<PdoResult>();
        this.snmSospesi = new ArrayList<MnoResult>();
        this.snmObsoleti = new ArrayList<MnoResult>();
        this.snfObsoleti = new ArrayList<SnfResult>();
        this.snfSospesi = new ArrayList<SnfResult>();
        this.sofSospesi = new ArrayList<SofResult>();
        this.sofObsoleti = new ArrayList<SofResult>();
        this.snmElaborati = new ArrayList<MnoResult>();
        this.vnoObsoleti = new ArrayList<MnoResult>();
        this.snfNoCrm = new ArrayList<SnfD65>();
        this.snfCrm = new ArrayList<SnfD65>();
        this.sofNoCrm = new ArrayList<Sof>();
        this.sofCrm = new ArrayList<Sof>();
        this.vnoSospesi = new ArrayList<MnoResult>();
        this.updateStatiRichiesta = new ArrayList<UpdateStatoPod>();
        this.riconfigurazioni = new BasicListMap<String, MisuraContatorePod>();
        this.aziendaDefault = azienda;
        this.deferredStatoPod = new ArrayList<DeferredStatoPod>();
        this.riconfVoltureIV = new ArrayList<ExtendedLT>();
        this.misureLateProcessing = new ArrayList<MisuraNonorariaPod>();
        this.letture = new ArrayList<MisuraNonoraria>();
        this.pdo2GREsclusi = new ArrayList<MnoResult>();
        this.rsnRnv = new BasicListMap<String, Mno>();
        this.rettificheMno = new ArrayList<MisuraMno>();
        this.snfElaborati = new ArrayList<SnfResult>();
    }

    /**
     * Corrections are written first because they need the Pod itself to choose between dispatcher
     * and reseller writers; the rest of the flush only needs the pod code.
     */
    public void commit(final Pod pod) {
        // MISURE RETTIFICA
        addMisureRettifica(pod);
        final String codicePod = pod.getCodice();
        this.commit(codicePod);
    }

    /**
     * Flushes every buffer into the status in the order written here, ending with the flow counts.
     * Nothing here empties the buffers, so each call hands over everything gathered since
     * construction. The pod code is used only to build the reading writer services.
     */
    public void commit(final String codicePod) {
        // DATI SPECIFICI WRITER ---------------------------------------------------------------------------------------
        // PDO
        addPdoSospesi();
        addPdoElaborati();
        // STATI POD
        addStatiPod();
        // LETTURE
        addMisureOrarieVolturaNoCrm();
        addMisureOrariePeriodo(codicePod);
        addMisureNonorariePeriodo(codicePod);
        addRettificheMno(codicePod);
        addMisureTecniche();
        addMisureDisallineate();
        // SWITCHOUT
        addSwitchout();
        addRettificheSwitchOut();
        addRettificheSwitchOutDispatcher();
        // DATI DB INTERMEDIO ------------------------------------------------------------------------------------------
        // PDO2GR
        addPdo2GRElaborati();
        addPdo2GRSospesi();
        addPdo2GRObsoleti();
        addPdo2GREsclusi();
        //PNO
        addPnoElaborati();
        addPnoSospesi();
        addPnoObsoleti();
        // SMIS
        addSmisSospesi();
        addSmisObsoleti();
        addPnoEsclusi();
        addSmisElaborati();
        addSmisEsclusi();
        // VNO
        addVnoElaborati();
        addVnoEsclusi();
        // PDO
        addPdoObsoleti();
        // SNM
        snmSospesi();
        snmObsoleti();
        // SNF
        snfObsoleti();
        snfSospesi();
        // SOF
        sofSospesi();
        sofObsoleti();
        // SNM
        snmElaborati();
        // VNO
        vnoObsoleti();
        // SNF
        snfNoCrm();
        snfCrm();
        // SOF
        sofNoCrm();
        sofCrm();
        // VNO
        vnoSospesi();
        // UPDATE DB
        updateStatiRichiesta();
        // RICONFIGURAZIONE PDO2GR
        addRiconfigurazioni();
        addMisureLateProcessing();
        addLetture();
        addRsnRnv();
        addSnfElaborati();
        count();
    }

    /**
     * Each buffered result is forwarded one by one. The small forwarding methods below follow the
     * same pattern and differ only in the status method they call.
     */
    private void addSnfElaborati() {
        for (final SnfResult result : this.snfElaborati) {
            this.status.addSnfElaborato(result);
        }
    }

    /**
     * Hands the whole list of generic readings to the status in a single call, rather than item by
     * item like most buffers.
     */
    private void addLetture() {
        this.status.addLetture(this.letture);
    }

    private void addMisureLateProcessing() {
        for (final MisuraNonorariaPod misura : this.misureLateProcessing) {
            this.status.addMisuraLateProcessing(misura);
        }
    }

    /**
     * Request-state updates built by addUpdateStatoRichiesta are passed on here; none reaches the
     * status before commit.
     */
    private void updateStatiRichiesta() {
        for (final UpdateStatoPod update : this.updateStatiRichiesta) {
            this.status.addUpdateStatiRichiesta(update);
        }
    }

    private void vnoSospesi() {
        for (final MnoResult result : this.vnoSospesi) {
            this.status.addVnoSospeso(result);
        }
    }

    private void sofCrm() {
        for (final Sof snf : this.sofCrm) {
            this.status.addSofCrm(snf);
        }
    }

    private void sofNoCrm() {
        for (final Sof sof : this.sofNoCrm) {
            this.status.addSofNoCrm(sof);
        }
    }

    private void snfCrm() {
        for (final SnfD65 snfD65 : this.snfCrm) {
            this.status.addSnfCrm(snfD65);
        }
    }

    private void snfNoCrm() {
        for (final SnfD65 snf : this.snfNoCrm) {
            this.status.addSnfNoCrm(snf);
        }
    }

    private void vnoObsoleti() {
        for (final MnoResult result : this.vnoObsoleti) {
            this.status.addVnoObsoleto(result);
        }
    }

    /**
     * Besides recording the result, this registers each elaborated record as a reading, which the
     * other result-forwarding steps do not do.
     */
    private void snmElaborati() {
        for (final MnoResult result : this.snmElaborati) {
            this.status.addSnmElaborato(result);
            this.status.addLettura(result.getRecord());
        }
    }

    private void sofObsoleti() {
        for (final SofResult result : this.sofObsoleti) {
            this.status.addSofObsoleto(result);
        }
    }

    private void sofSospesi() {
        for (final SofResult result : this.sofSospesi) {
            this.status.addSofSospeso(result);
        }
    }

    private void snfObsoleti() {
        for (final SnfResult result : this.snfObsoleti) {
            this.status.addSnfObsoleto(result);
        }
    }

    private void snfSospesi() {
        for (final SnfResult result : this.snfSospesi) {
            this.status.addSnfSospeso(result);
        }
    }

    private void snmObsoleti() {
        for (final MnoResult result : this.snmObsoleti) {
            this.status.addSnmObsoleto(result);
        }
    }

    private void snmSospesi() {
        for (final MnoResult result : this.snmSospesi) {
            this.status.addSnmSospeso(result);
        }
    }

    private void addPdoObsoleti() {
        for (final PdoResult result : this.pdoObsoleti) {
            this.status.addPdoObsoleto(result);
        }
    }

    private void addVnoEsclusi() {
        for (final MnoResult result : this.vnoEsclusi) {
            this.status.addVnoEscluso(result);
        }
    }

    private void addVnoElaborati() {
        for (final MnoResult result : this.vnoElaborati) {
            this.status.addVnoElaborato(result);
        }
    }

    private void addSmisEsclusi() {
        for (final MnoResult result : this.smisEsclusi) {
            this.status.addSmisEscluso(result);
        }
    }

    private void addSmisElaborati() {
        for (final MnoResult result : this.smisElaborati) {
            this.status.addSmisElaborato(result);
        }
    }

    private void addPnoEsclusi() {
        for (final MnoResult result : this.pnoEsclusi) {
            this.status.addPnoEscluso(result);
        }
    }

    private void addSmisSospesi() {
        for (final MnoResult result : this.smisSospesi) {
            this.status.addSmisSospeso(result);
        }
    }

    private void addSmisObsoleti() {
        for (final MnoResult result : this.smisObsoleti) {
            this.status.addSmisObsoleto(result);
        }
    }

    private void addPnoObsoleti() {
        for (final MnoResult result : this.pnoObsoleti) {
            this.status.addPnoObsoleto(result);
        }
    }

    private void addPdo2GRSospesi() {
        for (final MnoResult result : this.pdo2GRSospesi) {
            this.status.addPdo2GRSospeso(result);
        }
    }

    private void addPdo2GRObsoleti() {
        for (final MnoResult result : this.pdo2GRObsoleti) {
            this.status.addPdo2GRObsoleto(result);
        }
    }

    private void addPdo2GREsclusi() {
        for (final MnoResult result : this.pdo2GREsclusi) {
            this.status.addPdo2GREscluso(result);
        }
    }

    private void addPdo2GRElaborati() {
        for (final MnoResult result : this.pdo2GRElaborati) {
            this.status.addPdo2GRElaborato(result);
        }
    }

    private void addPnoSospesi() {
        for (final MnoResult result : this.pnoSospesi) {
            this.status.addPnoSospeso(result);
        }
    }

    private void addPnoElaborati() {
        for (final MnoResult result : this.pnoElaborati) {
            this.status.addPnoElaborato(result);
        }
    }

    /**
     * Unlike the other add methods, this reports the elaborated result to the status at once, with
     * OK and an empty description. The measure itself waits in riconfigurazioni under the fixed
     * key "let-tec" until commit.
     */
    public void addRiconfigurazionePdo2GR(final Mno mno, final MisuraContatorePdo misuraPdo) {
        this.riconfigurazioni.add("let-tec", misuraPdo);
        final MnoResult result = new MnoResult(mno, ErroriElaborazione.OK, "");
        this.status.addPdo2gElaborato(result);
    }

    /**
     * Skipped entirely when no company is set, so the buffered reconfigurations are then not
     * handed over.
     */
    private void addRiconfigurazioni() {
        if (this.aziendaDefault != null) {
            this.status.addRiconfigurazioni(this.aziendaDefault, this.riconfigurazioni);
        }
    }

    /**
     * Builds one writer service per reading type. The first measure of each group decides the
     * writer for the whole group, so a group that mixes dispatcher and reseller pods goes entirely
     * to the writer chosen for its first pod. Hourly measures always use the handler of
     * Trattamento.O, and unlike the non-hourly path they are not added to the readings here.
     */
    private void addMisureOrariePeriodo(final String codicePod) {
        if (this.aziendaDefault != null) {
            for (final Entry<TipoLetStd, List<MisuraPod>> entry : this.misureOrariePeriodo.entrySet()) {
                final TipoLetStd tipo = entry.getKey();
                final List<MisuraPod> values = entry.getValue();
                final WriteLetstdService service = new WriteLetstdService(codicePod, this.configuration);
                final Pod pod = values.get(0).getPod();
                final String dispatcher = this.configuration.getCodiceDispatcher();
                MapWriter mapWriter;
                // The dispatcher writer is keyed only by type, so dispatcher pods of every company
                // share it; other pods go to the company's own writer for that type.
                if (StrategyHelper.checkDispatcher(pod, dispatcher)) {
                    mapWriter = this.status.getMisureDispatcherWriter(tipo);
                } else {
                    mapWriter = this.status.getMisureOrarieWriter(this.aziendaDefault, tipo);
                }
                final TrattamentoHandler handler = Trattamento.O.getHandler();
                service.write(values, mapWriter, handler, false);
            }
        }
    }

    /**
     * Misaligned measures go to the same per-company technical writer that addMisureTecniche uses.
     */
    private void addMisureDisallineate() {
        if (this.aziendaDefault != null) {
            final WriteGestfile16Service service = new WriteGestfile16Service(this.configuration, this.status);
            final MapWriter misureTecnicheWriter = this.status.getMisureTecnicheWriter(this.aziendaDefault);
            service.writeDisallineate(misureTecnicheWriter, this.misureDisallineate);
        }
    }

    /**
     * The same technical list is handed to both the reseller writer and the dispatcher writer.
     * After that, the IV transfer reconfigurations go to their own writer.
     */
    private void addMisureTecniche() {
        if (this.aziendaDefault != null) {
            final WriteGestfile16Service service = new WriteGestfile16Service(this.configuration, this.status);
            // 16A (Allineati)
            final MapWriter misureTecnicheWriter = this.status.getMisureTecnicheWriter(this.aziendaDefault);
            service.writeTecnicheReseller(misureTecnicheWriter, this.misureTecniche);
            final MapWriter misureTecnicheDispatcherWriter = this.status.getMisureTecnicheDispatcherWriter();
            service.writeTecnicheDispatcher(misureTecnicheDispatcherWriter, this.misureTecniche);
            // 16R (Riconfig)
            final MapWriter riconfVoltureIVWriter = this.status.getRiconfigurazioniVoltureIVWriter(this.aziendaDefault);
            service.writeRiconfigurazioniVoltureIV(riconfVoltureIVWriter, this.riconfVoltureIV);
            // addLetture
            addLetture(this.misureTecniche);
            addLetture(this.riconfVoltureIV);
        }
    }

    /**
     * Worked case: a previous measure dated day D that has a pod code, followed by a current
     * measure dated D+1, gives two readings; if both are dated D, only the current one is
     * recorded.
     */
    private void addLetture(final List<ExtendedLT> misure) {
        for (final ExtendedLT misuraTecnica : misure) {
            final MisuraNonoraria mnoPrev = misuraTecnica.getMnoPrev();
            final MisuraNonoraria mno = misuraTecnica.getMno();
            final Date dataMisura = mno.getDataMisura();
            final Date dataMisuraPrev = mnoPrev.getDataMisura();
            final String codicePodPrev = mnoPrev.getCodicePod();
            // aggiungo la misura prev solo se la DataMisura differisce da quella della riconfigurazione
            // e se ha un codice POD; la misura successiva viene sempre aggiunta
            if (!dataMisura.equals(dataMisuraPrev) && (codicePodPrev != null)) {
                this.status.addLettura(mnoPrev);
            }
            this.status.addLettura(mno);
        }
    }

    /**
     * Works like the hourly path, except that the handler comes from the first measure's
     * treatment. Every measure in the group is written with that one handler, and the whole group
     * is then recorded as readings.
     */
    private void addMisureNonorariePeriodo(final String codicePod) {
        if (this.aziendaDefault != null) {
            for (final Entry<TipoLetStd, List<MisuraMno>> entry : this.misureNonorariePeriodo.entrySet()) {
                final TipoLetStd tipo = entry.getKey();
                final List<MisuraMno> values = entry.getValue();
                final WriteLetstdService service = new WriteLetstdService(codicePod, this.configuration);
                final MisuraMno misuraMno = values.get(0);
                final Pod pod = misuraMno.getPod();
                final Trattamento trattamento = misuraMno.getTrattamento();
                final TrattamentoHandler handler = trattamento.getHandler();
                final String dispatcher = this.configuration.getCodiceDispatcher();
                MapWriter mapWriter;
                if (StrategyHelper.checkDispatcher(pod, dispatcher)) {
                    mapWriter = this.status.getMisureDispatcherWriter(tipo);
                } else {
                    mapWriter = this.status.getMisureNonorarieWriter(this.aziendaDefault, tipo);
                }
                service.write(values, mapWriter, handler, false);
                this.status.addLetture(values);
            }
        }
    }

    /**
     * Runs even when no company is set. Corrections always go to the dispatcher writer of type
     * RETT, with the last write flag true unlike the period writers, and use the handler of the
     * first correction's treatment.
     */
    private void addRettificheMno(final String codicePod) {
        if (!this.rettificheMno.isEmpty()) {
            final WriteLetstdService service = new WriteLetstdService(codicePod, this.configuration);
            final MisuraMno misuraMno = this.rettificheMno.get(0);
            final Trattamento trattamento = misuraMno.getTrattamento();
            final TrattamentoHandler handler = trattamento.getHandler();
            final MapWriter mapWriter = this.status.getMisureDispatcherWriter(TipoLetStd.RETT);
            service.write(this.rettificheMno, mapWriter, handler, true);
            this.status.addLetture(this.rettificheMno);
        }
    }

    /**
     * Chooses the dispatcher or reseller writer maps once from the pod, then flushes ordinary and
     * IV corrections, each with the matching map from that pair.
     */
    private void addMisureRettifica(final Pod pod) {
        if (this.aziendaDefault != null) {
            Map<String, Map<String, MapWriter>> rettificheWriter;
            Map<String, Map<String, MapWriter>> rettificheIVWriter;
            final String dispatcher = this.configuration.getCodiceDispatcher();
            if (StrategyHelper.checkDispatcher(pod, dispatcher)) {
                rettificheWriter = this.status.getRettificheDispatcherWriter();
                rettificheIVWriter = this.status.getRettificheIVDispatcherWriter();
            } else {
                rettificheWriter = this.status.getRettificheResellerWriter();
                rettificheIVWriter = this.status.getRettificheIVResellerWriter();
            }
            final String codicePod = pod.getCodice();
            this.addMisureRettifica(codicePod, this.misureRettifica, rettificheWriter);
            this.addMisureRettifica(codicePod, this.misureRettificaIV, rettificheIVWriter);
        }
    }

    /**
     * Empty maps are skipped. Otherwise StrategyHelper writes them, and every measure of every
     * flow group is then recorded as a reading.
     */
    private void addMisureRettifica(final String codicePod,
            final Map<String, ListMapKey<String, MisuraMno>> rettifiche, final Map<String, Map<String, MapWriter>> writer) {
        if (!rettifiche.isEmpty()) {
            StrategyHelper.addMisureRettifica(codicePod, this.aziendaDefault, rettifiche, writer, this.status);
            for (final ListMapKey<String, MisuraMno> valuesMap : rettifiche.values()) {
                for (final Entry<String, List<MisuraMno>> entry : valuesMap.entrySet()) {
                    final List<MisuraMno> misure = entry.getValue();
                    this.status.addLetture(misure);
                }
            }
        }
    }

    /**
     * Each CRM group gets its own XML writer keyed "company|serviceCode". Each non-CRM group gets
     * a CSV writer keyed "company|" plus the group key, so company A, service P and destination D
     * give "A|P|D". Every switch-out measure is recorded as a reading after its group is written.
     */
    private void addSwitchout() {
        if (this.aziendaDefault != null) {
            for (final Entry<String, List<MisuraPod>> entry : this.switchoutCrm.entrySet()) {
                final String codicePrestazione = entry.getKey();
                final MapWriter xmlMapWriter = this.status.getSwitchoutXmlWriter(this.aziendaDefault + "|" + codicePrestazione);
                final WriteXmlSwitchoutService xmlService = new WriteXmlSwitchoutService(codicePrestazione, xmlMapWriter,
                        this.configuration);
                final List<MisuraPod> switchoutPrestazione = entry.getValue();
                xmlService.write(switchoutPrestazione);
                for (final MisuraPod misuraPod : switchoutPrestazione) {
                    this.status.addLettura(misuraPod);
                }
            }
            for (final Entry<String, List<MisuraPod>> entry : this.switchoutNocrm.entrySet()) {
                final String key = entry.getKey();
                final MapWriter csvMapWriter = this.status.getSwitchoutCsvWriter(this.aziendaDefault + "|" + key);
                final WriteCsvSwitchoutService csvService = new WriteCsvSwitchoutService(csvMapWriter, this.configuration);
                final List<MisuraPod> switchoutPrestazione = entry.getValue();
                csvService.write(switchoutPrestazione);
                for (final MisuraPod misuraPod : switchoutPrestazione) {
                    this.status.addLettura(misuraPod);
                }
            }
        }
    }

    /**
     * All switch-out corrections go through one CSV writer for the company, with no grouping.
     */
    private void addRettificheSwitchOut() {
        if (this.aziendaDefault != null) {
            final MapWriter csvMapWriter = this.status.getRettificheSwitchoutCsvWriter(this.aziendaDefault);
            final WriteCsvSwitchoutService csvService = new WriteCsvSwitchoutService(csvMapWriter, this.configuration);
            csvService.write(this.rettificheSwitchout);
        }
    }

    /**
     * Dispatcher corrections are handed to the status as a list even when no company is set; their
     * flows were already counted when they were added.
     */
    private void addRettificheSwitchOutDispatcher() {
        this.status.addRettificheSwitchoutDispatcher(this.rettificheSwitchoutDispatcher);
    }

    /**
     * Passes the current company with each transfer; there is no null guard here, so a null
     * company is passed as is.
     */
    private void addMisureOrarieVolturaNoCrm() {
        for (final Voltura voltura : this.misureOrarieVolturaNoCrm) {
            this.status.addMisuraOrariaVolturaNoCrm(this.aziendaDefault, voltura);
        }
    }

    private void addStatiPod() {
        this.status.addStatiPod(this.statiPod);
    }

    /**
     * Replays the counts, turning each company and flow pair into one status.count call with its
     * total. For example, two count("A","X") calls become status.count("A","X",2).
     */
    private void count() {
        for (final Entry<String, CountMap<String>> entry : this.countMaps.entrySet()) {
            final String azienda = entry.getKey();
            for (final Entry<String, Counter> value : entry.getValue().entrySet()) {
                final String flusso = value.getKey();
                final int count = value.getValue().getCount();
                this.status.count(azienda, flusso, count);
            }
        }
    }

    private void addPdoSospesi() {
        for (final PdoResult result : this.pdoSospesi) {
            this.status.addPdoSospeso(result);
        }
    }

    /**
     * The company passed is the one current at commit time, not the one current when the result
     * was added.
     */
    private void addPdoElaborati() {
        for (final PdoResult result : this.pdoElaborati) {
            this.status.addPdoElaborato(this.aziendaDefault, result);
        }
    }

    public void addPdoSospeso(final PdoResult result) {
        this.pdoSospesi.add(result);
    }

    public void addPdoElaborato(final PdoResult result) {
        this.pdoElaborati.add(result);
    }

    /**
     * A null destination marks a CRM switch-out, grouped by service code alone. Otherwise the key
     * joins service code and destination, so service P to destination D lands under "P|D".
     */
    public void addSwitchOut(final String destinazione, final String codicePrestazione, final MisuraPod misura) {
        if (destinazione == null) {
            this.switchoutCrm.add(codicePrestazione, misura);
        } else {
            final String key = codicePrestazione + "|" + destinazione;
            this.switchoutNocrm.add(key, misura);
        }
    }

    public void addStatiPod(final List<StatoPod> stati) {
        this.statiPod.addAll(stati);
    }

    public void addVolturaNoCrm(final Voltura voltura) {
        this.misureOrarieVolturaNoCrm.add(voltura);
    }

    public void addMisuraOrariaPeriodo(final MisuraPod misura, final TipoLetStd tipo) {
        this.misureOrariePeriodo.add(tipo, misura);
    }

    public void addMisuraNonorariaPeriodo(final MisuraMno misura, final TipoLetStd tipo) {
        this.misureNonorariePeriodo.add(tipo, misura);
    }

    public void addRettificaMno(final MisuraMno misuraMno) {
        this.rettificheMno.add(misuraMno);
    }

    public void addMisuraDisallineata(final MisuraMno misura) {
        this.misureDisallineate.add(misura);
    }

    public void addMisuraTecnica(final ExtendedLT misura) {
        this.misureTecniche.add(misura);
    }

    /**
     * A measure goes to the IV map only when pod.isPodNuovo is true for the day after the measure
     * date and its flow code starts with "RNV" (case-sensitive). An "RNV" measure for a pod not
     * yet new on that day, or a flow code starting with "rnv", stays in the ordinary map.
     */
    public void addMisuraRettifica(final MisuraMno misura) {
        final String codiceFlusso = misura.getCodiceFlusso();
        final Pod pod = misura.getPod();
        final Date dataMisura = misura.getDataMisura();
        final Date nextDate = CalendarTools.nextDay(dataMisura);
        final boolean rnvIV = pod.isPodNuovo(nextDate) && codiceFlusso.startsWith("RNV");
        final Map<String, ListMapKey<String, MisuraMno>> misure = rnvIV ? this.misureRettificaIV : this.misureRettifica;
        // The per-flow group is created on first use, so later measures with the same flow code
        // join the same group.
        ListMapKey<String, MisuraMno> misureFlusso = misure.get(codiceFlusso);
        if (misureFlusso == null) {
            misureFlusso = new DefaultListMapKey<String, MisuraMno>();
            misure.put(codiceFlusso, misureFlusso);
        }
        misureFlusso.add(misura);
    }

    public void addRettificaSwitchOut(final MisuraPod misura) {
        this.rettificheSwitchout.add(misura);
    }

    /**
     * The flow is counted immediately under the current company, so a later setAzienda does not
     * move this count; the totals reach the status only during commit.
     */
    public void addRettificaSwitchOutDispatcher(final MisuraPod misura) {
        final String codiceFlusso = misura.getCodiceFlusso();
        count(codiceFlusso);
        this.rettificheSwitchoutDispatcher.add(misura);
    }

    public void addPdo2GRElaborato(final MnoResult result) {
        this.pdo2GRElaborati.add(result);
    }

    public void addPdo2GRSospeso(final MnoResult result) {
        this.pdo2GRSospesi.add(result);
    }

    public void addPdo2GRObsoleto(final MnoResult result) {
        this.pdo2GRObsoleti.add(result);
    }

    public void addPnoElaborato(final MnoResult result) {
        this.pnoElaborati.add(result);
    }

    public void addPnoSospeso(final MnoResult result) {
        this.pnoSospesi.add(result);
    }

    public void addPnoObsoleto(final MnoResult result) {
        this.pnoObsoleti.add(result);
    }

    public void addSmisObsoleto(final MnoResult result) {
        this.smisObsoleti.add(result);
    }

    public void addSmisSospeso(final MnoResult result) {
        this.smisSospesi.add(result);
    }

    public void addPnoEscluso(final MnoResult result) {
        this.pnoEsclusi.add(result);
    }

    public void addSmisElaborato(final MnoResult result) {
        this.smisElaborati.add(result);
    }

    public void addSmisEscluso(final MnoResult result) {
        this.smisEsclusi.add(result);
    }

    public void addVnoElaborato(final MnoResult result) {
        this.vnoElaborati.add(result);
    }

    public void addVnoEscluso(final MnoResult result) {
        this.vnoEsclusi.add(result);
    }

    public void addPdoObsoleto(final PdoResult result) {
        this.pdoObsoleti.add(result);
    }

    public void addSnmSospeso(final MnoResult result) {
        this.snmSospesi.add(result);
    }

    public void addSnmObsoleto(final MnoResult result) {
        this.snmObsoleti.add(result);
    }

    public void addSnfObsoleto(final SnfResult result) {
        this.snfObsoleti.add(result);
    }

    public void addSnfSospeso(final SnfResult result) {
        this.snfSospesi.add(result);
    }

    public void addSofSospeso(final SofResult result) {
        this.sofSospesi.add(result);
    }

    public void addSofObsoleto(final SofResult result) {
        this.sofObsoleti.add(result);
    }

    public void addSnmElaborato(final MnoResult result) {
        this.snmElaborati.add(result);
    }

    public void addSnfCrm(final SnfD65 snfD65) {
        this.snfCrm.add(snfD65);
    }

    public void addSnfNoCrm(final SnfD65 snfD65) {
        this.snfNoCrm.add(snfD65);
    }

    public void addSofNoCrm(final Sof sof) {
        this.sofNoCrm.add(sof);
    }

    public void addSofCrm(final Sof sof) {
        this.sofCrm.add(sof);
    }

    public void addVnoSospeso(final MnoResult result) {
        this.vnoSospesi.add(result);
    }

    public void addVnoObsoleto(final MnoResult result) {
        this.vnoObsoleti.add(result);
    }

    /**
     * Every measure in the list is wrapped with the same error and description.
     */
    public void addVnoSospesi(final List<Mno> vnoList, final ErroriElaborazione errore, final String descrizione) {
        for (final Mno vno : vnoList) {
            this.vnoSospesi.add(new MnoResult(vno, errore, descrizione));
        }
    }

    /**
     * The lookups below delegate directly to the shared status.
     */
    public CalendarMap getCalendarMap() {
        return this.status.getCalendarMap();
    }

    public DispatchingFlussi getDispatchingFlussi() {
        return this.status.getDispatchingFlussi();
    }

    public SafeListMap<String, Prestazione> getPrestazioni() {
        return this.status.getPrestazioni();
    }

    public ListMap<String, PraticaVolo> getPiv() {
        return this.status.getPiv();
    }

    public Map<String, PraticaVolo> getVirtualPiv() {
        return this.status.getVirtualPiv();
    }

    public SafeMap<String, Reseller> getResellers() {
        return this.status.getResellers();
    }

    public PodMap getPodMap() {
        return this.status.getPodMap();
    }

    /**
     * Pairs the reference state with its new request state; the update reaches the status only on
     * commit.
     */
    public void addUpdateStatoRichiesta(final StatoPod riferimento, final String statoRicMovRif) {
        final UpdateStatoPod statoPod = new UpdateStatoPod(riferimento, statoRicMovRif);
        this.updateStatiRichiesta.add(statoPod);
    }

    public Map<Date, Map<String, Pdo>> getRfos() {
        return this.status.getRfoMap();
    }

    /**
     * Affects every later count(flusso) call and every flush on the next commit, including items
     * buffered before this call.
     */
    public void setAzienda(final String azienda) {
        this.aziendaDefault = azienda;
    }

    public OffertaCommerciale getOffertaCommerciale(final String codiceOfferta) {
        return this.status.getOffertaCommerciale(codiceOfferta);
    }

    /**
     * Delegates to StrategyHelper with a null second argument; the declared DataNotFoundException
     * propagates to the caller.
     */
    public PraticaVolo getPiv(final String codicePod) throws DataNotFoundException {
        return StrategyHelper.getPiv(codicePod, null, this.status);
    }

    /**
     * Buffered until commit, where it is dropped from the hand-over if no company is set.
     */
    public void addRiconfigurazione(final String key, final MisuraContatorePdo misuraPdo) {
        this.riconfigurazioni.add(key, misuraPdo);
    }

    public Map<String, Mno> getRiconfigurazioniPod2GR() {
        return this.status.getRiconfigurazioniPod2GR();
    }

    public void addSmisSospesi(final List<MnoResult> results) {
        for (final MnoResult result : results) {
            this.addSmisSospeso(result);
        }
    }

    public void addSmisObsoleti(final List<MnoResult> results) {
        for (final MnoResult result : results) {
            this.addSmisObsoleto(result);
        }
    }

    public void addDeferredStatoPod(final DeferredStatoPod newDeferredStatoPod) {
        this.deferredStatoPod.add(newDeferredStatoPod);
    }

    /**
     * Resumes each deferred item in insertion order, using the collected pod states and this
     * transaction, then replaces the list so a later call does not resume them again. If a resume
     * throws, the exception leaves before the replacement, so every item stays queued, including
     * those already resumed.
     */
    public void handleDeferredStatiPod() throws StatoPodInvalidoException, StatoPodObsoletoException, DataNotFoundException,
            PraticaAnnullataException {
        for (final DeferredStatoPod current : this.deferredStatoPod) {
            current.resume(this.statiPod, this);
        }
        this.deferredStatoPod = new ArrayList<DeferredStatoPod>();
    }

    /**
     * Returns the counting label for the flow. Codes starting with "RNO" (case-sensitive), or
     * equal to PDO2G or RFO2G in any case, keep their own code. Codes found in
     * StrategyHelper.MOROSITA after upper-casing map to "morosità", and all others map to
     * "flussi_non_orari_periodo". So "pdo2g" returns "pdo2g" and "RNO1" returns "RNO1", but "rno1"
     * falls through to the later tests.
     */
    public static String handleElaborato(final String azienda, final Pod pod, final Mno mno, final MisuraHandler handler,
            final DecimalFormat format, final StatusTransaction transaction) throws InvalidFasciaValue {
        final String codiceFlusso = mno.getCodiceFlusso();
        String flusso;
        if (codiceFlusso.startsWith("RNO") || codiceFlusso.equalsIgnoreCase("PDO2G") || codiceFlusso.equalsIgnoreCase("RFO2G")) {
            flusso = codiceFlusso;
        } else if (StrategyHelper.MOROSITA.contains(codiceFlusso.toUpperCase())) {
            flusso = "morosità";
        } else {
            flusso = "flussi_non_orari_periodo";
        }
        // The company is stamped and the bands checked before the handler runs, so an
        // InvalidFasciaValue stops the measure before it is added as elaborated, leaving only the
        // company stamp on it.
        mno.setCdaziend(azienda);
        MisureHelper.checkFasce(mno, format);
        handler.addElaborato(pod, mno, transaction);
        return flusso;
    }

    /**
     * Returns null when no state has been collected.
     */
    public StatoPod getLastStatoPod() {
        return this.statiPod.isEmpty() ? null : this.statiPod.get(this.statiPod.size() - 1);
    }

    /**
     * Looks up the company's measures in the status by pod code. A missing company entry, a
     * missing measure map or a pod code reported missing through DataNotFoundException each yields
     * a fresh MnoPod for the pod, which is not stored anywhere.
     */
    public MnoPod getPno(final Pod pod) {
        final MappaMisureAzienda pno = this.status.getPnos();
        final MisureAzienda misureAzienda = pno.get(this.aziendaDefault);
        final SafeMap<String, MnoPod> misure = (misureAzienda == null) ? null : misureAzienda.getMisure();
        MnoPod mnoPod;
        if (misure == null) {
            mnoPod = new MnoPod(pod);
        } else {
            try {
                mnoPod = misure.get(pod.getCodice());
            } catch (final DataNotFoundException exc) {
                mnoPod = new MnoPod(pod);
            }
        }
        return mnoPod;
    }

    public MappaMisureAzienda getPnos() {
        return this.status.getPnos();
    }

    /**
     * Written on commit through the 16R writer and then recorded as readings, provided a company
     * is set.
     */
    public void addRiconfigurazioneVolturaIV(final ExtendedLT misura) {
        this.riconfVoltureIV.add(misura);
    }

    public ServiceStatus getStatus() {
        return this.status;
    }

    /**
     * Handed to the status one item at a time on commit, with no company check.
     */
    public void addMisuraLateProcessing(final MisuraNonorariaPod misura) {
        this.misureLateProcessing.add(misura);
    }

    public void addLettura(final MisuraNonoraria lettura) {
        this.letture.add(lettura);
    }

    public void addPdo2GREscluso(final MnoResult result) {
        this.pdo2GREsclusi.add(result);
    }

    public void addRsnRnv(final String codicePod, final Mno mno) {
        this.rsnRnv.add(codicePod, mno);
    }

    private void addRsnRnv() {
        this.status.addRsnRnv(this.rsnRnv);
    }

    @Override
    public String getIdEsecuzione() {
        return this.status.getIdEsecuzione();
    }

    /**
     * Counts under the company current at call time; with no company set, the count goes under a
     * null key in the linked map.
     */
    public void count(final String flusso) {
        this.count(this.aziendaDefault, flusso);
    }

    /**
     * Creates the company's counter map on first use and adds one to the flow; the totals reach
     * the status only when commit runs count().
     */
    @Override
    public void count(final String azienda, final String flusso) {
        CountMap<String> countMap = this.countMaps.get(azienda);
        if (countMap == null) {
            countMap = new CountMap<String>();
            this.countMaps.put(azienda, countMap);
        }
        countMap.increment(flusso);
    }

    /**
     * Buffered and forwarded on commit by addSnfElaborati, one status call per result.
     */
    @Override
    public void addSnfElaborato(final SnfResult result) {
        this.snfElaborati.add(result);
    }

}

/*
 * Holds the working state of one prebilling run: input data stored by setters, results per flow
 * and outcome (elaborati, sospesi, obsoleti, esclusi, esportati), record lists grouped by Delibera
 * for XML output, tariff results, and MapWriter maps looked up per key. The constructor derives
 * the run id for BasicServiceStatus, creates the long-lived collections and calls fullReset, which
 * creates the per-batch ones through basicReset. Calling basicReset between batches swaps in empty
 * per-batch collections while the long-lived ones keep growing. Several getters hand their
 * contents over and leave an empty or null field, so each such call sees only what was set or
 * added since the previous one.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.common.BasicServiceStatus;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.config.Sequence;
import biz.pelvadex.prebilling.common.model.IdFlusso;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.StatoContainer;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.calendar.DefaultOffertaCommerciale;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.indici.MappaIndici;
import biz.pelvadex.prebilling.model.misure.DatiFlusso;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.MisuraContatorePod;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.MisuraNonorariaPod;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.Rno;
import biz.pelvadex.prebilling.model.misure.Scarto;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.model.pra.PraMap;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.model.statomisure.SofResult;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.UpdateStatoPod;
import biz.pelvadex.prebilling.model.tariffe.Comune;
import biz.pelvadex.prebilling.services.letture.GruppoFlussi;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.letture.TrattamentoHandler;
import biz.pelvadex.prebilling.services.letture.WriteLetstdService;
import biz.pelvadex.prebilling.services.reseller.FlussoReseller;
import biz.pelvadex.prebilling.services.reseller.ResellerPodMap;
import biz.pelvadex.prebilling.services.switched.SnfD65;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.Tariffa;
import biz.pelvadex.prebilling.services.tariffe.TariffaMultiApplicazione;
import biz.pelvadex.prebilling.services.tariffe.TariffeMesePod;
import biz.pelvadex.prebilling.services.volture.ExtMno;
import biz.pelvadex.prebilling.services.volture.FlussoInternoResult;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;
import biz.pelvadex.prebilling.services.volture.model.Voltura;
import biz.pelvadex.prebilling.util.DefaultMapWriter;
import biz.pelvadex.prebilling.util.MapWriter;
import biz.pelvadex.prebilling.web.tariffe.MultipuntoAna;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.classifier.RecordMap;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.DefaultRecordMap;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeListMap;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class ServiceStatus extends BasicServiceStatus implements StatoContainer, StatusManager {

	public static final String MIDDLEWARE = "middleware";
	public static final String PNO_TECNICA = "flussi_non_orari_tecnici";
	public static final String PNO_PERIODO = "flussi_non_orari_periodo";

	/**
	 * addLettura keeps a lettura only when its codiceFlusso is not one of these four codes.
	 * List.contains compares with equals, so the match is exact and case-sensitive: "PDO" is
	 * skipped while "pdo" or "PDO " is kept.
	 */
	private static final List<String> FLUSSI_LETTURE_ORARIE = Arrays.asList("PDO", "RFO", "PDO2G", "RFO2G");

	/**
	 * Set only by setPno. addSmis forwards to it, so calling addSmis before setPno ends in a
	 * NullPointerException.
	 */
	private MappaMisureAzienda pnos;

	/**
	 * Replaced wholesale by setPdo. addPdo appends to whatever map is current, so setPdo must come
	 * first or addPdo fails on null.
	 */
	private RecordSafeListMap<String, Pdo> pdoMap;
	private DefaultPodMap allPods;
	private PodMap podMap;
	// Misure orarie per volture senza crm
	private Map<String, Misure<Voltura>> misureOrarieVolturaNoCrm;

	private Misure<Mno> misureVno;
	private Misure<Mno> pdo2grv;

	/**
	 * Created once in the constructor and not touched by basicReset, so Mno added through either
	 * addSnm overload accumulate across batches.
	 */
	private ListMapKey<String, Mno> snms;
	/**
	 * Both are rebuilt from scratch by setSnfs and setSofs, so each call drops the earlier
	 * records. Until the first call the getters return null.
	 */
	private ListMapKeyDate<Snf> snfs;
	private ListMapKeyDate<Sof> sofs;
	private DefaultSafeMap<String, Offerta> offerte;
	private ListMap<String, PraticaVolo> piv;
	// Vnos crm e no crm
	private Misure<Mno> vnosCrm;
	private Map<String, Misure<Voltura>> vnoNoCrm;
	// smns
	private ListMapKey<String, Mno> smnsCrm;
	private Map<String, Misure<Mno>> smnsNoCrm;
	private MappaIndici mappaIndici;
	/**
	 * Created in the constructor only. addRno appends and no reset empties it, so the list grows
	 * for the whole lifetime of the object.
	 */
	private List<Rno> rno;
	private List<Scarto> scarti;
	private DefaultSafeMap<String, Reseller> resellers;
	private ListMap<String, TariffaMultiApplicazione> tariffeMedieMensiliReseller;
	private ListMap<String, TariffaMultiApplicazione> tariffeMedieMensiliDispatcher;
	private SafeMap<String, Mno> pnosRiallineamento;
	/**
	 * The Crm variants are keyed structures filled one record at a time. The NoCrm maps group
	 * records by getCdaziend through addSNoCrm. All four are created in the constructor and never
	 * reset.
	 */
	private ListMapKeyDate<SnfD65> snfsCrm;
	private Map<String, List<SnfD65>> snfsNoCrm;
	private ListMapKeyDate<Sof> sofsCrm;
	private Map<String, List<Sof>> sofsNoCrm;
	private CalendarMap calendarMap;
	private Map<Date, Map<String, Pdo>> rfoMap;
	/**
	 * From this field through rnoSospesi, each list holds the results of one flow type in one
	 * outcome. basicReset replaces every one of them with a new empty collection, so references
	 * fetched earlier keep the old contents.
	 */
	private List<PdoResult> pdoElaborati;
	private List<PdoResult> pdoSospesi;
	private List<MnoResult> pnoElaborati;
	private List<MnoResult> pnoSospesi;
	private List<MnoResult> pdo2GRElaborati;
	private List<MnoResult> pdo2GRSospesi;
	private List<MnoResult> pdo2GRObsoleti;
	private List<MnoResult> pdo2GREsclusi;
	private List<MnoResult> pnoObsoleti;
	private List<MnoResult> snmElaborati;
	private List<MnoResult> snmSospesi;
	private List<MnoResult> snmObsoleti;
	/**
	 * The snf result maps are keyed by the tabella of the SnfD65 inside each SnfResult, not by
	 * pod.
	 */
	private ListMap<String, SnfResult> snfElaborati;
	private ListMap<String, SnfResult> snfSospesi;
	private ListMap<String, SnfResult> snfObsoleti;
	private List<SofResult> sofElaborati;
	private List<SofResult> sofSospesi;
	private List<SofResult> sofObsoleti;
	private ListMap<String, SnfResult> snfEsclusi;
	private List<MnoResult> vnoElaborati;
	private List<MnoResult> vnoSospesi;
	private List<MnoResult> vnoObsoleti;
	private List<MnoResult> vnoEsclusi;
	private List<PdoResult> rfoObsoleti;
	private List<PdoResult> rfoElaborati;
	private List<PdoResult> rfoSospesi;
	private List<PdoResult> pdoObsoleti;
	private List<PdoResult> pdoEsclusi;
	private List<PdoResult> rfoEsclusi;
	private List<MnoResult> pnoEsclusi;
	private List<MnoResult> rnoElaborati;
	private List<MnoResult> rnoSospesi;
	// Liste di pdo e pno esportati
	private List<PdoResult> pdoEsportati;
	/**
	 * pdoEsportati, pnoEsportati and pdo2GREsportati are drained by their getters, which return
	 * the list and put a fresh one in its place. The remaining esportati lists down to rtEsportati
	 * are returned live and only emptied by basicReset.
	 */
	private List<MnoResult> pnoEsportati;
	private List<MnoResult> pdo2GREsportati;
	// Liste di smis esportati
	private List<MnoResult> smisEsportati;
	// Liste di sof esportati
	private List<SofResult> sofEsportati;
	// Liste di snf esportati
	private List<SnfResult> snfEsportati;
	private List<MnoResult> snmEsportati;
	private List<MnoResult> rnoEsportati;
	// Liste di rfo esportati
	private List<PdoResult> rfoEsportati;
	// Liste di vno esportati
	private List<MnoResult> vnoEsportati;
	private List<MnoResult> smEsportati;
	private List<MnoResult> rtEsportati;
	private List<MnoResult> smisElaborati;
	private List<MnoResult> smisSospesi;
	private List<MnoResult> smisEsclusi;
	private List<MnoResult> smisObsoleti;
	/**
	 * This is a set, so a repeated error string is stored once. It is exposed only through
	 * getErroriTariffe and is replaced by basicReset.
	 */
	private Set<String> erroriTariffe;
	/**
	 * Unlike the result lists, basicReset leaves this list alone; only fullReset replaces it.
	 * addStatiPod appends to it one element at a time.
	 */
	private List<StatoPod> statiPod;
	private SafeListMap<String, Prestazione> prestazioni;
	// Pdos mno per generare i XML 1G
	private ListMap<Delibera, Pdo> pdos1GXml;
	/**
	 * getPdos2GNRXml returns this list and sets the field to null, so it can be read once per
	 * setPdo2GNRXml.
	 */
	private List<Pdo> pdo2GNRXml;
	/**
	 * Starts as an empty list from the constructor and is returned live by getRfo2GNRXml, unlike
	 * pdo2GNRXml.
	 */
	private List<Pdo> rfo2GNRXml;
	private List<Snf> f2gXml;
	// Snfs mno per generare i XML 1G
	private ListMap<Delibera, Snf> snfs1GXml;
	private ListMap<Delibera, Mno> snms1GXml;
	private List<Mno> snms2GXml;
	// Sofs per generare i XML 1G
	private ListMap<Delibera, Sof> sofs1GXml;
	// Rfo per generare i XML
	private ListMap<Delibera, Pdo> rfosXml;
	private ListMap<Delibera, Mno> vnosXml;
	private ListMap<Delibera, Mno> smXml;
	private ListMap<Delibera, Mno> rtXml;
	private DispatchingFlussi dispatchingFlussi;
	// SMIS
	private ListMapKey<String, Mno> smisXml;
	// VNO 2G EA
	private RecordMap<String, Mno2GE> vno2gea;
	/**
	 * The Mno2GE RecordMaps from vno2gea on are created once in the constructor. Their setters
	 * call addAll instead of replacing the map, so repeated calls accumulate records. Only the
	 * four misure2gE getters swap in a new map.
	 */
	private RecordMap<String, Mno2GE> vno2ger;
	private RecordMap<String, Mno2GE> misure2gEA;
	private RecordMap<String, Mno2GE> misure2gER;
	private RecordMap<String, Mno2GE> rfo2gREa;
	private RecordMap<String, Mno2GE> misure2gERc;
	private RecordMap<String, Mno2GE> misure2gERi;
	private RecordMap<String, Mno2GE> rfo2gRer;
	private RecordMap<String, Mno2GE> rfo2gRerc;
	private RecordMap<String, Mno2GE> rfo2gReri;
	private RecordMap<String, Mno2GE> rno2gea;
	private RecordMap<String, Mno2GE> rno2ger;
	private RecordMap<String, Mno2GE> rno2gerc;
	private RecordMap<String, Mno2GE> rno2geri;
	private RecordMap<String, Mno2GE> rnv2gea;
	private RecordMap<String, Mno2GE> rnv2ger;
	private RecordMap<String, Mno2GE> rnv2gerc;
	private RecordMap<String, Mno2GE> rnv2geri;
	private RecordMap<String, Mno2GE> rsn2gea;
	private RecordMap<String, Mno2GE> rsn2ger;
	private RecordMap<String, Mno2GE> rsn2gerc;
	private RecordMap<String, Mno2GE> rsn2geri;
	/**
	 * These three grouped maps, like ds2GXml and dsr2GXml, are nulled by their getters after one
	 * read.
	 */
	private ListMap<Delibera, Mno> pno1GXml;
	private ListMap<Delibera, Mno> ds1GXml;
	private ListMap<Delibera, Mno> dsr1GXml;
	private List<Mno> ds2GXml;
	private List<Mno> dsr2GXml;
	private List<Mno> pno2GXml;
	private List<Mno> vno2GXml;
	private List<Mno> rt2GXml;
	private List<Mno> sm2GXml;
	private RecordMap<String, Mno2GE> snm2ger;
	private RecordMap<String, Mno2GE> snm2gea;
	/**
	 * Starts as an empty BasicListMap. setRsnRnv swaps in the given map, while addRsnRnv merges
	 * entries into the current one.
	 */
	private ListMap<String, Mno> rsnRnv;
	private ListMap<Delibera, Mno> rnvXml;
	private List<MnoResult> rnvEsportati;
	private ListMap<Delibera, Mno> rsnXml;
	private List<MnoResult> rsnEsportati;
	/**
	 * Created in the constructor only, so entries added with addUpdateStatiRichiesta survive both
	 * basicReset and fullReset.
	 */
	private List<UpdateStatoPod> updateStatiRichiesta;
	private Map<String, PraticaVolo> virtualPiv;

	/**
	 * Maps a codicePod to the description passed to suspendPod. A second suspension of the same
	 * pod overwrites the first description. The map is created in the constructor and not reset.
	 */
	private Map<String, String> suspendedPod;

	/**
	 * Holds one writer per TipoLetStd, looked up per key by getMisureDispatcherWriter(TipoLetStd).
	 * basicReset replaces the map, so writers from the previous batch are no longer reachable from
	 * here.
	 */
	private Map<TipoLetStd, MapWriter> misureDispatcherWriter;

	/**
	 * Has two levels: azienda to a HashMap from TipoLetStd to writer. Both levels are looked up
	 * per key by getMisureOrarieWriter(String, TipoLetStd). misureNonorarieWriter below has the
	 * same shape.
	 */
	private Map<String, Map<TipoLetStd, MapWriter>> misureOrarieWriter;

	private Map<String, Map<TipoLetStd, MapWriter>> misureNonorarieWriter;

	/**
	 * The four rettifiche maps have the outer key, azienda, writer shape that the static
	 * getMisureWriter fills. They are exposed raw by their getters and replaced by basicReset.
	 */
	private Map<String, Map<String, MapWriter>> rettificheDispatcherWriter;

	private Map<String, Map<String, MapWriter>> rettificheIVDispatcherWriter;

	private Map<String, Map<String, MapWriter>> rettificheResellerWriter;

	private Map<String, Map<String, MapWriter>> rettificheIVResellerWriter;

	/**
	 * misureTecnicheWriter, riconfVoltureIVWriter and the three switchout maps are created in the
	 * constructor only. Unlike the writer maps above, they keep their writers across basicReset.
	 */
	private Map<String, MapWriter> misureTecnicheWriter;

	private Map<String, MapWriter> riconfVoltureIVWriter;

	private MapWriter misureTecnicheDispatcherWriter;

	private Map<String, MapWriter> switchoutXmlWriter;

	private Map<String, MapWriter> switchoutCsvWriter;

	private Map<String, MapWriter> rettificheSwitchoutCsvWriter;

	/**
	 * This single writer receives every non-empty batch passed to
	 * addRettificheSwitchoutDispatcher. It is never replaced after construction.
	 */
	private MapWriter rettificheSwitchoutDispatcher;

	private ListMap<Delibera, Mno> rnosXml;

	private ListMap<Delibera, Mno> rnos2gXml;

	private ListMap<Delibera, Mno> rsns2gXml;

	private ListMap<Delibera, Mno> rnvs2gXml;

	/**
	 * Set by setRtr2GRXml and read by getRtr2GXml. It is a plain list, not grouped by Delibera.
	 */
	private List<Mno> rtr2gXml;

	/**
	 * Looked up by getOffertaCommerciale. It is stored together with calendarMap and
	 * idCalendarioArera by setCalendarMap.
	 */
	private SafeMap<String, OffertaCommerciale> offerteCommerciali;

	/**
	 * Maps an azienda to a ListMap from prefix to a MisuraContatorePod list. It is filled by
	 * addRiconfigurazioni and replaced by basicReset.
	 */
	private Map<String, ListMap<String, MisuraContatorePod>> riconfigurazioni;

	/**
	 * This calendar id goes into every DefaultOffertaCommerciale built when an offer code is
	 * missing from offerteCommerciali.
	 */
	private String idCalendarioArera;

	private Map<String, String> misureType;

	private ListMap<String, Mno> pnoConsolidamento;

	private ListMap<String, Mno> pdoConsolidamento;

	private ListMap<Delibera, Mno> pnosXmlPod;

	private ListMap<Delibera, Mno> rnosXmlPod;

	private ListMap<Delibera, Pdo> pdoXmlPod;

	private ListMap<Delibera, Mno> rnvsXmlPod;

	/**
	 * The pdo2g lists below are separate from the pdo2GR lists above. addMnoElaborati feeds
	 * pdo2gElaborati, while addMnoSospesi and addPdo2GRSospesi feed pdo2GRSospesi. All of them are
	 * replaced by basicReset.
	 */
	private List<MnoResult> pdo2gObsoleti;

	private List<MnoResult> pdo2gSospesi;

	private List<MnoResult> pdo2gEsclusi;

	private List<MnoResult> pdo2gElaborati;

	private ListMap<Delibera, Pdo> rfoXmlPod;

	private ListMap<Delibera, Mno> rsnsXmlPod;

	private List<Snf> f2gsXmlPod;

	private BasicListMap<Delibera, Snf> snfsXmlPod;

	private ListMapKey<String, Mno> smisXmlPod;

	private BasicListMap<Delibera, Mno> vnosXmlPod;

	private List<Mno> pno2GXmlPod;

	private RecordMap<String, Mno2GE> pno2geaXmlPod;

	private RecordMap<String, Mno2GE> pno2gerXmlPod;

	private BasicListMap<Delibera, Mno> snmsXmlPod;

	private List<Mno> snms2GXmlPod;

	private RecordMap<String, Mno2GE> snm2gerXmlPod;

	private RecordMap<String, Mno2GE> snm2geaXmlPod;

	private ListMap<Delibera, Sof> sofsXmlPod;

	/**
	 * Not created by the constructor, so it stays null until setPdo2GRXml. After that,
	 * getPdo2GRXml returns the list and leaves a new empty one.
	 */
	private List<Mno> pdo2GRXml;

	private List<Mno> rfo2GRXml;

	private List<Mno> pdo2gRXmlPod;

	private RecordMap<String, Mno2GE> pdo2gReaXmlPod;

	private RecordMap<String, Mno2GE> pdo2gRerXmlPod;

	/**
	 * Maps a codicePod to the last Mno recorded by addRiconfigurazionePod2GR.
	 * checkRiconfigurazione2GR reads it, and basicReset empties it by replacement.
	 */
	private Map<String, Mno> riconfigurazioniPod2GR;

	private List<FlussoReseller> flussiReseller;

	private ResellerPodMap resellerPodMap;

	/**
	 * Filled by addLogRfo and replaced by basicReset.
	 */
	private List<Pdo> logRfo;

	private List<Mno> misureDefault;

	/**
	 * Kept for addRettificheSwitchoutDispatcher, which passes it to each WriteLetstdService it
	 * builds, and returned by getConfiguration.
	 */
	private PrebillingConfiguration configuration;

	private List<MisuraMno> riconfigurazioniMno;

	/**
	 * These are the deprecated reseller and dispatcher pdo and rfo holders. The pdo ones are built
	 * by buildPdoMap; the rfo ones are stored as given. All stay null until their setter runs.
	 */
	private DefaultSafeListMap<String, Pdo> pdoReseller;

	private DefaultSafeListMap<String, Pdo> pdoDispatcher;

	private Map<Date, Map<String, Pdo>> rfoReseller;

	private Map<Date, Map<String, Pdo>> rfoDispatcher;

	/**
	 * Maps Destinatari to a ListMap from StatoMisure to result records. addTariffeResult dedupes
	 * within one state by record id, and removeResults moves a pod's records to SOSPESO. Both
	 * basicReset and resetTariffeBatch replace it.
	 */
	private Map<Destinatari, ListMap<StatoMisure, ResultRecord<Pdo, PrebillingError>>> tariffeOrarieResult;

	private Map<Destinatari, ListMap<StatoMisure, ResultRecord<MisuraNonoraria, PrebillingError>>> tariffeNonorarieResult;

	private Map<String, List<FlussoInterno>> voltureIV;

	/**
	 * The flussi interni result lists are created in the constructor and not reset, so they cover
	 * the whole run.
	 */
	private List<FlussoInternoResult> flussiInterniElaborati;

	private List<FlussoInternoResult> flussiInterniSospesi;

	/**
	 * Maps an azienda to a ListMap from prestazione to MisuraNonorariaPod. It is filled by
	 * addMisuraLateProcessing, created once and not reset.
	 */
	private Map<String, ListMap<String, MisuraNonorariaPod>> misureLateProcessing;

	/**
	 * Maps a livello to a map from start date to coefficient. getCoeffPerdite walks the inner map
	 * in its own iteration order, so that map has to iterate dates in ascending order for the
	 * lookup to pick the right coefficient.
	 */
	private SafeMap<Integer, Map<Date, Double>> coeffPerdite;

	private PraMap praMap;

	private SafeMap<String, Comune> comuniMap;

	/**
	 * Flat lists of Tariffa, appended by the addTariffeElaborate methods. Only resetTariffeBatch
	 * replaces them; basicReset does not.
	 */
	private List<Tariffa> tariffeElaborateDispatcher;

	private List<Tariffa> tariffeElaborateReseller;

	/**
	 * Created in the constructor after fullReset and never reset. addLettura filters what goes in.
	 */
	private List<MisuraNonoraria> letture;

	/**
	 * Only stored and returned; it starts at 0.
	 */
	private int commitCount;

	private ListMap<Delibera, Mno> vpsXml;

	private ListMap<Delibera, Mno> vp2gsXml;

	private ListMap<Delibera, Mno> vpRsXml;

	private ListMap<Delibera, Mno> vpR2gsXml;

	private ListMap<Delibera, Mno> avsXml;

	private ListMap<Delibera, Mno> av2gsXml;

	private ListMap<Delibera, Mno> avRsXml;

	private ListMap<Delibera, Mno> avR2gsXml;

	/**
	 * Maps dataPrestazione to codicePod to a ListMap from GruppoFlussi to Mno, filled by
	 * addMisuraPrestazione. A HashMap sits at the top, so the date keys come back in no particular
	 * order.
	 */
	private Map<Date, Map<String, ListMap<GruppoFlussi, Mno>>> misurePrestazioni;

	private Map<String, SafeMap<String, MultipuntoAna>> multipuntoAnaMap;

	/**
	 * Filled by addTariffaSwap. Since add takes only the SwapResult, the ListMapKey structure
	 * itself decides the key each result is listed under.
	 */
	private ListMapKey<String, SwapResult> mappaTariffeSwap;

	/**
	 * The order matters. Collections that basicReset does not manage are created first, then
	 * fullReset creates the per-batch ones and statiPod, then the remaining long-lived fields.
	 * Fields with no initializer here, such as pdoMap, pnos, snfs or offerte, stay null until
	 * their setter is called.
	 */
	public ServiceStatus(PrebillingConfiguration configuration, Sequence sequence) {
		// The execution id comes from the configuration with the key "prebilling" and the given
		// sequence. It has to reach the superclass before anything else, so a null configuration
		// fails here.
		super(configuration.getIdEsecuzione("prebilling", sequence));
		this.configuration = configuration;
		this.misureOrarieVolturaNoCrm = new LinkedHashMap<>();
		this.snfsCrm = new ListMapKeyDate<>("snfCrm");
		this.sofsCrm = new ListMapKeyDate<>("sofcrm");
		this.snfsNoCrm = new LinkedHashMap<>();
		this.sofsNoCrm = new LinkedHashMap<>();
		this.vno2gea = new DefaultRecordMap<>();
		this.vno2ger = new DefaultRecordMap<>();
		this.rno2gea = new DefaultRecordMap<>();
		this.rno2ger = new DefaultRecordMap<>();
		this.rno2gerc = new DefaultRecordMap<>();
		this.rno2geri = new DefaultRecordMap<>();
		this.rnv2gea = new DefaultRecordMap<>();
		this.rnv2ger = new DefaultRecordMap<>();
		this.rnv2gerc = new DefaultRecordMap<>();
		this.rnv2geri = new DefaultRecordMap<>();
		this.rsn2gea = new DefaultRecordMap<>();
		this.rsn2ger = new DefaultRecordMap<>();
		this.rsn2gerc = new DefaultRecordMap<>();
		this.rsn2geri = new DefaultRecordMap<>();
		this.misure2gEA = new DefaultRecordMap<>();
		this.misure2gER = new DefaultRecordMap<>();
		this.misure2gERc = new DefaultRecordMap<>();
		this.misure2gERi = new DefaultRecordMap<>();
		this.rfo2gREa = new DefaultRecordMap<>();
		this.rfo2gRerc = new DefaultRecordMap<>();
		this.rfo2gReri = new DefaultRecordMap<>();
		this.rfo2gRer = new DefaultRecordMap<>();
		this.rfo2gRerc = new DefaultRecordMap<>();
		this.rfo2gReri = new DefaultRecordMap<>();
		this.snm2gea = new DefaultRecordMap<>();
		this.snm2ger = new DefaultRecordMap<>();
		this.rnvEsportati = new ArrayList<>();
		this.rsnEsportati = new ArrayList<>();
		this.updateStatiRichiesta = new ArrayList<>();
		this.suspendedPod = new HashMap<>();
		this.misureTecnicheWriter = new LinkedHashMap<>();
		this.riconfVoltureIVWriter = new LinkedHashMap<>();
		this.misureTecnicheDispatcherWriter = new DefaultMapWriter();
		this.switchoutXmlWriter = new LinkedHashMap<>();
		this.switchoutCsvWriter = new LinkedHashMap<>();
		this.rettificheSwitchoutCsvWriter = new LinkedHashMap<>();
		this.rettificheSwitchoutDispatcher = new DefaultMapWriter();
		this.rfo2GNRXml = new ArrayList<>();
		this.rfo2GRXml = new ArrayList<>();
		this.pdo2gRXmlPod = new ArrayList<>();
		this.pdo2gReaXmlPod = new DefaultRecordMap<>();
		this.pdo2gRerXmlPod = new DefaultRecordMap<>();
		this.pno2geaXmlPod = new DefaultRecordMap<>();
		this.pno2gerXmlPod = new DefaultRecordMap<>();
		this.snm2geaXmlPod = new DefaultRecordMap<>();
		this.snm2gerXmlPod = new DefaultRecordMap<>();
		this.rno = new ArrayList<>();
		this.flussiInterniElaborati = new ArrayList<>();
		this.flussiInterniSospesi = new ArrayList<>();
		this.snms = new DefaultListMapKey<>();
		this.misureLateProcessing = new HashMap<>();
		this.tariffeElaborateDispatcher = new ArrayList<>();
		this.tariffeElaborateReseller = new ArrayList<>();
		this.rsnRnv = new BasicListMap<>();
		// Without this call, every list handled by basicReset, such as pdoElaborati, would be null
		// and the matching add methods would throw.
		this.fullReset();
		this.letture = new ArrayList<>();
		this.misurePrestazioni = new HashMap<>();
		this.commitCount = 0;
		this.mappaTariffeSwap = new DefaultListMapKey<>();
	}

	/**
	 * Does everything basicReset does and also starts a new statiPod list, dropping the pod states
	 * collected so far.
	 */
	public void fullReset() {
		basicReset();
		statiPod = new ArrayList<>();
	}

	/**
	 * Starts a new batch by replacing the per-batch collections rather than clearing them, so a
	 * list obtained from a getter before the reset keeps its contents. Long-lived data is left as
	 * it is: snms, rno, letture, the Mno2GE maps, the switchout and tecniche writers,
	 * suspendedPod, updateStatiRichiesta, the flussi interni and the tariffeElaborate lists.
	 */
	public void basicReset() {
		this.riconfigurazioniPod2GR = new HashMap<>();
		this.pdo2gElaborati = new ArrayList<>();
		this.pdo2gEsclusi = new ArrayList<>();
		this.pdo2gObsoleti = new ArrayList<>();
		this.pdo2gSospesi = new ArrayList<>();
		this.pnoSospesi = new ArrayList<>();
		this.pdo2GRElaborati = new ArrayList<>();
		this.pdo2GRSospesi = new ArrayList<>();
		this.pdo2GRObsoleti = new ArrayList<>();
		this.pdo2GREsclusi = new ArrayList<>();
		this.pnoObsoleti = new ArrayList<>();
		this.pnoEsclusi = new ArrayList<>();
		this.pdoElaborati = new ArrayList<>();
		this.pnoElaborati = new ArrayList<>();
		this.snmElaborati = new ArrayList<>();
		this.snmSospesi = new ArrayList<>();
		this.snmObsoleti = new ArrayList<>();
		this.sofSospesi = new ArrayList<>();
		this.sofObsoleti = new ArrayList<>();
		this.sofElaborati = new ArrayList<>();
		this.snfSospesi = new BasicListMap<>();
		this.snfObsoleti = new BasicListMap<>();
		this.snfElaborati = new BasicListMap<>();
		this.snfEsclusi = new BasicListMap<>();
		this.vnoElaborati = new ArrayList<>();
		this.vnoSospesi = new ArrayList<>();
		this.vnoObsoleti = new ArrayList<>();
		this.vnoEsclusi = new ArrayList<>();
		this.rfoObsoleti = new ArrayList<>();
		this.rfoElaborati = new ArrayList<>();
		this.rfoSospesi = new ArrayList<>();
		this.pdoObsoleti = new ArrayList<>();
		this.pdoSospesi = new ArrayList<>();
		this.pdoEsclusi = new ArrayList<>();
		this.rfoEsclusi = new ArrayList<>();
		this.rnoElaborati = new ArrayList<>();
		this.rnoSospesi = new ArrayList<>();
		this.smisElaborati = new ArrayList<>();
		this.smisSospesi = new ArrayList<>();
		this.smisEsclusi = new ArrayList<>();
		this.smisObsoleti = new ArrayList<>();
		this.erroriTariffe = new HashSet<>();
		this.pdoEsportati = new ArrayList<>();
		this.pnoEsportati = new ArrayList<>();
		this.pdo2GREsportati = new ArrayList<>();
		this.smisEsportati = new ArrayList<>();
		this.sofEsportati = new ArrayList<>();
		this.snfEsportati = new ArrayList<>();
		this.snmEsportati = new ArrayList<>();
		this.rfoEsportati = new ArrayList<>();
		this.rnoEsportati = new ArrayList<>();
		this.vnoEsportati = new ArrayList<>();
		this.smEsportati = new ArrayList<>();
		this.rtEsportati = new ArrayList<>();
		this.misureOrarieWriter = new LinkedHashMap<>();
		this.misureNonorarieWriter = new LinkedHashMap<>();
		this.rettificheDispatcherWriter = new HashMap<>();
		this.rettificheIVDispatcherWriter = new HashMap<>();
		this.rettificheResellerWriter = new HashMap<>();
		this.rettificheIVResellerWriter = new HashMap<>();
		this.misureDispatcherWriter = new HashMap<>();
		this.riconfigurazioni = new LinkedHashMap<>();
		this.logRfo = new ArrayList<>();
		this.misureDefault = new ArrayList<>();
		this.riconfigurazioniMno = new ArrayList<>();
		// Tariff results are reset here as well as in resetTariffeBatch.
		this.tariffeOrarieResult = new LinkedHashMap<>();
		this.tariffeNonorarieResult = new LinkedHashMap<>();
	}

	/**
	 * Returns null unless setRfoReseller has been called; getRfoDispatcher below depends on
	 * setRfoDispatcher in the same way.
	 */
	@Deprecated
	public Map<Date, Map<String, Pdo>> getRfoReseller() {
		return rfoReseller;
	}

	@Deprecated
	public Map<Date, Map<String, Pdo>> getRfoDispatcher() {
		return rfoDispatcher;
	}

	/**
	 * Must run before getOffertaCommerciale, which reads both the offer map and the calendar id
	 * stored here.
	 */
	public void setCalendarMap(CalendarMap calendarMap, SafeMap<String, OffertaCommerciale> offerteCommerciali,
			String idCalendarioArera) {
		this.calendarMap = calendarMap;
		this.offerteCommerciali = offerteCommerciali;
		this.idCalendarioArera = idCalendarioArera;
	}

	public void setPdo(RecordSafeListMap<String, Pdo> pdoMap) {
		this.pdoMap = pdoMap;
	}

	public void addPdo(Pdo newPdo) {
		this.pdoMap.add(newPdo);
	}

	public RecordSafeListMap<String, Pdo> getPdoMap() {
		return this.pdoMap;
	}

	public void setVno(Misure<Mno> vno) {
		this.misureVno = vno;
	}

	public Misure<Mno> getVno() {
		return this.misureVno;
	}

	public void setPdo2GRV(Misure<Mno> pdo2grv) {
		this.pdo2grv = pdo2grv;
	}

	public Misure<Mno> getPdo2GRV() {
		return this.pdo2grv;
	}

	public ListMapKey<String, Mno> getSnms() {
		return snms;
	}

	public void addSnm(Mno snm) {
		snms.add(snm);
	}

	public void addSnm(List<Mno> snm) {
		snms.addAll(snm);
	}

	public void setSmisXmlPod(ListMapKey<String, Mno> smis) {
		this.smisXmlPod = smis;

	}

	public ListMapKey<String, Mno> getSmisXmlPod() {
		return smisXmlPod;
	}

	/**
	 * Rebuilds the snf structure from the list, replacing any earlier one. A record whose
	 * codiceFlusso equals "F2G" ignoring case, for example "f2g", gets Trattamento.F set on the
	 * object itself before it is added. Other records keep their trattamento. A null codiceFlusso
	 * throws a NullPointerException.
	 */
	public void setSnfs(List<Snf> snfs) {
		this.snfs = new ListMapKeyDate<>("snf");
		for (Snf snf : snfs) {
			String codiceFlusso = snf.getCodiceFlusso();
			if (codiceFlusso.equalsIgnoreCase("F2G")) {
				snf.setTrattamento(Trattamento.F);
			}
			this.snfs.add(snf);
		}
	}

	public ListMapKeyDate<Snf> getSnfs() {
		return this.snfs;
	}

	public ListMapKeyDate<Sof> getSofs() {
		return this.sofs;
	}

	/**
	 * Replaces the sof structure with a new one holding all the given records.
	 */
	public void setSofs(List<Sof> sofs) {
		this.sofs = new ListMapKeyDate<>("sof");
		this.sofs.addAll(sofs);
	}

	/**
	 * Each call builds a new map carrying, through ErrorWrapper, the label "offerta.pod" and
	 * OFFERTA_NOTFOUND. Offers from an earlier call are therefore discarded.
	 */
	public void setOfferte(List<Offerta> offerte) {
		this.offerte = new DefaultSafeMap<>(
				new ErrorWrapper("offerta.pod", ErroriElaborazione.OFFERTA_NOTFOUND));
		this.offerte.addAll(offerte);
	}

	public SafeMap<String, Offerta> getOfferte() {
		return this.offerte;
	}

	public void setTariffeMedieMensiliReseller(ListMap<String, TariffaMultiApplicazione> tariffe) {
		this.tariffeMedieMensiliReseller = tariffe;
	}

	public ListMap<String, TariffaMultiApplicazione> getTariffeMedieMensiliReseller() {
		return this.tariffeMedieMensiliReseller;
	}

	public void setTariffeMedieMensiliDispatcher(ListMap<String, TariffaMultiApplicazione> tariffe) {
		this.tariffeMedieMensiliDispatcher = tariffe;
	}

	public ListMap<String, TariffaMultiApplicazione> getTariffeMedieMensiliDispatcher() {
		return this.tariffeMedieMensiliDispatcher;
	}

	public ListMap<String, PraticaVolo> getPiv() {
		return this.piv;
	}

	public void setPiv(ListMap<String, PraticaVolo> piv) {
		this.piv = piv;
	}

	public Misure<Mno> getVnosCrm() {
		return vnosCrm;
	}

	public void setVnosCrm(Misure<Mno> vnosCrm) {
		this.vnosCrm = vnosCrm;
	}

	public Map<String, Misure<Voltura>> getVnoNoCrm() {
		return this.vnoNoCrm;
	}

	public void setVnosNoCrm(Map<String, Misure<Voltura>> vnoNoCrm) {
		this.vnoNoCrm = vnoNoCrm;
	}

	public ListMapKey<String, Mno> getSmnsCrm() {
		return smnsCrm;
	}

	public void setSmnsCrm(ListMapKey<String, Mno> snmsCrm) {
		this.smnsCrm = snmsCrm;
	}

	public Map<String, Misure<Mno>> getSmnsNoCrm() {
		return smnsNoCrm;
	}

	public void setSmnsNoCrm(Map<String, Misure<Mno>> smnsNoCrm) {
		this.smnsNoCrm = smnsNoCrm;
	}

	public MappaIndici getMappaIndici() {
		return mappaIndici;
	}

	public void setMappaIndici(MappaIndici mappaIndici) {
		this.mappaIndici = mappaIndici;
	}

	public void addRno(List<Rno> rnoList) {
		this.rno.addAll(rnoList);
	}

	public void addRno(Rno newRno) {
		this.rno.add(newRno);
	}

	public List<Rno> getRno() {
		return rno;
	}

	public void setScarti(List<Scarto> scarti) {
		this.scarti = scarti;
	}

	public List<Scarto> getScarti() {
		return this.scarti;
	}

	public MappaMisureAzienda getPnos() {
		return pnos;
	}

	public void setPno(MappaMisureAzienda pnos) {
		this.pnos = pnos;
	}

	public SafeMap<String, Reseller> getResellers() {
		return resellers;
	}

	/**
	 * Follows the same pattern as setOfferte, with the label "reseller" and RESELLER_NOT_FOUND;
	 * the previous resellers are discarded.
	 */
	public void setResellers(List<Reseller> resellers) {
		ErrorWrapper error = new ErrorWrapper("reseller", ErroriElaborazione.RESELLER_NOT_FOUND);
		this.resellers = new DefaultSafeMap<>(error);
		this.resellers.addAll(resellers);
	}

	public Map<String, Misure<Voltura>> getMisureOrarieVolturaNoCrm() {
		return misureOrarieVolturaNoCrm;
	}

	/**
	 * Works as get-or-create per azienda. The first voltura for an azienda creates a Misure named
	 * "misuraOrariaNoCrm", and later ones are added to it. The LinkedHashMap keeps the aziende in
	 * first-seen order.
	 */
	public void addMisuraOrariaVolturaNoCrm(String azienda, Voltura misuraPod) {
		Misure<Voltura> misure = this.misureOrarieVolturaNoCrm.get(azienda);
		if (misure == null) {
			misure = new Misure<>("misuraOrariaNoCrm");
			this.misureOrarieVolturaNoCrm.put(azienda, misure);
		}
		misure.add(misuraPod);
	}

	public SafeMap<String, Mno> getRiallineamentoPnos() {
		return this.pnosRiallineamento;
	}

	public void setRiallineamentoPnos(SafeMap<String, Mno> pnos) {
		this.pnosRiallineamento = pnos;
	}

	public Map<Date, Map<String, Pdo>> getRfoMap() {
		return rfoMap;
	}

	public void setRfoMap(Map<Date, Map<String, Pdo>> rfoMap) {
		this.rfoMap = rfoMap;
	}

	public void addPdoSospeso(PdoResult pdoResult) {
		this.pdoSospesi.add(pdoResult);
	}

	@Override
	public List<PdoResult> getPdoSospesi() {
		return pdoSospesi;
	}

	public void addSofCrm(Sof sof) {
		this.sofsCrm.add(sof);
	}

	public ListMapKeyDate<Sof> getSofsCrm() {
		return sofsCrm;
	}

	public void addSnfCrm(SnfD65 snfD65) {
		this.snfsCrm.add(snfD65);
	}

	public ListMapKeyDate<SnfD65> getSnfsCrm() {
		return this.snfsCrm;
	}

	/**
	 * Groups by the record's own getCdaziend through addSNoCrm, so records from several aziende
	 * can arrive in any order.
	 */
	public void addSnfNoCrm(SnfD65 snf) {
		addSNoCrm(snf, this.snfsNoCrm);
	}

	public Map<String, List<SnfD65>> getSnfsNoCrm() {
		return snfsNoCrm;
	}

	public void addSofNoCrm(Sof sof) {
		addSNoCrm(sof, this.sofsNoCrm);
	}

	public Map<String, List<Sof>> getSofsNoCrm() {
		return sofsNoCrm;
	}

	public CalendarMap getCalendarMap() {
		return this.calendarMap;
	}

	public void addPnoSospeso(MnoResult result) {
		this.pnoSospesi.add(result);
	}

	public void addPdo2GRElaborato(MnoResult result) {
		this.pdo2GRElaborati.add(result);
	}

	public void addPdo2GRSospeso(MnoResult result) {
		this.pdo2GRSospesi.add(result);
	}

	public void addPdo2GRObsoleto(MnoResult result) {
		this.pdo2GRObsoleti.add(result);
	}

	public void addPdo2GREscluso(MnoResult result) {
		this.pdo2GREsclusi.add(result);
	}

	public void addPnoObsoleto(MnoResult result) {
		this.pnoObsoleti.add(result);
	}

	@Override
	public List<MnoResult> getPdo2GRElaborati() {
		return this.pdo2GRElaborati;
	}

	@Override
	public List<MnoResult> getPdo2GRSospesi() {
		return this.pdo2GRSospesi;
	}

	@Override
	public List<MnoResult> getPdo2GRObsoleti() {
		return this.pdo2GRObsoleti;
	}

	@Override
	public List<MnoResult> getPdo2GREsclusi() {
		return this.pdo2GREsclusi;
	}

	@Override
	public List<MnoResult> getPnoSospesi() {
		return this.pnoSospesi;
	}

	@Override
	public List<MnoResult> getPnoObsoleti() {
		return this.pnoObsoleti;
	}

	@Override
	public List<PdoResult> getPdoElaborati() {
		return this.pdoElaborati;
	}

	/**
	 * Stamps the given azienda onto the contained Pdo before storing it, overwriting whatever
	 * cdaziend it had. addRfoElaborato does the same for rfo results.
	 */
	public void addPdoElaborato(String azienda, PdoResult newPdo) {
		Pdo record = newPdo.getRecord();
		record.setCdaziend(azienda);
		this.pdoElaborati.add(newPdo);
	}

	/**
	 * Aggiunge alla lista dei pdo obsoleti
	 * 
	 * @param pdoResult
	 *            da aggiungere
	 */
	public void addPdoObsoleto(final PdoResult pdoResult) {
		pdoObsoleti.add(pdoResult);
	}

	@Override
	public List<PdoResult> getPdoObsoleti() {
		return this.pdoObsoleti;
	}

	@Override
	public List<MnoResult> getPnoElaborati() {
		return this.pnoElaborati;
	}

	public void addPnoElaborato(MnoResult result) {
		this.pnoElaborati.add(result);
	}

	@Override
	public List<MnoResult> getSnmSospesi() {
		return this.snmSospesi;
	}

	public void addSnmSospeso(MnoResult snm) {
		this.snmSospesi.add(snm);
	}

	@Override
	public List<MnoResult> getSnmObsoleti() {
		return this.snmObsoleti;
	}

	public void addSnmObsoleto(MnoResult snm) {
		this.snmObsoleti.add(snm);
	}

	public void addSnmElaborato(MnoResult snmResult) {
		this.snmElaborati.add(snmResult);
	}

	@Override
	public List<MnoResult> getSnmElaborati() {
		return this.snmElaborati;
	}

	/**
	 * Groups results by the tabella of their SnfD65 record, so all results of one table can be
	 * fetched together. The sospeso, obsoleto and escluso variants below follow the same rule.
	 */
	@Override
	public void addSnfElaborato(SnfResult result) {
		SnfD65 record = result.getRecord();
		String tabella = record.getTabella();
		snfElaborati.add(tabella, result);
	}

	@Override
	public ListMap<String, SnfResult> getSnfElaborati() {
		return snfElaborati;
	}

	public void addSnfSospeso(SnfResult result) {
		SnfD65 record = result.getRecord();
		String tabella = record.getTabella();
		this.snfSospesi.add(tabella, result);
	}

	public void addSnfObsoleto(SnfResult result) {
		SnfD65 record = result.getRecord();
		String tabella = record.getTabella();
		this.snfObsoleti.add(tabella, result);
	}

	@Override
	public ListMap<String, SnfResult> getSnfSospesi() {
		return this.snfSospesi;
	}

	@Override
	public ListMap<String, SnfResult> getSnfObsoleti() {
		return this.snfObsoleti;
	}

	public void addSnfEscluso(SnfResult result) {
		SnfD65 record = result.getRecord();
		String tabella = record.getTabella();
		this.snfEsclusi.add(tabella, result);

	}

	@Override
	public ListMap<String, SnfResult> getSnfEsclusi() {
		return this.snfEsclusi;
	}

	public void addSofElaborato(SofResult result) {
		this.sofElaborati.add(result);
	}

	@Override
	public List<SofResult> getSofElaborati() {
		return this.sofElaborati;
	}

	public void addSofSospeso(SofResult sofResult) {
		this.sofSospesi.add(sofResult);
	}

	public void addSofObsoleto(SofResult sofResult) {
		this.sofObsoleti.add(sofResult);
	}

	@Override
	public List<SofResult> getSofSospesi() {
		return this.sofSospesi;
	}

	@Override
	public List<SofResult> getSofObsoleti() {
		return this.sofObsoleti;
	}

	@Override
	public List<MnoResult> getVnoSospesi() {
		return vnoSospesi;
	}

	@Override
	public List<MnoResult> getVnoElaborati() {
		return vnoElaborati;
	}

	public void addVnoElaborato(MnoResult vnoResult) {
		this.vnoElaborati.add(vnoResult);
	}

	public void addVnoSospeso(MnoResult vnoResult) {
		this.vnoSospesi.add(vnoResult);
	}

	public void addVnoObsoleto(MnoResult vnoResult) {
		this.vnoObsoleti.add(vnoResult);
	}

	@Override
	public List<MnoResult> getVnoObsoleti() {
		return this.vnoObsoleti;
	}

	public void addVnoEscluso(MnoResult vnoResult) {
		this.vnoEsclusi.add(vnoResult);
	}

	public void addRnvEsportato(MnoResult result) {
		this.rnvEsportati.add(result);
	}

	public void addRsnEsportato(MnoResult result) {
		this.rsnEsportati.add(result);
	}

	/**
	 * Returned live and never drained or reset, unlike getPnoEsportati. rnvEsportati and
	 * rsnEsportati exist from the constructor onward.
	 */
	@Override
	public Iterable<MnoResult> getRnvEsportati() {
		return this.rnvEsportati;
	}

	@Override
	public Iterable<MnoResult> getRsnEsportati() {
		return this.rsnEsportati;
	}

	@Override
	public List<MnoResult> getVnoEsclusi() {
		return this.vnoEsclusi;
	}

	@Override
	public List<PdoResult> getRfoObsoleti() {
		return rfoObsoleti;
	}

	public void addRfoObsoleto(PdoResult rfoResult) {
		this.rfoObsoleti.add(rfoResult);
	}

	@Override
	public List<PdoResult> getRfoElaborati() {
		return this.rfoElaborati;
	}

	public void addRfoElaborato(String azienda, PdoResult result) {
		Pdo record = result.getRecord();
		record.setCdaziend(azienda);
		this.rfoElaborati.add(result);
	}

	@Override
	public List<PdoResult> getRfoSospesi() {
		return this.rfoSospesi;
	}

	public void addRfoSospeso(PdoResult rfoResult) {
		this.rfoSospesi.add(rfoResult);
	}

	public void addPdoEscluso(PdoResult result) {
		this.pdoEsclusi.add(result);
	}

	public void addRfoEscluso(PdoResult result) {
		this.rfoEsclusi.add(result);
	}

	@Override
	public List<PdoResult> getPdoEsclusi() {
		return this.pdoEsclusi;
	}

	@Override
	public List<PdoResult> getRfoEsclusi() {
		return this.rfoEsclusi;
	}

	public void addPnoEscluso(MnoResult result) {
		this.pnoEsclusi.add(result);
	}

	@Override
	public List<MnoResult> getPnoEsclusi() {
		return this.pnoEsclusi;
	}

	public void addRnoElaborato(MnoResult result) {
		this.rnoElaborati.add(result);
	}

	@Override
	public List<MnoResult> getRnoElaborati() {
		return this.rnoElaborati;
	}

	public void addPdoEsportato(PdoResult pdoResult) {
		this.pdoEsportati.add(pdoResult);
	}

	public void addPdo2GREsportati(MnoResult result) {
		this.pdo2GREsportati.add(result);
	}

	public void addPnoEsportato(MnoResult pnoResult) {
		this.pnoEsportati.add(pnoResult);
	}

	public Set<String> getErroriTariffe() {
		return this.erroriTariffe;
	}

	@Override
	public List<StatoPod> getStatiPod() {
		return this.statiPod;
	}

	private void addStatoPod(StatoPod statoPod) {
		this.statiPod.add(statoPod);
	}

	public void addStatiPod(List<StatoPod> stati) {
		for (StatoPod statoPod : stati) {
			this.addStatoPod(statoPod);
		}
	}

	public void setPrestazioni(SafeListMap<String, Prestazione> prestazioni) {
		this.prestazioni = prestazioni;
	}

	public SafeListMap<String, Prestazione> getPrestazioni() {
		return this.prestazioni;
	}

	/**
	 * Hands over the collected results and starts a new list, so each call returns only what was
	 * added since the previous call. For example, after three addPnoEsportato calls the first get
	 * returns three results, and an immediate second get returns an empty list.
	 */
	@Override
	public Iterable<MnoResult> getPnoEsportati() {
		List<MnoResult> ephemeral = pnoEsportati;
		pnoEsportati = new ArrayList<>();
		return ephemeral;
	}

	/**
	 * Uses the same hand-over as getPnoEsportati.
	 */
	@Override
	public Iterable<MnoResult> getPdo2GREsportati() {
		List<MnoResult> ephemeral = this.pdo2GREsportati;
		this.pdo2GREsportati = new ArrayList<>();
		return ephemeral;
	}

	public void addSmisEsportato(MnoResult result) {
		this.smisEsportati.add(result);
	}

	@Override
	public Iterable<MnoResult> getSmisEsportati() {
		return smisEsportati;
	}

	/**
	 * Drains like getPnoEsportati; the smis, sof, snf, snm, rno and rfo getters around it do not.
	 */
	@Override
	public Iterable<PdoResult> getPdoEsportati() {
		List<PdoResult> ephemeral = this.pdoEsportati;
		this.pdoEsportati = new ArrayList<>();
		return ephemeral;
	}

	public void addSofEsportato(SofResult result) {
		this.sofEsportati.add(result);
	}

	@Override
	public Iterable<SofResult> getSofEsportati() {
		return this.sofEsportati;
	}

	public void addSnfEsportato(SnfResult result) {
		this.snfEsportati.add(result);
	}

	@Override
	public Iterable<SnfResult> getSnfEsportati() {
		return snfEsportati;
	}

	public void addSnmEsportato(MnoResult result) {
		this.snmEsportati.add(result);
	}

	@Override
	public Iterable<MnoResult> getSnmEsportati() {
		return snmEsportati;
	}

	public void addRnoEsportato(MnoResult result) {
		this.rnoEsportati.add(result);
	}

	@Override
	public Iterable<MnoResult> getRnoEsportati() {
		return rnoEsportati;
	}

	public void addRfoEsportato(PdoResult result) {
		this.rfoEsportati.add(result);
	}

	@Override
	public Iterable<PdoResult> getRfoEsportati() {
		return rfoEsportati;
	}

	/**
	 * Groups the records into lists keyed by the Delibera that DeliberaExtractor takes from each
	 * one, replacing any previous grouping. Every other setter here that pairs a BasicListMap with
	 * a DeliberaExtractor builds its map the same way.
	 */
	public void setPdos1GXml(List<Pdo> pdos1GXml) {
		this.pdos1GXml = new BasicListMap<>();
		KeyExtractor<Delibera, Pdo> extractor = new DeliberaExtractor<>();
		this.pdos1GXml.addAll(pdos1GXml, extractor);
	}

	/**
	 * This is a one-shot read: the field is nulled, so a second call without a new setPdos1GXml
	 * returns null.
	 */
	public ListMap<Delibera, Pdo> getPdos1GXml() {
		ListMap<Delibera, Pdo> ephemeral = this.pdos1GXml;
		this.pdos1GXml = null;
		return ephemeral;
	}

	public void setPdo2GNRXml(List<Pdo> pdo2GNRXml) {
		this.pdo2GNRXml = pdo2GNRXml;
	}

	/**
	 * One-shot like getPdos1GXml; its rfo counterpart getRfo2GNRXml is not cleared.
	 */
	public List<Pdo> getPdos2GNRXml() {
		List<Pdo> ephemeral = this.pdo2GNRXml;
		this.pdo2GNRXml = null;
		return ephemeral;
	}

	public void setRfo2GNRXml(List<Pdo> rfo2GNRXml) {
		this.rfo2GNRXml = rfo2GNRXml;
	}

	public List<Pdo> getRfo2GNRXml() {
		return this.rfo2GNRXml;
	}

	/**
	 * Drains to an empty list rather than null, so a second call returns an empty list once
	 * setPdo2GRXml has run at least once.
	 */
	public List<Mno> getPdo2GRXml() {
		List<Mno> ephemeral = this.pdo2GRXml;
		this.pdo2GRXml = new ArrayList<>();
		return ephemeral;
	}

	public void setPdo2GRXml(List<Mno> pdo2GRXml) {
		this.pdo2GRXml = pdo2GRXml;
	}

	public void setRfo2GRXml(List<Mno> rfo2GRXml) {
		this.rfo2GRXml = rfo2GRXml;
	}

	public List<Mno> getRfo2GRXml() {
		return rfo2GRXml;
	}

	public void setSnfs1GXml(List<Snf> snfsXml) {
		this.snfs1GXml = new BasicListMap<>();
		KeyExtractor<Delibera, Snf> extractor = new DeliberaExtractor<>();
		this.snfs1GXml.addAll(snfsXml, extractor);
	}

	public void setF2GXml(List<Snf> f2gXml) {
		this.f2gXml = f2gXml;
	}

	public ListMap<Delibera, Snf> getSnfsXml() {
		return this.snfs1GXml;
	}

	public List<Snf> getF2gXml() {
		return f2gXml;
	}

	public void setSnmsXmlPod(List<Mno> snmsXml) {
		this.snmsXmlPod = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.snmsXmlPod.addAll(snmsXml, extractor);
	}

	public ListMap<Delibera, Mno> getSnmsXmlPod() {
		return this.snmsXmlPod;
	}

	public void setSnms1GXml(List<Mno> snmsXml) {
		this.snms1GXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.snms1GXml.addAll(snmsXml, extractor);
	}

	public ListMap<Delibera, Mno> getSnms1GXml() {
		return snms1GXml;
	}

	public ListMap<Delibera, Mno> getVpsXml() {
		return vpsXml;
	}

	public ListMap<Delibera, Mno> getVp2gsXml() {
		return vp2gsXml;
	}

	public ListMap<Delibera, Mno> getVpRsXml() {
		return vpRsXml;
	}

	public ListMap<Delibera, Mno> getVpR2gsXml() {
		return vpR2gsXml;
	}

	public void setVpXml(List<Mno> vpsXml) {
		this.vpsXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.vpsXml.addAll(vpsXml, extractor);
	}

	public void setVp2gXml(List<Mno> vp2gsXml) {
		this.vp2gsXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.vp2gsXml.addAll(vp2gsXml, extractor);
	}

	public void setVpRXml(List<Mno> vpRsXml) {
		this.vpRsXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.vpRsXml.addAll(vpRsXml, extractor);
	}

	public void setVpR2gXml(List<Mno> vpR2gsXml) {
		this.vpR2gsXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.vpR2gsXml.addAll(vpR2gsXml, extractor);
	}

	public ListMap<Delibera, Mno> getAvsXml() {
		return avsXml;
	}

	public void setAvXml(List<Mno> avsXml) {
		this.avsXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.avsXml.addAll(avsXml, extractor);
	}

	public ListMap<Delibera, Mno> getAvR2gsXml() {
		return avR2gsXml;
	}

	public void setAvR2gXml(List<Mno> avR2gsXml) {
		this.avR2gsXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.avR2gsXml.addAll(avR2gsXml, extractor);
	}

	public ListMap<Delibera, Mno> getAv2gsXml() {
		return av2gsXml;
	}

	public void setAv2gXml(List<Mno> av2gsXml) {
		this.av2gsXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.av2gsXml.addAll(av2gsXml, extractor);
	}

	public ListMap<Delibera, Mno> getAvRsXml() {
		return avRsXml;
	}

	public void setAvRXml(List<Mno> avRsXml) {
		this.avRsXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.avRsXml.addAll(avRsXml, extractor);
	}

	/**
	 * The 2G lists are stored exactly as given, without grouping by Delibera.
	 */
	public void setSnms2GXml(List<Mno> snms2GXml) {
		this.snms2GXml = snms2GXml;
	}

	public List<Mno> getSnms2GXml() {
		return this.snms2GXml;
	}

	public void setSnms2GXmlPod(List<Mno> snms2GXmlPod) {
		this.snms2GXmlPod = snms2GXmlPod;
	}

	public List<Mno> getSnms2GXmlPod() {
		return this.snms2GXmlPod;
	}

	/**
	 * The grouping is built in a local map and assigned only when complete, so an exception from
	 * addAll leaves the previous sofs1GXml in place.
	 */
	public void setSofs1GXml(List<Sof> sofsXml) {
		ListMap<Delibera, Sof> listMap = new BasicListMap<>();
		KeyExtractor<Delibera, Sof> extractor = new DeliberaExtractor<>();
		listMap.addAll(sofsXml, extractor);
		this.sofs1GXml = listMap;
	}

	public ListMap<Delibera, Sof> getSofsXml() {
		return this.sofs1GXml;
	}

	public void setSofsXmlPod(List<Sof> sofsXml) {
		ListMap<Delibera, Sof> listMap = new BasicListMap<>();
		KeyExtractor<Delibera, Sof> extractor = new DeliberaExtractor<>();
		listMap.addAll(sofsXml, extractor);
		this.sofsXmlPod = listMap;
	}

	public ListMap<Delibera, Sof> getSofsXmlPod() {
		return this.sofsXmlPod;
	}

	public void setRfosXml(List<Pdo> rfosXml) {
		this.rfosXml = new BasicListMap<>();
		KeyExtractor<Delibera, Pdo> extractor = new DeliberaExtractor<>();
		this.rfosXml.addAll(rfosXml, extractor);
	}

	public ListMap<Delibera, Pdo> getRfosXml() {
		return rfosXml;
	}

	public void addRnoSospeso(MnoResult result) {
		rnoSospesi.add(result);
	}

	@Override
	public List<MnoResult> getRnoSospesi() {
		return rnoSospesi;
	}

	public void addSmisEscluso(MnoResult result) {
		this.smisEsclusi.add(result);
	}

	public void addSmisObsoleto(MnoResult result) {
		this.smisObsoleti.add(result);
	}

	public void addSmisElaborato(MnoResult result) {
		this.smisElaborati.add(result);
	}

	public void addSmisSospeso(MnoResult result) {
		this.smisSospesi.add(result);
	}

	public void addSmEsportato(MnoResult result) {
		this.smEsportati.add(result);
	}

	public void addRtEsportato(MnoResult result) {
		this.rtEsportati.add(result);
	}

	public void addVnoEsportato(MnoResult result) {
		this.vnoEsportati.add(result);
	}

	@Override
	public List<MnoResult> getSmEsportati() {
		return this.smEsportati;
	}

	@Override
	public List<MnoResult> getRtEsportati() {
		return this.rtEsportati;
	}

	@Override
	public List<MnoResult> getVnoEsportati() {
		return this.vnoEsportati;
	}

	public void setSmXml(List<Mno> smXml) {
		this.smXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.smXml.addAll(smXml, extractor);
	}

	public void setRtXml(List<Mno> rtXml) {
		this.rtXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.rtXml.addAll(rtXml, extractor);
	}

	public void setVnosXml(List<Mno> vnosXml) {
		this.vnosXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.vnosXml.addAll(vnosXml, extractor);
	}

	public ListMap<Delibera, Mno> getVnosXml() {
		return vnosXml;
	}

	public ListMap<Delibera, Mno> getRtXml() {
		return this.rtXml;
	}

	public ListMap<Delibera, Mno> getSmXml() {
		return this.smXml;
	}

	public void setVnosXmlPod(List<Mno> vnosXmlPod) {
		this.vnosXmlPod = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.vnosXmlPod.addAll(vnosXmlPod, extractor);
	}

	public ListMap<Delibera, Mno> getVnosXmlPod() {
		return vnosXmlPod;
	}

	/**
	 * This generic grouping by getCdaziend is shared by addSnfNoCrm and addSofNoCrm, and the first
	 * record of an azienda creates its list. A null azienda becomes a key of its own in the
	 * LinkedHashMap.
	 */
	private static <S extends AziendaContainer> void addSNoCrm(S item, Map<String, List<S>> map) {
		String azienda = item.getCdaziend();
		List<S> list = map.get(azienda);
		if (list == null) {
			list = new ArrayList<>();
			map.put(azienda, list);
		}
		list.add(item);
	}

	public void setDispatchingFlussi(DispatchingFlussi dispatchingFlussi) {
		this.dispatchingFlussi = dispatchingFlussi;
	}

	public DispatchingFlussi getDispatchingFlussi() {
		return dispatchingFlussi;
	}

	@Override
	public Iterable<MnoResult> getSmisElaborati() {
		return this.smisElaborati;
	}

	@Override
	public Iterable<MnoResult> getSmisSospesi() {
		return this.smisSospesi;
	}

	@Override
	public Iterable<MnoResult> getSmisEsclusi() {
		return this.smisEsclusi;
	}

	@Override
	public Iterable<MnoResult> getSmisObsoleti() {
		return this.smisObsoleti;
	}

	/**
	 * Delegates to pnos, which must have been set with setPno.
	 */
	public void addSmis(Pod pod, ExtMno smis) {
		this.pnos.addSmis(pod, smis);
	}

	public void setSmisXml(ListMapKey<String, Mno> smis) {
		this.smisXml = smis;
	}

	public ListMapKey<String, Mno> getSmisXml() {
		return smisXml;
	}

	/**
	 * Adds to the existing map instead of replacing it, so calling it twice keeps both batches of
	 * records.
	 */
	public void setVno2gea(List<Mno2GE> vno2gea) {
		this.vno2gea.addAll(vno2gea);
	}

	public RecordMap<String, Mno2GE> getVno2gea() {
		return this.vno2gea;
	}

	public void setVno2ger(List<Mno2GE> vno2ger) {
		this.vno2ger.addAll(vno2ger);
	}

	public RecordMap<String, Mno2GE> getVno2ger() {
		return this.vno2ger;
	}

	/**
	 * Returns the accumulated map and installs a new empty one, so records added by setMisure2gEA
	 * after this call go to the next reader. getMisure2gER, getMisure2gERc and getMisure2gERi
	 * behave the same way.
	 */
	public RecordMap<String, Mno2GE> getMisure2gEA() {
		RecordMap<String, Mno2GE> ephemeral = misure2gEA;
		this.misure2gEA = new DefaultRecordMap<>();
		return ephemeral;
	}

	public void setRno2gea(List<Mno2GE> pno2gea) {
		this.rno2gea.addAll(pno2gea);
	}

	/**
	 * Returns the map filled by setRno2ger.
	 */
	public RecordMap<String, Mno2GE> getRno2gRer() {
		return this.rno2ger;
	}

	public RecordMap<String, Mno2GE> getRno2gRerc() {
		return this.rno2gerc;
	}

	public RecordMap<String, Mno2GE> getRno2gReri() {
		return rno2geri;
	}

	public void setRno2ger(List<Mno2GE> pno2ger) {
		this.rno2ger.addAll(pno2ger);
	}

	public void setRno2gerc(List<Mno2GE> pno2gerc) {
		this.rno2gerc.addAll(pno2gerc);
	}

	public void setRno2geri(List<Mno2GE> pno2geri) {
		this.rno2geri.addAll(pno2geri);
	}

	public RecordMap<String, Mno2GE> getRno2gRea() {
		return this.rno2gea;
	}

	public void setRnv2gea(List<Mno2GE> rnv2gea) {
		this.rnv2gea.addAll(rnv2gea);
	}

	public void setRnv2ger(List<Mno2GE> rnv2ger) {
		this.rnv2ger.addAll(rnv2ger);
	}

	public void setRnv2gerc(List<Mno2GE> rnv2gerc) {
		this.rnv2gerc.addAll(rnv2gerc);
	}

	public void setRnv2geri(List<Mno2GE> rnv2geri) {
		this.rnv2geri.addAll(rnv2geri);
	}

	public RecordMap<String, Mno2GE> getRnv2gRea() {
		return this.rnv2gea;
	}

	public RecordMap<String, Mno2GE> getRnv2gRer() {
		return this.rnv2ger;
	}

	public RecordMap<String, Mno2GE> getRnv2gRerc() {
		return this.rnv2gerc;
	}

	public RecordMap<String, Mno2GE> getRnv2gReri() {
		return this.rnv2geri;
	}

	public void setRsn2gea(List<Mno2GE> rsn2gea) {
		this.rsn2gea.addAll(rsn2gea);
	}

	public RecordMap<String, Mno2GE> getRsn2gRea() {
		return this.rsn2gea;
	}

	public void setRsn2ger(List<Mno2GE> rsn2ger) {
		this.rsn2ger.addAll(rsn2ger);
	}

	public void setRsn2gerc(List<Mno2GE> rsn2gerc) {
		this.rsn2gerc.addAll(rsn2gerc);
	}

	public void setRsn2geri(List<Mno2GE> rsn2geri) {
		this.rsn2geri.addAll(rsn2geri);
	}

	public RecordMap<String, Mno2GE> getRsn2gRer() {
		return this.rsn2ger;
	}

	public RecordMap<String, Mno2GE> getRsn2gRerc() {
		return this.rsn2gerc;
	}

	public RecordMap<String, Mno2GE> getRsn2gReri() {
		return this.rsn2geri;
	}

	public void setMisure2gEA(List<Mno2GE> misure2gEA) {
		this.misure2gEA.addAll(misure2gEA);
	}

	public RecordMap<String, Mno2GE> getMisure2gER() {
		RecordMap<String, Mno2GE> ephemeral = misure2gER;
		this.misure2gER = new DefaultRecordMap<>();
		return ephemeral;
	}

	public void setMisure2gER(List<Mno2GE> misure2gER) {
		this.misure2gER.addAll(misure2gER);
	}

	public void setRfo2gREa(List<Mno2GE> rfo2gREa) {
		this.rfo2gREa.addAll(rfo2gREa);
	}

	public RecordMap<String, Mno2GE> getMisure2gERc() {
		RecordMap<String, Mno2GE> ephemeral = misure2gERc;
		this.misure2gERc = new DefaultRecordMap<>();
		return ephemeral;

	}

	public void setMisure2gERc(List<Mno2GE> misure2gERc) {
		this.misure2gERc.addAll(misure2gERc);
	}

	public RecordMap<String, Mno2GE> getMisure2gERi() {
		RecordMap<String, Mno2GE> ephemeral = misure2gERi;
		this.misure2gERi = new DefaultRecordMap<>();
		return ephemeral;
	}

	public void setMisure2gERi(List<Mno2GE> misure2gERi) {
		this.misure2gERi.addAll(misure2gERi);
	}

	public RecordMap<String, Mno2GE> getRfo2gREa() {
		return rfo2gREa;
	}

	public void setRfo2gRer(List<Mno2GE> rfo2gRer) {
		this.rfo2gRer.addAll(rfo2gRer);
	}

	public RecordMap<String, Mno2GE> getRfo2gRer() {
		return this.rfo2gRer;
	}

	public void setRfo2gRerc(List<Mno2GE> rfo2gRerc) {
		this.rfo2gRerc.addAll(rfo2gRerc);
	}

	public RecordMap<String, Mno2GE> getRfo2gRerc() {
		return this.rfo2gRerc;
	}

	public void setRfo2gReri(List<Mno2GE> rfo2gReri) {
		this.rfo2gReri.addAll(rfo2gReri);
	}

	public RecordMap<String, Mno2GE> getRfo2gReri() {
		return this.rfo2gReri;
	}

	public void setPno2geaXmlPod(List<Mno2GE> pno2gea) {
		this.pno2geaXmlPod.addAll(pno2gea);
	}

	public void setPno2gerXmlPod(List<Mno2GE> pno2ger) {
		this.pno2gerXmlPod.addAll(pno2ger);
	}

	public RecordMap<String, Mno2GE> getPno2geaXmlPod() {
		return this.pno2geaXmlPod;
	}

	public RecordMap<String, Mno2GE> getPno2gerXmlPod() {
		return this.pno2gerXmlPod;
	}

	public RecordMap<String, Mno2GE> getSnm2geaXmlPod() {
		return this.snm2geaXmlPod;
	}

	public RecordMap<String, Mno2GE> getSnm2gerXmlPod() {
		return this.snm2gerXmlPod;
	}

	public void setSnm2geaXmlPod(List<Mno2GE> pno2gea) {
		this.snm2geaXmlPod.addAll(pno2gea);
	}

	public void setSnm2gerXmlPod(List<Mno2GE> pno2ger) {
		this.snm2gerXmlPod.addAll(pno2ger);
	}

	public RecordMap<String, Mno2GE> getSnm2gea() {
		return this.snm2gea;
	}

	public RecordMap<String, Mno2GE> getSnm2ger() {
		return this.snm2ger;
	}

	public void setSnm2gea(List<Mno2GE> snm2gea) {
		this.snm2gea.addAll(snm2gea);
	}

	public void setSnm2ger(List<Mno2GE> snm2ger) {
		this.snm2ger.addAll(snm2ger);
	}

	public void setPno1GXml(List<Mno> pno1GXml) {
		ListMap<Delibera, Mno> listMap = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		listMap.addAll(pno1GXml, extractor);
		this.pno1GXml = listMap;
	}

	public void setDS1GXml(List<Mno> mno) {
		ListMap<Delibera, Mno> listMap = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		listMap.addAll(mno, extractor);
		this.ds1GXml = listMap;
	}

	public void setDS2GXml(List<Mno> mno) {
		this.ds2GXml = mno;
	}

	public void setDSR2GXml(List<Mno> mno) {
		this.dsr2GXml = mno;
	}

	public void setDSR1GXml(List<Mno> mno) {
		ListMap<Delibera, Mno> listMap = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		listMap.addAll(mno, extractor);
		this.dsr1GXml = listMap;
	}

	public void setPnoXmlPod(List<Mno> pnos) {
		ListMap<Delibera, Mno> listMap = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		listMap.addAll(pnos, extractor);
		this.pnosXmlPod = listMap;
	}

	public ListMap<Delibera, Mno> getPnoXmlPod() {
		return this.pnosXmlPod;
	}

	public void setRnoXmlPod(List<Mno> rnos) {
		ListMap<Delibera, Mno> listMap = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		listMap.addAll(rnos, extractor);
		this.rnosXmlPod = listMap;
	}

	public ListMap<Delibera, Mno> getRnoXmlPod() {
		return this.rnosXmlPod;
	}

	public void setRnvXmlPod(List<Mno> rnvs) {
		ListMap<Delibera, Mno> listMap = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		listMap.addAll(rnvs, extractor);
		this.rnvsXmlPod = listMap;
	}

	public ListMap<Delibera, Mno> getRnvXmlPod() {
		return this.rnvsXmlPod;
	}

	public void setRsnXmlPod(List<Mno> rsns) {
		ListMap<Delibera, Mno> listMap = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		listMap.addAll(rsns, extractor);
		this.rsnsXmlPod = listMap;
	}

	public ListMap<Delibera, Mno> getRsnXmlPod() {
		return this.rsnsXmlPod;
	}

	public void setF2gXmlPod(List<Snf> f2gs) {
		this.f2gsXmlPod = f2gs;
	}

	public void setSnfXmlPod(List<Snf> snfs) {
		this.snfsXmlPod = new BasicListMap<>();
		KeyExtractor<Delibera, Snf> extractor = new DeliberaExtractor<>();
		this.snfsXmlPod.addAll(snfs, extractor);
	}

	public List<Snf> getF2gXmlPod() {
		return f2gsXmlPod;
	}

	public BasicListMap<Delibera, Snf> getSnfXmlPod() {
		return snfsXmlPod;
	}

	public void setPdoXmlPod(List<Pdo> pdos) {
		ListMap<Delibera, Pdo> listMap = new BasicListMap<>();
		KeyExtractor<Delibera, Pdo> extractor = new DeliberaExtractor<>();
		listMap.addAll(pdos, extractor);
		this.pdoXmlPod = listMap;
	}

	public List<Mno> getPdo2GRXmlPod() {
		return this.pdo2gRXmlPod;
	}

	public void setRfoXmlPod(List<Pdo> rfos) {
		ListMap<Delibera, Pdo> listMap = new BasicListMap<>();
		KeyExtractor<Delibera, Pdo> extractor = new DeliberaExtractor<>();
		listMap.addAll(rfos, extractor);
		this.rfoXmlPod = listMap;
	}

	public ListMap<Delibera, Pdo> getRfoXmlPod() {
		return rfoXmlPod;
	}

	public ListMap<Delibera, Pdo> getPdoXmlPod() {
		return this.pdoXmlPod;
	}

	public void setPno2GXml(List<Mno> pno2GXml) {
		this.pno2GXml = pno2GXml;
	}

	public List<Mno> getPno2GXml() {
		return this.pno2GXml;
	}

	public void setVno2GXml(List<Mno> vno2GXml) {
		this.vno2GXml = vno2GXml;
	}

	public void setRt2GXml(List<Mno> rt2GXml) {
		this.rt2GXml = rt2GXml;
	}

	public void setSm2GXml(List<Mno> sm2GXml) {
		this.sm2GXml = sm2GXml;
	}

	public List<Mno> getRtr2GXml() {
		return this.rtr2gXml;
	}

	public void setRtr2GRXml(List<Mno> rtr2GRXml) {
		this.rtr2gXml = rtr2GRXml;
	}

	public List<Mno> getVno2GXml() {
		return this.vno2GXml;
	}

	public List<Mno> getRt2GXml() {
		return rt2GXml;
	}

	public List<Mno> getSm2GXml() {
		return sm2GXml;
	}

	public List<Mno> getPno2GXmlPod() {
		return pno2GXmlPod;
	}

	public void setPno2GXmlPod(List<Mno> pno2GXml) {
		this.pno2GXmlPod = pno2GXml;
	}

	/**
	 * This is a one-shot read that nulls the field; getDS1GXml, getDS2GXml, getDSR2GXml and
	 * getDSR1GXml below behave the same way.
	 */
	public ListMap<Delibera, Mno> getPno1GXml() {
		ListMap<Delibera, Mno> ephemeral = this.pno1GXml;
		this.pno1GXml = null;
		return ephemeral;
	}

	public ListMap<Delibera, Mno> getDS1GXml() {
		ListMap<Delibera, Mno> ephemeral = this.ds1GXml;
		this.ds1GXml = null;
		return ephemeral;
	}

	public List<Mno> getDS2GXml() {
		List<Mno> ephemeral = this.ds2GXml;
		this.ds2GXml = null;
		return ephemeral;
	}

	public List<Mno> getDSR2GXml() {
		List<Mno> ephemeral = this.dsr2GXml;
		this.dsr2GXml = null;
		return ephemeral;
	}

	public ListMap<Delibera, Mno> getDSR1GXml() {
		ListMap<Delibera, Mno> ephemeral = this.dsr1GXml;
		this.dsr1GXml = null;
		return ephemeral;
	}

	public DefaultPodMap getAllPods() {
		return allPods;
	}

	public void setAllPods(DefaultPodMap allPods) {
		this.allPods = allPods;
	}

	public PodMap getPodMap() {
		return podMap;
	}

	public void setPodMap(PodMap podMap) {
		this.podMap = podMap;
	}

	public void setRsnRnv(ListMap<String, Mno> rsnRnv) {
		this.rsnRnv = rsnRnv;
	}

	public void addRsnRnv(ListMap<String, Mno> newRsnRnv) {
		this.rsnRnv.addAll(newRsnRnv);
	}

	public ListMap<String, Mno> getRsnRnv() {
		return rsnRnv;
	}

	public void setRnvXml(List<Mno> rnvXml) {
		this.rnvXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.rnvXml.addAll(rnvXml, extractor);
	}

	public ListMap<Delibera, Mno> getRnvXml() {
		return this.rnvXml;
	}

	public void setRsnXml(List<Mno> rsnXml) {
		this.rsnXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.rsnXml.addAll(rsnXml, extractor);
	}

	public ListMap<Delibera, Mno> getRsnXml() {
		return this.rsnXml;
	}

	/**
	 * Turns each ExtMno into an MnoResult with ErroriElaborazione.OK and an empty description. The
	 * handler ignores the flusso argument, which addSmis passes as null.
	 */
	public void addSmisElaborati(Collection<ExtMno> smisList) {
		AddMnoHandler handler = (result, flusso) -> addSmisElaborato(result);
		addSmis(smisList, ErroriElaborazione.OK, "", handler);
	}

	public void addSmisSospesi(Collection<ExtMno> smisList, ErroriElaborazione errore, String descrizione) {
		AddMnoHandler handler = (result, flusso) -> addSmisSospeso(result);
		addSmis(smisList, errore, descrizione, handler);
	}

	/**
	 * Keeps only Mno measured strictly before endDate, so a dataMisura equal to endDate is
	 * skipped. It routes by the upper-cased codiceFlusso: "pdo2g" becomes "PDO2G", starts with
	 * "PDO" and lands in pdo2gElaborati, while any code not starting with "PDO" lands in
	 * pnoElaborati.
	 */
	public void addMnoElaborati(Collection<Mno> mnos, Date endDate) {
		addMnos(mnos, ErroriElaborazione.OK, "", endDate, (result, flusso) -> {
			if (flusso.startsWith("PDO")) {
				addPdo2gElaborato(result);
			} else {
				addPnoElaborato(result);
			}
		});
	}

	/**
	 * Uses the same date filter and routing as addMnoElaborati. Records with a "PDO" prefix go to
	 * pdo2GRSospesi rather than the pdo2g lists, and all others go to pnoSospesi.
	 */
	public void addMnoSospesi(Collection<Mno> mnos, PrebillingError errore, String descrizione, Date endDate) {
		addMnos(mnos, errore, descrizione, endDate, (result, flusso) -> {
			if (flusso.startsWith("PDO")) {
				addPdo2GRSospeso(result);
			} else {
				addPnoSospeso(result);
			}
		});
	}

	/**
	 * Wraps every record with the given error and description. There is no date filtering, and the
	 * handler always receives a null flusso.
	 */
	private static void addSmis(Collection<ExtMno> smisList, PrebillingError errore, String descrizione,
			AddMnoHandler handler) {
		for (ExtMno smis : smisList) {
			Mno mno = smis.getMno();
			MnoResult result = new MnoResult(mno, errore, descrizione);
			handler.add(result, null);
		}
	}

	/**
	 * Shared loop for addMnoElaborati and addMnoSospesi. toUpperCase uses the default locale. A
	 * null dataMisura throws a NullPointerException, and so does a null codiceFlusso on a record
	 * that passes the date test.
	 */
	private static void addMnos(Collection<Mno> mnos, PrebillingError errore, String descrizione, Date endDate,
			AddMnoHandler handler) {
		for (Mno mno : mnos) {
			Date dataMisura = mno.getDataMisura();
			// Le misure non precedenti a endDate vengono saltate
			if (dataMisura.before(endDate)) {
				MnoResult result = new MnoResult(mno, errore, descrizione);
				String flusso = mno.getCodiceFlusso().toUpperCase();
				handler.add(result, flusso);
			}
		}
	}

	/**
	 * Applies the same strict before-endDate filter as addMnos, but every kept record goes to
	 * pdo2GRSospesi whatever its codiceFlusso.
	 */
	public void addPdo2GRSospesi(Collection<Mno> pnoTecniche, PrebillingError errore, String descrizione, Date endDate) {
		for (Mno mno : pnoTecniche) {
			if (mno.getDataMisura().before(endDate)) {
				MnoResult result = new MnoResult(mno, errore, descrizione);
				addPdo2GRSospeso(result);
			}
		}
	}

	/**
	 * There is no date filter, so every record in esclusi is recorded. addPdo2GREsclusi and
	 * addVnoSospesi below work the same way on their own lists.
	 */
	public void addPnoEsclusi(Collection<Mno> esclusi, ErroriElaborazione errore, String descrizione) {
		for (Mno pno : esclusi) {
			MnoResult result = new MnoResult(pno, errore, descrizione);
			addPnoEscluso(result);
		}

	}

	public void addPdo2GREsclusi(Collection<Mno> esclusi, ErroriElaborazione errore, String descrizione) {
		for (Mno pno : esclusi) {
			MnoResult result = new MnoResult(pno, errore, descrizione);
			addPdo2GREscluso(result);
		}

	}

	public void addVnoSospesi(List<Mno> mnos, ErroriElaborazione errore, String descrizione) {
		for (Mno vno : mnos) {
			MnoResult result = new MnoResult(vno, errore, descrizione);
			this.addVnoSospeso(result);
		}
	}

	public void addUpdateStatiRichiesta(UpdateStatoPod statoPod) {
		this.updateStatiRichiesta.add(statoPod);
	}

	@Override
	public List<UpdateStatoPod> getUpdateStatiRichiesta() {
		return this.updateStatiRichiesta;
	}

	public void setVirtualPiv(Map<String, PraticaVolo> virtualPiv) {
		this.virtualPiv = virtualPiv;
	}

	public Map<String, PraticaVolo> getVirtualPiv() {
		return virtualPiv;
	}

	public void suspendPod(String codicePod, String description) {
		this.suspendedPod.put(codicePod, description);
	}

	public Map<String, String> getSuspendedPod() {
		return this.suspendedPod;
	}

	public Map<String, Map<TipoLetStd, MapWriter>> getMisureOrarieWriter() {
		return this.misureOrarieWriter;
	}

	public Map<String, Map<String, MapWriter>> getRettificheResellerWriter() {
		return this.rettificheResellerWriter;
	}

	public Map<String, Map<String, MapWriter>> getRettificheDispatcherWriter() {
		return this.rettificheDispatcherWriter;
	}

	public Map<String, Map<String, MapWriter>> getRettificheIVDispatcherWriter() {
		return rettificheIVDispatcherWriter;
	}

	public Map<String, Map<String, MapWriter>> getRettificheIVResellerWriter() {
		return rettificheIVResellerWriter;
	}

	public Map<String, Map<TipoLetStd, MapWriter>> getMisureNonorarieWriter() {
		return this.misureNonorarieWriter;
	}

	public Map<TipoLetStd, MapWriter> getMisureDispatcherWriter() {
		return this.misureDispatcherWriter;
	}

	/**
	 * Returns the TipoLetStd map of an azienda through getKeyMisureWriterMap, which goes to
	 * StructuresHelper.getOrCreate with HashMap as the type.
	 */
	private Map<TipoLetStd, MapWriter> getMisureOrarieWriter(String azienda) {
		Map<String, Map<TipoLetStd, MapWriter>> misureWriter = this.misureOrarieWriter;
		return getKeyMisureWriterMap(azienda, misureWriter);
	}

	/**
	 * Makes two keyed lookups: the azienda's map from misureOrarieWriter, then the writer under
	 * tipo in that map through getKeyMisureWriter. Both maps are replaced by basicReset, so after
	 * a reset the lookups start from an empty map.
	 */
	public MapWriter getMisureOrarieWriter(String azienda, TipoLetStd tipo) {
		Map<TipoLetStd, MapWriter> misureWriterMap = this.getMisureOrarieWriter(azienda);
		return getKeyMisureWriter(tipo, misureWriterMap);
	}

	private Map<TipoLetStd, MapWriter> getMisureNonorarieWriter(String azienda) {
		Map<String, Map<TipoLetStd, MapWriter>> misureWriter = this.misureNonorarieWriter;
		return getKeyMisureWriterMap(azienda, misureWriter);
	}

	/**
	 * Uses the same two-step lookup as getMisureOrarieWriter(String, TipoLetStd), applied to the
	 * non-orarie map.
	 */
	public MapWriter getMisureNonorarieWriter(String azienda, TipoLetStd tipo) {
		Map<TipoLetStd, MapWriter> misureWriter = this.getMisureNonorarieWriter(azienda);
		return getKeyMisureWriter(tipo, misureWriter);
	}

	public Map<String, MapWriter> getMisureTecnicheWriter() {
		return misureTecnicheWriter;
	}

	public Map<String, MapWriter> getRiconfigurazioniVoltureIVWriter() {
		return this.riconfVoltureIVWriter;
	}

	public MapWriter getMisureTecnicheDispatcherWriter() {
		return this.misureTecnicheDispatcherWriter;
	}

	public MapWriter getMisureTecnicheWriter(String azienda) {
		return getKeyMisureWriter(azienda, this.misureTecnicheWriter);
	}

	public MapWriter getRiconfigurazioniVoltureIVWriter(String azienda) {
		return getKeyMisureWriter(azienda, this.riconfVoltureIVWriter);
	}

	public MapWriter getSwitchoutXmlWriter(String key) {
		Map<String, MapWriter> misureWriter = this.switchoutXmlWriter;
		return getKeyMisureWriter(key, misureWriter);
	}

	public MapWriter getSwitchoutCsvWriter(String key) {
		Map<String, MapWriter> misureWriter = this.switchoutCsvWriter;
		return getKeyMisureWriter(key, misureWriter);
	}

	public MapWriter getRettificheSwitchoutCsvWriter(String azienda) {
		Map<String, MapWriter> misureWriter = this.rettificheSwitchoutCsvWriter;
		return getKeyMisureWriter(azienda, misureWriter);
	}

	public MapWriter getRettificheSwitchoutDispatcher() {
		return this.rettificheSwitchoutDispatcher;
	}

	/**
	 * An empty list writes nothing. Otherwise the whole list goes through one WriteLetstdService
	 * built from the first record's pod and the configuration, using the TrattamentoHandler of
	 * that record's Trattamento, into the shared rettificheSwitchoutDispatcher writer.
	 */
	public void addRettificheSwitchoutDispatcher(List<MisuraPod> rettifiche) {
		if (!rettifiche.isEmpty()) {
			// tutte le rettifiche nella lista dovrebbero essere relative
			// ad un POD del dispatcher, quindi prendo a caso il primo
			MisuraPod misuraPod = rettifiche.get(0);
			String codicePod = misuraPod.getCodicePod();
			WriteLetstdService service = new WriteLetstdService(codicePod, this.configuration);
			Trattamento trattamento = misuraPod.getTrattamento();
			TrattamentoHandler handler = trattamento.getHandler();
			service.write(rettifiche, this.rettificheSwitchoutDispatcher, handler, false);
		}
	}

	/**
	 * This public static helper works on rettifiche-shaped maps. It creates and stores a
	 * LinkedHashMap for codiceFlusso when none is present, then looks up the writer for azienda in
	 * it through getKeyMisureWriter.
	 */
	public static MapWriter getMisureWriter(String codiceFlusso, String azienda,
			Map<String, Map<String, MapWriter>> misureWriter) {
		Map<String, MapWriter> misureFlussoWriter = misureWriter.get(codiceFlusso);
		if (misureFlussoWriter == null) {
			misureFlussoWriter = new LinkedHashMap<>();
			misureWriter.put(codiceFlusso, misureFlussoWriter);
		}
		return getKeyMisureWriter(azienda, misureFlussoWriter);
	}

	/**
	 * Instantiates a DefaultMapWriter only to read its runtime class, which
	 * StructuresHelper.getOrCreate receives together with the key and the map. Every keyed writer
	 * lookup in this class ends here.
	 */
	private static <K> MapWriter getKeyMisureWriter(K key, Map<K, MapWriter> misureFlussoWriter) {
		@SuppressWarnings("unchecked")
		Class<? extends MapWriter> typeClass = (Class<? extends MapWriter>) new DefaultMapWriter().getClass();
		return StructuresHelper.getOrCreate(key, misureFlussoWriter, typeClass);
	}

	/**
	 * Follows the same pattern with HashMap as the type, for the per-azienda TipoLetStd maps. The
	 * unchecked cast only narrows the generic type of the Class object.
	 */
	private static Map<TipoLetStd, MapWriter> getKeyMisureWriterMap(String azienda,
			Map<String, Map<TipoLetStd, MapWriter>> misureFlussoWriter) {
		@SuppressWarnings("unchecked")
		Class<? extends HashMap<TipoLetStd, MapWriter>> typeClass = (Class<? extends HashMap<TipoLetStd, MapWriter>>) new HashMap<TipoLetStd, MapWriter>()
				.getClass();
		return StructuresHelper.getOrCreate(azienda, misureFlussoWriter, typeClass);
	}

	public Map<String, MapWriter> getSwitchoutCsvWriter() {
		return this.switchoutCsvWriter;
	}

	public Map<String, MapWriter> getRettificheSwitchoutCsvWriter() {
		return this.rettificheSwitchoutCsvWriter;
	}

	public Map<String, MapWriter> getSwitchoutXmlWriter() {
		return this.switchoutXmlWriter;
	}

	public void setRnoXml(List<Mno> rnos) {
		this.rnosXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.rnosXml.addAll(rnos, extractor);

	}

	public ListMap<Delibera, Mno> getRnoXml() {
		return this.rnosXml;
	}

	public void setRno2GXml(List<Mno> rnos) {
		this.rnos2gXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.rnos2gXml.addAll(rnos, extractor);
	}

	public void setRnv2GXml(List<Mno> rnos) {
		this.rnvs2gXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.rnvs2gXml.addAll(rnos, extractor);
	}

	public ListMap<Delibera, Mno> getRno2GXml() {
		return this.rnos2gXml;
	}

	public ListMap<Delibera, Mno> getRnv2GXml() {
		return this.rnvs2gXml;
	}

	public void setRsn2GXml(List<Mno> rnos) {
		this.rsns2gXml = new BasicListMap<>();
		KeyExtractor<Delibera, Mno> extractor = new DeliberaExtractor<>();
		this.rsns2gXml.addAll(rnos, extractor);
	}

	public ListMap<Delibera, Mno> getRsn2GXml() {
		return this.rsns2gXml;
	}

	/**
	 * A code missing from offerteCommerciali is not treated as an error: the DataNotFoundException
	 * is caught and a DefaultOffertaCommerciale is built from the code and idCalendarioArera. The
	 * fallback is not stored, so each miss builds a new object. A NullPointerException follows if
	 * setCalendarMap has not been called.
	 */
	public OffertaCommerciale getOffertaCommerciale(String codiceOfferta) {
		OffertaCommerciale offertaCommerciale;
		try {
			offertaCommerciale = this.offerteCommerciali.get(codiceOfferta);
		} catch (DataNotFoundException e) {
			offertaCommerciale = new DefaultOffertaCommerciale(codiceOfferta, this.idCalendarioArera);
		}
		return offertaCommerciale;
	}

	/**
	 * Gets or creates the azienda's ListMap, then copies each prefix entry with put. A prefix
	 * already present for that azienda has its list replaced rather than extended, while prefixes
	 * absent from newRiconfigurazioni are kept.
	 */
	public void addRiconfigurazioni(String azienda, ListMap<String, MisuraContatorePod> newRiconfigurazioni) {
		ListMap<String, MisuraContatorePod> ricListMap = this.riconfigurazioni.get(azienda);
		if (ricListMap == null) {
			ricListMap = new BasicListMap<>();
			this.riconfigurazioni.put(azienda, ricListMap);
		}
		for (Map.Entry<String, List<MisuraContatorePod>> entry : newRiconfigurazioni.entrySet()) {
			String prefix = entry.getKey();
			List<MisuraContatorePod> values = entry.getValue();
			ricListMap.put(prefix, values);
		}
	}

	/**
	 * Returns true when no Mno has been recorded for the pod since the last basicReset. After
	 * addRiconfigurazionePod2GR with an Mno for pod X, it returns false for X and true for any
	 * other pod.
	 */
	public boolean checkRiconfigurazione2GR(String codicePod) {
		return !this.riconfigurazioniPod2GR.containsKey(codicePod);
	}

	/**
	 * Keyed by the Mno's codicePod, so a later Mno for the same pod replaces the earlier one.
	 */
	public void addRiconfigurazionePod2GR(Mno mno) {
		String codicePod = mno.getCodicePod();
		this.riconfigurazioniPod2GR.put(codicePod, mno);
	}

	public Map<String, Mno> getRiconfigurazioniPod2GR() {
		return this.riconfigurazioniPod2GR;
	}

	public Map<String, ListMap<String, MisuraContatorePod>> getRiconfigurazioni() {
		return this.riconfigurazioni;
	}

	public Map<String, String> getMisureType() {
		return this.misureType;
	}

	public void setMisureType(Map<String, String> misureType) {
		this.misureType = misureType;
	}

	public void setMnoConsolidamento(ListMap<String, Mno> pnoAux) {
		this.pnoConsolidamento = pnoAux;
	}

	public ListMap<String, Mno> getMnoConsolidamento() {
		return this.pnoConsolidamento;
	}

	public void setPdoConsolidamento(ListMap<String, Mno> pdoConsolidamento) {
		this.pdoConsolidamento = pdoConsolidamento;
	}

	public ListMap<String, Mno> getPdoConsolidamento() {
		return this.pdoConsolidamento;
	}

	public void addPdo2gObsoleto(MnoResult result) {
		this.pdo2gObsoleti.add(result);
	}

	public void addPdo2gSospeso(MnoResult result) {
		this.pdo2gSospesi.add(result);
	}

	public void addPdo2gEscluso(MnoResult result) {
		this.pdo2gEsclusi.add(result);
	}

	public void addPdo2gElaborato(MnoResult result) {
		this.pdo2gElaborati.add(result);
	}

	@Override
	public List<MnoResult> getPdo2gObsoleti() {
		return this.pdo2gObsoleti;
	}

	@Override
	public List<MnoResult> getPdo2gSospesi() {
		return this.pdo2gSospesi;
	}

	@Override
	public List<MnoResult> getPdo2gEsclusi() {
		return this.pdo2gEsclusi;
	}

	@Override
	public List<MnoResult> getPdo2gElaborati() {
		return this.pdo2gElaborati;
	}

	public void setPdo2GRXmlPod(List<Mno> pdo2GRXmlPod) {
		this.pdo2gRXmlPod = pdo2GRXmlPod;
	}

	public void setPdo2gReaXmlPod(List<Mno2GE> pdo2gReaXmlPod) {
		this.pdo2gReaXmlPod.addAll(pdo2gReaXmlPod);
	}

	public void setPdo2gRerXmlPod(List<Mno2GE> pdo2gReaXmlPod) {
		this.pdo2gRerXmlPod.addAll(pdo2gReaXmlPod);
	}

	public RecordMap<String, Mno2GE> getPdo2gReaXmlPod() {
		return pdo2gReaXmlPod;
	}

	public RecordMap<String, Mno2GE> getPdo2gRerXmlPod() {
		return pdo2gRerXmlPod;
	}

	public void setFlussiReseller(List<FlussoReseller> flussiReseller) {
		this.flussiReseller = flussiReseller;
	}

	public List<FlussoReseller> getFlussiReseller() {
		return this.flussiReseller;
	}

	public void setResellerPodMap(ResellerPodMap resellerPodMap) {
		this.resellerPodMap = resellerPodMap;
	}

	public ResellerPodMap getResellerPodMap() {
		return this.resellerPodMap;
	}

	public void addLogRfo(Pdo rfo) {
		this.logRfo.add(rfo);
	}

	public List<Pdo> getLogRfo() {
		return this.logRfo;
	}

	@Override
	public List<Mno> getMisureDefault() {
		return misureDefault;
	}

	public PrebillingConfiguration getConfiguration() {
		return configuration;
	}

	public List<MisuraMno> getRiconfigurazioniMno() {
		return riconfigurazioniMno;
	}

	public void addRiconfigurazioneMno(MisuraMno misuraMno) {
		this.riconfigurazioniMno.add(misuraMno);
	}

	@Deprecated
	public void setPdoReseller(List<Pdo> pdo) {
		this.pdoReseller = buildPdoMap(pdo);
	}

	@Deprecated
	public void setRfoReseller(Map<Date, Map<String, Pdo>> rfo) {
		this.rfoReseller = rfo;
	}

	@Deprecated
	public void setRfoDispatcher(Map<Date, Map<String, Pdo>> rfo) {
		this.rfoDispatcher = rfo;
	}

	@Deprecated
	public void setPdoDispatcher(List<Pdo> pdo) {
		this.pdoDispatcher = buildPdoMap(pdo);
	}

	@Deprecated
	public DefaultSafeListMap<String, Pdo> getPdoReseller() {
		return pdoReseller;
	}

	@Deprecated
	public DefaultSafeListMap<String, Pdo> getPdoDispatcher() {
		return pdoDispatcher;
	}

	/**
	 * Builds a new map carrying "pdo" and PDO_NOTFOUND and loads all the given records; the map
	 * itself decides each record's key.
	 */
	private static DefaultSafeListMap<String, Pdo> buildPdoMap(List<Pdo> pdo) {
		ErrorWrapper error = new ErrorWrapper("pdo", ErroriElaborazione.PDO_NOTFOUND);
		DefaultSafeListMap<String, Pdo> pdoMap = new DefaultSafeListMap<>(error);
		pdoMap.addAll(pdo);
		return pdoMap;
	}

	public void addTariffeOrarieResult(Destinatari destinatari, StatoMisure stato, ResultRecord<Pdo, PrebillingError> result) {
		addTariffeResult(this.tariffeOrarieResult, destinatari, stato, result);
	}

	public void addTariffeNonorarieResult(Destinatari destinatari, StatoMisure stato,
			ResultRecord<MisuraNonoraria, PrebillingError> result) {
		addTariffeResult(this.tariffeNonorarieResult, destinatari, stato, result);
	}

	/**
	 * Records results per destinatari and stato, keeping at most one record per id set in each
	 * state. A result whose getId() equals an existing one replaces it in place only when its
	 * message is non-empty; otherwise it is dropped. Example: add {A} with "", then {A} with
	 * "err", and the second replaces the first at the same index. A third {A} with "" is ignored,
	 * and {B} is appended.
	 */
	private static <T extends IdFlusso> void addTariffeResult(
			Map<Destinatari, ListMap<StatoMisure, ResultRecord<T, PrebillingError>>> tariffeResult, Destinatari destinatari, StatoMisure stato,
			ResultRecord<T, PrebillingError> result) {
		final String messaggio = result.getMessaggio();
		final Set<String> resultId = result.getId();
		ListMap<StatoMisure, ResultRecord<T, PrebillingError>> mappaStati = tariffeResult.get(destinatari);
		if (mappaStati == null) {
			mappaStati = new BasicListMap<>();
			tariffeResult.put(destinatari, mappaStati);
		}
		// With no list for this state there is nothing to compare against, so the first record of
		// a state is added whatever its message.
		List<ResultRecord<T, PrebillingError>> results = mappaStati.get(stato);
		if (results == null) {
			mappaStati.add(stato, result);
		} else {
			ResultRecord<T, PrebillingError> prev = StructuresHelper.findFirst(results,
					current -> current.getId().equals(resultId));
			if (prev == null) {
				mappaStati.add(stato, result);
			} else {
				// An empty message never overwrites an existing record, so a stored message is
				// kept. A null message at this point throws a NullPointerException.
				if (!messaggio.isEmpty()) {
					int index = results.indexOf(prev);
					results.set(index, result);
				}
			}
		}
	}

	@Override
	public Map<Destinatari, ListMap<StatoMisure, ResultRecord<Pdo, PrebillingError>>> getTariffeOrarieResult() {
		return this.tariffeOrarieResult;
	}

	@Override
	public Map<Destinatari, ListMap<StatoMisure, ResultRecord<MisuraNonoraria, PrebillingError>>> getTariffeNonorarieResult() {
		return this.tariffeNonorarieResult;
	}

	public void setVoltureIV(Map<String, List<FlussoInterno>> voltureIV2) {
		this.voltureIV = voltureIV2;
	}

	public Map<String, List<FlussoInterno>> getVoltureIV() {
		return this.voltureIV;
	}

	/**
	 * Wraps each flusso with OK and an empty description. There is no check for flussi already
	 * recorded, so adding the same list twice records them twice.
	 */
	public void addFlussiInterniElaborati(List<FlussoInterno> flussi) {
		for (FlussoInterno flusso : flussi) {
			FlussoInternoResult result = new FlussoInternoResult(flusso, ErroriElaborazione.OK, "");
			this.addFlussoInternoElaborato(result);
		}
	}

	public void addFlussiInterniSospesi(List<FlussoInterno> flussi, ErroriElaborazione errore, String descrizione) {
		for (FlussoInterno flusso : flussi) {
			FlussoInternoResult result = new FlussoInternoResult(flusso, errore, descrizione);
			this.addFlussoInternoSospeso(result);
		}
	}

	public void addFlussoInternoElaborato(FlussoInternoResult result) {
		this.flussiInterniElaborati.add(result);
	}

	public void addFlussoInternoSospeso(FlussoInternoResult result) {
		this.flussiInterniSospesi.add(result);
	}

	@Override
	public List<FlussoInternoResult> getFlussiInterniElaborati() {
		return this.flussiInterniElaborati;
	}

	@Override
	public List<FlussoInternoResult> getFlussiInterniSospesi() {
		return this.flussiInterniSospesi;
	}

	/**
	 * Looks up the writer for tipo in misureDispatcherWriter through getKeyMisureWriter; the map
	 * is replaced by basicReset.
	 */
	public MapWriter getMisureDispatcherWriter(TipoLetStd tipo) {
		return getKeyMisureWriter(tipo, this.misureDispatcherWriter);
	}

	/**
	 * Groups by the azienda of the measurement's pod, then by its prestazione; the first
	 * measurement for an azienda creates its BasicListMap. getPod must not return null.
	 */
	public void addMisuraLateProcessing(MisuraNonorariaPod misura) {
		Pod pod = misura.getPod();
		String azienda = pod.getAzienda();
		ListMap<String, MisuraNonorariaPod> misureAzienda = this.misureLateProcessing.get(azienda);
		if (misureAzienda == null) {
			misureAzienda = new BasicListMap<>();
			this.misureLateProcessing.put(azienda, misureAzienda);
		}
		String prestazione = misura.getPrestazione();
		misureAzienda.add(prestazione, misura);
	}

	public Map<String, ListMap<String, MisuraNonorariaPod>> getMisureLateProcessing() {
		return this.misureLateProcessing;
	}

	public void setCoeffPerdite(SafeMap<Integer, Map<Date, Double>> coeffPerdite) {
		this.coeffPerdite = coeffPerdite;
	}

	/**
	 * Scans the livello's dates in iteration order, keeping the value of the latest date not after
	 * data and stopping at the first later one. With entries D1 = 0.1 and D2 = 0.2, where D1 < D2,
	 * a data between them gives 0.1. A data equal to D2 gives 0.2, because after is strict. A data
	 * before D1 leaves -1.0 and throws MissingCoeffPerditeException.
	 */
	public double getCoeffPerdite(int livello, Date data) throws MissingCoeffPerditeException, DataNotFoundException {
		Integer key = livello;
		Map<Date, Double> coeffPerditeLivello = coeffPerdite.get(key);
		Iterator<Date> iterator = coeffPerditeLivello.keySet().iterator();
		double coeffPerditeData = -1.0;
		while (iterator.hasNext()) {
			Date dataAliquota = iterator.next();
			if (dataAliquota.after(data)) {
				break;
			}
			coeffPerditeData = coeffPerditeLivello.get(dataAliquota);
		}
		// -1.0 is the not-found marker, so a stored coefficient of zero or below is treated the
		// same as a missing one and also throws.
		if (coeffPerditeData <= 0) {
			throw new MissingCoeffPerditeException(livello, data);
		}
		return coeffPerditeData;
	}

	public void setPraMap(PraMap praMap) {
		this.praMap = praMap;
	}

	public PraMap getPraMap() {
		return praMap;
	}

	/**
	 * Requires setComuniMap to have run first; the comune lookup is repeated on each call.
	 */
	public int getIdZona(String cdComIst) throws DataNotFoundException {
		return this.comuniMap.get(cdComIst).getIdZona();
	}

	public void setComuniMap(SafeMap<String, Comune> comuniMap) {
		this.comuniMap = comuniMap;
	}

	/**
	 * Flattens the azienda to pod to Tariffa list structure into one list, appending to what
	 * earlier calls added until resetTariffeBatch. addTariffeElaborateReseller does the same for
	 * the reseller list.
	 */
	public void addTariffeElaborateDispatcher(Map<String, TariffeMesePod> mappaTariffeAzienda) {
		for (TariffeMesePod tariffePod : mappaTariffeAzienda.values()) {
			for (List<Tariffa> tariffePodData : tariffePod.values()) {
				this.tariffeElaborateDispatcher.addAll(tariffePodData);
			}
		}
	}

	public void addTariffeElaborateReseller(Map<String, TariffeMesePod> mappaTariffeAzienda) {
		for (TariffeMesePod tariffePod : mappaTariffeAzienda.values()) {
			for (List<Tariffa> tariffePodData : tariffePod.values()) {
				this.tariffeElaborateReseller.addAll(tariffePodData);
			}
		}
	}

	public List<Tariffa> getTariffeElaborateDispatcher() {
		return this.tariffeElaborateDispatcher;
	}

	public List<Tariffa> getTariffeElaborateReseller() {
		return this.tariffeElaborateReseller;
	}

	@Override
	public List<MisuraNonoraria> getLetture() {
		return this.letture;
	}

	/**
	 * Keeps only flussi outside FLUSSI_LETTURE_ORARIE. A null codiceFlusso is not in that list, so
	 * such a lettura is kept.
	 */
	public void addLettura(MisuraNonoraria lettura) {
		final String codiceFlusso = lettura.getCodiceFlusso();
		if (!FLUSSI_LETTURE_ORARIE.contains(codiceFlusso)) {
			this.letture.add(lettura);
		}
	}

	public void addLetture(List<? extends MisuraNonoraria> misure) {
		for (MisuraNonoraria misura : misure) {
			this.addLettura(misura);
		}
	}

	/**
	 * Clears the tariff state of one batch by replacement and leaves every other collection alone.
	 * basicReset also replaces the two result maps, but not the tariffeElaborate lists.
	 */
	public void resetTariffeBatch() {
		this.tariffeElaborateDispatcher = new ArrayList<>();
		this.tariffeElaborateReseller = new ArrayList<>();
		this.tariffeOrarieResult = new LinkedHashMap<>();
		this.tariffeNonorarieResult = new LinkedHashMap<>();
	}

	/**
	 * Applies removeResults to both the orarie and the non-orarie results, so the pod ends up in
	 * SOSPESO in both.
	 */
	public void removeTariffeResult(String codicePod, String messaggio, PrebillingError errore) {
		removeResults(codicePod, messaggio, errore, this.tariffeOrarieResult);
		removeResults(codicePod, messaggio, errore, this.tariffeNonorarieResult);
	}

	/**
	 * For each destinatari, removes every result of codicePod from every state list, overwrites
	 * its message and error, and re-adds it under StatoMisure.SOSPESO. Results are collected first
	 * and added after the scan, because adding to the SOSPESO list while iterating over it could
	 * break the iterator in use. A result already in SOSPESO moves to the end of that list.
	 */
	private static <T extends DatiFlusso> void removeResults(String codicePod, String messaggio, PrebillingError errore,
			Map<Destinatari, ListMap<StatoMisure, ResultRecord<T, PrebillingError>>> results) {
		for (ListMap<StatoMisure, ResultRecord<T, PrebillingError>> destResult : results.values()) {
			List<ResultRecord<T, PrebillingError>> toBeAdded = new ArrayList<>();
			for (List<ResultRecord<T, PrebillingError>> statoResult : destResult) {
				final Iterator<ResultRecord<T, PrebillingError>> iterator = statoResult.iterator();
				while (iterator.hasNext()) {
					final ResultRecord<T, PrebillingError> result = iterator.next();
					final T record = result.getRecord();
					final String currPod = record.getCodicePod();
					if (currPod.equals(codicePod)) {
						iterator.remove();
						result.setMessaggio(messaggio);
						result.setErrore(errore);
						toBeAdded.add(result);
					}
				}
			}
			for (ResultRecord<T, PrebillingError> result : toBeAdded) {
				destResult.add(StatoMisure.SOSPESO, result);
			}
		}
	}

	public void setCommitCount(int commitCount) {
		this.commitCount = commitCount;
	}

	public int getCommitCount() {
		return this.commitCount;
	}

	/**
	 * Runs three get-or-create steps: the date of the Mno's prestazione, then codicePod, then the
	 * GruppoFlussi that GruppoFlussi.getFromFlusso assigns to its codiceFlusso. The pod key comes
	 * from the argument, not from the Mno.
	 */
	public void addMisuraPrestazione(String codicePod, Mno mno) {
		final Date dataPrestazione = mno.getDataPrestazione();
		Map<String, ListMap<GruppoFlussi, Mno>> prestazioniData = misurePrestazioni.get(dataPrestazione);
		if (prestazioniData == null) {
			prestazioniData = new LinkedHashMap<>();
			misurePrestazioni.put(dataPrestazione, prestazioniData);
		}
		ListMap<GruppoFlussi, Mno> prestazioniPod = prestazioniData.get(codicePod);
		if (prestazioniPod == null) {
			prestazioniPod = new BasicListMap<>();
			prestazioniData.put(codicePod, prestazioniPod);
		}
		final String codiceFlusso = mno.getCodiceFlusso();
		final GruppoFlussi gruppo = GruppoFlussi.getFromFlusso(codiceFlusso);
		prestazioniPod.add(gruppo, mno);
	}

	public Map<Date, Map<String, ListMap<GruppoFlussi, Mno>>> getMisurePrestazioni() {
		return this.misurePrestazioni;
	}

	/**
	 * Counts one occurrence by delegating to the three-argument count with an increment of 1.
	 */
	@Override
	public void count(String counter, String codiceProcesso) {
		this.count(counter, codiceProcesso, 1);
	}

	public void setMultipuntoAnaMap(Map<String, SafeMap<String, MultipuntoAna>> multipuntoAnaMap2) {
		this.multipuntoAnaMap = multipuntoAnaMap2;
	}

	public Map<String, SafeMap<String, MultipuntoAna>> getMultipuntoAnaMap() {
		return this.multipuntoAnaMap;
	}

	/**
	 * Builds a SwapEla from raggruppamento, date and stato, wraps it with errore and messaggio,
	 * and adds it. Nothing is deduplicated here, so repeated calls add repeated results.
	 */
	public void addTariffaSwap(String raggruppamento, Date date, StatoMisure stato, PrebillingError errore, String messaggio) {
		SwapEla swapEla = new SwapEla(raggruppamento, date, stato);
		SwapResult result = new SwapResult(swapEla, errore, messaggio);
		mappaTariffeSwap.add(result);
	}

	public ListMapKey<String, SwapResult> getTariffeSwap() {
		return mappaTariffeSwap;
	}

}

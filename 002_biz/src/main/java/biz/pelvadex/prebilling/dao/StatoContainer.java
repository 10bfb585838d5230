package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.model.statomisure.SofResult;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.UpdateStatoPod;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.volture.FlussoInternoResult;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * Interfaccia degli oggetti che conservano lo stato dell'import degli input del prebilling,
 * dell'export degli output del prebilling e dell'aggiornamento delle anagrafiche del proprio titolare.
 * 
 */
public interface StatoContainer {

	/**
	 * Accede all'iterabile dei record delle SNM elaborati e pronti per essere salvati
	 * @return iterabile di istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getSnmElaborati();

	/**
	 * Accede all'iterabile dei record delle SNM sospesi e pronti per essere salvati
	 * @return iterabile di istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getSnmSospesi();

	/**
	 * Accede all'iterabile dei record delle SOF elaborati e pronti per essere salvati
	 * @return iterabile di istanze di {@link SofResult}
	 */
	Iterable<SofResult> getSofElaborati();
	
	/**
	 * Accede all'iterabile dei record delle SOF sospesi e pronti per essere salvati
	 * @return iterabile di istanze di {@link SofResult}
	 */
	Iterable<SofResult> getSofSospesi();
	
	/**
	 * Accede ai record delle SNF elaborate e pronte per essere salvate
	 * @return una {@link ListMap} di istanze di {@link SnfResult}
	 */
	ListMap<String, SnfResult> getSnfElaborati();
	
	/**
	 * Accede ai record delle SNF sospese e pronte per essere salvate
	 * @return una {@link ListMap} di istanze di {@link SnfResult}
	 */
	ListMap<String, SnfResult> getSnfSospesi();
	
	/**
	 * Accede ai record delle SNF escluse e pronte per essere salvate
	 * @return una {@link ListMap} di istanze di {@link SnfResult}
	 */
	ListMap<String, SnfResult> getSnfEsclusi();

	/**
	 * Accede all'iterabile dei record delle PDO elaborate e pronte per essere salvate.
	 * 
	 * @return iterabile di istanze di {@link PdoResult}
	 */
	Iterable<PdoResult> getPdoElaborati();

	/**
	 * Accede all'iterabile dei record delle PDO sospese e pronte per essere salvate.
	 * 
	 * @return iterabile di istanze di {@link PdoResult}
	 */
	Iterable<PdoResult> getPdoSospesi();

	/**
	 * Accede all'iterabile dei record delle PDO obsolete e pronte per essere salvate.
	 * 
	 * @return iterabile di istanze di {@link PdoResult}
	 */
	Iterable<PdoResult> getPdoObsoleti();

	
	/**
	 * Accede all'iterabile dei record delle PDO escluse e pronte per essere salvate.
	 * 
	 * @return iterabile di istanze di {@link PdoResult}
	 */
	Iterable<PdoResult> getPdoEsclusi();
	
	/**
	 * Accede all'iterabile dei record delle RFO elaborate e pronte per essere salvate.
	 * 
	 * @return iterabile di istanze di {@link PdoResult}
	 */
	Iterable<PdoResult> getRfoElaborati();

	/**
	 * Accede all'iterabile dei record delle RFO sospese e pronte per essere salvate.
	 * 
	 * @return iterabile di istanze di {@link PdoResult}
	 */
	Iterable<PdoResult> getRfoSospesi();
	
	/**
	 * Accede all'iterabile dei record delle RFO obsolete e pronte per essere salvate.
	 * 
	 * @return iterabile di istanze di {@link PdoResult}
	 */
	Iterable<PdoResult> getRfoObsoleti();

	/**
	 * Accede all'iterabile dei record delle RFO escluse e pronte per essere salvate.
	 * 
	 * @return iterabile di istanze di {@link PdoResult}
	 */
	Iterable<PdoResult> getRfoEsclusi();
	
	/**
	 * Accede all'iterabile dei record delle PNO elaborati e pronti per essere salvati
	 * @return iterabile di record istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getPnoElaborati();

	/**
	 * Accede all'iterabile dei record delle PNO sospesi e pronti per essere salvati
	 * @return iterabile di record istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getPnoSospesi();

	/**
	 * Accede all'iterabile dei record delle PNO esclusi e pronti per essere salvati
	 * @return iterabile di record istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getPnoEsclusi();
	
	/**
	 * Accede all'iterabile dei record delle RNO elaborati e pronti per essere salvati
	 * @return iterabile di record istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getRnoElaborati();
	
	/**
	 * Accede all'iterabile dei record delle VNO elaborati e pronti per essere salvati
	 * @return iterabile di record istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getVnoElaborati();

	/**
	 * Accede all'iterabile dei record delle VNO sospesi e pronti per essere salvati
	 * @return iterabile di record istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getVnoSospesi();

	/**
	 * Accede all'iterabile dei record delle VNO esclusi e pronti per essere salvati
	 * @return iterabile di record istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getVnoEsclusi();
	
	
	/**
	 * Accede alla lista degli stati POD pronti per essere salvati
	 * @return una {@link List} di istanze di {@link StatoPod}
	 */
	List<StatoPod> getStatiPod();
	
	
	/**
	 * Restituisce i record di PNO ostici definitivamente a seguito di un controllo di coerenza in export.
	 * 
	 * @return iterabile con istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getPnoEsportati();

	/**
	 * Restituisce i record di PDO ostici definitivamente a seguito di un controllo di coerenza in export.
	 * 
	 * @return iterabile con istanze di {@link PdoResult}
	 */
	Iterable<PdoResult> getPdoEsportati();

	/**
	 * Restituisce i record di Sof ostici definitivamente a seguito di un controllo di coerenza in export.
	 * 
	 * @return iterabile con istanze di {@link SofResult}  
	 */
	Iterable<SofResult> getSofEsportati();

	/**
	 * Restituisce i record di Snf ostici definitivamente a seguito di un controllo di coerenza in export.
	 * 
	 * @return iterabile con istanze di {@link SnfResult} 
	 */
	Iterable<SnfResult> getSnfEsportati();

	/**
	 * Restituisce i record di Snm ostici definitivamente a seguito di un controllo di coerenza in export.
	 * 
	 * @return iterabile con istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getSnmEsportati();

	/**
	 * Restituisce i record di RNO ostici definitivamente a seguito di un controllo di coerenza in export.
	 * 
	 * @return iterabile con istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getRnoEsportati();

	/**
	 * Restituisce i record di RFO ostici definitivamente a seguito di un controllo di coerenza in export.
	 * 
	 * @return iterabile con istanze di {@link PdoResult}
	 */
	Iterable<PdoResult> getRfoEsportati();
	
	/**
	 * Restituisce i record di RNO ancora sospesi
	 * 
	 * @return iterabile con istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getRnoSospesi();

	/**
	 * Accede all'iterabile dei record delle VNO restituiti dal processo di controllo di coerenza in export
	 * @return iterabile di record istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getVnoEsportati();

	/**
	 * Restituisce i record di SM ostici definitivamente a seguito di un controllo di coerenza in export.
	 * 
	 * @return iterabile con istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getSmEsportati();

	/**
	 * Restituisce i record di RT ostici definitivamente a seguito di un controllo di coerenza in export.
	 * 
	 * @return iterabile con istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getRtEsportati();

	/**
	 * Restituisce i record di SMIS elaborati da salvare.
	 * @return iterabile con istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getSmisElaborati();

	
	/**
	 * Restituisce i record di SMIS sospesi da salvare.
	 * @return iterabile con istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getSmisSospesi();

	/**
	 * Accede all'iterabile dei record delle SMIS esclusi e pronti per essere registrati
	 * @return iterabile di record istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getSmisEsclusi();

	/**
	 * Accede all'iterabile dei record delle SMIS obsoleti e pronti per essere registrati
	 * @return iterabile di record istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getSmisObsoleti();
	
	/**
	 * Accede all'iterabile dei record delle SMIS restituiti dal processo di controllo di coerenza in export
	 * @return iterabile di record istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getSmisEsportati();

	/**
	 * Accede alla lista dei record delle PNO obsolete e pronti per essere salvati
	 * @return una {@link List} di record istanze di {@link MnoResult}
	 */
	List<MnoResult> getPnoObsoleti();

	/**
	 * Accede ai record delle SNF obsolete e pronti per essere salvati
	 * @return una {@link ListMap} di record istanze di {@link SnfResult}
	 */
	ListMap<String, SnfResult> getSnfObsoleti();

	/**
	 * Accede alla lista dei record delle SNM obsolete e pronti per essere salvati
	 * @return una {@link List} di record istanze di {@link MnoResult}
	 */
	List<MnoResult> getSnmObsoleti();

	/**
	 * Accede alla lista dei record delle SOF obsolete e pronti per essere salvati
	 * @return una {@link List} di record istanze di {@link SofResult}
	 */
	List<SofResult> getSofObsoleti();

	/**
	 * Accede alla lista dei record delle VNO obsoleti e pronti per essere salvati
	 * @return una {@link List} di record istanze di {@link MnoResult}
	 */
	List<MnoResult> getVnoObsoleti();
	
	/**
	 * Restituisce i path statici ostici definitivamente a seguito di un controllo di coerenza in export.
	 * @return iterabile con istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getRnvEsportati();
	
	/**
	 * Restituisce i record di RSN ostici definitivamente a seguito di un controllo di coerenza in export.
	 * 
	 * @return iterabile con istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getRsnEsportati();
	
	/**
	 * Accede a tutti i record di stato POD ricavato dai File che devono aggiornare solo la richiesta
	 * 
	 * @return una {@link List} di record istanze di {@link UpdateStatoPod}
	 */
	List<UpdateStatoPod> getUpdateStatiRichiesta();
	
	/**
	 * Restituisce i record di PDO del 2G elaborati e pronti per essere salvati.
	 * 
	 * @return una lista di istanze di {@link MnoResult}
	 */
	List<MnoResult> getPdo2gElaborati();

	/**
	 * Restituisce i record di PDO obsolete 2G e pronte per essere salvate.
	 * 
	 * @return una lista di istanze di {@link MnoResult}
	 */
	List<MnoResult> getPdo2gObsoleti();
	
	/**
	 * Restituisce i record di PDO del 2G sospesi e pronti per essere salvati.
	 * 
	 * @return una lista di istanze di {@link MnoResult}
	 */
	List<MnoResult> getPdo2gSospesi();

	/**
	 * Restituisce i record di PDO del 2G esclusi e pronti per essere salvati.
	 * 
	 * @return una lista di istanze di {@link MnoResult}
	 */
	List<MnoResult> getPdo2gEsclusi();
	
	/**
	 * Restituisce i record di RFO del 2G sospesi e pronti per essere salvati.
	 * 
	 * @return una lista di istanze di {@link MnoResult}
	 */
	List<MnoResult> getPdo2GRSospesi();
	
	/**
	 * Restituisce i record di RFO del 2G elaborati e pronti per essere salvati.
	 * 
	 * @return una lista di istanze di {@link MnoResult}
	 */
	List<MnoResult> getPdo2GRElaborati();
	
	/**
	 * Restituisce i record di RFO del 2G ostici definitivamente a seguito di un controllo di coerenza in export.
	 * 
	 * @return iterabile con istanze di {@link MnoResult}
	 */
	Iterable<MnoResult> getPdo2GREsportati();
	
	/**
	 * Restituisce i record di RFO del 2G obsoleti
	 * 
	 * @return una lista di istanze di {@link MnoResult}
	 */
	List<MnoResult> getPdo2GRObsoleti();
	
	/**
	 * Restituisce i record di RFO del 2G esclusi
	 * 
	 * @return una lista di istanze di {@link MnoResult}
	 */
	List<MnoResult> getPdo2GREsclusi();

	/**
	 * Restituisce la lista delle misure statiche dei punti di default dell'utente
	 * @return lista delle misure statiche dei punti di default dell'utente
	 */
	List<Mno> getMisureDefault();
	
	/**
	 * Accede alla mappa contenente i risultati delle tariffe orarie.
	 * 
	 * @return una mappa con chiave un {@link Destinatari} e valore una {@link ListMap} di tipo
	 * {@link StatoMisure} {@link ResultRecord} di tipo {@link Pdo} e {@link PrebillingError}.
	 */
	Map<Destinatari, ListMap<StatoMisure, ResultRecord<Pdo, PrebillingError>>> getTariffeOrarieResult();
	
	/**
	 * Accede alla mappa contenente i risultati delle tariffe non orarie.
	 * 
	 * @return una mappa con chiave un {@link Destinatari} e valore una {@link ListMap} di tipo
	 * {@link StatoMisure} {@link ResultRecord} di tipo {@link MisuraNonoraria} e {@link PrebillingError}.
	 */
	Map<Destinatari, ListMap<StatoMisure, ResultRecord<MisuraNonoraria, PrebillingError>>> getTariffeNonorarieResult();
	
	/**
	 * Accede alla lista di flussi interni elaborati pronti per essere salvati sulla tabella di tipo 
	 * corrispondente
	 * 
	 * @return una lista di {@link FlussoInternoResult}  
	 */
	List<FlussoInternoResult> getFlussiInterniElaborati();
	
	/**
	 * Accede alla lista di flussi interni sospesi pronti per essere salvati sulla tabella degli scarti 
	 * corrispondente
	 * 
	 * @return una lista di {@link FlussoInternoResult}  
	 */
	List<FlussoInternoResult> getFlussiInterniSospesi();
	
	/**
	 * Accede alla lista di letture misure non orarie.
	 * @return una lista di {@link MisuraNonoraria}
	 */
	List<MisuraNonoraria> getLetture();
	
	/**
	 * Accede al logger del contenitore.
	 * 
	 * @return l'istanza del {@link Logger}  
	 */
	Logger getLogger();

}

/*
 * Holds the state of one gas run that GasStrategiesManager.execute passes to each strategy in
 * turn, so every strategy reads and fills the same object. It keeps a nested tariff map, result
 * lists for measurements, adjustments (rettifiche), igmg records and consumption, a map of writers
 * per reading type and date, a PCS map and a file. The add methods wrap each record with its
 * state, error and message into a result object and put it in the matching list. The getters
 * return the live collections, so whatever a caller changes is seen by the strategies that run
 * after it.
 */
package biz.pelvadex.prebilling.gas.services;

import biz.pelvadex.prebilling.common.BasicServiceStatus;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;
import biz.pelvadex.prebilling.gas.services.common.ConsumoResult;
import biz.pelvadex.prebilling.gas.services.common.IgmgResult;
import biz.pelvadex.prebilling.gas.services.common.MisuraGasResult;
import biz.pelvadex.prebilling.gas.services.pcs.PcsAzienda;
import biz.pelvadex.prebilling.gas.services.tariffe.TariffePdr;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.javatuples.Pair;

public class GasServiceStatus extends BasicServiceStatus {
	
	/**
	 * Three levels of String keys lead to a TariffePdr; there is no setter, so callers fill this
	 * map through getTariffe.
	 */
	private Map<String,Map<String,Map<String,TariffePdr>>> tariffe = new HashMap<String, Map<String,Map<String,TariffePdr>>>();
	
	private List<MisuraGasResult> misureResult = new ArrayList<MisuraGasResult>();
	private List<MisuraGasResult> rettificheResult = new ArrayList<MisuraGasResult>();
	private List<IgmgResult> igmgResult = new ArrayList<IgmgResult>();
	private List<ConsumoResult> consumiResult = new ArrayList<ConsumoResult>();
	/**
	 * Keyed first by a reading type paired with a String, then by Date, to reach the ListWriter
	 * for that combination.
	 */
	private Map<Pair<TipoLettura,String>,Map<Date,ListWriter>> letstdWriter = new HashMap<Pair<TipoLettura,String>,Map<Date,ListWriter>>();
	/**
	 * Starts empty; setPcsAziende replaces the whole reference with the caller's map instead of
	 * merging into it.
	 */
	private Map<String,PcsAzienda> aziendaRemiMap = new HashMap<String,PcsAzienda>();
	private File file;

	public GasServiceStatus(String idEsecuzione) {
		super(idEsecuzione);
	}
	
	/**
	 * @return the tariffe
	 */
	public Map<String, Map<String, Map<String, TariffePdr>>> getTariffe() {
		return tariffe;
	}

	/**
	 * Always goes to misureResult whatever the record's flusso, unlike
	 * addMisuraResult(MisuraGasResult), which routes on the flusso.
	 */
	public void addMisuraResult(final MisuraGas misura, final StatoMisure stato, final PrebillingError errore, final String errorMessage){
		MisuraGasResult result = new MisuraGasResult(misura, stato, errore, errorMessage);
		misureResult.add(result);
	}
	
	public void addIgmgResult(final Igmg igmg, final StatoMisure stato, final PrebillingError errore, final String errorMessage){
		IgmgResult result = new IgmgResult(igmg, stato, errore, errorMessage);
		igmgResult.add(result);
	}
	
	/**
	 * Private, so consumption results are added only through addConsumiResult.
	 */
	private void addConsumoResult(Consumo consumo, StatoMisure stato,
			PrebillingError errore, String errorMessage) {
		ConsumoResult result = new ConsumoResult(consumo,stato,errore,errorMessage);
		consumiResult.add(result);
	}
	/**
	 * @return valore di consumiResult
	 */
	public List<ConsumoResult> getConsumiResult() {
		return consumiResult;
	}
	
	/**
	 * @return valore di misureResult
	 */
	public List<MisuraGasResult> getMisureResult() {
		return misureResult;
	}
	
	/**
	 * @return valore di igmgResult
	 */
	public List<IgmgResult> getIgmgResult() {
		return igmgResult;
	}
	
	public void addRettificaResult(final MisuraGas misura, final StatoMisure stato, final PrebillingError errore, final String errorMessage){
		MisuraGasResult result = new MisuraGasResult(misura, stato, errore, errorMessage);
		rettificheResult.add(result);
	}
	/**
	 * @return valore di rettificheResult
	 */
	public List<MisuraGasResult> getRettificheResult() {
		return rettificheResult;
	}
	
	
	/**
	 * Keeps only measurements dated on or before endDate that are not already treated. With
	 * endDate 31 January, an untreated measurement dated 31 January is kept, because after() is
	 * false for equal dates, while one dated 1 February is skipped. Kept measurements are split by
	 * flusso.
	 */
	public void addMisureResult(List<MisuraGas> misure, Date endDate, StatoMisure stato, PrebillingError errore, String descrizione) {
		for (MisuraGas misura : misure){
			Date dataMisura = misura.getDataMisura();
			boolean trattato = misura.getStatoMisura().isTrattato();
			if (!dataMisura.after(endDate) && !trattato){
				//TGL => misura
				if (misura.getFlusso().equals("TGL")){
					addMisuraResult(misura, stato, errore, descrizione);
				}
				//altri flussi => rettifica
				else {
					addRettificaResult(misura, stato, errore, descrizione);
				}
			}
		}
	}

	public void addIgmgResult(List<Igmg> igmgs, StatoMisure stato, PrebillingError errore, String errorMessage) {
		for (Igmg igmg : igmgs){
			addIgmgResult(igmg, stato, errore, errorMessage);
		}
	}

	public void addConsumiResult(List<? extends Consumo> consumi, StatoMisure stato, PrebillingError errore, String errorMessage) {
		for (Consumo consumo : consumi){
			addConsumoResult(consumo, stato, errore, errorMessage);
		}
		
	}

	public Map<Pair<TipoLettura,String>,Map<Date,ListWriter>> getLetstdWriter() {
		return letstdWriter;
	}

	/**
	 * Appends the results as they are, without building new result objects.
	 */
	public void addIgmgResults(List<IgmgResult> results) {
		this.igmgResult.addAll(results);
	}

	public void addMisureResults(List<MisuraGasResult> misureResults) {
		for (MisuraGasResult result : misureResults){
			addMisuraResult(result);
		}
		
	}

	/**
	 * Routing differs from addMisureResult: only a flusso equal to "rgl", in any case, goes to
	 * rettifiche, so a flusso that is neither TGL nor RGL lands in misureResult here. The record
	 * must be a MisuraGas, or the cast throws ClassCastException.
	 */
	public void addMisuraResult(MisuraGasResult result) {
		if (((MisuraGas)result.getRecord()).getFlusso().toLowerCase().equals("rgl")){
			rettificheResult.add(result);
		}
		else {
			misureResult.add(result);
		}
	}

	public void setPcsAziende(Map<String, PcsAzienda> pcsMap) {
		this.aziendaRemiMap = pcsMap;
		
	}

	/**
	 * @return the aziendaRemiMap
	 */
	public Map<String, PcsAzienda> getAziendaRemiMap() {
		return aziendaRemiMap;
	}

	public void setFile(File file) {
		this.file = file;
		
	}
	
	public File getFile(){
		return file;
	}
	


}

/*
 * Collects the outcomes of a gas pre-billing run for the execution id handed to the base class.
 * Each result wraps a reading, an Igmg record or a consumption together with a state, an error and
 * a description. Readings are sent either to the periodic list or to the adjustments list by their
 * flow code, and the two add paths use different routing rules. The status also holds nested
 * tariff maps, per-month writers keyed by reading type and PDR, a PcsAzienda map by code and an
 * output file. Getters return the live collections, so callers change the shared state directly,
 * and removeResults swaps most of it for empty collections between passes.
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.javatuples.Pair;

/**
 * Gestisce lo stato del servizio di pre-fatturazione del gas.
 */
public class GasServiceStatus extends BasicServiceStatus {

	/**
	 * Flow codes that addMisureResult(List, ...) treats as periodic readings; a reading with any
	 * other flow goes to the adjustments list.
	 */
	private static final List<String> FLUSSI_PERIODICI = Arrays.asList("TGL",
			"TMV", "TML");

	/**
	 * Three levels of string keys down to a TariffePdr; callers fill it through getTariffe, which
	 * returns this same map.
	 */
	private Map<String, Map<String, Map<String, TariffePdr>>> tariffe = new HashMap<String, Map<String, Map<String, TariffePdr>>>();
	private List<MisuraGasResult> misureResult = new ArrayList<MisuraGasResult>();

	private List<MisuraGasResult> rettificheResult = new ArrayList<MisuraGasResult>();
	private List<IgmgResult> igmgResult = new ArrayList<IgmgResult>();
	private List<ConsumoResult> consumiResult = new ArrayList<ConsumoResult>();

	// TipoLettura , PDR -> (mese -> writer)
	private Map<Pair<TipoLettura, String>, Map<Date, ListWriter>> letstdWriter = new HashMap<Pair<TipoLettura, String>, Map<Date, ListWriter>>();

	// CODICE -> PcsAzienda
	private Map<String, PcsAzienda> aziendaRemiMap = new HashMap<String, PcsAzienda>();

	/**
	 * Null until setFile is called.
	 */
	private File file;

	public GasServiceStatus(final String idEsecuzione) {
		super(idEsecuzione);
	}

	public Map<String, Map<String, Map<String, TariffePdr>>> getTariffe() {
		return this.tariffe;
	}

	public void addMisuraResult(final MisuraGas misura,
			final StatoMisure stato, final PrebillingError errore,
			final String descrizione) {

		final MisuraGasResult result = new MisuraGasResult(misura, stato,
				errore, descrizione);

		this.misureResult.add(result);
	}

	public void addIgmgResult(final Igmg igmg, final StatoMisure stato,
			final PrebillingError errore, final String descrizione) {

		final IgmgResult result = new IgmgResult(igmg, stato, errore,
				descrizione);

		this.igmgResult.add(result);
	}

	private void addConsumoResult(final Consumo consumo,
			final StatoMisure stato, final PrebillingError errore,
			final String descrizione) {

		final ConsumoResult result = new ConsumoResult(consumo, stato, errore,
				descrizione);

		this.consumiResult.add(result);
	}

	public List<ConsumoResult> getConsumiResult() {
		return this.consumiResult;
	}

	public List<MisuraGasResult> getMisureResult() {
		return this.misureResult;
	}

	public List<IgmgResult> getIgmgResult() {
		return this.igmgResult;
	}

	public void addRettificaResult(final MisuraGas misura,
			final StatoMisure stato, final PrebillingError errore,
			final String descrizione) {
		final MisuraGasResult result = new MisuraGasResult(misura, stato,
				errore, descrizione);

		this.rettificheResult.add(result);
	}

	public List<MisuraGasResult> getRettificheResult() {
		return this.rettificheResult;
	}

	/**
	 * A reading is recorded only when its date is on or before endDate and its tariff state is not
	 * yet treated. For example, an untreated TGL reading dated before endDate goes to
	 * misureResult, and the same reading from a flow outside FLUSSI_PERIODICI goes to
	 * rettificheResult. A null list is ignored.
	 */
	public void addMisureResult(final List<MisuraGas> misure,
			final Date endDate, final StatoMisure stato,
			final PrebillingError errore, final String descrizione) {
		if (misure != null) {
			for (final MisuraGas misura : misure) {
				final Date dataMisura = misura.getDataMisura();
				final boolean trattato = misura.getStatoTariffa().isTrattato();
				if (!dataMisura.after(endDate) && !trattato) {
					if (FLUSSI_PERIODICI.contains(misura.getFlusso())) {
						this.addMisuraResult(misura, stato, errore, descrizione);
					} else {
						this.addRettificaResult(misura, stato, errore,
								descrizione);
					}
				}
			}
		}
	}

	public void addIgmgResult(final List<Igmg> misure,
			final StatoMisure stato, final PrebillingError errore,
			final String descrizione) {
		if (misure != null) {
			for (final Igmg misura : misure) {
				this.addIgmgResult(misura, stato, errore, descrizione);
			}
		}
	}

	/**
	 * Unlike the other list variants, there is no null check, so a null list throws
	 * NullPointerException.
	 */
	public void addConsumiResult(final List<? extends Consumo> consumi,
			final StatoMisure stato, final PrebillingError errore,
			final String descrizione) {
		for (final Consumo consumo : consumi) {
			this.addConsumoResult(consumo, stato, errore, descrizione);
		}
	}

	public Map<Pair<TipoLettura, String>, Map<Date, ListWriter>> getLetstdWriter() {
		return this.letstdWriter;
	}

	/**
	 * Appends the results as they are; duplicates are not filtered.
	 */
	public void addIgmgResults(final List<IgmgResult> result) {
		this.igmgResult.addAll(result);
	}

	public void addMisureResults(final List<MisuraGasResult> misureResults) {
		for (final MisuraGasResult result : misureResults) {
			this.addMisuraResult(result);
		}
	}

	/**
	 * Routing here differs from addMisureResult: only the flow "rgl", in any letter case, counts
	 * as an adjustment. Periodic codes such as TGL and every other flow land in misureResult.
	 */
	public void addMisuraResult(final MisuraGasResult result) {
		if (result.getRecord().getFlusso().toLowerCase().equals("rgl")) {
			this.rettificheResult.add(result);
		} else {
			this.misureResult.add(result);
		}
	}

	/**
	 * Stores the caller's map itself, so later changes the caller makes to pcsMap show through
	 * getAziendaRemiMap.
	 */
	public void setPcsAziende(final Map<String, PcsAzienda> pcsMap) {
		this.aziendaRemiMap = pcsMap;
	}

	public Map<String, PcsAzienda> getAziendaRemiMap() {
		return this.aziendaRemiMap;
	}

	public void setFile(final File file) {
		this.file = file;
	}

	public File getFile() {
		return this.file;
	}

	/**
	 * Puts in new collections instead of clearing the old ones, so lists or maps fetched earlier
	 * through getters keep their contents. igmgResult, consumiResult, aziendaRemiMap and file are
	 * left as they are.
	 */
	public void removeResults() {
		this.tariffe = new HashMap<String, Map<String, Map<String, TariffePdr>>>();
		this.results = new HashMap<>();
		this.letstdWriter = new HashMap<Pair<TipoLettura, String>, Map<Date, ListWriter>>();
		this.misureResult = new ArrayList<MisuraGasResult>();
		this.rettificheResult = new ArrayList<MisuraGasResult>();
	}
}

/*
 * Bundles a contract, its wrapper and a computed multi-application tariff with a consumption
 * amount, an expiry date, a rettifica flag and an energy index code. Fields are set once in the
 * constructor. Most getters forward to the contract, wrapper or tariff, so they need those objects
 * to be non-null.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.model.tariffe.DettaglioTariffa;

import java.util.Date;
import java.util.List;

public class Tariffa {

	public Tariffa(Contratto contratto,
			ContrattoWrapper wrapper,
			TariffaMultiApplicazione tariffa, 
			double aqconsum, 
			Date dataScadenza,
			boolean rettifica,
			String codIndiceEnergetico){

		
		this.contratto = contratto;
		this.wrapper = wrapper;
		this.tariffa = tariffa;
		this.aqconsum = aqconsum;
		this.dataScadenza = dataScadenza;
		this.rettifica = rettifica;
		this.codIndiceEnergetico = codIndiceEnergetico;
	}


	private final Contratto contratto;
	private final ContrattoWrapper wrapper;
	private final TariffaMultiApplicazione tariffa; 
	private final double aqconsum;
	private final Date dataScadenza;
	private final boolean rettifica;
	private final String codIndiceEnergetico;
	
	/**
	 * Read from the first sub-tariff of the tariff, unlike getCodIndiceEnergetico, which returns
	 * the value passed to the constructor.
	 */
	public String getCodIndiceApplicato() {
		return tariffa.getCodIndiceApplicato();
	}
	public double getAqconsum() {
		return aqconsum;
	}
	public String getCodicePod() {
		return contratto.getCodice();
	}
	
	public String getCodIndiceEnergetico() {
		return codIndiceEnergetico;
	}

	public Integer getCodZona() {
		return wrapper.getCodZona();
	}

	public Integer getCodUtente() {
		return wrapper.getCodUtente();
	}
	public Integer getCodAzienda() {
		return wrapper.getCodAzienda();
	}
	
	public Date getDataRevoca() {
		return contratto.getDataRevoca();
	}

	public Date getDataScadenza() {
		return dataScadenza;
	}

	/**
	 * The tariff's start date, which TariffeMesePod uses as the grouping key.
	 */
	public Date getStartDate() {
		return tariffa.getStartDate();
	}

	/**
	 * The azienda is the contract's reseller code, as in ResellerManager.getAzienda.
	 */
	public String getAzienda() {
		return contratto.getReseller();
	}

	public boolean isRettifica() {
		return rettifica;
	}
	public List<DettaglioTariffa> getFirstDettagli(){
		return tariffa.getFirstDettagli();
	}


	public TariffaMultiApplicazione getTariffa() {
		return tariffa;
	}
	
	public Contratto getContratto() {
		return contratto;
	}
	public ContrattoWrapper getWrapper() {
		return wrapper;
	}
	
	public Date getDataSospensione() {
		return contratto.getDataSospensione();
	}
}

package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.ContrattiHelper;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.services.tariffe.model.TariffaGas;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

/**
 * Tariffs applied to one contract in one prebilling month. The totals are recomputed from the
 * tariffe list on every call.
 */
public class TariffeContratto {

	private final ContrattoGas contratto;

	private final int anno;

	private final Month mese;

	private final Applicazione applicazione;

	private final List<TariffaGas> tariffe;

	/**
	 * Not final, because fixDataScadenza may replace the value passed to the constructor.
	 */
	private Date dataScadenza;

	private final String codIndiceEnergetico;

	private final boolean rettifica;

	private final boolean scivolo;

	private final double consumoTotalePdr;

	/**
	 * Null until setCodIndiceApplicato is called.
	 */
	private String codIndiceApplicato;

	/**
	 * Stays 0.0 until setConsumoTariffa is called.
	 */
	private double consumoTariffa;

	/**
	 * The penalty is held apart from tariffe, so it is not counted in getValore or getCostoTotale.
	 */
	private TariffaGas penale;

	public TariffeContratto(ContrattoGas contratto, int anno, Month mese, Applicazione applicazione,
			String codIndiceEnergetico, Date dataScadenza, boolean rettifica, boolean scivolo,
			double consumoTotalePdr) {
		this.contratto = contratto;
		this.anno = anno;
		this.mese = mese;
		this.applicazione = applicazione;
		this.codIndiceEnergetico = codIndiceEnergetico;
		this.dataScadenza = dataScadenza;
		this.rettifica = rettifica;
		this.scivolo = scivolo;
		this.consumoTotalePdr = consumoTotalePdr;
		this.tariffe = new ArrayList<TariffaGas>();
	}

	/**
	 * metodo aggiungi
	 * 
	 * @param tariffa
	 */
	public void add(TariffaGas tariffa) {
		tariffe.add(tariffa);
	}

	/**
	 * metodo setCodIndiceApplicato
	 * 
	 * @param codIndiceApplicato
	 */
	public void setCodIndiceApplicato(String codIndiceApplicato) {
		this.codIndiceApplicato = codIndiceApplicato;
	}

	/**
	 * accessor getAnno
	 * 
	 * @return anno
	 */
	public int getAnno() {
		return anno;
	}

	/**
	 * accessor getMese
	 * 
	 * @return mese
	 */
	public Month getMese() {
		return mese;
	}

	/**
	 * accessor getApplicazione
	 * 
	 * @return applicazione
	 */
	public Applicazione getApplicazione() {
		return applicazione;
	}

	/**
	 * accessor getTariffe
	 * 
	 * @return tariffe
	 */
	public List<TariffaGas> getTariffe() {
		// Returns the internal list itself, so changes to it also change getValore, getCostoTotale
		// and getConsumoTotale.
		return tariffe;
	}

	/**
	 * metodo getAnnoMese
	 * 
	 * @return il riferimento anno e mese
	 */
	public String getAnnoMese() {
		Date date = CalendarTools.getDate(anno, mese, 1);
		return CommonHelper.getAnnoMeseDateFormat().format(date);
	}

	/**
	 * metodo getAnnoMesePrec
	 * 
	 * @return il riferimento anno e mese del mese precedente al mese di
	 *         prebilling
	 */
	public String getAnnoMesePrec() {
		Date date = CalendarTools.getPrevMese(anno, mese);
		return CommonHelper.getAnnoMeseDateFormat().format(date);
	}

	/**
	 * accessor getDataScadenza
	 * 
	 * @return dataScadenza
	 */
	public Date getDataScadenza() {
		return dataScadenza;
	}

	/**
	 * metodo fixDataScadenza
	 */
	public void fixDataScadenza() {
		// Overwrites the constructor's scadenza with the end date of the prebilling month.
		dataScadenza = CalendarTools.getEndDate(anno, mese);
	}

	/**
	 * Computed from the contract on every call rather than stored.
	 */
	public Date getDataInizio() {
		return ContrattiHelper.getInizioTariffa(contratto, anno, mese);
	}

	/**
	 * metodo getCodicePdr dal contratto
	 * 
	 * @return codice pdr
	 */
	public String getCodicePdr() {
		return contratto.getCodice();
	}

	/**
	 * metodo getDataValidita
	 * 
	 * @return data di validità dal contratto
	 */
	public Date getDataValidita() {
		return contratto.getDataValidita();
	}

	/**
	 * metodo getDataRevoca
	 * 
	 * @return data di revoca del contratto
	 */
	public Date getDataRevoca() {
		return contratto.getDataRevoca();
	}

	/**
	 * metodo getCodAzienda
	 * 
	 * @return codAzienda del contratto
	 */
	public Integer getCodAzienda() {
		return contratto.getCodAzienda();
	}

	/**
	 * metodo getCodZona
	 * 
	 * @return codZona del contratto
	 */
	public Integer getCodZona() {
		return contratto.getCodZona();
	}

	/**
	 * metodo getCodUtente
	 * 
	 * @return codUtente del contratto
	 */
	public Integer getCodUtente() {
		return contratto.getCodUtente();
	}

	/**
	 * metodo getAqconsum dal contratto
	 * 
	 * @return aqconsum
	 */
	public double getAqconsum() {
		return contratto.getAqconsum();
	}

	/**
	 * metodo getInpcsAcquisto dal contratto
	 * 
	 * @return inpcs di acquisto
	 */
	public double getInpcsAcquisto() {
		return contratto.getInpcsAcquisto();
	}

	/**
	 * metodo getValore generato dalla somma dei valori delle tariffe
	 * 
	 * @return il totale del costo tariffe applicate al contratto
	 */
	public double getValore() {
		// An empty tariffe list gives 0.0.
		double valore = 0.0D;
		for (TariffaGas tariffa : tariffe) {
			valore += tariffa.getValore();
		}
		return valore;
	}

	/**
	 * metodo getCostoTotale
	 * 
	 * @return costo totale
	 */
	public double getCostoTotale() {
		double valore = 0.0D;
		for (TariffaGas tariffa : tariffe) {
			valore += tariffa.getCostoTotale();
		}
		return valore;
	}

	/**
	 * accessor getCodIndiceEnergetico
	 * 
	 * @return codIndiceEnergetico
	 */
	public String getCodIndiceEnergetico() {
		return codIndiceEnergetico;
	}

	/**
	 * accessor isRettifica
	 * 
	 * @return rettifica
	 */
	public boolean isRettifica() {
		return rettifica;
	}

	/**
	 * metodo getConsumoTotale
	 * 
	 * @return consumo reale della prima tariffa
	 */
	public double getConsumoTotale() {
		// Reads only the first tariff. It throws IndexOutOfBoundsException if no tariff has been
		// added.
		return tariffe.get(0).getConsumoReale();
	}

	/**
	 * accessor getCodIndiceApplicato
	 * 
	 * @return codIndiceApplicato
	 */
	public String getCodIndiceApplicato() {
		return codIndiceApplicato;
	}

	public boolean isScivolo() {
		return scivolo;
	}

	public void setConsumoTariffa(double consumoTariffa) {
		this.consumoTariffa = consumoTariffa;
	}

	public double getConsumoTariffa() {
		return consumoTariffa;
	}

	public void setPenale(TariffaGas penale) {
		this.penale = penale;
	}

	public TariffaGas getPenale() {
		return penale;
	}

	public double getConsumoTotalePdr() {
		return consumoTotalePdr;
	}

}

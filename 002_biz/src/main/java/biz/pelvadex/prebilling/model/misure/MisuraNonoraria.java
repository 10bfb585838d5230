package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.services.tariffe.RilevazioneSegnante;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * A read-only non-hourly reading, keyed by a String through KeyRecord. It carries per-band active
 * and reactive energy and power, plus counter and coefficient data.
 */
public interface MisuraNonoraria extends KeyRecord<String>, DatiFlusso,
		RilevazioneSegnante {

	/** Matricola del misuratore di energia elettrica attiva. */
	String getMatricolaRea();

	/** Matricola del misuratore di potenza. */
	String getMatricolaPot();

	/** Cifre del misuratore di energia elettrica attiva. */
	String getCifreRea();

	/** Cifre del misuratore di potenza. */
	String getCifrePot();

	/** Potenza contrattualmente impegnata [kW] */
	Number getPotContrImp();

	/** Potenza contrattualmente disponibile [kW] */
	Number getPotDisp();

	String getTensione();

	/** Relativo all'offerta. **/
	Trattamento getTrattamento();

	/**
	 * Returns the Trattamento of the misura interpreted in the context of the
	 * given trattamento. The trattamento passed from the calling context has
	 * the priority: that is the Trattamento to be returned always in the case
	 * that trattamento != null.
	 */
	Trattamento getTrattamento(Trattamento trattamento);

	/** Energia Elettrica Attiva di Misura **/
	String getEAM();

	/** Energia Elettrica Attiva Fascia 1 **/
	String getEAF1();

	/** Energia Elettrica Attiva Fascia 2 **/
	String getEAF2();

	/** Energia Elettrica Attiva Fascia 3 **/
	String getEAF3();

	/** Energia Elettrica Reattiva di Misura **/
	String getERM();

	/** Energia Elettrica Reattiva Fascia 1 **/
	String getERF1();

	/** Energia Elettrica Reattiva Fascia 2 **/
	String getERF2();

	/** Energia Elettrica Reattiva Fascia 3 **/
	String getERF3();

	/** Potenza Massima di Misura **/
	double getPotMValue();

	/** Potenza Massima fascia F1 **/
	double getPotF1Value();

	/** Potenza Massima Fascia F2 **/
	double getPotF2Value();

	/** Potenza Massima fascia F3 **/
	double getPotF3Value();

	/**
	 * Power values as Strings, alongside the double getters above.
	 */
	String getPotMOrig();

	String getPotF1Orig();

	String getPotF2Orig();

	String getPotF3Orig();

	/** Coefficiente di conversione energia attiva per il misuratore di energia. */
	String getKaSegnale();

	/**
	 * Coefficiente di conversione energia reattiva (riferita all'89) per il
	 * misuratore di energia.
	 */
	public String getKrSegnale();

	/** Coefficiente di conversione potenza per il misuratore di potenza. */
	public String getKpSegnale();

	/** Tipo dato (Energia-Potenza) : E-E-P */
	public String getTipoDato();
	/**
	 * These report which quantities the reading carries; check them before reading the matching
	 * values.
	 */
	public boolean hasAttiva();
	public boolean hasReattiva();
	public boolean hasPotenza();

	public Date getDataVoltura();

	/**
	 * Elenco dei contatori presenti.
	 */
	public String getCountLabel();

	/**
	 * Coefficiente di conversione energia attiva per il misuratore di energia.
	 */
	Number getKa();

	/**
	 * Coefficiente di conversione energia reattiva (riferita all'89) per il
	 * misuratore di energia.
	 */
	public Number getKr();

	/** Coefficiente di conversione potenza per il misuratore di potenza. */
	public Number getKp();

	public String getTipoMisuratore();

	String getFlussoFunzionale();

	Number getPotMax();

	/**
	 * String forms of the coefficients; getKa, getKr and getKp return them as Number.
	 */
	public String getKaString();

	public String getKrString();

	public String getKpString();

	/** Restituisce true se la misura è forfetizzata. */
	boolean isForfait();

	public String getCodiceFlusso();

	/** Raccolta */
	public String getRaccolta();

	/** Restituisce il valore del flag della calcolata (true/false) **/
	public boolean isCalcolata();

	/**
	 * restituisce la data di prestazione
	 */
	public Date getDataPrestazione();

	/**
	 * restituisce la data di evasione
	 */
	public Date getDataEvasione();

	/*
	 * Returns true if the misura refers to a voltura IV.
	 */
	public boolean isVolturaIV();
}

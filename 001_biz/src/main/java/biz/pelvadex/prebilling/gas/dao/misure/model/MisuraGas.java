package biz.pelvadex.prebilling.gas.dao.misure.model;

import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One gas reading. A non-blank letMatrConv marks a converter, which changes both getSegnante() and
 * getCoeffCorr(). Natural order is by date, then by reading type.
 */
public class MisuraGas extends AbstractMisuraGas implements Comparable<MisuraGas> {

	/**
	 * contains() is case-sensitive, unlike the equalsIgnoreCase check in Igmg.isRettifica.
	 */
	private final static List<String> FLUSSI_SOSTITUZIONE = Arrays.asList("IGMG", "IGMR");

	private final String flusso;
	private final String codicePdr;
	private final TipoLettura tipoLettura;
	private final String letMatrMis;
	private final String letMatrConv;

	/**
	 * Not final: the setters below can replace these values after construction.
	 */
	private double segnanteMisuratore;
	private double segnanteConvertitore;
	private final double coeffCorr;

	private final String pdrMatrMis;
	private final String pdrMatrConv;

	private final String raccolta;

	private final String esitoRaccolta;

	private final String classeGruppoMis;

	private final String azienda;

	private final double letTotPrel;
	private final double letTotConv;

	private final double idFileIngresso;

	private final int codiceErrore;
	private final int anno;
	private final int mese;
	private final String descrizioneErrore;
	private final int codiceErroreReseller;
	private final String descrizioneErroreReseller;
	private final String pivaDistributore;
	private final String pivaUtente;
	private final String flussoGfi;
	private final int progressivo;
	private final Date dataRacc;

	private final String tipoRettifica;
	private final String motRettLett;

	/**
	 * costruttore completo (tutti i campi sono valorizzati, quando disponibili)
	 * 
	 * @param id identificativo della riga (lettura) a carico cliente
	 * @param flusso flusso di provenienza
	 * @param codicePdr codice del cliente
	 * @param dataMisura data lettura
	 * @param tipoLettura classificazione della lettura
	 * @param letMatrMis matricola misuratore
	 * @param letMatrConv matricola convertitore
	 * @param segnanteMisuratore mc/smc
	 * @param segnanteConvertitore mc/smc
	 * @param coeffCorr coeff di correzione
	 * @param pdrMatrMis matricola misuratore in impianto
	 * @param pdrMatrConv matricola convertitore in impianto
	 * @param dataRacc data di raccolta del dato
	 * @param raccolta codice raccolta
	 * @param esitoRaccolta esito
	 * @param classeGruppoMis classe
	 * @param letTotPrel lettura totalizzatore misuratore
	 * @param letTotConv lettura totalizzatore convertitore
	 * @param azienda azienda
	 * @param statoMisura stato della misura
	 * @param statoTariffa stato della tariffa
	 * @param codiceErrore codice errore di acquisizione
	 * @param descrizioneErrore testo esteso dell'errore di acquisizione
	 * @param codiceErroreReseller codice errore per il reseller
	 * @param descrizioneErroreReseller testo esteso dell'errore per il reseller
	 * @param idFileIngresso file di acquisizione
	 * @param pivaDistributore partita iva distributore
	 * @param pivaUtente partita iva utente
	 * @param anno anno di competenza
	 * @param mese mese di competenza
	 * @param progressivo progressivo
	 * @param flussoGfi flusso di ingresso
	 * @param tipoRettifica tipo di rettifica
	 * @param motRettLett motivo rettifica lettura
	 * @param dataPubblicazione data pubblicazione gas
	 * @param ts timestamp del record
	 */
	public MisuraGas(String id, String flusso, String codicePdr, Date dataMisura, TipoLettura tipoLettura, String letMatrMis, String letMatrConv, double segnanteMisuratore,
			double segnanteConvertitore, double coeffCorr, String pdrMatrMis, String pdrMatrConv, Date dataRacc, String raccolta,
			String esitoRaccolta, String classeGruppoMis, double letTotPrel, double letTotConv, String azienda, StatoMisure statoMisura, StatoMisure statoTariffa,
			int codiceErrore, String descrizioneErrore, int codiceErroreReseller, String descrizioneErroreReseller,
			double idFileIngresso, String pivaDistributore,
			String pivaUtente, int anno, int mese, int progressivo,
			String flussoGfi, String tipoRettifica, String motRettLett,
			Date dataPubblicazione, String ts) {
		super(id, statoMisura, statoTariffa, dataMisura, dataPubblicazione, ts);

		this.flusso = flusso;
		this.codicePdr = codicePdr;
		this.tipoLettura = tipoLettura;
		this.letMatrMis = letMatrMis;
		this.letMatrConv = letMatrConv;
		this.segnanteMisuratore = segnanteMisuratore;
		this.segnanteConvertitore = segnanteConvertitore;
		this.coeffCorr = coeffCorr;
		this.pdrMatrMis = pdrMatrMis;
		this.pdrMatrConv = pdrMatrConv;
		this.dataRacc = dataRacc;
		this.raccolta = raccolta;
		this.esitoRaccolta = esitoRaccolta;
		this.classeGruppoMis = classeGruppoMis;
		this.letTotPrel = letTotPrel;
		this.letTotConv = letTotConv;
		this.azienda = azienda;
		this.codiceErrore = codiceErrore;
		this.descrizioneErrore = descrizioneErrore;
		this.codiceErroreReseller = codiceErroreReseller;
		this.descrizioneErroreReseller = descrizioneErroreReseller;
		this.idFileIngresso = idFileIngresso;
		this.pivaDistributore = pivaDistributore;
		this.pivaUtente = pivaUtente;
		this.anno = anno;
		this.mese = mese;
		this.progressivo = progressivo;
		this.flussoGfi = flussoGfi;
		this.tipoRettifica = tipoRettifica;
		this.motRettLett = motRettLett;

	}

	/**
	 * costruttore di comodo
	 * 
	 * @param id identificativo della riga (lettura) a carico cliente
	 * @param flusso flusso di provenienza
	 * @param codicePdr codice del cliente
	 * @param dataMisura data lettura
	 * @param tipoLettura classificazione della lettura
	 * @param matrMis matricola misuratore
	 * @param matrConv matricola convertitore
	 * @param segnanteMisuratore mc/smc
	 * @param segnanteConvertitore mc/smc
	 * @param coeffCorr coeff di correzione
	 * @param statoMisura stato della misura
	 * @param statoTariffa stato della tariffa
	 * @param pivaDistributore partita iva distributore
	 * @param pivaUtente partita iva utente
	 * @param flussoGfi flusso di ingresso
	 * @param azienda azienda
	 * @param dataPubblicazione data pubblicazione gas
	 * @param ts timestamp del record 
	 */
	public MisuraGas(String id, String flusso, String codicePdr, Date dataMisura, TipoLettura tipoLettura, String matrMis, String matrConv,
			double segnanteMisuratore, double segnanteConvertitore, double coeffCorr,
			StatoMisure statoMisura, StatoMisure statoTariffa, String pivaDistributore,
			String pivaUtente, String flussoGfi, String azienda, Date dataPubblicazione, String ts) {
		// Zeros and nulls fill the collection, totaliser, error, input file, period, progressive
		// and correction fields.
		this(id, flusso, codicePdr, dataMisura, tipoLettura, matrMis, matrConv, segnanteMisuratore, segnanteConvertitore, coeffCorr,
				null, null, null, null, null, null, 0, 0, azienda, statoMisura, statoTariffa, 0, null, 0, null, 0,
				pivaDistributore, pivaUtente, 0, 0, 0, flussoGfi, null, null, dataPubblicazione, ts);

	}

	public String getFlusso() {
		return flusso;
	}

	public String getPdrMatrMis() {
		return pdrMatrMis;
	}

	public String getPdrMatrConv() {
		return pdrMatrConv;
	}

	public String getRaccolta() {
		return raccolta;
	}

	public String getTipoRettifica() {
		return tipoRettifica;
	}

	public String getMotRettLett() {
		return motRettLett;
	}

	public String getEsitoRaccolta() {
		return esitoRaccolta;
	}

	public String getClasseGruppoMis() {
		return classeGruppoMis;
	}

	public String getAzienda() {
		return azienda;
	}

	public String getPivaDistributore() {
		return pivaDistributore;
	}

	public String getDescrizioneErrore() {
		return descrizioneErrore;
	}

	public String getFlussoGfi() {
		return flussoGfi;
	}

	public int getCodiceErrore() {
		return codiceErrore;
	}

	public int getAnno() {
		return anno;
	}

	public int getMese() {
		return mese;
	}

	public String getPivaUtente() {
		return pivaUtente;
	}

	public int getProgressivo() {
		return progressivo;
	}

	public int getCodiceErroreReseller() {
		return codiceErroreReseller;
	}

	public String getDescrizioneErroreReseller() {
		return descrizioneErroreReseller;
	}

	public double getIdFileIngresso() {
		return idFileIngresso;
	}

	public double getLetTotPrel() {
		return letTotPrel;
	}

	public double getLetTotConv() {
		return letTotConv;
	}

	public Date getDataRacc() {
		return dataRacc;
	}

	public String getCodicePdr() {
		return codicePdr;
	}

	public TipoLettura getTipoLettura() {
		return tipoLettura;
	}

	/**
	 * With a converter, the converter value; otherwise the meter value.
	 */
	public double getSegnante() {
		return hasConvertitore() ? segnanteConvertitore : segnanteMisuratore;
	}

	public double getSegnanteMisuratore() {
		return segnanteMisuratore;
	}

	public double getSegnanteConvertitore() {
		return segnanteConvertitore;
	}

	public String getLetMatrMis() {
		return letMatrMis;
	}

	public String getLetMatrConv() {
		return letMatrConv;
	}

	/**
	 * With a converter, this always returns 1, whatever coeffCorr was stored.
	 */
	public double getCoeffCorr() {
		return hasConvertitore() ? 1 : coeffCorr;
	}

	public boolean hasIngresso() {
		// Any non-null flussoGfi counts, including an empty string.
		if (flussoGfi != null) {
			return true;
		}
		return false;
	}

	@Override
	public int compareTo(MisuraGas misuraGas) {
		// Date.compareTo gives -1, 0 or 1, and Enum.compareTo gives the ordinal difference. On
		// equal dates the result is minus that difference, so the higher-ordinal type sorts first.
		// On different dates the date decides only while the ordinal difference stays below 10.
		// Example: a later date (+10) and a type 3 ordinals higher (-3) give 7, so the reading
		// still sorts after. Both dates must be non-null.
		return dataMisura.compareTo(misuraGas.getDataMisura()) * 10 - tipoLettura.compareTo(misuraGas.getTipoLettura());
	}

	public boolean hasConvertitore() {
		// Null, empty and whitespace-only serials all mean no converter.
		if (letMatrConv == null || letMatrConv.trim().isEmpty()) {
			return false;
		}
		return true;
	}

	public boolean isStimata() {
		return tipoLettura.isStimata();
	}

	public void setSegnanteConvertitore(double segnante) {
		this.segnanteConvertitore = segnante;
	}

	public void setSegnanteMisuratore(double segnante) {
		this.segnanteMisuratore = segnante;
	}

	public boolean isSostituzione() {
		// Exact match only; a null flusso gives false.
		return FLUSSI_SOSTITUZIONE.contains(flusso);
	}

}

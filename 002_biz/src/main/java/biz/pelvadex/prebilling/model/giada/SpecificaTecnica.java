package biz.pelvadex.prebilling.model.giada;

import java.util.Date;

/**
 * Classe che definisce una specifica tecnica data dalla coppia [Data, Codice offerta]
 *
 */
public class SpecificaTecnica {
	
	/**
	 * Either value may be null. RigaPod passes dataTecnica through without checking it.
	 */
	private final String codiceOfferta;
	private final Date data;
	
	/**
	 * Costruisce una specifica tecnica per un dato POD a partire
	 * dal codice offerta e da una data.
	 * 
	 * @param codiceOfferta codice dell'offerta
	 * @param data indica il giorno a partire dal quale la specifica e' valida
	 */
	public SpecificaTecnica(String codiceOfferta, Date data) {
		this.codiceOfferta = codiceOfferta;
		this.data = data;
	}
	
	/**
	 * @return data in cui la specifica e' valida
	 */
	public Date getData() {
		return data;
	}
	
	/**
	 * 
	 * @return codice di offerta della specifica
	 */
	public String getCodiceOfferta() {
		return codiceOfferta;
	}

}

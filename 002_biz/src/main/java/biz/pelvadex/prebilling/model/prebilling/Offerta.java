/*
 * An offer that adds index, loss, CMC, hourly and Perseo settings to the market and zone of
 * BasicOfferta. Its KeyRecord key is codIndiceEnergetico, yet equals and hashCode are still
 * inherited, so two offers with different codes but the same market and zone are equal.
 */
package biz.pelvadex.prebilling.model.prebilling;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class Offerta extends BasicOfferta implements KeyRecord<String> {
	private final String codIndiceEnergetico;
	private final boolean calcoloPerdite;
	private final String codIndiceScivolo;
	private final String codicePerseo;
	private final String idPerseo2;
	private final boolean cmc;
	private final boolean calcoloOrario;

	/**
	 * codMercato and codZona go to the superclass; codicePerseo is read back through
	 * getCodicePerseoV1 and idPerseo2 through getCodicePerseoV2.
	 */
	public Offerta(String codIndiceEnergetico, int codMercato, int codZona, boolean calcoloPerdite,
			String codIndiceScivolo, String codicePerseo, String idPerseo2, boolean cmc, boolean calcoloOrario) {
		super(codMercato, codZona);
		this.codIndiceEnergetico = codIndiceEnergetico;
		this.calcoloPerdite = calcoloPerdite;
		this.codIndiceScivolo = codIndiceScivolo;
		this.codicePerseo = codicePerseo;
		this.idPerseo2 = idPerseo2;
		this.cmc = cmc;
		this.calcoloOrario = calcoloOrario;
	}

	/**
	 * The key is codIndiceEnergetico alone, unlike equals, which compares mercato and zona.
	 */
	@Override
	public String getKey() {
		return codIndiceEnergetico;
	}

	public String getCodIndiceEnergetico() {
		return codIndiceEnergetico;
	}

	public boolean isCalcoloPerdite() {
		return calcoloPerdite;
	}

	public String getCodIndiceScivolo() {
		return codIndiceScivolo;
	}

	public String getCodicePerseoV1() {
		return codicePerseo;
	}

	public boolean isCmc() {
		return cmc;
	}

	public boolean isCalcoloOrario() {
		return calcoloOrario;
	}

	public String getCodicePerseoV2() {
		return idPerseo2;
	}

}

/*
 * Holds a reseller's settings for one tipo: its TipoTrattamento, TipoFlat and TipoProfilo, all in
 * final fields. The key joins reseller and tipo with a pipe, and the static getKey lets callers
 * build the same key without an instance.
 */
package biz.pelvadex.prebilling.common.model;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class Applicazione implements KeyRecord<String> {

	private final String reseller;
	private final int tipo;
	private final TipoTrattamento tipoTrattamento;
	private final TipoFlat tipoFlat;
	private final TipoProfilo tipoProfilo;

	public Applicazione(String reseller, int tipo, TipoTrattamento tipoTrattamento, TipoFlat tipoFlat, TipoProfilo tipoProfilo) {
		this.reseller = reseller;
		this.tipo = tipo;
		this.tipoTrattamento = tipoTrattamento;
		this.tipoFlat = tipoFlat;
		this.tipoProfilo = tipoProfilo;
	}

	@Override
	public String getKey() {
		return getKey(this.reseller, this.tipo);
	}

	public int getTipo() {
		return this.tipo;
	}

	/**
	 * Requires a non-null tipoFlat.
	 */
	public boolean isSpread() {
		return this.tipoFlat.isSpread();
	}

	public TipoTrattamento getTipoTrattamento() {
		return this.tipoTrattamento;
	}

	public TipoFlat getTipoFlat() {
		return this.tipoFlat;
	}

	/**
	 * Reseller "R1" with tipo 3 gives "R1|3"; a null reseller gives "null|3".
	 */
	public static String getKey(String reseller, int tipo) {
		return new StringBuilder(String.valueOf(reseller)).append("|").append(tipo).toString();
	}

	public TipoProfilo getTipoProfilo() {
		return this.tipoProfilo;
	}

	public String getReseller() {
		return this.reseller;
	}

}

/*
 * Maps a municipality code, used as the KeyRecord key, to a zone id.
 */
package biz.pelvadex.prebilling.model.tariffe;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class Comune implements KeyRecord<String> {
	
	private final String cdComIst;
	private final int idZona;
	
	public Comune(String cdComIst, int idZona) {
		this.cdComIst = cdComIst;
		this.idZona = idZona;
	}
	
	public int getIdZona() {
		return idZona;
	}
	
	@Override
	public String getKey() {
		return this.cdComIst;
	}
}

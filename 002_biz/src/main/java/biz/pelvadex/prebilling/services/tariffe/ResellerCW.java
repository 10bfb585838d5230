/*
 * ContrattoWrapper that splits the contract's cdUteRif into three integers, taken from characters
 * 0-2, 3-5 and 6-14. Any parse failure leaves all three null instead of throwing.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.Contratto;

import org.lanbenex.pelvadex.exceptions.DataException;

class ResellerCW implements ContrattoWrapper {
	private Integer codAzienda;
	private Integer codZona;
	private Integer codUtente;
	
	public ResellerCW(Contratto contratto) {
		try{
			String cdUteRif = contratto.getCdUteRif();
			// A null or shorter string aborts parsing. Characters past index 14 are ignored, so
			// "001002000000123XYZ" gives 1, 2 and 123.
			if(cdUteRif == null || cdUteRif.length() < 15)
				throw new DataException("cduterif");
			this.codAzienda = getInteger(cdUteRif.substring(0, 3));
			this.codZona = getInteger(cdUteRif.substring(3, 6));
			this.codUtente = getInteger(cdUteRif.substring(6, 15));
		} catch (DataException exc){
			this.codAzienda = null;
			this.codUtente = null;
			this.codZona = null;
		}
	}
	
	@Override
	public Integer getCodAzienda() {
		return this.codAzienda;
	}

	@Override
	public Integer getCodZona() {
		return this.codZona;
	}

	@Override
	public Integer getCodUtente() {
		return this.codUtente;
	}

	private static Integer getInteger(String string) throws DataException {
		try{
			// Integer.valueOf accepts a leading sign, so a slice such as "-01" parses to -1.
			// Blanks make it fail.
			Integer value = Integer.valueOf(string);
			return value;
		} catch (NumberFormatException exc){
			throw new DataException("cduterif");
		}
	}
}

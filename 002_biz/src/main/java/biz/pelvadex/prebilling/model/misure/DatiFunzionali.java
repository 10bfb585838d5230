/*
 * Read-only contract for the functional data of a metering point: its identifiers, a nested map of
 * attribute sections, and typed getters for supply values such as voltage, power, tariff code and
 * dates. Implementations choose how each value is derived. The interface fixes only the return
 * types.
 */
package biz.pelvadex.prebilling.model.misure;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public interface DatiFunzionali {

	public abstract Set<String> getId();
	
	public abstract String getCodPratAtt();

	/**
	 * The outer key selects a section, and the inner map holds that section's attribute names with
	 * their raw string values.
	 */
	public abstract Map<String, Map<String, String>> getDatiPod();

	public abstract Map<String, String> getDatiPdp();

	public abstract Trattamento getTrattamento();

	public abstract String getCodicePod();

	public abstract String getKey();

	/**
	 * Returns the named attribute as a number. The implementation decides how absent values are
	 * reported.
	 */
	public abstract Number getNumberDatiPdP(String name);

	public abstract String getTensione();

	public abstract Number getPotDisp();

	public abstract Number getPotImp();

	public abstract String getCodiceTariffa();

	public abstract String getServizioTutela();

	public abstract Date getDataInizio();

	public abstract Date getDataMessaRegime();

	public abstract String getPuntoDispacciamento();

	public abstract String getTipoMisuratore();

	public abstract String getResidenza();

	public abstract String getDisalimentabilita();

	public abstract String getConfigurazioneMisuratore();

	public abstract String getCodiceFlusso();

	/**
	 * @return the dataMisura
	 */
	public abstract Date getDataMisura();
}

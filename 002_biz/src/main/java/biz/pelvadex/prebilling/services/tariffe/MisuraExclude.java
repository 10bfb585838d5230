/*
 * Common view over a wrapped measurement of type M: its POD code, import and start dates, year,
 * month and first flow code.
 */
package biz.pelvadex.prebilling.services.tariffe;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.Month;

public interface MisuraExclude<M> {

	public String getCodicePod();
	
	public Date getDataImport();
	
	public Date getStartDate();
	
	public int getAnno();
	
	public Month getMese();
	
	public String getFirstCodiceFlusso();
	
	public M getMisura();
}

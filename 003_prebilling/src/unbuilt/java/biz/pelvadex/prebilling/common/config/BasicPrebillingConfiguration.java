/*
 * Settings a prebilling run reads: version and reference day, a memory-logging flag, and
 * connection data for the Giada and Misure databases. It also covers working folders, a timeout
 * date, numeric lengths and the run identifier. BasicFileConfiguration implements it from property
 * files.
 */
package biz.pelvadex.prebilling.common.config;

import java.io.File;
import java.util.Date;

import org.lanbenex.pelvadex.db.DbmsType;

public interface BasicPrebillingConfiguration {
	
	public String getVersion();
	public Date getToDay();
	
	public boolean isLogMemory();
	
	public String getGiadaHost();
	public DbmsType getGiadaType();
	public String getGiadaDbName();
	public String getGiadaDbUser();
	public String getGiadaDbPassword();
	
	public String getMisureHost();
	public DbmsType getMisureType();
	public String getMisureDbName();
	public String getMisureDbUser();
	public String getMisureDbPassword();
	
	public File getTmpFolder();
	public File getCodaFolder();
	public File getResellerOutputFolder(String id);
	
	/**
	 * In BasicFileConfiguration this is the date ritardo days before getToDay.
	 */
	public Date getTimeout(int ritardo);
	
	public int getLunghezzaMatricola();
	public int getCifreTariffe();
	
	/** ritorna l'identificativo dell'esecuzione corrente */
	public String getIdEsecuzione(String prefix, Sequence sequence);
}

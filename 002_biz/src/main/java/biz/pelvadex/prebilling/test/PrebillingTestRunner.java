package biz.pelvadex.prebilling.test;

import java.io.File;

public interface PrebillingTestRunner {

	/**
	 * Imposta la cartella che contiene i dati di test.
	 * 
	 * @param folder - (File) cartella con le configurazioni
	 */
	void initTest(File folder);

	Class<?> getTestClass();

}

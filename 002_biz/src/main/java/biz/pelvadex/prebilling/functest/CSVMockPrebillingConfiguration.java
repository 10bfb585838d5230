/*
 * Configuration for functional tests, mostly with fixed answers. setCrm and setTrunking read
 * crm.txt and trunking.txt from a test folder. Until they are called, hasCrm, isTrunking and the
 * digit counts return false or 0. The output folders live under "test-output" in the working
 * directory and are created on request. The reseller folder is not created. Dates are taken from
 * the real clock.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.CdConMag;
import biz.pelvadex.prebilling.config.Generazione;
import biz.pelvadex.prebilling.dao.NullMockPrebillingConfiguration;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;

/**
 * Oggetto usato per i test funzionali, basato su dati letti da .csv
 * 
 *
 */
class CSVMockPrebillingConfiguration extends NullMockPrebillingConfiguration {

	private boolean crm;
	private boolean trunking;
	private int nCifreAtt;
	private int nCifreRea;
	private int nCifrePot;
	
	public CSVMockPrebillingConfiguration() {
	}

	@Override
	public int getCifreTariffe() {
		return 8;
	}

	@Override
	public String getDefaultAzienda() {
		return "default";
	}
	
	@Override
	public String getIdCalendarioArera() {
		return "1";
	}
	
	@Override
	public boolean isTrunking() {
		return this.trunking;
	}
	
	/**
	 * A temporary file is created only to find the system temporary folder, and is then deleted.
	 * The returned "prebilling" subfolder is not created. An IOException is rethrown unchecked.
	 */
	@Override
	public File getTmpFolder() {
		File tmpFile;
		try {
			tmpFile = File.createTempFile("prebilling", "test");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		File tmpFolder = tmpFile.getParentFile();
		tmpFile.delete();		
		return new File(tmpFolder, "prebilling");
	}
	
	
	
	public void setCrm(File folder) throws IOException {
		File file = new File(folder, "crm.txt");
		if(file.exists()) {
			String[] crmTxt = TextTestHelper.getLines(file);
			// Boolean.valueOf gives true only for "true" in any letter case. Any other first line
			// gives false.
			this.crm = Boolean.valueOf(crmTxt[0]);
		}else {
			this.crm = false;
		}
	}

	public void setTrunking(File folder) throws IOException {
		File file = new File(folder, "trunking.txt");
		if(file.exists()) {
			String[] txt = TextTestHelper.getLines(file);
			this.trunking = Boolean.parseBoolean(txt[0]);
			this.nCifreAtt = Integer.parseInt(txt[1]);
			this.nCifreRea = Integer.parseInt(txt[2]);
			this.nCifrePot = Integer.parseInt(txt[3]);
		}else {
			this.trunking = false;
		}
	}

	
	
	public static File getOutputFolder() {
		File testOutput = new File("test-output");
		// The result of mkdirs is ignored, so repeated calls with an existing folder are harmless.
		testOutput.mkdirs();
		return testOutput;
	}


	@Override
	public File getMiddlewareOutputFolder() {
		File testOutput = getOutputFolder();
		File middlewaredir = new File(testOutput, "middleware");
		// A single-level mkdir is enough because getOutputFolder has already created the parent.
		middlewaredir.mkdir();
		return middlewaredir;
	}

	@Override
	public File getDispatcherOutputFolder() {
		File testOutput = getOutputFolder();
		File folder = new File(testOutput, "dispatcher");
		folder.mkdirs();
		return folder;
	}


	@Override
	public File getResellerOutputFolder(String reseller) {
		File testOutput = getOutputFolder();
		// For example, reseller "ABC" gives test-output/reseller-ABC. This folder is not created
		// here.
		return new File(testOutput, "reseller-" + reseller);
	}

	@Override
	public String getCdmeslet(String flusso, 
			boolean stimata, 
			boolean orario, boolean rettifica, boolean smis) {
		// Estimated hourly gives "0050", estimated non-hourly gives "0060", and any other case
		// gives "0000". The other flags and flusso play no part.
		return stimata? orario? "0050": "0060": "0000";
	}

	@Override
	public boolean hasCrm() {
		return this.crm;
	}

	@Override
	public double getCoeffUMPrezzi() {
		return 2d;
	}

	@Override
	public Set<String> getTarDisDom() {
		String[] split = "D2,D3,TDR,TDNR,TDPC".split(",");
		// Builds a new set on each call, so callers may change it.
		return new HashSet<>(Arrays.asList(split));
	}

	@Override
	public String getVersion() {
		return "test";
	}


	@Override
	public int getLunghezzaMatricola() {
		return 20;
	}

	@Override
	public String getPivaDistributoreVoltureSpeciale() {
		return "pivaEnel";
	}
	

	
	
	@Override
	public int getNCifreAttiva(double k) {
		// The factor k is ignored, and the value comes from trunking.txt.
		return this.nCifreAtt;
	}
	
	@Override
	public int getNCifreReattiva(double k) {
		return this.nCifreRea;
	}
	
	
	@Override
	public int getNCifrePotenza(double k) {
		return this.nCifrePot;
	}
	
	@Override
	public CdConMag getCdConMag(String keyCdConMag) {
		CdConMag cdConMag;
		// Matching is exact and case-sensitive. Any unknown key gives "XXX" with "00000". A null
		// key throws NullPointerException.
		if(keyCdConMag.contentEquals("MONO")) {
			cdConMag = new CdConMag("MONO", "01001", Generazione.G1);
		}else if(keyCdConMag.contentEquals("CE")) {
			cdConMag = new CdConMag("CE", "01002", Generazione.G1);
		}else if(keyCdConMag.contentEquals("CEO")) {
			cdConMag = new CdConMag("CEO", "01009", Generazione.G1);
		}else if(keyCdConMag.contentEquals("GME")) {
			cdConMag = new CdConMag("GME", "01010", Generazione.G1);
		}else {
			cdConMag = new CdConMag("XXX", "00000", Generazione.G1);
		}
		return cdConMag;
	}
	
	@Override
	public int getXmlMaxSize() {
		return 10000000;
	}
	
	@Override
	public Date getToDay() {
		return new Date();
	}
	
	@Override
	public Date getTimeout(int ritardo) {
		Date toDay = this.getToDay();
		PelvadexCalendar calendar = new PelvadexCalendar(toDay); 
		// The negated delay is passed to addGiorni, applied to the current date from getToDay.
		calendar.addGiorni(-ritardo);
		return calendar.getDate();
	}


}

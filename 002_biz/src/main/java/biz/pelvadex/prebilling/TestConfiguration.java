/*
 * Answers every prebilling configuration lookup from code rather than from a file. It gives local
 * PostgreSQL connection settings for the giada, indici, misure and prebilling databases, folders
 * under one temporary root, and fixed codes and sizes. Only two values can change per instance:
 * trunking, fixed by the constructor, and crm, changed through setCrm. A few lookups compute their
 * result from their arguments or from the clock.
 */
package biz.pelvadex.prebilling;

import biz.pelvadex.prebilling.config.CdConMag;
import biz.pelvadex.prebilling.config.Generazione;
import biz.pelvadex.prebilling.dao.NullMockPrebillingConfiguration;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.lanbenex.pelvadex.db.DbmsType;

public class TestConfiguration extends NullMockPrebillingConfiguration {

	/**
	 * Starts false and stays so until setCrm is called; hasCrm returns it as is.
	 */
	private boolean crm;
	private boolean trunking;

	/**
	 * Same as passing false to the other constructor.
	 */
	public TestConfiguration() {
		this.trunking = false;
	}

	public TestConfiguration(boolean trunking) {
		this.trunking = trunking;
	}

	@Override
	public String getDefaultAzienda() {
		return "default";
	}

	@Override
	public String getVersion() {
		return "test";
	}

	@Override
	public File getInputFolder() {
		return new File("/tmp/prebilling-test/input");
	}

	@Override
	public File getMiddlewareOutputFolder() {
		return new File("/tmp/prebilling-test/middleware");
	}

	/**
	 * Only isG3Stimato and isG3Orario choose the code; cdPdRfn, isRettifica and hasGenSmis are
	 * ignored. For example, stimato true with orario false gives "0060", and stimato false gives
	 * "0000" whatever orario is.
	 */
	@Override
	public String getCdmeslet(String cdPdRfn, boolean isG3Stimato, boolean isG3Orario, boolean isRettifica,
			boolean hasGenSmis) {
		String cdMesLet;
		if (isG3Stimato) {
			if (isG3Orario) {
				cdMesLet = "0050";
			} else {
				cdMesLet = "0060";
			}
		} else {
			cdMesLet = "0000";
		}
		return cdMesLet;
	}

	@Override
	public String getGiadaHost() {
		return "localhost";
	}

	@Override
	public DbmsType getGiadaType() {
		return DbmsType.POSTGRES;
	}

	@Override
	public String getGiadaDbName() {
		return "giada-test";
	}

	@Override
	public String getGiadaDbUser() {
		return "prebilling";
	}

	@Override
	public String getGiadaDbPassword() {
		return "prebilling";
	}

	@Override
	public String getIndiciHost() {
		return "localhost";
	}

	@Override
	public DbmsType getIndiciDbmsType() {
		return DbmsType.POSTGRES;
	}

	@Override
	public String getIndiciDbName() {
		return "indici-test";
	}

	@Override
	public String getIndiciDbUser() {
		return "prebilling";
	}

	@Override
	public String getIndiciDbPassword() {
		return "prebilling";
	}

	@Override
	public String getMisureHost() {
		return "localhost";
	}

	@Override
	public DbmsType getMisureType() {
		return DbmsType.POSTGRES;
	}

	@Override
	public String getMisureDbName() {
		return "misure-test";
	}

	@Override
	public String getMisureDbUser() {
		return "prebilling";
	}

	@Override
	public String getMisureDbPassword() {
		return "prebilling";
	}

	@Override
	public boolean hasPiv() {
		return false;
	}

	@Override
	public String getPrebillingHost() {
		return "localhost";
	}

	@Override
	public DbmsType getPrebillingType() {
		return DbmsType.POSTGRES;
	}

	@Override
	public String getPrebillingDbName() {
		return "prebilling-test";
	}

	@Override
	public String getPrebillingDbUser() {
		return "prebilling";
	}

	@Override
	public String getPrebillingDbPassword() {
		return "prebilling";
	}

	@Override
	public File getResellerOutputFolder(final String siglaRiv) {
		// siglaRiv is appended directly to the folder name, so "AB" yields reseller-AB and a null
		// yields reseller-null.
		return new File("/tmp/prebilling-test/reseller-" + siglaRiv);
	}

	@Override
	public File getDispatcherOutputFolder() {
		return new File("/tmp/prebilling-test/dispatcher");
	}

	@Override
	public File getTmpFolder() {
		return new File("/tmp/prebilling-test/");
	}

	@Override
	public String getCclettur() {
		return "23";
	}

	@Override
	public boolean hasCrm() {
		return this.crm;
	}

	public void setCrm(final boolean crm) {
		this.crm = crm;
	}

	@Override
	public String getCodiceDispatcher() {
		return "dispatcher";
	}

	@Override
	public double getCoeffUMPrezzi() {
		// The integer 2 is widened to the double 2.0.
		return 2;
	}

	@Override
	public Set<String> getTarDisDom() {
		// A new mutable HashSet holding these five codes is built on each call, so a caller that
		// changes the set does not affect later calls.
		final String[] values = "D2,D3,TDR,TDNR,TDPC".split(",");
		return new HashSet<>(Arrays.asList(values));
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
	public boolean isTrunking() {
		return this.trunking;
	}

	@Override
	public String getIdCalendarioArera() {
		return "1";
	}

	/**
	 * keyCdConMag must not be null, since contentEquals is called on it. Matching is exact and
	 * case-sensitive, so "mono" falls through to the XXX/00000 entry. Every branch uses
	 * Generazione.G1.
	 */
	@Override
	public CdConMag getCdConMag(final String keyCdConMag) {
		final CdConMag cdConMag;
		if (keyCdConMag.contentEquals("MONO")) {
			cdConMag = new CdConMag("MONO", "01001", Generazione.G1);
		} else if (keyCdConMag.contentEquals("CE")) {
			cdConMag = new CdConMag("CE", "01002", Generazione.G1);
		} else if (keyCdConMag.contentEquals("CEO")) {
			cdConMag = new CdConMag("CEO", "01009", Generazione.G1);
		} else if (keyCdConMag.contentEquals("GME")) {
			cdConMag = new CdConMag("GME", "01010", Generazione.G1);
		} else {
			cdConMag = new CdConMag("XXX", "00000", Generazione.G1);
		}
		return cdConMag;
	}
	
	@Override
	public int getCifreTariffe() {
		return 8;
	}

	@Override
	public String getCifreStd() {
		return "5";
	}

	@Override
	public int getXmlMaxSize() {
		return 10000000;
	}

	@Override
	public Date getToDay() {
		// Returns the current clock time on each call, so anything derived from it differs between
		// runs.
		return new Date();
	}
}

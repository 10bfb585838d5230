/*
 * Provides a ManagerXmlSingle whose four printDatiPod overloads, one each for Pdo, Mno, Snf and
 * Sof, have empty bodies and write nothing. A subclass such as F2gManagerXmlSingle therefore
 * overrides only the overload for the record type it prints. The three formatters are built once
 * per instance and kept protected, so subclasses can pass them on to helper printers.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class DefaultSwitchNonOrariManagerXmlSingle implements ManagerXmlSingle {

	protected DecimalFormat itEnergyFormat;
	protected DateFormat longDataFormat;
	/**
	 * This field is assigned by its initializer, which runs before the constructor body sets the
	 * other two formatters.
	 */
	protected DateFormat dataFormat = CommonHelper.getDataFormat();
	
	public DefaultSwitchNonOrariManagerXmlSingle() {
		this.longDataFormat = CommonHelper.getFullDateFormat();
		this.itEnergyFormat = StrategyHelper.getItEnergyFormat();
	}
	
	public void printDatiPod(String context, Pdo pdo,PrebillingConfiguration configuration, MisureDao misureDao, Map<String, String> misureType,PrintWriter writer, TalkManager talkManager) {
		
	}


	public void printDatiPod(String context, Mno mno,PrebillingConfiguration configuration, MisureDao misureDao, Map<String, String> misureType,PrintWriter writer) {
		
	}


	public void printDatiPod(String context, Snf snf,PrebillingConfiguration configuration, MisureDao misureDao, PrintWriter writer) {
		
	}


	public void printDatiPod(String context, Sof sof,PrebillingConfiguration configuration, MisureDao misureDao, PrintWriter writer) {
		
		
	}
	
	
	
}

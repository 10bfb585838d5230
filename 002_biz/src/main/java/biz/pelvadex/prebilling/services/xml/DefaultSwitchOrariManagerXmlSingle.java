/*
 * Implements ManagerXmlSingle so that only the Sof overload produces output, while the Pdo, Mno
 * and Snf overloads leave the writer untouched. For a Sof record, the delibera picks the route.
 * With isDelibera65, the three coefficients and this instance's formatters go to ExportXmlHelper.
 * Otherwise a generic AbstractFlussoFDatiPodPrinter writes the record.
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
import biz.pelvadex.prebilling.services.xml.d479.AbstractFlussoFDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class DefaultSwitchOrariManagerXmlSingle implements ManagerXmlSingle {

	private DecimalFormat itEnergyFormat;
	private DateFormat longDataFormat;
	/**
	 * Built once per instance and handed to ExportXmlHelper, together with the two formatters set
	 * in the constructor, only on the delibera-65 path.
	 */
	private DateFormat dataFormat = CommonHelper.getDataFormat();

	public DefaultSwitchOrariManagerXmlSingle() {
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
		// The Sof's delibera must be non-null, and its isDelibera65 flag alone chooses between the
		// coefficient-based export and the generic printer.
		if(sof.getDelibera().isDelibera65()){
			// Ka, Kr and Kp must be non-null on this path, since doubleValue is called on each
			// before anything is written.
			double ka = sof.getKa().doubleValue();
			double kr = sof.getKr().doubleValue();
			double kp = sof.getKp().doubleValue();
			
			// print misura sof
			ExportXmlHelper.printDatiPod(context, sof, configuration, writer, itEnergyFormat, longDataFormat, dataFormat, ka, kr, kp);
		}
		else{
			// A fresh printer is built on every call; it receives only the context, the record and
			// the writer, so the configuration, DAO and formatters play no part on this path.
			DatiPodPrinter<Sof> datiPodPrinter = new AbstractFlussoFDatiPodPrinter<Sof>();
			datiPodPrinter.print(context, sof, writer);		}
		
	}
	
	
}

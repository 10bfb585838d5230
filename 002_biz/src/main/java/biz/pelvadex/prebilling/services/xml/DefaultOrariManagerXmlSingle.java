/*
 * Helpers for writing the pod data of one hourly record. A Pdo under delibera 65 goes through
 * ExportXmlHelper with the day, month, energy and date formats held here. Any other Pdo goes to
 * the DatiPodPrinter the caller supplies.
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
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class DefaultOrariManagerXmlSingle implements ManagerXmlSingle {

	/**
	 * The day and month formats come from StrategyHelper at field initialisation, while the other
	 * three are set in the constructor; all five are passed together to ExportXmlHelper.
	 */
	private final DateFormat giornoFormat = StrategyHelper.getGiornoFormat();
	private final DecimalFormat meseFormat = StrategyHelper.getMeseNumFormat();
	private final DecimalFormat itEnergyFormat;
	private final DateFormat longDataFormat;
	private final DateFormat dataFormat;

	public DefaultOrariManagerXmlSingle() {
		this.dataFormat = CommonHelper.getDataFormat();
		this.longDataFormat = CommonHelper.getFullDateFormat();
		this.itEnergyFormat = StrategyHelper.getItEnergyFormat();
	}

	@Override
	public void printDatiPod(final String context, final Pdo pdo,
			final PrebillingConfiguration configuration, final MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer, TalkManager talkManager) throws DataNotFoundException {
	}

	/**
	 * The caller supplies both printers, and the Pdo's delibera alone decides which one is used.
	 * The extraPrinter is used only for delibera 65, the datiPodPrinter only otherwise.
	 */
	protected void printDatiPod(final String context, final Pdo pdo, final ExtraPrinter<Pdo> extraPrinter,
			final DatiPodPrinter<Pdo> datiPodPrinter, final PrebillingConfiguration configuration,
			final PrintWriter writer) {
		if (pdo.getDelibera().isDelibera65()) {
			ExportXmlHelper.printDatiPod(context, pdo, extraPrinter, configuration, writer, giornoFormat,
					meseFormat, itEnergyFormat, longDataFormat, dataFormat);
		} else {
			// Non-65 delibere bypass the formats held here and rely only on the given printer and
			// context.
			datiPodPrinter.print(context, pdo, writer);
		}
	}

	@Override
	public void printDatiPod(String context, Mno mno, PrebillingConfiguration configuration, MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer) {

	}

	@Override
	public void printDatiPod(final String context, final Snf snf, final PrebillingConfiguration configuration,
			final MisureDao misureDao, PrintWriter writer) {

	}

	@Override
	public void printDatiPod(final String context, final Sof sof, final PrebillingConfiguration configuration,
			final MisureDao misureDao, PrintWriter writer) {

	}

}

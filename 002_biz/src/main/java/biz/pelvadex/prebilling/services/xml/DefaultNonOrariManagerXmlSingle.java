/*
 * Helpers for writing the pod data of one non-hourly measurement. A delibera 65 record goes
 * through ExportXmlHelper and any other goes through a DatiPodPrinter. The rettifiche variant
 * builds a RettificheDatiPodPrinter around a RilGiorno assembled from the four 2G measurements of
 * the record's first id. Missing 2G data is tolerated or rethrown depending on the regime and the
 * flow code.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RettificheDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class DefaultNonOrariManagerXmlSingle implements ManagerXmlSingle {

	/**
	 * Flow codes for which missing 2G data is tolerated even under regime R.
	 */
	private static final List<String> FLUSSI = Arrays.asList("RSN2G", "AVR2G", "VPR2G");

	protected DecimalFormat itEnergyFormat;
	protected DateFormat longDataFormat;
	protected DateFormat dataFormat;

	public DefaultNonOrariManagerXmlSingle() {
		this.dataFormat = CommonHelper.getDataFormat();
		this.longDataFormat = CommonHelper.getFullDateFormat();
		this.itEnergyFormat = StrategyHelper.getItEnergyFormat();
	}

	@Override
	public void printDatiPod(final String context, final Pdo pdo,
			final PrebillingConfiguration configuration, final MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer, TalkManager talkManager) {
	}

	@Override
	public void printDatiPod(String context, Mno mno, PrebillingConfiguration configuration, MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer) throws DataNotFoundException {

	}

	protected void printDatiPod(final String context, final Mno mno, final ExtraPrinter<Mno> extraPrinter,
			final DatiPodPrinter<Mno> datiPodPrinter, final PrebillingConfiguration configuration,
			final PrintWriter writer) {
		if (mno.getDelibera().isDelibera65()) {
			// A fresh empty set on each call, so no entries carry over from one record to the
			// next.
			Set<String> banned = new HashSet<>();
			ExportXmlHelper.printDatiPod(context, mno, null, banned, extraPrinter, configuration, writer,
					itEnergyFormat, longDataFormat, dataFormat);
		} else {
			datiPodPrinter.print(context, mno, writer);
		}
	}

	protected void printDatiPod(Mno mno, RilGiorno rilgiorno, PrebillingConfiguration configuration,
			Map<String, String> misureType, PrintWriter writer) {
		// The runtime simple class name serves as the context, so a subclass prints under its own
		// name.
		String className = getClass().getSimpleName();
		String potMax = StrategyHelper.getPotMaxXml(mno, itEnergyFormat);
		Date dataPrest = mno.getDataPrestazione();
		String codPratSII = mno.getCodPratAtt();

		// Power, prestazione date and codPratAtt come from the record itself; the second argument
		// is left null.
		DatiPodPrinter<Mno> datiPodPrinter = new RettificheDatiPodPrinter(potMax, null, dataPrest, codPratSII,
				rilgiorno, configuration, misureType);
		datiPodPrinter.print(className, mno, writer);

	}

	protected static RilGiorno getRilGiorno(final Mno mno, MisureDao misureDao) throws DataNotFoundException {
		// Only the first id is used, so a record with several ids is looked up by that one alone.
		String id = mno.getFirstId();
		String regime = mno.getRegime();
		Date data = mno.getDataMisura();
		String codiceFlusso = mno.getCodiceFlusso();
		return getRilGiorno(id, data, codiceFlusso, regime, misureDao);
	}

	protected static RilGiorno getRilGiorno(String id, Date data, String codiceFlusso, String regime,
			MisureDao misureDao) throws DataNotFoundException {
		Mno2GE mno2gea, mno2ger, mno2gerc, mno2geri;
		// All four reads share one try block. If any read fails, the values already read are
		// dropped and all four become null, unless the exception is rethrown.
		try {
			mno2gea = misureDao.getPno2geaXml(id);
			mno2ger = misureDao.getPno2gerXml(id);
			mno2gerc = misureDao.getPno2gercXml(id);
			mno2geri = misureDao.getPno2geriXml(id);
		} catch (DataNotFoundException exc) {
			// le misure 2G mancanti sono tollerate salvo regime R fuori dai flussi elencati
			if ("R".equalsIgnoreCase(regime) && !FLUSSI.contains(codiceFlusso)) {
				throw exc;
			}
			mno2gea = null;
			mno2ger = null;
			mno2gerc = null;
			mno2geri = null;
		}
		// The helper receives the date, flow code and id along with whatever 2G records were
		// found, which may all be null.
		return ExportXmlHelper.buildRilGiorno(data, codiceFlusso, id, mno2gea, mno2ger, mno2gerc, mno2geri);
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

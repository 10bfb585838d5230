/*
 * Base for the Del65 managers. Each instance holds its own date and number formats, taken from
 * CommonHelper and StrategyHelper, and reads the regime from an XML file name. It supplies
 * defaults that subclasses override, including a rettifica switchout check that stays off unless a
 * subclass enables it, for example through the DAO-backed helper at the bottom.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Lettura;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

abstract class AbstractDel65Manager implements TipoDel65Manager {

	protected final DateFormat giornoFormat = StrategyHelper.getGiornoFormat();
	protected final DecimalFormat meseFormat = StrategyHelper.getMeseNumFormat();
	protected final DecimalFormat itEnergyFormat;
	protected final DateFormat longDataFormat;
	protected final DateFormat dataFormat;

	public AbstractDel65Manager() {
		this.dataFormat = CommonHelper.getDataFormat();
		this.longDataFormat = CommonHelper.getFullDateFormat();
		this.itEnergyFormat = StrategyHelper.getItEnergyFormat();
	}

	@Override
	public String getRegime(String nomeFile) {
		// The regime is the last underscore-separated part, with any .xml removed, compared
		// case-insensitively. A_B_nr.xml gives NR, A_B_R.XML gives R, and A_B_x.xml gives an empty
		// string. A name without underscores is judged as a whole.
		String[] campi = nomeFile.split("_");
		String last = campi[campi.length - 1];
		String regime = last.toLowerCase().replace(".xml", "");
		if (regime.equals("r") || regime.equals("nr")) {
			regime = regime.toUpperCase();
		} else {
			regime = "";
		}
		return regime;
	}

	@Override
	public String getFileRegimeD65Suffix() {
		return "";
	}

	@Override
	public String getFileRegimeD479Suffix() {
		return "R";
	}

	@Override
	public boolean checkRettificaSwitchout(MisuraPod misura, MisureDao misureDao) {
		return false;
	}

	/**
	 * A switchout rettifica is assumed as soon as the DAO returns at least one Lettura for the
	 * measurement's codicePod and date; an empty list means none.
	 */
	protected static boolean isRettificaSwitchout(MisuraPod misura, MisureDao misureDao) {
		String codicePod = misura.getCodicePod();
		Date dataMisura = misura.getDataMisura();
		List<Lettura> letture = misureDao.getLetture(codicePod, dataMisura);
		return !letture.isEmpty();
	}

}

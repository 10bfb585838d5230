/*
 * Writes the DatiPod elements of the RFO flow for one Pdo, one element for each detection date in
 * its readings map. print walks the dates and hands each date's list of RilData to the date-keyed
 * printDatiPod. That method writes the month header and the reason, then printDatiPdp for the
 * DatiPdp block and printMisura for the Misura block. The first RilData of each list supplies the
 * per-date header fields, while the month, year and measure type come from the Pdo. The base-class
 * overloads without a date are replaced and throw when called.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilData;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.tools.StringUtils;

/**
 * esporta i dati necessari per popolare il tag DatiPod del flusso RFO.
 */
public class RFODatiPodPrinter extends AbstractOrariDatiPodPrinter
{
	/**
	 * @param configuration
	 *            . la configurazione.
	 * @param misuraType
	 *            . una mappa che indica su stampare l'elemento misura come
	 *            misura semplice oppure rettifica. L'enumerted type della mappa
	 *            sono i codici a 3 cifre di CauOst/Trat come descritti sul
	 *            tracciato Flusso_F.
	 */
	public RFODatiPodPrinter(final PrebillingConfiguration configuration, final Map<String, String> misuraType)
	{
		super(configuration, misuraType);
	}

	/**
	 * Records the context label and the pod code in PrebillingContext before any output is
	 * written.
	 */
	@Override
	public void print(final String context, final Pdo item, final PrintWriter writer)
	{
		final String codicePod = item.getCodicePod();
		PrebillingContext.setContext(context, "pod: " + codicePod);
		final ListMap<Date, RilData> rilMap = item.getRilMap();
		final List<Entry<Date, List<RilData>>> entrySet =
				new ArrayList<Entry<Date, List<RilData>>>(rilMap.entrySet());
		// The entries are copied into a new list and reversed, so dates are written in the
		// opposite order to the ListMap's own iteration; the map itself is not reordered.
		Collections.reverse(entrySet);
		for (final Entry<Date, List<RilData>> entry : entrySet)
		{
			final Date dataRilevazione = entry.getKey();
			final List<RilData> rilDataList = entry.getValue();
			writer.println("<DatiPod>");
			writer.println("<Pod>" + codicePod + "</Pod>");
			this.printDatiPod(item, dataRilevazione, rilDataList, writer);
			writer.println("</DatiPod>");
		}
	}

	/**
	 * Writes the children of one DatiPod for a single date; rilDataList must hold at least one
	 * element, because its first reading is read without a check.
	 */
	public void printDatiPod(final Pdo rfo, final Date dataRilevazione, final List<RilData> rilDataList,
			final PrintWriter writer)
	{
		final RilMese rilMese = rfo.getRilMese();
		final int anno = rilMese.getAnno();
		final Month mese = rilMese.getMese();
		final int meseIndice = mese.getIndex();
		// MeseAnno is the month index passed through meseFormat, then a slash, then the year, both
		// taken from the Pdo's RilMese rather than from dataRilevazione.
		final String meseTxt = this.meseFormat.format(meseIndice);
		final String meseAnno = meseTxt + "/" + anno;
		final RilData rilData = rilDataList.get(0);
		ExportXmlHelper.printTag("MeseAnno", meseAnno, writer);
		ExportXmlHelper.printTag("TipoRettifica", rilData.getTipoRettifica(), writer);
		ExportXmlHelper.printTag("DataRilevazione", dataRilevazione, writer, this.dataFormat);
		// Only a null motivazione on the reading falls back to the Pdo's value; an empty string is
		// kept and printed as it is.
		String motivazione = rilData.getMotivazione();
		if (motivazione == null)
		{
			motivazione = rfo.getMotivazione();
		}
		ExportXmlHelper.printTag("Motivazione", motivazione, writer);
		this.printDatiPdp(rilData, writer);
		this.printMisura(rfo, rilDataList, writer);
	}

	/**
	 * Wraps the measurement block in a Misura element whose xsi:type getTipoMisura maps from the
	 * Pdo's measure type id.
	 */
	public final void printMisura(final Pdo item, final List<RilData> rilDataList, final PrintWriter writer)
	{
		final String idTipoMisura = item.getIdTipoMisura();
		writer.println("<Misura xsi:type=\"" + this.getTipoMisura(idTipoMisura) + "\">");
		this.printDatiMisura(item, rilDataList, writer);
		writer.println("</Misura>");
	}

	protected void printDatiPdp(final RilData rilData, final PrintWriter writer)
	{
		writer.println("<DatiPdp>");
		final String trattamento = rilData.getTrattamento();
		ExportXmlHelper.printTag("Trattamento", trattamento, writer);
		ExportXmlHelper.printTag("Tensione", rilData.getTensione(), writer);
		// An empty Forfait is written as NO and an empty GruppoMis as SI, so neither tag is given
		// an empty value.
		String forfait = rilData.getForfait();
		if (StringUtils.isEmpty(forfait))
		{
			forfait = "NO";
		}
		String gruppoMisura = rilData.getGruppoMisura();
		if (StringUtils.isEmpty(gruppoMisura))
		{
			gruppoMisura = "SI";
		}
		ExportXmlHelper.printTag("Forfait", forfait, writer);
		ExportXmlHelper.printTag("GruppoMis", gruppoMisura, writer);
		final String kaString = rilData.getKaString();
		final String krString = rilData.getKrString();
		final String kpString = rilData.getKpString();
		final double ka = rilData.getKa();
		final double kr = rilData.getKr();
		final double kp = rilData.getKp();
		// Each coefficient is printed from its raw string, while the numeric ka, kr and kp of this
		// same reading are passed along to every call.
		StrategyHelper.print(false, this.itEnergyFormat, this.configuration, writer, "Ka",
				kaString, null, this.longDataFormat, this.dataFormat, ka,
				kr, kp);
		StrategyHelper.print(false, this.itEnergyFormat, this.configuration, writer, "Kr",
				krString, null, this.longDataFormat, this.dataFormat, ka,
				kr, kp);
		StrategyHelper.print(false, this.itEnergyFormat, this.configuration, writer, "Kp",
				kpString, null, this.longDataFormat, this.dataFormat, ka,
				kr, kp);
		writer.println("</DatiPdp>");
	}

	public void printDatiMisura(final Pdo rfo, final List<RilData> rilDataList, final PrintWriter writer)
	{
		ExportXmlHelper.printCausaOstativa(rfo, writer);
		final RilData first = rilDataList.get(0);
		final String potMax = first.getPotMax();
		// Unlike printDatiPdp, the coefficients passed here come from the Pdo, not from the
		// reading.
		final double ka = rfo.getKa();
		final double kr = rfo.getKr();
		final double kp = rfo.getKp();
		StrategyHelper.print(false, this.itEnergyFormat, this.configuration, writer, "PotMax",
				potMax, null, this.longDataFormat, this.dataFormat, ka, kr,
				kp);
		// A new empty set is created on every call, so no set is shared between dates.
		ExportXmlHelper.printMese(rilDataList, writer, this.giornoFormat,
				this.itEnergyFormat, new HashSet<String>());
	}

	/**
	 * print calls the date-keyed variants instead of this overload, and calling this one raises a
	 * RuntimeException.
	 */
	@Override
	public void printDatiPod(final Pdo item, final PrintWriter writer)
	{
		throw new RuntimeException("errore nel flusso dell'applicazione");
	}

	@Override
	public void printDatiMisura(final Pdo item, final PrintWriter writer, final Set<String> banned)
	{
		throw new RuntimeException("errore nel flusso dell'applicazione");
	}
}

/*
 * Writes one DatiPod element for a meter swap: the Pod and Motivazione of the installed meter, an
 * optional Smontaggio block for the removed meter, and a Montaggio block for the installed one.
 * Each block is first built as a map from tag name to text value. printSmis then walks KEYS, so
 * the tag order is set by that array and not by the map. Both maps start from generaBasicMap. The
 * removal map adds only TipoDato, while the installation map adds Ka, Kr, Kp, the Matr, Cifre and
 * Tensione values and, when present, DataMessaRegime2G.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * esporta i dati necessari per la messa in servizio di un misuratore.
 */
public class SmisDatiPodPrinter
{

	/**
	 * chiavi che verranno processate durante il print.
	 */
	final static private String[] KEYS =
	{
		"TipoMisuratore",
		"DataMisura",
		"DataMessaRegime2G",
		"TipoDato",
		"Tensione",

		"Ka",
		"Kr",
		"Kp",

		"MatrAtt",
		"MatrRea",
		"MatrPot",

		"CifreAtt",
		"CifreRea",
		"CifrePot",

		"EaF1",
		"EaF2",
		"EaF3",
		"EaF4",
		"EaF5",
		"EaF6",

		"ErF1",
		"ErF2",
		"ErF3",
		"ErF4",
		"ErF5",
		"ErF6",

		"PotF1",
		"PotF2",
		"PotF3",
		"PotF4",
		"PotF5",
		"PotF6",

		"ErcF1",
		"ErcF2",
		"ErcF3",
		"ErcF4",
		"ErcF5",
		"ErcF6",

		"EriF1",
		"EriF2",
		"EriF3",
		"EriF4",
		"EriF5",
		"EriF6",

		"EaM",

		"ErM",

		"PotM",
	};

	/**
	 * The formats are fetched once per instance; longDataFormat and dataFormat are passed to
	 * StrategyHelper.print for every tag.
	 */
	private final PrebillingConfiguration configuration;
	private final DecimalFormat itEnergyFormat;
	private final DateFormat dataFormat;
	private DateFormat longDataFormat;

	public SmisDatiPodPrinter(final PrebillingConfiguration configuration)
	{
		this.configuration = configuration;
		this.itEnergyFormat = StrategyHelper.getItEnergyFormat();
		this.dataFormat = CommonHelper.getDataFormat();
		this.longDataFormat = CommonHelper.getFullDateFormat();
	}

	/**
	 * smontaggio may be null, and then only the Montaggio block is written; montaggio must not be
	 * null, because Pod and Motivazione come from it.
	 */
	public void print(final Mno smontaggio, final Mno montaggio, final PrintWriter writer)
	{
		final String codicePod = montaggio.getCodicePod();
		final String motivazione = montaggio.getMotivazione();
		writer.println("<DatiPod>");
		writer.println("<Pod>" + codicePod + "</Pod>");
		writer.println("<Motivazione>" + motivazione + "</Motivazione>");
		if (smontaggio != null)
		{
			// Each block gets the coefficients of its own record through StrategyHelper.getK, so
			// the removed meter's ka, kr and kp go only to the Smontaggio block.
			final double ka = StrategyHelper.getK(smontaggio.getKa());
			final double kr = StrategyHelper.getK(smontaggio.getKr());
			final double kp = StrategyHelper.getK(smontaggio.getKp());
			final Map<String, String> mapPrevious = this.generaSmontaggioMap(smontaggio);
			this.printSmis(mapPrevious, "Smontaggio", writer, ka, kr, kp);
		}
		final Map<String, String> mapActual = this.generaMontaggioMap(montaggio);
		final double ka = StrategyHelper.getK(montaggio.getKa());
		final double kr = StrategyHelper.getK(montaggio.getKr());
		final double kp = StrategyHelper.getK(montaggio.getKp());
		this.printSmis(mapActual, "Montaggio", writer, ka, kr, kp);
		writer.println("</DatiPod>");
	}

	/**
	 * Prints the map entries in KEYS order; a map key that is not in KEYS is never printed, and a
	 * KEYS entry that is absent from the map or mapped to null is skipped.
	 */
	private void printSmis(final Map<String, String> map, final String tipoTabella, final PrintWriter writer,
			final double ka, final double kr, final double kp)
	{
		writer.println("<" + tipoTabella + ">");
		for (final String key : SmisDatiPodPrinter.KEYS)
		{
			final String value = map.get(key);
			if (value != null)
			{
				StrategyHelper.print(false, this.itEnergyFormat, this.configuration, writer, key, value, null,
						this.longDataFormat, this.dataFormat, ka, kr, kp);
			}
		}
		writer.println("</" + tipoTabella + ">");
	}

	private Map<String, String> generaSmontaggioMap(final Mno smontaggio)
	{
		final Map<String, String> map = this.generaBasicMap(smontaggio);
		// Only TipoDato is added for the removed meter, so its block has no Ka, Kr, Kp, Matr,
		// Cifre or Tensione tags.
		final String tipoDato = smontaggio.getTipoDato();
		map.put("TipoDato", tipoDato);
		return map;
	}

	private Map<String, String> generaMontaggioMap(final Mno montaggio)
	{
		final Map<String, String> map = this.generaBasicMap(montaggio);
		// The K text put in the map comes from the Segnale getters, while the numbers passed to
		// printSmis come from getKa, getKr and getKp.
		final String ka = montaggio.getKaSegnale();
		final String kr = montaggio.getKrSegnale();
		final String kp = montaggio.getKpSegnale();
		final String matricolaAtt = montaggio.getMatricolaAtt();
		final String matricolaRea = montaggio.getMatricolaRea();
		final String matricolaPot = montaggio.getMatricolaPot();
		final String tensione = montaggio.getTensione();
		final String getcifreAtt = montaggio.getCifreAtt();
		final String cifreRea = montaggio.getCifreRea();
		final String cifrePot = montaggio.getCifrePot();
		map.put("Ka", ka);
		map.put("Kr", kr);
		map.put("Kp", kp);
		map.put("MatrAtt", matricolaAtt);
		map.put("MatrRea", matricolaRea);
		map.put("MatrPot", matricolaPot);
		map.put("Tensione", tensione);
		map.put("CifreAtt", getcifreAtt);
		map.put("CifreRea", cifreRea);
		map.put("CifrePot", cifrePot);
		final Date data = montaggio.getDataMessaRegime2G();
		// DataMessaRegime2G is added only when set, so a null date leaves the tag out instead of
		// reaching format.
		if (data != null)
		{
			map.put("DataMessaRegime2G", this.dataFormat.format(data));
		}
		return map;
	}

	private Map<String, String> generaBasicMap(final Mno mno)
	{
		final Date dataMisura = mno.getDataMisura();
		// dataMisura must be non-null, because it is formatted unconditionally.
		final String dataString = this.dataFormat.format(dataMisura);
		final String tipoMisuratore = mno.getTipoMisuratore();
		final Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("TipoMisuratore", tipoMisuratore);
		map.put("DataMisura", dataString);
		// Mono treatments fill only EaM, ErM and PotM; all others fill the F1 to F6 keys for Ea,
		// Er, Pot, Erc and Eri, so a block never carries both groups, and power values use the
		// Orig getters.
		if (mno.getTrattamento().isMono())
		{
			final String eam = mno.getEAM();
			final String erm = mno.getERM();
			final String potm = mno.getPotMOrig();
			map.put("EaM", eam);
			map.put("ErM", erm);
			map.put("PotM", potm);
		}
		else
		{
			final String eaf1 = mno.getEAF1();
			final String eaf2 = mno.getEAF2();
			final String eaf3 = mno.getEAF3();
			final String eaf4 = mno.getEAF4();
			final String eaf5 = mno.getEAF5();
			final String eaf6 = mno.getEAF6();
			final String erf1 = mno.getERF1();
			final String erf2 = mno.getERF2();
			final String erf3 = mno.getERF3();
			final String erf4 = mno.getERF4();
			final String erf5 = mno.getERF5();
			final String erf6 = mno.getERF6();
			final String ercf1 = mno.getERCF1();
			final String ercf2 = mno.getERCF2();
			final String ercf3 = mno.getERCF3();
			final String ercf4 = mno.getERCF4();
			final String ercf5 = mno.getERCF5();
			final String ercf6 = mno.getERCF6();
			final String erif1 = mno.getERIF1();
			final String erif2 = mno.getERIF2();
			final String erif3 = mno.getERIF3();
			final String erif4 = mno.getERIF4();
			final String erif5 = mno.getERIF5();
			final String erif6 = mno.getERIF6();
			final String potF1 = mno.getPotF1Orig();
			final String potF2 = mno.getPotF2Orig();
			final String potF3 = mno.getPotF3Orig();
			final String potF4 = mno.getPotF4Orig();
			final String potF5 = mno.getPotF5Orig();
			final String potF6 = mno.getPotF6Orig();
			map.put("EaF1", eaf1);
			map.put("EaF2", eaf2);
			map.put("EaF3", eaf3);
			map.put("EaF4", eaf4);
			map.put("EaF5", eaf5);
			map.put("EaF6", eaf6);
			map.put("ErF1", erf1);
			map.put("ErF2", erf2);
			map.put("ErF3", erf3);
			map.put("ErF4", erf4);
			map.put("ErF5", erf5);
			map.put("ErF6", erf6);
			map.put("PotF1", potF1);
			map.put("PotF2", potF2);
			map.put("PotF3", potF3);
			map.put("PotF4", potF4);
			map.put("PotF5", potF5);
			map.put("PotF6", potF6);
			map.put("ErcF1", ercf1);
			map.put("ErcF2", ercf2);
			map.put("ErcF3", ercf3);
			map.put("ErcF4", ercf4);
			map.put("ErcF5", ercf5);
			map.put("ErcF6", ercf6);
			map.put("EriF1", erif1);
			map.put("EriF2", erif2);
			map.put("EriF3", erif3);
			map.put("EriF4", erif4);
			map.put("EriF5", erif5);
			map.put("EriF6", erif6);
		}
		return map;
	}
}

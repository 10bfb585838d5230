/*
 * Writes the Misura detail of the M flow for one Mno: a set of fixed fields first, then the
 * entries of the Mno's Misura detail map through StrategyHelper.printValueMap.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;

/**
 * esporta i dati necessari per popolare il tag DatiPod del flusso M SNM2G.
 */
public class SNM2GDatiPodPrinter extends AbstractMNODatiPodPrinter
{
	public SNM2GDatiPodPrinter(final PrebillingConfiguration configuration, final Map<String, String> misuraType)
	{
		super(configuration, misuraType, null, null);
	}

	@Override
	public void printDatiMisura(final Mno mno, final PrintWriter writer, final Set<String> banned)
	{
		final String raccolta = mno.getRaccolta();
		ExportXmlHelper.printTag("Raccolta", raccolta, writer);
		final String tipoDato = mno.getTipoDato();
		ExportXmlHelper.printTag("TipoDato", tipoDato, writer);
		// CausaOstativa is written only when tipoDato is S, and its value is taken from
		// motivazioneStima; tipoDato must not be null here.
		if (tipoDato.equals("S"))
		{
			final String motivazioneStima = mno.getMotivazioneStima();
			ExportXmlHelper.printTag("CausaOstativa", motivazioneStima, writer);
		}
		ExportXmlHelper.printTag("Validato", mno.getValidato(), writer);
		final Number potMax = mno.getPotMax();
		ExportXmlHelper.printTag("PotMax", potMax, this.itEnergyFormat, writer);
		final Map<String, String> dettagli = mno.getDatiPod().get("Misura");
		// The lowercase names of the fields already written are added to the caller's banned set,
		// which is changed in place and then passed to printValueMap with the Misura map.
		banned.add("tipodato");
		banned.add("raccolta");
		banned.add("validato");
		banned.add("motivazionestima");
		banned.add("potmax");
		// Ka, Kr and Kp must be non-null, since they are unboxed directly.
		final double ka = mno.getKa().doubleValue();
		final double kr = mno.getKr().doubleValue();
		final double kp = mno.getKp().doubleValue();
		StrategyHelper.printValueMap(dettagli, null, banned, false, this.itEnergyFormat,
				this.configuration, writer, this.longDataFormat,
				this.dataFormat, ka, kr, kp);
	}
}

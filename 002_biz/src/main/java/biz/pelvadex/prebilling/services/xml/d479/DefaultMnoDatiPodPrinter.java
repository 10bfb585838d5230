/*
 * Prints the pod data of an Mno that has no daily reading. It writes the date tags chosen by
 * treatment, the service date, the SII practice code and the point-of-withdrawal data, then either
 * consumption or measurement. printDatiMisura writes Raccolta, TipoDato, an optional CausaOstativa
 * and Validato, then the rest of the "Misura" map without those keys.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class DefaultMnoDatiPodPrinter extends AbstractMNODatiPodPrinter {

	public DefaultMnoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {
		super(configuration, misuraType, null, null);
	}

	@Override
	public void printDatiPod(Mno mno, PrintWriter writer) {
		Date dataMisura = mno.getDataMisura();
		Trattamento trattamento = mno.getTrattamento();
		// With a null RilGiorno, an orario treatment writes both MeseAnno and DataMisura.
		DataMisuraTrattamentoVisitor visitor = new DataMisuraTrattamentoVisitor(dataMisura, null, writer);
		trattamento.accept(visitor);

		Date dataPrestazione = mno.getDataPrestazione();
		ExportXmlHelper.printTag("DataPrest", dataPrestazione, writer, dataFormat);

		String codPratAtt = mno.getCodPratAtt();
		ExportXmlHelper.printTag("CodPrat_SII", codPratAtt, writer);

		printDatiPdp(mno, writer);

		// Forfait items get a consumption block instead of a measurement block.
		if (mno.isForfait()) {
			printConsumo(mno, writer);
		} else {
			printMisura(mno, writer);
		}
	}

	@Override
	public void printDatiMisura(Mno mno, PrintWriter writer, Set<String> banned) {
		String raccolta = mno.getRaccolta();
		ExportXmlHelper.printTag("Raccolta", raccolta, writer);

		String tipoDato = mno.getTipoDato();
		ExportXmlHelper.printTag("TipoDato", tipoDato, writer);

		// The estimate reason is written only for estimated readings, where TipoDato is "S". The
		// printCausaOstativa call below runs for every item.
		if ("S".equals(tipoDato)) {
			String motivazioneStima = mno.getMotivazioneStima();
			ExportXmlHelper.printTag("CausaOstativa", motivazioneStima, writer);
		}

		ExportXmlHelper.printCausaOstativa(mno, writer);

		ExportXmlHelper.printTag("Validato", mno.getValidato(), writer);

		Map<String, String> dettagli = (Map<String, String>) mno.getDatiPod().get("Misura");

		// esclude i campi già stampati sopra
		banned.add("tipodato");
		// The passed set is changed in place, so the caller's set still holds these three keys
		// after the call.
		banned.add("raccolta");
		banned.add("validato");

		double ka = StrategyHelper.getK(mno.getKa());
		double kr = StrategyHelper.getK(mno.getKr());
		double kp = StrategyHelper.getK(mno.getKp());

		StrategyHelper.printValueMap(dettagli, null, banned, false, itEnergyFormat, configuration, writer,
				longDataFormat, dataFormat, ka, kr, kp);
	}
}

/*
 * Writes the per-POD XML block for a Pdo record. It prints a MeseAnno tag built from the record's
 * RilMese, then a DatiPdp element with treatment, voltage, defaults for forfait and meter group
 * and the three K coefficients, then the measurement section. printDatiMisura writes the header
 * tags, the curve, and the remaining Misura details, using the caller's banned set enlarged by
 * buildBanned.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;

public class PDODatiPodPrinter extends AbstractOrariDatiPodPrinter {

	public PDODatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {
		super(configuration, misuraType);

	}
	
	@Override
	public void printDatiPod(Pdo pdo, PrintWriter writer) {
		RilMese rilMese = pdo.getRilMese();
		int anno = rilMese.getAnno();
		Month mese = rilMese.getMese();
		int meseIndice = mese.getIndex();
		// The month index is formatted with meseFormat and joined to the year by a slash, so year
		// 2021 gives the month text followed by /2021.
		String meseTxt = meseFormat.format(meseIndice);
		String meseAnno = meseTxt + "/" + anno;
		
		ExportXmlHelper.printTag("MeseAnno", meseAnno, writer);
		printDatiPdp(pdo, writer);
		printMisura(pdo, writer);
	}

	@Override
	protected void printDatiPdp(Pdo pdo, PrintWriter writer) {
		writer.println("<DatiPdp>");
		String trattamento = pdo.getTrattamento().name();
		ExportXmlHelper.printTag("Trattamento", trattamento, writer);
		ExportXmlHelper.printTag("Tensione", pdo.getTensione(), writer);
		
		// A null or empty forfait is printed as NO, and a null or empty meter group as SI, so both
		// tags always carry a value.
		String forfait = (pdo.getForfait() != null) && !pdo.getForfait().isEmpty() ? pdo.getForfait() : "NO";
		String gruppoMisura = (pdo.getGruppoMisura() != null) && !pdo.getGruppoMisura().isEmpty() ? pdo.getGruppoMisura() : "SI";
		
		ExportXmlHelper.printTag("Forfait", forfait, writer);
		ExportXmlHelper.printTag("GruppoMis", gruppoMisura, writer);
		
		String kaString = pdo.getKaString();
		String krString = pdo.getKrString();
		String kpString = pdo.getKpString();
		
		double ka = pdo.getKa();
		double kr = pdo.getKr();
		double kp = pdo.getKp();

		
		// Each coefficient is printed from its string form, and all three numeric values are
		// passed along with every call.
		StrategyHelper.print(false, itEnergyFormat, configuration, writer, "Ka", kaString, null, longDataFormat, dataFormat, ka, kr, kp);
		StrategyHelper.print(false, itEnergyFormat, configuration, writer, "Kr", krString, null, longDataFormat, dataFormat, ka, kr, kp);
		StrategyHelper.print(false, itEnergyFormat, configuration, writer, "Kp", kpString, null, longDataFormat, dataFormat, ka, kr, kp);
	
		writer.println("</DatiPdp>");
	}

	@Override
	public void printDatiMisura(Pdo pdo, PrintWriter writer, Set<String> banned) {
		
		String raccolta = pdo.getRaccolta();
		ExportXmlHelper.printTag("Raccolta", raccolta, writer);
		String tipoDato = pdo.getTipoDato();
		ExportXmlHelper.printTag("TipoDato", tipoDato, writer);
		// equals is called on the record's value, so tipoDato must not be null here. CausaOstativa
		// is written only when it is S.
		if(tipoDato.equals("S")){
			String motivazioneStima = pdo.getMotivazioneStima();
			ExportXmlHelper.printTag("CausaOstativa", motivazioneStima, writer);
		}
		ExportXmlHelper.printTag("Validato", pdo.getValidato(), writer);
		
		
		// PotMax goes through StrategyHelper.print, as the coefficients do, rather than through
		// printTag.
		String potMax = pdo.getPotMax().toString();

		double ka = pdo.getKa();
		double kr = pdo.getKr();
		double kp = pdo.getKp();
		StrategyHelper.print(false, itEnergyFormat, configuration, writer, "PotMax", potMax, null, longDataFormat, dataFormat, ka, kr, kp);
		
		ExportXmlHelper.printCurva(pdo, writer,giornoFormat, itEnergyFormat);
		
		Map<String, String> dettagli = pdo.getDatiPod().get("Misura");
		// The buildBanned keys are added to the caller's own set, so the caller can see them after
		// the return. printValueMap receives the enlarged set.
		banned.addAll(buildBanned());
		
		StrategyHelper.printValueMap(dettagli, null, banned, false, itEnergyFormat, configuration, writer, longDataFormat, dataFormat, ka, kr, kp);		
	}
}

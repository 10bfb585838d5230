/*
 * Prints the pod part of an Mno measure. The treatment visitor writes the date and day data first.
 * For collection codes S, V and T it then adds DataPrest and CodPrat_SII. Next comes DatiPdp with
 * the Ka, Kr and Kp constants, and last either a Consumo block for forfait supplies or the
 * inherited Misura block.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

/** 
 * Comportamento di base per la stampa dei dati pod delle MNO. */
public abstract class AbstractMNODatiPodPrinter extends AbstractDatiPodPrinter<Mno> {

	/**
	 * When null, each measure's own treatment is used; when set, it overrides the treatment of
	 * every measure this printer handles.
	 */
	private final Trattamento trattamento;
	protected final RilGiorno rilGiorno;
	
	public AbstractMNODatiPodPrinter(PrebillingConfiguration config, Map<String, String> mtypes, Trattamento trattamento, RilGiorno rilGiorno) {
		super(config, mtypes);
		this.trattamento = trattamento;
		this.rilGiorno = rilGiorno;
	}

	@Override
	public void printDatiPod(Mno mno, PrintWriter out) {
		final Date DATAMISURA = mno.getDataMisura();
		
		// trattamento
		final Trattamento TRATTAMENTO_EFFICACE = (null == this.trattamento) ? mno.getTrattamento() : this.trattamento;
		// For example, a printer built with a null treatment and given an Mno with treatment X
		// sends the visitor to X, along with the measure date and this printer's rilGiorno.
		TRATTAMENTO_EFFICACE.accept(new DataMisuraTrattamentoVisitor(DATAMISURA, this.rilGiorno, out));
		
		final String RACCOLTA = mno.getRaccolta();
		
		// Only the collection codes "S", "V" and "T" pass; null or any other code writes neither
		// DataPrest nor CodPrat_SII, and DataPrest always comes before CodPrat_SII.
		if (null != RACCOLTA && (RACCOLTA.equals("S") || RACCOLTA.equals("V") || RACCOLTA.equals("T"))) {
			final Date DATAPREST = mno.getDataPrestazione();
			ExportXmlHelper.printTag("DataPrest", DATAPREST, out, this.dataFormat);
		}
		
		if (null != RACCOLTA && (RACCOLTA.equals("S") || RACCOLTA.equals("V") || RACCOLTA.equals("T"))) {
			final String CODPRATSII = mno.getCodPratAtt();
			ExportXmlHelper.printTag("CodPrat_SII", CODPRATSII, out);
		}
		
		this.printDatiPdp(mno, out);		
		
		// Forfait measures produce a Consumo element, and all others the Misura element with every
		// field included.
		if (mno.isForfait()) {
			this.printConsumo(mno, out);
		} else {
			this.printMisura(mno, out);
		}		
	}
	
	public final void printConsumo(Mno mno, PrintWriter out) {
		// tipo misura
		final String IDTIPOMISURA = mno.getIdTipoMisura();
		// Without a type id, the element has no xsi:type attribute instead of an attribute holding
		// a lookup result.
		if (null == IDTIPOMISURA) {
			out.println("<Consumo>");
		} else {
			out.println(new StringBuilder("<Consumo xsi:type=\"").append(this.getTipoMisura(IDTIPOMISURA)).append("\">").toString());
		}
		ExportXmlHelper.printTag("DataInizioPeriodo", mno.getDataInizioPeriodo(), out, this.dataFormat);
		this.printDatiMisura(mno, out, new HashSet<String>());
		out.println("</Consumo>");
	}
	
	public void printDatiPdp(Mno mno, PrintWriter out) {
		out.println("<DatiPdp>");
	
		// The Trattamento element here always comes from the measure, even when the constructor
		// supplied an overriding treatment.
		final String TRATTAMENTO = mno.getTrattamento().name();
		ExportXmlHelper.printTag("Trattamento", TRATTAMENTO, out);

		final String TENSIONE = mno.getTensione();
		ExportXmlHelper.printTag("Tensione", TENSIONE, out);
		
		final String FORFAIT = mno.getForfait();
		ExportXmlHelper.printTag("Forfait", FORFAIT, out);
		
		final String GRUPPO = mno.getGruppoMisura();
		ExportXmlHelper.printTag("GruppoMis", GRUPPO, out);

		final String SEGKA = mno.getKaSegnale();
		final String SEGKR = mno.getKrSegnale();
		final String SEGKP = mno.getKpSegnale(); 

		// A constant's numeric value is read only when its signal string is non-null; a null
		// signal gives 0. A non-null signal therefore requires a non-null Ka, Kr or Kp.
		final double KA = (null == SEGKA) ? 0 : mno.getKa().doubleValue();
		final double KR = (null == SEGKR) ? 0 : mno.getKr().doubleValue();
		final double KP = (null == SEGKP) ? 0 : mno.getKp().doubleValue();

		// Every call receives all three constant values, and only the element name and its own
		// signal change, in the fixed order Ka, Kr, Kp.
		StrategyHelper.print(   false, this.itEnergyFormat, this.configuration, 
								out, "Ka", SEGKA, null,
								this.longDataFormat, this.dataFormat, KA, KR, KP);
		
		StrategyHelper.print(   false, this.itEnergyFormat, this.configuration, 
								out, "Kr", SEGKR, null,
								this.longDataFormat, this.dataFormat, KA, KR, KP);
		
		StrategyHelper.print(   false, this.itEnergyFormat, this.configuration, 
								out, "Kp", SEGKP, null,
								this.longDataFormat, this.dataFormat, KA, KR, KP);
		
		out.println("</DatiPdp>");
	}	
}

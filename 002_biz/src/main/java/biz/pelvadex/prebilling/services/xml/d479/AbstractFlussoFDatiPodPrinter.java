/*
 * Writes the DatiPod block for a functional-data record. It writes Pod, CodPrat_SII and
 * DataInizio, then a DatiPdp section. Inside DatiPdp, optional elements are left out when their
 * value is null, and text values are also left out when empty. printNonOrari is an empty hook that
 * subclasses can override to add elements in the middle of DatiPdp.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.model.misure.DatiFunzionali;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * stampa i dati funzionali del pod.
 */
public class AbstractFlussoFDatiPodPrinter<T extends DatiFunzionali> implements DatiPodPrinter<T> {

    /**
     * Formatters are per-instance fields, so each printer has its own DateFormat and
     * DecimalFormat.
     */
    protected final DateFormat dateFormat = CommonHelper.getDataFormat();
    protected final DecimalFormat itEnergyFormat = StrategyHelper.getItEnergyFormat();

    @Override
	public void print(String id, T pod, PrintWriter out) {
		final String POD = pod.getCodicePod();
		PrebillingContext.setContext(id, new StringBuilder("pod: ").append(POD).toString());
		out.println("<DatiPod>");
		out.println(new StringBuilder("<Pod>").append(POD).append("</Pod>").toString());
		final String CODPRATATT = pod.getCodPratAtt();
		// CodPrat_SII is always written; a null practice code comes out as the text "null".
		out.println(new StringBuilder("<CodPrat_SII>").append(CODPRATATT).append("</CodPrat_SII>").toString());
		final Date DATAINIZIO = pod.getDataInizio();
		// A null start date reaches DateFormat.format, which fails, so every record needs a
		// DataInizio.
		final String DATAINIZIOSTRING = dateFormat.format(DATAINIZIO);
		out.println(new StringBuilder("<DataInizio>").append(DATAINIZIOSTRING).append("</DataInizio>").toString());
		printDatiPdp(pod, out);
		out.println("</DatiPod>");
	}

    protected void printDatiPdp(T pod, PrintWriter out) {
		out.println("<DatiPdp>");
		
		final String PUNTODISP = pod.getPuntoDispacciamento();
		out.println(new StringBuilder("<PuntoDispacciamento>").append(PUNTODISP).append("</PuntoDispacciamento>").toString());
		
		final String TIPOMISURATORE = pod.getTipoMisuratore();
		printIfAvailable("TipoMisuratore", TIPOMISURATORE, out);
		
		final Date DATA2G = pod.getDataMessaRegime();
		printIfAvailable("DataMessaRegime2G", DATA2G, dateFormat, out);
		
		final Trattamento TRATTAMENTO = pod.getTrattamento();
		// name() is called before the null check in printIfAvailable, so a null Trattamento fails
		// here instead of being skipped.
		printIfAvailable("Trattamento", TRATTAMENTO.name(), out);
		
		final String TENSIONE = pod.getTensione();
		// Tensione and ServizioTutela are always written, with no null check, and so is ConfMis.
		out.println(new StringBuilder("<Tensione>").append(TENSIONE).append("</Tensione>").toString());

		final Number POTIMP = pod.getPotImp();
		printIfAvailable("PotImp", POTIMP, itEnergyFormat, out);
		
		final Number POTDISP = pod.getPotDisp();
		printIfAvailable("PotDisp", POTDISP, itEnergyFormat, out);

		// Whatever a subclass prints here appears between PotDisp and CodiceTariffa.
		this.printNonOrari(pod, out);
		
		final String COD_TARIFFA = pod.getCodiceTariffa();
		printIfAvailable("CodiceTariffa", COD_TARIFFA, out);
		
		final String RESIDENZA = pod.getResidenza();
		printIfAvailable("Residenza", RESIDENZA, out);
		
		final String DISALIMENTABILITA = pod.getDisalimentabilita();
		printIfAvailable("Disaliment", DISALIMENTABILITA, out);
		
		final String SERVIZIOTUTELA = pod.getServizioTutela();
		out.println(new StringBuilder("<ServizioTutela>").append(SERVIZIOTUTELA).append("</ServizioTutela>").toString());
		
		final String CONFIGURAZIONE = pod.getConfigurazioneMisuratore();
		out.println(new StringBuilder("<ConfMis>").append(CONFIGURAZIONE).append("</ConfMis>").toString());

		out.println("</DatiPdp>");		
	}

	protected void printNonOrari(T pod, PrintWriter out) {}

	/**
	 * Both null and "" are skipped; for example, a Residenza of "" writes no element, while "S"
	 * writes <Residenza>S</Residenza>.
	 */
	protected static void printIfAvailable(String elementName, String data, PrintWriter out) {
		if (null != data && !data.isEmpty()) {
			out.println(new StringBuilder("<").append(elementName).append(">").append(data).append("</").append(elementName).append(">").toString());
		}
	}

	/**
	 * Unlike the String overload, there is no emptiness test; the element is written whenever the
	 * date is non-null.
	 */
	protected static void printIfAvailable(String elementName, Date data, DateFormat dataFormat, PrintWriter out) {
		if (null != data) {
			out.println(new StringBuilder("<").append(elementName).append(">").append(dataFormat.format(data)).append("</").append(elementName).append(">").toString());
		}
	}
	
	/**
	 * The number is written with the supplied format, which here is the Italian energy format set
	 * up in the field above.
	 */
	protected static void printIfAvailable(String elementName, Number data, DecimalFormat dataFormat, PrintWriter out) {
		if (null != data) {
			out.println(new StringBuilder("<").append(elementName).append(">").append(dataFormat.format(data)).append("</").append(elementName).append(">").toString());
		}
	}

}

/*
 * Writes the DatiPod header of a correction for one Mno. DataPrest, CodPrat_SII, PotMax and the
 * causa ostativa come from values fixed at construction, not from the Mno. Each instance is
 * therefore bound to one set of these values and to one RilGiorno collection, which goes to the
 * superclass and then on to printMisura.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

public class RettificheDatiPodPrinter extends AbstractRMNODatiPodPrinter
{
	/**
	 * These four values are set once in the constructor and reused for every Mno that this
	 * instance prints.
	 */
	private String potMax;
	private Date dataPrest;
	private String codPratSII;
	private String causaOstativa;

	/**
	 * @param potMax
	 *            .
	 * @param causaOstativa
	 *            .
	 * @param dataPrest
	 *            .
	 * @param codPratSII
	 *            .
	 * @param rilGiorno
	 *            . la collectio di rilevazioni giornaliere usate per il calcolo
	 *            della potenza massima.
	 * @param configuration
	 *            . la configurazione.
	 * @param misuraType
	 *            . mappe dei tipi Trattamento
	 */
	public RettificheDatiPodPrinter(final String potMax, final String causaOstativa, final Date dataPrest,
			final String codPratSII, final RilGiorno rilGiorno, final PrebillingConfiguration configuration,
			final Map<String, String> misuraType)
	{
		super(configuration, misuraType, rilGiorno);
		this.potMax = potMax;
		this.causaOstativa = causaOstativa;
		this.dataPrest = dataPrest;
		this.codPratSII = codPratSII;
	}

	@Override
	public void printDatiPod(final Mno mno, final PrintWriter writer)
	{
		final Date dataMisura = mno.getDataMisura();
		// Trattamento O writes the measure date as MeseAnno with meseAnnoFormat; every other
		// treatment, including a null one, writes it as DataMisura with the plain date format.
		if (Trattamento.O.equals(mno.getTrattamento()))
		{
			ExportXmlHelper.printTag("MeseAnno", dataMisura, writer, this.meseAnnoFormat);
		}
		else
		{
			ExportXmlHelper.printTag("DataMisura", dataMisura, writer, this.dataFormat);
		}
		ExportXmlHelper.printTag("TipoRettifica", mno.getTipoRettifica(), writer);
		ExportXmlHelper.printTag("DataRilevazione", mno.getDataRilevazione(), writer,
				this.dataFormat);
		ExportXmlHelper.printTag("Motivazione", mno.getMotivazione(), writer);
		ExportXmlHelper.printTag("DataPrest", this.dataPrest, writer, this.dataFormat);
		ExportXmlHelper.printTag("CodPrat_SII", this.codPratSII, writer);
		this.printDatiPdp(mno, writer);
		// The stored PotMax, causa ostativa and daily readings go to the inherited five-argument
		// printMisura.
		this.printMisura(mno, this.potMax, this.causaOstativa, this.rilGiorno, writer);
	}
}

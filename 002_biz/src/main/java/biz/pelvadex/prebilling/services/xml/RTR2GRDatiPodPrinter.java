/*
 * Writes the XML body for one Mno: the trattamento part, a run of header tags, the
 * point-of-delivery data, and then a Misura element. printDatiPod sets this order and ends by
 * calling printMisuraMese. printMisuraMese interleaves the daily Ea, Er, Erc and Eri values, taken
 * from the RilGiorno given at construction, with the Mno's own Misura details. It gets those
 * details through printDatiMisura, each time with a different set of excluded keys.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.d479.AbstractMNODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.DataMisuraTrattamentoVisitor;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RTR2GRDatiPodPrinter extends AbstractMNODatiPodPrinter {

    /**
     * The RilGiorno handed to the superclass here is the daily data that printMisuraMese later
     * reads as rilGiorno; the superclass's third argument is given as null.
     */
    public RTR2GRDatiPodPrinter(final RilGiorno rilGiorno, final PrebillingConfiguration configuration, final Map<String, String> misuraType) {
        super(configuration, misuraType, null, rilGiorno);
    }

    @Override
    public void printDatiPod(final Mno rtr, final PrintWriter writer) {
        final Date dataMisura = rtr.getDataMisura();
        // The visitor is bound to the measure date and the writer, and accepting it for
        // Trattamento.F runs first, before any header tag.
        final DataMisuraTrattamentoVisitor trattamentoVisitor = new DataMisuraTrattamentoVisitor(dataMisura, null, writer);
        Trattamento.F.accept(trattamentoVisitor);
        ExportXmlHelper.printTag("TipoRettifica", rtr.getTipoRettifica(), writer);
        // DataRilevazione and DataPrest are the tags that go through dataFormat.
        ExportXmlHelper.printTag("DataRilevazione", rtr.getDataRilevazione(), writer, dataFormat);
        ExportXmlHelper.printTag("Motivazione", rtr.getMotivazione(), writer);
        ExportXmlHelper.printTag("DataPrest", rtr.getDataPrestazione(), writer, dataFormat);
        ExportXmlHelper.printTag("CodPrat_SII", rtr.getCodPratAtt(), writer);
        printDatiPdp(rtr, writer);
        // PotMax is computed here with itEnergyFormat and passed down, so it lands inside Misura
        // right after the causa ostativa.
        final String potMax = StrategyHelper.getPotMaxXml(rtr, itEnergyFormat);
        printMisuraMese(rtr, potMax, writer);

    }

    protected void printMisuraMese(final Mno item, final String potMax, final PrintWriter writer) {
        final String idTipoMisura = item.getIdTipoMisura();
        // The xsi:type comes from getTipoMisura applied to the Mno's measure type id.
        writer.println(new StringBuilder("<Misura xsi:type=\"").append(getTipoMisura(idTipoMisura)).append("\">").toString());
        ExportXmlHelper.printCausaOstativa(item, writer);
        ExportXmlHelper.printTag("PotMax", potMax, writer);
        ExportXmlHelper.printGiorno("Ea", rilGiorno, ExportXmlHelper.ATTIVA_EXTRACTOR, writer, giornoFormat, itEnergyFormat);
        ExportXmlHelper.printGiorno("Er", rilGiorno, ExportXmlHelper.REATTIVA_EXTRACTOR, writer, giornoFormat, itEnergyFormat);
        // The output order is Ea, Er, their fasce, Erc, its fasce, Eri, its fasce; moving a call
        // changes the element order of the XML.
        printDatiMisura(item, writer, ExportXmlHelper.BANNED_ENERGIA_FASCE_CAPACITIVA_INDUTTIVA); // eccetto capacitiva e induttiva
        ExportXmlHelper.printGiorno("Erc", rilGiorno, ExportXmlHelper.REATTIVA_CAPACITIVA_EXTRACTOR, writer, giornoFormat, itEnergyFormat);
        printDatiMisura(item, writer, ExportXmlHelper.BANNED_ENERGIA_FASCE_INDUTTIVA_ATTIVA_REATTIVA); // eccetto induttiva, attiva e reattiva
        ExportXmlHelper.printGiorno("Eri", rilGiorno, ExportXmlHelper.REATTIVA_INDUTTIVA_EXTRACTOR, writer, giornoFormat, itEnergyFormat);
        printDatiMisura(item, writer, ExportXmlHelper.BANNED_ENERGIA_FASCE_CAPACITIVA_ATTIVA_REATTIVA); // eccetto capacitiva, attiva e reattiva
        writer.println("</Misura>");
    }

    @Override
    public void printDatiMisura(final Mno mno, final PrintWriter writer, final Set<String> banned) {
        // Copied so that the adds below never change the shared banned constants passed in by
        // printMisuraMese; without the copy, later calls would also lose these keys.
        final Set<String> bannedLocal = new HashSet<String>(banned);
        // Unchecked cast: the Misura entry of getDatiPod is assumed to be a map of strings.
        final Map<String, String> dettagli = (Map<String, String>) mno.getDatiPod().get("Misura");
        bannedLocal.add("tipodato");
        bannedLocal.add("raccolta");
        bannedLocal.add("validato");
        bannedLocal.add("motivazionestima");
        bannedLocal.add("potmax");
        // getKa, getKr and getKp must all be non-null, since doubleValue is called on each before
        // printValueMap receives them.
        final double ka = mno.getKa().doubleValue();
        final double kr = mno.getKr().doubleValue();
        final double kp = mno.getKp().doubleValue();
        StrategyHelper.printValueMap(dettagli, null, bannedLocal, false, itEnergyFormat, configuration, writer, longDataFormat, dataFormat,
            ka, kr, kp);
    }

}

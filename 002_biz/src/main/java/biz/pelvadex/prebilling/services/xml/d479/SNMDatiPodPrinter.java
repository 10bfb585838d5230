/*
 * Prints the XML data of an Mno. It writes the measurement and service dates and the SII case
 * code, then the PDP data, then either consumption or measurement depending on whether the Mno is
 * forfait. printDatiMisura writes Raccolta, TipoDato, CausaOstativa only for estimated data, and
 * Validato. It then records those keys in alreadySaved and passes the Misura map, the same set and
 * the resolved K factors to StrategyHelper.printValueMap.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class SNMDatiPodPrinter extends AbstractMNODatiPodPrinter{

    /**
     * Passes null as trattamento and rilGiorno, so nothing is supplied for them here.
     */
    public SNMDatiPodPrinter(PrebillingConfiguration config, Map<String,String> misuraType) {
        super(config,misuraType,null,null);
    }

    @Override
    public void printDatiPod(Mno mno,PrintWriter xml) {
        Date date = mno.getDataMisura();
        ExportXmlHelper.printTag("DataMisura", date, xml, dataFormat);
        date = mno.getDataPrestazione();
        ExportXmlHelper.printTag("DataPrest", date, xml, dataFormat);
        String codPratAtt = mno.getCodPratAtt();
        ExportXmlHelper.printTag("CodPrat_SII", codPratAtt, xml);
        printDatiPdp(mno,xml);
        // Forfait points print consumption data; all others print measurement data.
        if (mno.isForfait()) {
            printConsumo(mno,xml);
        }else {
            printMisura(mno,xml);
        }
    }

    @Override
    public void printDatiMisura(Mno mno, PrintWriter xml, Set<String> alreadySaved) {
        String ss = mno.getRaccolta();
        ExportXmlHelper.printTag("Raccolta", ss, xml);

        ss = mno.getTipoDato();
        ExportXmlHelper.printTag("TipoDato", ss, xml);
        // The constant comes first, so a null TipoDato skips CausaOstativa instead of throwing;
        // only the value "S" adds the tag.
        if ("S".equals(ss)){
            ss = mno.getMotivazioneStima();
            ExportXmlHelper.printTag("CausaOstativa", ss, xml);
        }
        
        ss = mno.getValidato();
        ExportXmlHelper.printTag("Validato", ss, xml);
        
        Map<String,String> misura = (Map) mno.getDatiPod().get("Misura");
        // These lowercase keys are added before printValueMap receives the set, marking the three
        // tags just written.
        alreadySaved.add("tipodato");
        alreadySaved.add("raccolta");
        alreadySaved.add("validato");
        // Each K factor is resolved through StrategyHelper.getK before the three factors are
        // passed to printValueMap.
        double ka=StrategyHelper.getK(mno.getKa());
        double kr=StrategyHelper.getK(mno.getKr());
        double kp = StrategyHelper.getK(mno.getKp());
        StrategyHelper.printValueMap(misura, null, alreadySaved, false, itEnergyFormat, configuration, xml, longDataFormat, dataFormat, ka,kr,kp);
    }

}

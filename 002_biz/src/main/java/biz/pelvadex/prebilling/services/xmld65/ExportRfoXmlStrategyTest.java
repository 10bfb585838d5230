package biz.pelvadex.prebilling.services.xmld65;

import junit.framework.TestCase;

/**
 * JUnit 3 test case built on TestCase, holding the expected XML for the RFO export.
 */
public class ExportRfoXmlStrategyTest extends TestCase {

	/**
	 * Expected RFO document with one string per line, in output order. Numbers use a comma as
	 * decimal separator with three decimals, as in 12,240. Each Ea/Er row carries only some
	 * attributes, so names can jump (E1-E3, then E6-E8 or E91-E93). All Ea rows come before Er
	 * rows, and pod3 keeps an empty Motivazione element.
	 */
	private static final String[] CONTENT = new String[] {
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
			"<FlussoMisure xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\"RFO\">",
			"<IdentificativiFlusso>",
			"<PIvaUtente>pIvaUtente</PIvaUtente>",
			"<PIvaDistributore>pivaD</PIvaDistributore>",
			"<CodContrDisp>codContrDisp</CodContrDisp>",
			"</IdentificativiFlusso>",
			"<DatiPod>",
			"<Pod>pod1</Pod>",
			"<MeseAnno>06/2016</MeseAnno>",
			"<Motivazione>motivazione</Motivazione>",
			"<DatiPdp>",
			"<PuntoDispacciamento>CNOR</PuntoDispacciamento>",
			"<Trattamento>M</Trattamento>",
			"<Tensione>100</Tensione>",
			"<CifreAtt>3</CifreAtt>",
			"<CifreRea>3</CifreRea>",
			"</DatiPdp>",
			"<Curva>",
			"<Raccolta>P</Raccolta>",
			"<TipoDato>E</TipoDato>",
			"<Validato>S</Validato>",
			"<PotContrImp>12,240</PotContrImp>",
			"<PotDisp>13,000</PotDisp>",
			"<Ea E1=\"2,000\" E2=\"3,000\" E3=\"5,000\">02</Ea>",
			"<Ea E6=\"1,000\" E7=\"3,000\" E8=\"5,000\">03</Ea>",
			"<Ea E1=\"1,000\" E2=\"3,000\" E3=\"5,000\">04</Ea>",
			"<Er E1=\"3,000\" E2=\"4,000\" E3=\"6,000\">02</Er>",
			"<Er E6=\"2,000\" E7=\"4,000\" E8=\"6,000\">03</Er>",
			"<Er E1=\"2,000\" E2=\"4,000\" E3=\"6,000\">04</Er>", "</Curva>",
			"</DatiPod>", "<DatiPod>",
			"<Pod>pod3</Pod>",
			"<MeseAnno>06/2016</MeseAnno>",
			"<Motivazione></Motivazione>",
			"<DatiPdp>",
			"<PuntoDispacciamento>CNOR</PuntoDispacciamento>",
			"<Trattamento>M</Trattamento>",
			"<Tensione>100</Tensione>",
			"<CifreAtt>3</CifreAtt>",
			"<CifreRea>3</CifreRea>",
			"</DatiPdp>",
			"<Curva>",
			"<Raccolta>P</Raccolta>",
			"<TipoDato>E</TipoDato>",
			"<Validato>S</Validato>",
			"<PotContrImp>12,240</PotContrImp>",
			"<PotDisp>13,000</PotDisp>",
			"<Ea E91=\"1,000\" E92=\"3,000\" E93=\"5,000\">02</Ea>",
			"<Ea E1=\"1,000\" E2=\"3,000\" E3=\"5,000\">03</Ea>",
			"<Er E91=\"2,000\" E92=\"4,000\" E93=\"6,000\">02</Er>",
			"<Er E1=\"2,000\" E2=\"4,000\" E3=\"6,000\">03</Er>",
			"</Curva>", "</DatiPod>", "</FlussoMisure>" };

}

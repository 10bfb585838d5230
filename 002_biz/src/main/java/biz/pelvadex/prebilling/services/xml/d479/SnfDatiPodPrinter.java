/*
 * Fills the non-hourly part of a flow F DatiPod for any Snf subtype by overriding the
 * printNonOrari hook of AbstractFlussoFDatiPodPrinter.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.model.misure.Snf;

import java.io.PrintWriter;
import java.util.Date;

/**
 * esporta i dati necessari per popolare il tag DatiPod del flusso F SNF2G.
 * 
 * @param <T>
 */
public class SnfDatiPodPrinter<T extends Snf> extends AbstractFlussoFDatiPodPrinter<T>
{
	/**
	 * Writes each field through printIfAvailable in a fixed order: Ka, Kr and Kp as numbers with
	 * itEnergyFormat, then the Matr strings, the DataInstMis dates with dateFormat, the Cifre
	 * strings, and last GruppoMis and Forfait.
	 */
	@Override
	protected void printNonOrari(final T item, final PrintWriter writer)
	{
		final Number ka = item.getKa();
		printIfAvailable("Ka", ka, this.itEnergyFormat, writer);
		final Number kr = item.getKr();
		printIfAvailable("Kr", kr, this.itEnergyFormat, writer);
		final Number kp = item.getKp();
		printIfAvailable("Kp", kp, this.itEnergyFormat, writer);
		final String matrAtt = item.getMatrAtt();
		printIfAvailable("MatrAtt", matrAtt, writer);
		final String matrRea = item.getMatrRea();
		printIfAvailable("MatrRea", matrRea, writer);
		final String matrPot = item.getMatrPot();
		printIfAvailable("MatrPot", matrPot, writer);
		final Date dataInstMisAtt = item.getDataInstMisAtt();
		printIfAvailable("DataInstMisAtt", dataInstMisAtt, this.dateFormat, writer);
		final Date dataInstMisRea = item.getDataInstMisRea();
		printIfAvailable("DataInstMisRea", dataInstMisRea, this.dateFormat, writer);
		final Date dataInstMisPot = item.getDataInstMisPot();
		printIfAvailable("DataInstMisPot", dataInstMisPot, this.dateFormat, writer);
		final String cifreAtt = item.getCifreAtt();
		printIfAvailable("CifreAtt", cifreAtt, writer);
		final String cifreRea = item.getCifreRea();
		printIfAvailable("CifreRea", cifreRea, writer);
		final String cifrePot = item.getCifrePot();
		printIfAvailable("CifrePot", cifrePot, writer);
		// Unlike RFODatiPodPrinter, GruppoMis and Forfait get no default here; the Snf values are
		// passed on unchanged.
		final String gruppoMisura = item.getGruppoMisura();
		printIfAvailable("GruppoMis", gruppoMisura, writer);
		final String forfait = item.getForfait();
		printIfAvailable("Forfait", forfait, writer);
	}
}

/*
 * Writes one semicolon-separated record per pod for a switch-out measure. Every fragment goes to
 * the MapWriter under the pod code, and the record ends with "*" and a newline. write emits a
 * header (pod, date and presence flags), then the active, reactive, power and commercial blocks in
 * that order. Within each block, every branch writes the same number of separators (mono or
 * banded, present or absent, forfait or not), so columns line up whatever data the pod has.
 * Numbers go through print, which can floor them by configured digits before fixed-width
 * formatting.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.util.MapWriter;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.lanbenex.pelvadex.text.Format;
import org.lanbenex.pelvadex.tools.MathUtils;

public class WriteCsvSwitchoutService extends AbstractWriteSwitchoutService {

	/**
	 * Date column as eight digits (year, month, day) with no separators.
	 */
	private final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Fixed-width pattern: a literal plus sign, nine zero-padded integer digits and three
	 * decimals, so 12.5 yields 000000012 and 500 on either side of the decimal separator.
	 */
	private final static DecimalFormat DOUBLE_EXPORT_FORMAT = Format.newDecimalFormat(Locale.ITALIAN,"+000000000.000");

	private final MapWriter writer;
	private final PrebillingConfiguration configuration;

	public WriteCsvSwitchoutService(MapWriter writer, PrebillingConfiguration configuration) {
		this.writer = writer;
		this.configuration = configuration;
	}

	@Override
	public void write(MisuraPod misuraPod) {
		String codicePod = misuraPod.getCodicePod();
		// Stores this class name and "pod: <code>" in PrebillingContext before any field is
		// written.
		PrebillingContext.setContext(this.getClass().getSimpleName(), 
				new StringBuilder("pod: ").append(codicePod).toString());
		boolean attiva = misuraPod.hasAttiva();
		boolean reattiva = misuraPod.hasReattiva();
		boolean potenza = misuraPod.hasPotenza();
		boolean commerciale = misuraPod.getMisura().hasCommerciale();
		Date dataMisura = misuraPod.getDataMisura();


		// Header fields: pod code, an empty field, the date, 1/0 flags for active, reactive and
		// power, another empty field, then "3" or blank for commercial energy.
		writer.print(codicePod,codicePod,"");
		writer.print(codicePod,";","");
		writer.print(codicePod,";","");
		writer.print(codicePod,DATE_FORMAT.format(dataMisura),"");
		writer.print(codicePod,";","");
		writer.print(codicePod,attiva ? "1":"0","");
		writer.print(codicePod,";","");
		writer.print(codicePod,reattiva ? "1":"0","");
		writer.print(codicePod,";","");
		writer.print(codicePod,potenza ? "1":"0","");
		writer.print(codicePod,";","");
		writer.print(codicePod,";","");
		writer.print(codicePod,commerciale ? "3" : "","");
		writer.print(codicePod,";","");

		Trattamento trattamento = misuraPod.getTrattamento();		
		// printAttiva takes no presence flag, so the active block is written even when hasAttiva
		// is false.
		printAttiva(codicePod, misuraPod, trattamento);
		printReattiva(codicePod, misuraPod, reattiva, trattamento);
		printPotenza(codicePod, misuraPod, potenza, trattamento);
		// Four empty columns separate the power block from the commercial block.
		writer.print(codicePod,";","");
		writer.print(codicePod,";","");
		writer.print(codicePod,";","");
		writer.print(codicePod,";","");

		double ka = misuraPod.getKa().doubleValue();
		printCommerciale(codicePod, misuraPod, ka);
		// "*" closes the record, and the third argument supplies its line break.
		writer.print(codicePod,"*","\n");
	}

	/**
	 * Always writes four separators. With commercial energy it writes the net F1, F2 and F3 values
	 * plus one empty column; otherwise it writes four empty columns. Digit counts come from the
	 * active constant ka.
	 */
	private void printCommerciale(String codicePod, MisuraPod misuraPod, double ka) {
		Misura misura = misuraPod.getMisura();
		if(misura.hasCommerciale()) {
			int nCifre = configuration.getNCifreAttiva(ka);

			double ecf1 = misura.getCommerciale(FasciaOraria.F1).getNetto();								
			print(codicePod,ecf1,nCifre);
			writer.print(codicePod,";","");

			double ecf2 = misura.getCommerciale(FasciaOraria.F2).getNetto();			
			print(codicePod,ecf2,nCifre);
			writer.print(codicePod,";","");

			double ecf3 = misura.getCommerciale(FasciaOraria.F3).getNetto();						
			print(codicePod,ecf3,nCifre);
			writer.print(codicePod,";","");

			writer.print(codicePod,";","");
		}
		else {
			writer.print(codicePod,";","");
			writer.print(codicePod,";","");
			writer.print(codicePod,";","");
			writer.print(codicePod,";","");
		}
	}

	/**
	 * Always writes four separators. A mono treatment puts the single power value in the first
	 * column and leaves two blank. A banded one fills F1 to F3. With no power, three columns stay
	 * blank; the final separator closes the block. Digit counts come from kp.
	 */
	private void printPotenza(String codicePod, MisuraD65 misura, boolean potenza, Trattamento trattamento) {
		if(potenza) {
			double kp = misura.getKp().doubleValue();
			int nCifrePotenza = configuration.getNCifrePotenza(kp);
			if(trattamento.isMono()) {
				double pot = misura.getPotMValue();
				print(codicePod,pot,nCifrePotenza);				
				writer.print(codicePod,";","");
				writer.print(codicePod,";","");
				writer.print(codicePod,";","");
			}
			else {
				double potF1 = misura.getPotF1Value();	
				print(codicePod,potF1,nCifrePotenza);				
				writer.print(codicePod,";","");

				double potF2 = misura.getPotF2Value();	
				print(codicePod,potF2,nCifrePotenza);				
				writer.print(codicePod,";","");

				double potF3 = misura.getPotF3Value();
				print(codicePod,potF3,nCifrePotenza);				
				writer.print(codicePod,";","");

			}
		}
		else {
			writer.print(codicePod,";","");
			writer.print(codicePod,";","");
			writer.print(codicePod,";","");
		}
		writer.print(codicePod,";","");
	}

	private void printReattiva(String codicePod, MisuraD65 misura, boolean reattiva, Trattamento trattamento) {
		if(reattiva) {

			// Digit counts for reactive values come from the reactive constant kr.
			double kr = misura.getKr().doubleValue();
			int nCifre = configuration.getNCifreReattiva(kr);

			if(trattamento.isMono()) {
				// Mono reactive energy lands in the third column, after two empty ones, whereas
				// mono active and mono power use the first column.
				writer.print(codicePod,";","");
				writer.print(codicePod,";","");
				double erf1 = misura.getERMDouble();
				print(codicePod,erf1,nCifre);
				writer.print(codicePod,";","");
			}
			else {
				double erf1 = misura.getERF1Double();				
				print(codicePod,erf1,nCifre);
				writer.print(codicePod,";","");
				double erf2 = misura.getERF2Double();				
				print(codicePod,erf2,nCifre);
				writer.print(codicePod,";","");
				double erf3 = misura.getERF3Double();				
				print(codicePod,erf3,nCifre);
				writer.print(codicePod,";","");
			}

		}
		else {
			writer.print(codicePod,";","");
			writer.print(codicePod,";","");
			writer.print(codicePod,";","");
		}
		writer.print(codicePod,";","");
	}

	private void printAttiva(String codicePod, MisuraD65 misura, Trattamento trattamento) {
		// Always writes five separators. Mono writes code "1", the single value and three blanks.
		// Banded writes the forfait code and F1, then F2 and F3 only for non-forfait measures.
		double ka = misura.getKa().doubleValue();
		int nCifre = configuration.getNCifreAttiva(ka);


		if(trattamento.isMono()) {
			writer.print(codicePod,"1","");
			writer.print(codicePod,";","");
			double eam = misura.getEAMDouble();
			print(codicePod,eam,nCifre);
			writer.print(codicePod,";","");
			writer.print(codicePod,";","");
			writer.print(codicePod,";","");
		}
		else {
			writer.print(codicePod, misura.isForfait() ? "1" : "3",""); // se e' forfettario EEA=1 altrimenti EEA=3 
			writer.print(codicePod,";","");
			double eaf1 = misura.getEAF1Double();						
			print(codicePod,eaf1,nCifre);
			writer.print(codicePod,";","");
			if(misura.isForfait()) {
				// A forfait measure leaves the F2 and F3 columns empty, keeping the same separator
				// count as the non-forfait path.
				writer.print(codicePod,";","");
			}
			else {
				double eaf2 = misura.getEAF2Double();						
				print(codicePod,eaf2,nCifre);
				writer.print(codicePod,";","");
				double eaf3 = misura.getEAF3Double();						
				print(codicePod,eaf3,nCifre);
			}
			writer.print(codicePod,";","");
		}
		writer.print(codicePod,";","");

	}

	private void print(String codicePod,double energy, int nCifre) {
		// With trunking on, the value passes through MathUtils.floor with nCifre digits before
		// formatting; otherwise it is formatted unchanged.
		double value = configuration.isTrunking() ? MathUtils.floor(energy, nCifre) : energy;
		writer.print(codicePod,DOUBLE_EXPORT_FORMAT.format(value),"");
	}

}

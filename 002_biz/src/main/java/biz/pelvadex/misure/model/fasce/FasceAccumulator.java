/*
 * Totals a month of hourly readings per time band. Energy is summed into the inherited per-band
 * attiva and reattiva values, while power keeps the per-band maximum in its own array. sum walks
 * the band calendar day by day, fetches the daily curve for the same day number, and classifies
 * each hourly reading by its legal hour.
 */
package biz.pelvadex.misure.model.fasce;

import biz.pelvadex.misure.model.rilevazioni.CurvaGiornaliera;
import biz.pelvadex.misure.model.rilevazioni.CurvaMensile;
import biz.pelvadex.misure.model.rilevazioni.RilevazioneOraria;
import biz.pelvadex.misure.model.rilevazioni.RilevazionePerFasce;

import org.lanbenex.pelvadex.calendar.Month;

public class FasceAccumulator extends RilevazionePerFasce {

	/**
	 * Indexed by FasciaOraria ordinal and starting at 0.0, so only positive powers replace it; F1
	 * readings of 3.2, 5.1 and 4.0 leave 5.1.
	 */
	private double[] potenze = new double[FasciaOraria.values().length];

	/**
	 * Adds to the running band totals instead of replacing them, so repeated calls accumulate.
	 */
	public void add(FasciaOraria fascia, double valoreAttiva, double valoreReattiva) {
		double attiva = getAttiva(fascia);
		double reattiva = getReattiva(fascia);
		setAttiva(fascia, attiva + valoreAttiva);
		setReattiva(fascia, reattiva + valoreReattiva);
	}

	public static <Pod> FasceAccumulator sum(CurvaMensile<Pod> curvaMensile,
			CalendarioFasceMensile mensile) {
		FasceAccumulator result = new FasceAccumulator();
		int anno = curvaMensile.getAnno();
		Month mese = curvaMensile.getMese();
		result.setAnno(anno);
		result.setMese(mese);

		for (CalendarioFasceGiornaliero calendarioFasceGiornaliero : mensile) {
			int giorno = calendarioFasceGiornaliero.getGiorno();
			// The monthly curve must have a day for every day of the band calendar, reached at
			// giorno - 1.
			CurvaGiornaliera<?> curvaGiornaliera = curvaMensile.get(giorno - 1);
			for (RilevazioneOraria rilevazioneOraria : curvaGiornaliera) {
				// The legal hour is used as the 1-based band slot, so it must fall between 1 and
				// 24.
				int ora = rilevazioneOraria.getOraLegale();
				FasciaOraria fascia = calendarioFasceGiornaliero.getFascia(ora);
				double attiva = rilevazioneOraria.getAttiva();
				double reattiva = rilevazioneOraria.getReattiva();
				result.add(fascia, attiva, reattiva);
				
				// Power is not summed: a reading replaces the stored value only when larger.
				double maxPotenza = result.getPotenza(fascia);
				double potenza = rilevazioneOraria.getPotenza();
				if(maxPotenza < potenza) {
					result.setPotenza(fascia, potenza);
				}
			}
		}
		return result;
	}

	private void setPotenza(FasciaOraria fascia, double potenza) {
		potenze[fascia.ordinal()] = potenza;
	}

	public double getPotenza(FasciaOraria fascia) {
		return potenze[fascia.ordinal()];
	}


}

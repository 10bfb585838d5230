package biz.pelvadex.misure.model.rilevazioni;

import java.util.Date;

import org.lanbenex.pelvadex.arrays.Accumulator;
import org.lanbenex.pelvadex.calendar.Month;

/**
 * One hourly reading that can be summed into curves. The fields below locate it in time and hold
 * its values.
 */
public interface RilevazioneOraria
		extends
			Accumulator<RilevazioneOraria> {
	/**
	 * Restituisce l'anno di rilevazione.
	 * @return l'anno di rilevazione.
	 */
	int getAnno();

	/**
	 * Imposta l'anno di rilevazione.
	 * @param anno l'anno di rilevazione.
	 */
	void setAnno(int anno);
	
	/**
	 * Restituisce il mese di rilevazione.
	 * @return il mese di rilevazione.
	 */
	Month getMese();

	/**
	 * Imposta il mese di rilevazione.
	 * @param mese il mese di rilevazione.
	 */
	void setMese(Month mese);
	
	/**
	 * Restituisce il giorno di rilevazione.
	 * @return il giorno di rilevazione.
	 */
	int getGiorno();

	/**
	 * Imposta il giorno di rilevazione.
	 * @param giorno il giorno di rilevazione.
	 */
	void setGiorno(int giorno);
	
	/**
	 * Restituisce l'ora di rilevazione.
	 * @return l'ora di rilevazione.
	 */
	int getOra();

	/**
	 * Imposta l'ora di rilevazione.
	 * @param ora l'ora di rilevazione.
	 */
	void setOra(int ora);
	
	/**
	 * Restituisce il valore di energia attiva rilevato nell'ora.
	 * @return il valore di energia attiva rilevato nell'ora.
	 */
	double getAttiva();

	/**
	 * Imposta il valore di energia attiva rilevato nell'ora.
	 * @param attiva il valore di energia attiva rilevato nell'ora.
	 */
	void setAttiva(double attiva);

	/**
	 * Restituisce la potenza rilevata nell'ora.
	 * @return la potenza rilevata nell'ora.
	 */
	double getPotenza();

	/**
	 * Imposta la potenza rilevata nell'ora.
	 * @param potenza la potenza rilevata nell'ora.
	 */
	void setPotenza(double potenza);
	
	/**
	 * Restituisce il valore di energia reattiva rilevato nell'ora.
	 * @return il valore di energia reattiva rilevato nell'ora.
	 */
	double getReattiva();

	/**
	 * Imposta il valore di energia reattiva rilevato nell'ora.
	 * @param reattiva il valore di energia reattiva rilevato nell'ora.
	 */
	void setReattiva(double reattiva);
	
	/**
	 * Restituisce la data ed ora di rilevazione.
	 * @return la data ed ora di rilevazione.
	 */
	Date getTime();
	
	/**
	 * Used by CurveStateVisitor to count set and unset hours.
	 */
	void accept(RilevazioneStateVisitor visitor);

	/**
	 * Its isSet() tells whether a value was recorded. CurvaGiornaliera.copy depends on it.
	 */
	RilevazioneState getState();
	
	/**
	 * States replace themselves through this. NullState switches to SetState when attiva is set.
	 */
	void setState(RilevazioneState state);

	int getHourIndex();

	/**
	 * Restituisce l'ora legale in cui è avvenuta la rilevazione.
	 * @return l'ora legale in cui è avvenuta la rilevazione.
	 */
	int getOraLegale();
}

/*
 * Keeps monthly active and reactive totals split by time band, with one array slot per
 * FasciaOraria constant, indexed by its ordinal. Values can be set, added in, scaled by a
 * coefficient, or added slot by slot from another instance.
 */
package biz.pelvadex.misure.model.rilevazioni;

import biz.pelvadex.misure.model.fasce.FasciaOraria;

import org.lanbenex.pelvadex.calendar.Month;

public class RilevazionePerFasce extends AbstractRilevazione {

   double[] valoriAttiva;
   double[] valoriReattiva = new double[FasciaOraria.values().length];

   public RilevazionePerFasce() {
      super();
      // One array is allocated at its declaration and the other here, so the year-month
      // constructor also gets both arrays zero-filled because it calls this().
      valoriAttiva = new double[FasciaOraria.values().length];
   }

   public RilevazionePerFasce(int anno, Month mese) {
      this();
      this.anno = anno;
      this.mese = mese;
   }

   public double getAttiva(FasciaOraria fascia) {
      return valoriAttiva[fascia.ordinal()];
   }

   public void setAttiva(FasciaOraria fascia, double attiva) {
      valoriAttiva[fascia.ordinal()] = attiva;
   }

   public void addAttiva(FasciaOraria fascia, double attiva) {
      valoriAttiva[fascia.ordinal()] += attiva;
   }

   public double getReattiva(FasciaOraria fascia) {
      return valoriReattiva[fascia.ordinal()];
   }

   public void setReattiva(FasciaOraria fascia, double attiva) {
      valoriReattiva[fascia.ordinal()] = attiva;
   }

   public void multiply(double coeff) {
      for (int index = 0;
            index < FasciaOraria.values().length;
            ++index) {
         valoriAttiva[index] *= coeff;
         valoriReattiva[index] *= coeff;
      }
   }

   /**
    * Adds the other record's arrays into this one slot by slot. Year and month are not compared.
    */
   public void add(RilevazionePerFasce rilevazione) {
      for (int index = 0;
            index < FasciaOraria.values().length;
            ++index) {
         valoriAttiva[index] += rilevazione.valoriAttiva[index];
         valoriReattiva[index] += rilevazione.valoriReattiva[index];
      }
   }

}

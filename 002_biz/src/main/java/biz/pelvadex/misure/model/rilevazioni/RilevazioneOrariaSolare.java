/*
 * Holds one hourly measurement for a solar-time hour of a generic pod: active and reactive energy,
 * power, and a state object that tracks whether active energy has been written. Values change
 * through the setters or by adding other hourly records in addCurva. Only setAttiva and addCurva
 * notify the state, so a visitor passed to accept sees the state as of the last such call. The
 * time helpers turn the year, month, day and 1-based hour into a timestamp, a legal-time hour and
 * an hour index.
 */
package biz.pelvadex.misure.model.rilevazioni;

import java.util.Calendar;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;

/**
 * Rilevazione oraria solare.
 *
 * @param <Pod> tipo di pod.
 */
public class RilevazioneOrariaSolare<Pod> extends AbstractRilevazione
      implements RilevazioneOraria {
   private int giorno;
   private int ora;
   private double attiva;
   private double reattiva;
   private double potenza;
   private Pod pod;
   private RilevazioneState state;

   public RilevazioneOrariaSolare(int anno, Month mese, int giorno, int ora) {
      super();
      this.anno = anno;
      this.mese = mese;
      this.giorno = giorno;
      this.ora = ora;
      this.attiva = 0;
      this.potenza = 0;
      this.reattiva = 0;
      this.pod = null;
      // The state starts bound to this record, and each record gets its own state instance.
      this.state = new NullState(this);
   }

   @Override
   public double getPotenza() {
      return potenza;
   }

   @Override
   public void setPotenza(double potenza) {
      this.potenza = potenza;
   }

   @Override
   public RilevazioneState getState() {
      return state;
   }

   @Override
   public void setState(RilevazioneState state) {
      this.state = state;
   }

   @Override
   public void addCurva(RilevazioneOraria addendo, double mult) {
      // Adds the scaled values of another hour into this one and leaves potenza untouched.
      // Example: attiva 2.0 plus an addendo with attiva 3.0 and mult 0.5 gives 3.5.
      this.attiva += addendo.getAttiva() * mult;
      reattiva += addendo.getReattiva() * mult;
      state.setAttiva();
   }

   @Override
   public double getAttiva() {
      return attiva;
   }

   @Override
   public void setAttiva(double valore) {
      this.attiva = valore;
      state.setAttiva();
   }

   @Override
   public int getGiorno() {
      return giorno;
   }

   @Override
   public void setGiorno(int giorno) {
      this.giorno = giorno;
   }

   @Override
   public int getOra() {
      return ora;
   }

   @Override
   public void setOra(int ora) {
      this.ora = ora;
   }

   @Override
   public double getReattiva() {
      return reattiva;
   }

   @Override
   public void setReattiva(double reattiva) {
      this.reattiva = reattiva;
   }

   public Pod getPod() {
      return pod;
   }

   public void setPod(Pod pod) {
      this.pod = pod;
   }

   /**
    * Restituisce il timestamp dell'ora della rilevazione sulla base
    * dell'ora solare. Potrebbe non corrispondere alla &quot;vera
    * ora&quot; a causa dell'insorgere dell'ora legale.
    *
    */
   @Override
   public Date getTime() {
      // Starts from the current instant in the default time zone, then overwrites every field down
      // to milliseconds. The Month ordinal is used directly as Calendar's zero-based month.
      // Example: ora 24 becomes HOUR_OF_DAY 23.
      Calendar time = Calendar.getInstance();
      time.set(Calendar.YEAR, getAnno());
      time.set(Calendar.MONTH, getMese().ordinal());
      time.set(Calendar.DAY_OF_MONTH, getGiorno());
      // l'ora 1 corrisponde all'intervallo 00-01, l'ora 2 all'intervallo
      // 01-02 ecc.., quindi va sottratto uno!
      time.set(Calendar.HOUR_OF_DAY, getOra() - 1);
      time.set(Calendar.MINUTE, 0);
      time.set(Calendar.SECOND, 0);
      time.set(Calendar.MILLISECOND, 0);
      return time.getTime();
   }

   @Override
   public void accept(RilevazioneStateVisitor visitor) {
      getState().accept(visitor);
   }

   @Override
   public int getOraLegale() {
      // Derived from the solar timestamp above; the hour returned is the one PelvadexCalendar gives
      // for that instant.
      Date time = getTime();
      PelvadexCalendar calendar = new PelvadexCalendar(time);
      return calendar.getOra();
   }

   @Override
   public int getHourIndex() {
      return CalendarTools.getSolarHourIndex(anno, mese, giorno,
            ora);
   }
}

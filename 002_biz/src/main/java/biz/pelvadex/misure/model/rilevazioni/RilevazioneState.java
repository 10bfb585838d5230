/*
 * Base for the states of an hourly record: each state keeps the record it belongs to, answers
 * isSet, reacts to setAttiva and dispatches visitors.
 */
package biz.pelvadex.misure.model.rilevazioni;

public abstract class RilevazioneState
      implements StateVisitable {
   protected RilevazioneOraria rilevazione;

   public RilevazioneState(RilevazioneOraria rilevazione) {
      this.rilevazione = rilevazione;
   }

   public void setRilevazione(RilevazioneOraria rilevazione) {
      this.rilevazione = rilevazione;
   }

   public abstract boolean isSet();

   public abstract void setAttiva();

   public abstract void accept(RilevazioneStateVisitor visitor);
}

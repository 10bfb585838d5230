/*
 * State that reports isSet as true and changes nothing on setAttiva. Its accept calls the
 * visitor's SetState overload, and getRilevazione exposes its record.
 */
package biz.pelvadex.misure.model.rilevazioni;

public class SetState extends RilevazioneState {

   public SetState(RilevazioneOraria oraria) {
      super(oraria);
   }

   @Override
   public void setAttiva() {
      // stato già impostato: nessuna transizione
   }

   @Override
   public boolean isSet() {
      return true;
   }

   @Override
   public void accept(RilevazioneStateVisitor visitor) {
      visitor.visit(this);
   }

   public RilevazioneOraria getRilevazione() {
      return rilevazione;
   }

}

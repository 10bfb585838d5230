/*
 * Curve completeness levels: missing, incomplete or complete. Each constant holds one delegate,
 * and accept forwards the visitor to that delegate's visit.
 */
package biz.pelvadex.misure.model.rilevazioni;

public enum StatoCurva {
   MANCANTE(new MissingAcceptorDelegate()),
   INCOMPLETA(new IncompleteAcceptorDelegate()),
   COMPLETA(new CompleteAcceptorDelegate());

   private AcceptorDelegate delegate;

   private StatoCurva(AcceptorDelegate delegate) {
      this.delegate = delegate;
   }

   public void accept(CurveCompletationVisitor visitor) {
      delegate.visit(visitor);
   }

}

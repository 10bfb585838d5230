/*
 * Visitor with one visit overload per state, chosen by each state's accept.
 */
package biz.pelvadex.misure.model.rilevazioni;

public interface RilevazioneStateVisitor {

   public void visit(NullState nullState);

   public void visit(SetState setState);
}

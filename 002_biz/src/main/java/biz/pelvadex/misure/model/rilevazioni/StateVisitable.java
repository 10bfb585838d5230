/*
 * Marks types that dispatch a RilevazioneStateVisitor through their own accept.
 */
package biz.pelvadex.misure.model.rilevazioni;

public interface StateVisitable {
   void accept(RilevazioneStateVisitor visitor);
}

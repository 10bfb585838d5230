/*
 * Marks a reading that has no value yet: isSet is false, visitors count it as empty, and
 * setAttiva() swaps the reading's state to a SetState.
 */
package biz.pelvadex.misure.model.rilevazioni;

public class NullState extends RilevazioneState {

	public NullState(RilevazioneOraria rilevazione) {
		super(rilevazione);
	}

	@Override
	public void setAttiva() {
		rilevazione.setState(new SetState(rilevazione));
	}

	@Override
	public void accept(RilevazioneStateVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean isSet() {
		return false;
	}

}

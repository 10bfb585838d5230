/*
 * Reading on a POD that takes its active, reactive and power flags from the Mno itself, not from
 * the POD. It counts under the bare flow code and uses the reading date as the evasion date.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.AbstractMisuraMno;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Date;

public class MisuraMnoRiall extends AbstractMisuraMno {

	private Mno mno;

	public MisuraMnoRiall(Pod pod, Mno mno) {
		super(pod, mno);
		this.mno = mno;
	}

	@Override
	public boolean hasAttiva() {
		return mno.hasAttiva();
	}

	@Override
	public boolean hasReattiva() {
		return mno.hasReattiva();
	}

	@Override
	public boolean hasPotenza() {
		return mno.hasPotenza();
	}

	@Override
	public String getCountLabel() {
		return getCodiceFlusso();
	}

	@Override
	public boolean isPdo2GR() {
		return mno.isPdo2GR();
	}
	
	@Override
	public Date getDataEvasione() {
		return getDataMisura();
	}
}

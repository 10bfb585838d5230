package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.letture.MisuraMno;

import java.util.Date;

/**
 * Misura non oraria SMIS riferita a un pod. Si comporta come una normale
 * {@link MisuraMno}, ad eccezione della data di misura, per cui ci si
 * riferisce alla data di movimento.
 * 
 * 
 */
public class SmisMno extends MisuraMno {

	/**
	 * Costruisce un oggetto che incapsula un pod ed una misura di tipo
	 * nonoraria.
	 * 
	 * @param pod
	 * @param mno
	 */
	public SmisMno(Pod pod, Mno mno) {
		super(pod, mno);
	}

	/**
	 * La data di misura coincide con la data di movimento.
	 */
	@Override
	public Date getDataMisura() {
		// Overridden so that any reader of the measure date gets the movement date instead.
		return this.getDataMovimento();
	}
}

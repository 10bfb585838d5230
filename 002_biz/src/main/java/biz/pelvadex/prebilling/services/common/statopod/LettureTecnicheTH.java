/*
 * Supplies table settings for non-hourly technical readings. Each meter number is read from the
 * current measure, never from the reference stato pod. Each measure flag is true when the matching
 * matricola exists according to StatoPodHelper.exists. Bio values are always empty and azzeramento
 * is always off.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPodHelper;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.letture.statopod.TabellaHandler;

public class LettureTecnicheTH implements TabellaHandler {

	@Override
	public boolean isFlmiscon(final MisuraPod current) {
		// Active, reactive and power flags each test their own matricola, so a measure with only
		// an active meter sets only this flag.
		return StatoPodHelper.exists(current.getMatricolaAtt());
	}

	@Override
	public boolean isFlmisrea(final MisuraPod current) {
		return StatoPodHelper.exists(current.getMatricolaRea());
	}

	@Override
	public boolean isFlmispot(final MisuraPod current) {
		return StatoPodHelper.exists(current.getMatricolaPot());
	}

	@Override
	public String getTabella() {
		return "MISURE_POD_NON_ORARI";
	}

	@Override
	public boolean isOrario() {
		return false;
	}

	@Override
	public String getNuMatrA(final StatoPod riferimento, final MisuraPod current) {
		return current.getMatricolaAtt();
	}

	@Override
	public String getNuMatrR(final StatoPod riferimento, final MisuraPod current) {
		return current.getMatricolaRea();
	}

	@Override
	public String getNuMatrP(final StatoPod riferimento, final MisuraPod current) {
		return current.getMatricolaPot();
	}

	/**
	 * This table has no bio meter, so both bio getters return an empty string.
	 */
	@Override
	public String getNuMatrBio(final StatoPod riferimento, final MisuraPod current) {
		return "";
	}

	@Override
	public String getModContatoreA(final StatoPod riferimento, final MisuraPod mno) {
		// Integer.parseInt throws NumberFormatException when the voltage is null or not numeric.
		// All three model getters build the same key, with azzeramento false.
		final int tensione = Integer.parseInt(mno.getTensione());
		return StrategyHelper.getKeyCdConMag(tensione, false, null, mno);
	}

	@Override
	public String getModContatoreR(final StatoPod riferimento, final MisuraPod mno) {
		final int tensione = Integer.parseInt(mno.getTensione());
		return StrategyHelper.getKeyCdConMag(tensione, false, null, mno);
	}

	@Override
	public String getModContatoreP(final StatoPod riferimento, final MisuraPod mno) {
		final int tensione = Integer.parseInt(mno.getTensione());
		return StrategyHelper.getKeyCdConMag(tensione, false, null, mno);
	}
	
	@Override
	public String getModContatoreBio(final StatoPod riferimento, final MisuraPod current) {
		return "";
	}

	@Override
	public boolean isAzzeramento() {
		return false;
	}
}

/*
 * Supplies table settings for hourly measures. Measure flags ask the measure's Pod whether that
 * quantity is active on the measure date. Meter numbers, including bio, are copied from the
 * reference stato pod. Meter model keys are built from the measure's voltage. The azzeramento flag
 * fixed at construction is returned by isAzzeramento and passed into every model key lookup.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.letture.statopod.TabellaHandler;

import java.util.Date;

public class PdoTH implements TabellaHandler {

	/**
	 * Set once in the constructor; it changes the model keys, not the flags or meter numbers.
	 */
	private final boolean azzeramento;

	public PdoTH(boolean azzeramento) {
		this.azzeramento = azzeramento;
	}

	@Override
	public boolean isFlmiscon(final MisuraPod current) {
		final Date dataMisura = current.getDataMisura();
		// The measure must carry a Pod, otherwise the call below throws NullPointerException; the
		// same holds for the reactive and power flags.
		final Pod pod = current.getPod();
		return pod.isMisuraAttiva(dataMisura);
	}

	@Override
	public boolean isFlmisrea(final MisuraPod current) {
		final Date dataMisura = current.getDataMisura();
		final Pod pod = current.getPod();
		return pod.isMisuraReattiva(dataMisura);
	}

	@Override
	public boolean isFlmispot(final MisuraPod current) {
		final Date dataMisura = current.getDataMisura();
		final Pod pod = current.getPod();
		return pod.isMisuraPotenza(dataMisura);
	}

	@Override
	public String getTabella() {
		return "MISURE_POD_ORARI";
	}

	@Override
	public boolean isOrario() {
		return true;
	}

	@Override
	public String getNuMatrA(final StatoPod riferimento, final MisuraPod current) {
		// Unlike the non-hourly handler, meter numbers come from the reference stato pod, so the
		// current measure is ignored.
		return riferimento.getNuMatrA();
	}

	@Override
	public String getNuMatrR(final StatoPod riferimento, final MisuraPod current) {
		return riferimento.getNuMatrR();
	}

	@Override
	public String getNuMatrP(final StatoPod riferimento, final MisuraPod current) {
		return riferimento.getNuMatrP();
	}

	@Override
	public String getNuMatrBio(final StatoPod riferimento, final MisuraPod current) {
		return riferimento.getNuMatricBio();
	}

	@Override
	public String getModContatoreA(final StatoPod riferimento, final MisuraPod current) {
		// Integer.parseInt throws NumberFormatException for a null or non-numeric voltage. Active,
		// reactive and power all share this one key.
		final int tensione = Integer.parseInt(current.getTensione());
		return StrategyHelper.getKeyCdConMag(tensione, this.azzeramento, null, current);
	}

	@Override
	public String getModContatoreR(final StatoPod riferimento, final MisuraPod current) {
		final int tensione = Integer.parseInt(current.getTensione());
		return StrategyHelper.getKeyCdConMag(tensione, this.azzeramento, null, current);
	}

	@Override
	public String getModContatoreP(final StatoPod riferimento, final MisuraPod current) {
		final int tensione = Integer.parseInt(current.getTensione());
		return StrategyHelper.getKeyCdConMag(tensione, this.azzeramento, null, current);
	}
	
	@Override
	public String getModContatoreBio(final StatoPod riferimento, final MisuraPod current) {
		// No bio model key is produced, although getNuMatrBio returns the reference's bio meter
		// number.
		return "";
	}

	@Override
	public boolean isAzzeramento() {
		return this.azzeramento;
	}
}

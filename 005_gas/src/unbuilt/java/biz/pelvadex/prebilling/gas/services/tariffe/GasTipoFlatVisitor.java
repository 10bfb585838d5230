/*
 * Computes a day's flat consumption for a profile code, year and month. The constructor runs the
 * TipoProfilo through GasTipoProfiloVisitor to pick a profile builder, so unsupported profile
 * types fail at construction. A flat-type visit must come next: it sets the profiler that
 * getConsumoFlat relies on. The non-flat visit installs a ZeroGasProfiler, and the flat and
 * residual visits ask the builder for a profiler for the stored code, year and month. Calling
 * getConsumoFlat before any of these visits, or after only visitSpread, throws
 * DataNotFoundException.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.model.TipoFlatVisitor;
import biz.pelvadex.prebilling.common.model.TipoProfilo;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.utils.GasProfileBuilder;
import biz.pelvadex.prebilling.gas.utils.GasProfiler;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

class GasTipoFlatVisitor implements TipoFlatVisitor {

	private final String cdProPre;
	private final int anno;
	private final Month mese;
	private final GasProfileBuilder builder;
	private GasProfiler profiler;

	public GasTipoFlatVisitor(final String cdProPre, final int anno, final Month mese, TipoProfilo tipoProfilo, GiadaGasDao giadaDao) {
		this.cdProPre = cdProPre;
		this.anno = anno;
		this.mese = mese;
		GasTipoProfiloVisitor visitor = new GasTipoProfiloVisitor(giadaDao);
		tipoProfilo.accept(visitor);
		this.builder = visitor.getBuilder();
	}
	
	@Override
	public double getConsumoFlat(double qtConFla, Date data) throws DataNotFoundException {
		// A missing profiler is reported as MISSING_PROFILO, carrying the profile code and the
		// error's ordinal as its code.
		if(this.profiler == null) {
			ErroreElaborazioneGas errore = ErroreElaborazioneGas.MISSING_PROFILO;
			String message = errore.getMessage();
			throw new DataNotFoundException(message, cdProPre, errore.ordinal());
		}
		return this.profiler.getConsumoGiorno(qtConFla, data);
	}

	@Override
	public void visitNonFlat() {
		this.profiler = new ZeroGasProfiler();
	}
	
	@Override
	public void visitFlat() {
		this.profiler = this.builder.getProfiler(this.cdProPre, this.anno, this.mese);
	}

	@Override
	public void visitResiduo() {
		this.profiler = this.builder.getProfiler(this.cdProPre, this.anno, this.mese);
	}

	@Override
	public void visitResiduoPositivo() {
		this.profiler = this.builder.getProfiler(this.cdProPre, this.anno, this.mese);
	}

	/**
	 * Leaves the profiler as it was: null on a fresh instance, or whatever an earlier visit set.
	 */
	@Override
	public void visitSpread() {
		// no code needed
	}

	@Override
	public void visitResiduoNegativo() {
		this.profiler = this.builder.getProfiler(this.cdProPre, this.anno, this.mese);
	}

	@Override
	public void visitResiduoNegativoMinoritario() {
		this.profiler = this.builder.getProfiler(this.cdProPre, this.anno, this.mese);
	}

}

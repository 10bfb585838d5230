/*
 * Picks how daily consumption is computed for a flat quantity on one profile code, year and month.
 * The constructor first resolves a profile builder from the profile type through
 * GasTipoProfiloVisitor. A caller must then run this visitor on a flat type, which sets the
 * profiler, before calling getConsumoFlat.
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

    public GasTipoFlatVisitor(String cdProPre, int anno, Month mese, TipoProfilo tipoProfilo, GiadaGasDao giadaDao) {
	super();
	this.cdProPre = cdProPre;
	this.anno = anno;
	this.mese = mese;
	GasTipoProfiloVisitor visitor = new GasTipoProfiloVisitor(giadaDao);
	tipoProfilo.accept(visitor);
	this.builder = visitor.getBuilder();
    }

    /**
     * Fails with the MISSING_PROFILO message, the profile code and that error's ordinal when no
     * visit has set a profiler. That happens before any visit, or when only visitSpread has run.
     */
    public double getConsumoFlat(double qtConFla, Date data) throws DataNotFoundException {
	if (this.profiler == null) {
	    ErroreElaborazioneGas errore = ErroreElaborazioneGas.MISSING_PROFILO;
	    String message = errore.getMessage();
	    int ordinal = errore.ordinal();
	    throw new DataNotFoundException(message, this.cdProPre, ordinal);
	}
	return this.profiler.getConsumoGiorno(qtConFla, data);
    }

    @Override
    public void visitNonFlat() {
	// Non-flat types get a ZeroGasProfiler and never use the builder.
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

    @Override
    public void visitResiduoNegativo() {
	this.profiler = this.builder.getProfiler(this.cdProPre, this.anno, this.mese);
    }

    @Override
    public void visitSpread() {
    }

    @Override
    public void visitResiduoNegativoMinoritario() {
	this.profiler = this.builder.getProfiler(this.cdProPre, this.anno, this.mese);
    }

}

/*
 * Chooses the EleProfiler used for flat consumption by acting as the visitor of a flat type.
 * Non-flat uses a ZeroEleProfiler, the flat and residuo variants build a profiler from tipoProfilo
 * for anno, and spread assigns nothing. getConsumoFlat then asks the chosen profiler for the
 * hourly flat consumption.
 */
package biz.pelvadex.prebilling.model.tariffe;

import biz.pelvadex.prebilling.common.model.TipoFlatVisitor;
import biz.pelvadex.prebilling.common.model.TipoProfilo;
import biz.pelvadex.prebilling.util.EleProfiler;
import biz.pelvadex.prebilling.util.EleTipoProfiloVisitor;
import biz.pelvadex.prebilling.util.ZeroEleProfiler;

public class EleTipoFlatVisitor implements TipoFlatVisitor {

	private final TipoProfilo tipoProfilo;
	private final int anno;
	/**
	 * Null until a visit method other than visitSpread runs, so one of those must be called before
	 * getConsumoFlat.
	 */
	private EleProfiler profiler;
	
	public EleTipoFlatVisitor(TipoProfilo tipoProfilo, int anno) {
		this.tipoProfilo = tipoProfilo;
		this.anno = anno;
	}
	
	/**
	 * Double dispatch: tipoProfilo accepts an EleTipoProfiloVisitor built for anno, and that
	 * visitor then supplies the profiler.
	 */
	private void buildProfiler() {
		EleTipoProfiloVisitor visitor = new EleTipoProfiloVisitor(this.anno);
		this.tipoProfilo.accept(visitor);
		this.profiler = visitor.getProfiler();
	}
	
	@Override 
	public void visitNonFlat() {
		this.profiler = new ZeroEleProfiler();
	}
	
	@Override 
	public void visitFlat() {
		this.buildProfiler();
	}
	
	@Override 
	public void visitResiduo() {
		this.buildProfiler();
	}
	
	@Override 
	public void visitResiduoPositivo() {
		this.buildProfiler();
	}
	
	@Override 
	public void visitResiduoNegativo() {
		this.buildProfiler();
	}
	
	/**
	 * Assigns no profiler, so any profiler set by an earlier visit stays in place.
	 */
	@Override 
	public void visitSpread() {
	}
	
	@Override 
	public void visitResiduoNegativoMinoritario() {
		this.buildProfiler();
	}

	public double getConsumoFlat(double qtconfla) {
		return this.profiler.getConsumoFlatOra(qtconfla);
	}
}

/*
 * Picks the EleProfiler for a profile type, where each visit call stores the profiler that
 * getProfiler later returns. The annual case builds one for the year given at construction, the
 * hourly and monthly cases use a FixedEleProfiler, and the daily case throws.
 */
package biz.pelvadex.prebilling.util;

import biz.pelvadex.prebilling.common.model.TipoProfiloVisitor;

public class EleTipoProfiloVisitor implements TipoProfiloVisitor {
	
	/**
	 * Stays null until a visit method runs, so getProfiler called first returns null.
	 */
	private EleProfiler profiler;
	private final int anno;

	public EleTipoProfiloVisitor(int anno) {
		this.anno = anno;
	}

	@Override
	public void visitAnnuale() {
		profiler = new AnnualEleProfiler(anno);
	}

	@Override
	public void visitGiornaliero() {
		throw new RuntimeException("profilo giornaliero non implementato per il sistema elettrico");
	}

	@Override
	public void visitOrario() {
		profiler = new FixedEleProfiler();
	}

	@Override
	public void visitMensile() {
		profiler = new FixedEleProfiler();
	}
	
	public EleProfiler getProfiler() {
		return profiler;
	}

}

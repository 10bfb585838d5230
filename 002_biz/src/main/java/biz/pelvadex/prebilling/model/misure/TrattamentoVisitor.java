/*
 * Callbacks with one method per treatment style, reached through Trattamento.accept and its
 * handler.
 */
package biz.pelvadex.prebilling.model.misure;

public interface TrattamentoVisitor {
	void visitOrario();

	void visitFasce();
	
	void visitMono();
}

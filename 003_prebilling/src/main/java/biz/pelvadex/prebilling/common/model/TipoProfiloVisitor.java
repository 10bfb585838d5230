/*
 * Callbacks for TipoProfilo.accept; the four methods mirror the four profile constants.
 */
package biz.pelvadex.prebilling.common.model;

public interface TipoProfiloVisitor {

    void visitAnnuale();

    void visitGiornaliero();

    void visitOrario();

    void visitMensile();
}

/*
 * Callbacks for TipoFlat.accept: each manager that supports visiting calls one of them, so callers
 * can run type-specific code.
 */
package biz.pelvadex.prebilling.common.model;

public  interface TipoFlatVisitor {
    
    void visitNonFlat();
    
    void visitFlat();
    
    void visitResiduo();
    
    void visitResiduoPositivo();
    
    void visitResiduoNegativo();
    
    void visitSpread();
    
    void visitResiduoNegativoMinoritario();
}

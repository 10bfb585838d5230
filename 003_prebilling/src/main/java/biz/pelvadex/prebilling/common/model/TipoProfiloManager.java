/*
 * Per-constant strategy for TipoProfilo; accept calls a TipoProfiloVisitor method.
 */
package biz.pelvadex.prebilling.common.model;

interface TipoProfiloManager {

    void accept(TipoProfiloVisitor visitor);

}

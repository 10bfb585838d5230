/*
 * Checked wrapper that carries a runtime failure as its cause under the fixed message
 * "perseo.runtime.error".
 */
package biz.pelvadex.prebilling.common.utils;

public class PerseoUnknownException extends Exception {
    private static final long serialVersionUID = 1L;

    public PerseoUnknownException(final RuntimeException exc) {
        super("perseo.runtime.error", exc);
    }

}

/*
 * Public enum with exactly two constants, B and S, and no fields or behaviour of its own.
 */
package biz.pelvadex.prebilling.dao;

public enum TipoRaggruppamento {
	B, S
}

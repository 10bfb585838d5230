/*
 * Plain enumeration of four constants with no behaviour of its own.
 */
package biz.pelvadex.prebilling.model;

public enum TipoLetStd {
	PIV, NOPIV, RETT, CES
}

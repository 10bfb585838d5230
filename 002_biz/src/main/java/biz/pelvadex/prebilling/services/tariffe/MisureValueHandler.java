/*
 * Joins MisureHandler and ValueHandler into one type that declares no members of its own.
 */
package biz.pelvadex.prebilling.services.tariffe;

interface MisureValueHandler<P, T> extends MisureHandler<P>, ValueHandler<T> {

}

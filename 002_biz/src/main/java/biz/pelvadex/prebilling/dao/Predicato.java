/*
 * A single-method test that decides whether a value of type T matches.
 */
package biz.pelvadex.prebilling.dao;

interface Predicato<T> {
   boolean test(T val);
}

/*
 * Computes a T from two Pdo values, posteriore first, anteriore second.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.misure.Pdo;

interface ValueHandler<T>
{
  T getValue(Pdo posteriore, Pdo anteriore);
}

/*
 * Supplies empty ArrayList instances of MultipuntoEntry to code that builds structures through the
 * ClassBuilder interface.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;

import java.util.ArrayList;
import java.util.List;

import org.lanbenex.pelvadex.structures.ClassBuilder;

class MultipuntoListBuilder implements ClassBuilder<List<MultipuntoEntry>> {

   public MultipuntoListBuilder() {}

   @Override
   public List<MultipuntoEntry> newInstance() {
      // Each call returns a new list, never a shared one.
      return new ArrayList<MultipuntoEntry>();
   }
}

/*
 * Holds one raggruppamento with its entries and options, and filters the options down to those
 * whose validity period overlaps a given month. The constructor keeps the caller's lists by
 * reference, so later changes to those lists show through getEntries and getOptions.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.dao.MultipuntoOption;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

public class Multipunto {

   private final String raggruppamento;
   private final List<MultipuntoEntry> entries;
   private final List<MultipuntoOption> options;

   public Multipunto(String raggruppamento,
                     List<MultipuntoEntry> entries,
                     List<MultipuntoOption> options) {
      super();
      this.raggruppamento = raggruppamento;
      this.entries = entries;
      this.options = options;
   }

   public String getRaggruppamento() {
      return raggruppamento;
   }

   public List<MultipuntoEntry> getEntries() {
      return entries;
   }

   public List<MultipuntoOption> getOptions(int anno, Month mese) {
      KeyExtractor<MultipuntoOption, MultipuntoOption> extractor =
         option -> {
            Date inizioMese = CalendarTools.getDate(anno, mese, 1);
            Date fineMese = CalendarTools.getEndDate(anno, mese);
            Date dataValidita = option.getDataValidita();
            Date dataScadenza = option.getDataScadenza();
            // verifica che le opzioni siano valide in qualche
            // data compresa nel mese
            return (dataValidita.after(fineMese) || dataScadenza.before(inizioMese)) ? null : option;
         };
      // Each option goes through the extractor, which yields the option itself on overlap and null
      // otherwise. Both dates must be non-null, or the comparison throws NullPointerException. The
      // checks are strict: an option valid from the 20th of the previous month to the 3rd
      // overlaps, and so does one expiring exactly on the first-of-month value.
      return StructuresHelper.buildList(this.options, extractor);
   }
}

/*
 * Supplies a DatiMisura's POD code as its key wherever a KeyExtractor is required.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.dao.DatiMisura;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class CodiceExtractor implements KeyExtractor<String, DatiMisura>
{

    @Override
    public String getKey (DatiMisura element)
    {
        return element.getCodicePod();
    }

}

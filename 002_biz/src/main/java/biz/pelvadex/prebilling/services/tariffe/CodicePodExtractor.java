/*
 * Keys a ContrattoEle by the value of getCodice wherever a KeyExtractor over contracts is
 * required.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.dao.ContrattoEle;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class CodicePodExtractor implements KeyExtractor<String, ContrattoEle>
{

    @Override
    public String getKey (final ContrattoEle element)
    {
        return element.getCodice();
    }

}

/*
 * Default SegnaleManager base whose getCpGestore returns codicePratica unchanged and ignores
 * riferimento.
 */
package biz.pelvadex.prebilling.model.statopod;

abstract class AbstractSegnaleManager implements SegnaleManager {

    @Override
    public String getCpGestore(final String codicePratica, final StatoPod riferimento) {
        return codicePratica;
    }

}

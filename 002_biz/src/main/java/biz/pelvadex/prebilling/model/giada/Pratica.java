/*
 * A read-only view of a request: reseller and service codes, technical specification, Pod code,
 * service type, and whether the request has been handled.
 */
package biz.pelvadex.prebilling.model.giada;

import biz.pelvadex.prebilling.services.common.TipoPrestazione;

public interface Pratica {

    public String getCodiceReseller();

    public String getCodicePrestazione();

    public String getCodPratAtt();

    public SpecificaTecnica getSpecificaTecnica();

    public TipoPrestazione getTipoPrestazione();

    public String getCodicePod();

    public boolean isHandled();

}

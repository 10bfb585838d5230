/*
 * Exposes a contract's azienda, zona and utente codes as Integers.
 */
package biz.pelvadex.prebilling.services.tariffe;

public interface ContrattoWrapper
{
    Integer getCodAzienda();

    Integer getCodZona();

    Integer getCodUtente();

}

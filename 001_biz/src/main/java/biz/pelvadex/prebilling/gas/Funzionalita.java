/*
 * Enumerates the gas prebilling functions as a fixed set of named constants.
 */
package biz.pelvadex.prebilling.gas;

public enum Funzionalita {
    TARIFFE_GAS, DWNL_CONSUMI_GAS, REGIME_GAS, MISURE_GAS, DWNL_PREZZI_GAS, PCS_GAS,
    RICALCOLOTARIFFE_GAS, EXPORT_CONSUMI_GAS, CHECK_CONSUMI, CONSUMI_PDR

}

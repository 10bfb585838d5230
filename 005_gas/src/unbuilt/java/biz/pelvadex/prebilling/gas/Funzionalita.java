/*
 * Names the gas processing functions; ConfigurationHelper derives temporary folder names from
 * them.
 */
package biz.pelvadex.prebilling.gas;

public enum Funzionalita {
    TARIFFE_GAS,
    DWNL_CONSUMI_GAS,
    REGIME_GAS,
    MISURE_GAS,
    DWNL_PREZZI_GAS,
    PCS_GAS,
    RICALCOLOTARIFFE_GAS,
    EXPORT_CONSUMI_GAS;
}

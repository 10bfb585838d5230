/*
 * Extends the basic prebilling configuration with the gas settings read by FileGasConfiguration.
 * These include the inpcs purchase value, two base URLs, the reseller letture folder name, a
 * tolerance, the cdmeslet lookup and the consumi output folder.
 */
package biz.pelvadex.prebilling.gas.config;

import biz.pelvadex.prebilling.common.config.BasicPrebillingConfiguration;

import java.io.File;

public interface PrebillingGasConfiguration extends BasicPrebillingConfiguration {

    double getInpcsAcquisto();

    String getPrezziBaseUrl();

    String getDirettiBaseUrl();

    String getResellerOutputLettureFolderName();

    boolean checkGiroContatore();

    String getCdmeslet(String flusso, String defaultValue);

    double getTolleranzaConsumo();

    File getConsumiOutputFolder(String agenzia);

}

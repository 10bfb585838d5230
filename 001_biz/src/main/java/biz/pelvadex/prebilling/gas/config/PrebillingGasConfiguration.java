/*
 * Declares the gas-specific settings on top of the basic prebilling configuration: price and
 * direct URLs, PCS, consumption tolerance, output folders, credentials and meter digit defaults.
 * FileGasConfiguration implements them by reading property files.
 */
package biz.pelvadex.prebilling.gas.config;

import biz.pelvadex.prebilling.common.config.BasicPrebillingConfiguration;

import java.io.File;

public interface PrebillingGasConfiguration extends BasicPrebillingConfiguration {

    public double getInpcsAcquisto();

    public String getPrezziBaseUrl();
    
    public String getPrezziBaseUrlV2();

    public String getDirettiBaseUrl();

    public String getDirettiBaseUrlV2();

    public String getResellerOutputLettureFolderName();

    public boolean checkGiroContatore();

    /**
     * In the file-based implementation, defaultValue is returned when no value is found for the
     * flow.
     */
    public String getCdmeslet(String flusso, String defaultValue);

    public double getTolleranzaConsumo();

    public File getConsumiOutputFolder(String azienda);

    public String getPerseoCredentials();

    public String getCodiceCauVar();

    public int getNumCifreMisDefault();
}

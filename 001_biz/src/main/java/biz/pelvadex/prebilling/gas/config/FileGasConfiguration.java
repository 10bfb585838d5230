/*
 * Reads gas prebilling settings from property files loaded by the base file configuration, and
 * returns them as typed values. Numeric and boolean getters pass a string default to the base
 * helpers. The URL, credential and code getters have no fallback, so they return null when the key
 * is absent. The single-file constructor wraps one file from the main folder in a list and
 * delegates to the list constructor.
 */
package biz.pelvadex.prebilling.gas.config;

import biz.pelvadex.prebilling.common.config.BasicFileConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.InvalidPropertiesFormatException;
import java.util.List;

public class FileGasConfiguration extends BasicFileConfiguration
        implements PrebillingGasConfiguration {

    /**
     * Flow identifiers passed to the base class when it looks up a cdmeslet value for a given
     * flow.
     */
    private final static List<String> ID_FLUSSI = Arrays.asList("rgl", "letG", "tmv", "rmv", "rcd");

    public FileGasConfiguration(File folder, String fileName, String version)
            throws InvalidPropertiesFormatException, IOException {
        // The file name is resolved against the folder, so folder conf and name gas.xml become
        // conf/gas.xml.
        this(folder, Arrays.asList(new File(folder, fileName)), version);
    }

    public FileGasConfiguration(File mainFolder, List<File> configFiles, String version)
            throws InvalidPropertiesFormatException, IOException {
        super(mainFolder, configFiles, version);
    }

    @Override
    public double getInpcsAcquisto() {
        // Passes "38.1" as the default when inpcs.acquisto is not configured.
        return getDouble("inpcs.acquisto", "38.1");
    }

    @Override
    public String getPrezziBaseUrl() {
        return this.properties.getProperty("url.prezzi.gas");
    }
    
    @Override
    public String getPrezziBaseUrlV2() {
        return this.properties.getProperty("url.prezzi.gas.v2");
    }

    @Override
    public String getDirettiBaseUrl() {
        return this.properties.getProperty("url.diretti.gas");
    }
    
    @Override
    public String getDirettiBaseUrlV2() {
        return this.properties.getProperty("url.diretti.gas.v2");
    }

    @Override
    public String getPerseoCredentials() {
        return this.properties.getProperty("perseo.credentials");
    }

    @Override
    public String getResellerOutputLettureFolderName() {
        return this.properties.getProperty("reseller.output.letture.gas", "letture");
    }

    @Override
    public boolean checkGiroContatore() {
        // The check is off unless check.girocontatore is set, because "false" is the default.
        return getBoolean("check.girocontatore", "false");
    }

    @Override
    public String getCdmeslet(String flusso, String defaultValue) {
        String cdmeslet = getCdmeslet(flusso, ID_FLUSSI, defaultValue);
        // A null from the base lookup is replaced by the caller's default, so null comes back only
        // when the caller passed null as the default.
        if (cdmeslet == null) {
            cdmeslet = defaultValue;
        }
        return cdmeslet;
    }

    @Override
    public double getTolleranzaConsumo() {
        // Passes "5" as the default tolerance.
        return getDouble("tolleranza.consumo", "5");
    }

    @Override
    public File getConsumiOutputFolder(String azienda) {
        File parentFolder = getResellerOutputFolder(azienda);
        File folder = new File(parentFolder, "consumi");
        // Creates the consumi folder, and any missing parents, under the reseller output folder on
        // every call before returning it.
        folder.mkdirs();
        return folder;
    }

    @Override
    public String getCodiceCauVar() {
        return this.properties.getProperty("cdcauvar.gas");
    }

    @Override
    public int getNumCifreMisDefault() {
        // The default is 6 digits. ContrattoGasCreator uses this value when a contract row's
        // nucifcor is 0.
        return getInteger("numero.cifre.misuratore.default", "6");
    }
}

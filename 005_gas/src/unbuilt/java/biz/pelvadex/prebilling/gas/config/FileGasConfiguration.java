/*
 * Reads gas-specific settings from one or more property files through BasicFileConfiguration, with
 * each getter passing its key and, in most cases, a default. The single-file constructor resolves
 * the file name inside the folder and delegates to the list constructor.
 */
package biz.pelvadex.prebilling.gas.config;

import biz.pelvadex.prebilling.common.config.BasicFileConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.InvalidPropertiesFormatException;
import java.util.List;

public class FileGasConfiguration extends BasicFileConfiguration implements PrebillingGasConfiguration {

    /**
     * Flow ids passed, together with the requested flow, to the inherited getCdmeslet lookup.
     */
    private static final List<String> ID_FLUSSI = Arrays.asList("rgl", "letG");

    public FileGasConfiguration(File folder, String filename, String version)
            throws InvalidPropertiesFormatException, IOException {
        this(folder, Arrays.asList(new File(folder, filename)), version);
    }

    public FileGasConfiguration(File folder, List<File> files, String version)
            throws InvalidPropertiesFormatException, IOException {
        super(folder, files, version);
    }

    @Override
    public double getInpcsAcquisto() {
        // The default is given as the string "38.1", in the same form as a value read from the
        // file.
        return getDouble("inpcs.acquisto", "38.1");
    }

    @Override
    public String getPrezziBaseUrl() {
        // No default value is passed here, unlike the letture folder getter.
        return properties.getProperty("url.prezzi.gas");
    }

    @Override
    public String getDirettiBaseUrl() {
        return properties.getProperty("url.diretti.gas");

    }

    @Override
    public String getResellerOutputLettureFolderName() {
        return this.properties.getProperty("reseller.output.letture.gas", "letture");
    }

    @Override
    public boolean checkGiroContatore() {
        return getBoolean("check.girocontatore", "false");
    }

    @Override
    public String getCdmeslet(String flusso, String defaultValue) {
        // A null from the inherited lookup is replaced by defaultValue, so this method returns
        // null only when defaultValue is itself null.
        String cdmeslet = getCdmeslet(flusso, ID_FLUSSI, defaultValue);
        if (cdmeslet == null) {
            cdmeslet = defaultValue;
        }
        return cdmeslet;
    }

    @Override
    public double getTolleranzaConsumo() {
        return getDouble("tolleranza.consumo", "5");
    }

    @Override
    public File getConsumiOutputFolder(String agenzia) {
        // Creates consumi under the reseller output folder; mkdirs also creates that folder if it
        // is missing, so callers can write into the result directly.
        File parentFolder = getResellerOutputFolder(agenzia);
        File folder = new File(parentFolder, "consumi");
        folder.mkdirs();
        return folder;
    }

}

/*
 * Reads prebilling settings from properties files loaded by BasicFileConfiguration and serves them
 * through the PrebillingConfiguration getters. The constructor lets the superclass load the files
 * and then scans each property whose key starts with cdconmag. into directMap. Most getters read
 * one property on every call, apply a hard-coded default and parse it to a boolean, int, double or
 * set, so a non-numeric value raises NumberFormatException at the call rather than at load time.
 * getCdmeslet picks a property from the flow code and reading flags. The getNCifre getters choose
 * between a _K1-specific key and a general key.
 */
package biz.pelvadex.prebilling.config;

import biz.pelvadex.prebilling.common.config.BasicFileConfiguration;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.DbmsType;
import org.lanbenex.pelvadex.structures.safe.BasicSafeMap;
import org.lanbenex.pelvadex.structures.safe.LabelMapError;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;
import org.lanbenex.pelvadex.tools.StringUtils;

public class FileConfiguration extends BasicFileConfiguration implements PrebillingConfiguration {

    /**
     * The prefix is stripped before storing, so the property cdconmag.ABC is stored under key ABC.
     */
    private static final String PREFIX = "cdconmag.";
    /**
     * Flow codes handed to the inherited per-flow lookup in the last branch of getCdmeslet.
     */
    private static final List<String> ID_FLUSSI = Arrays.asList("rsn", "rnv_iv", "rnv", "rno", "rfo", "int", "dsr",
            "avr", "vpr");
    /**
     * Flows whose rettifica readings use cdmesrfo2g; they are compared with the lowercased flow
     * code.
     */
    private static final List<String> ID_FLUSSI_O2GR = Arrays.asList("pdo2gr", "rfo2gr");

    /**
     * Filled once by loadCdConMag; a lookup of a missing key throws DataNotFoundException, which
     * getCdConMag turns into a default entry.
     */
    private SafeMap<String, CdConMag> directMap;

    public FileConfiguration(final File mainFolder, final String fileName, final String version) throws IOException {
        // Single-file shortcut: fileName is resolved inside mainFolder.
        this(mainFolder, Arrays.asList(new File(mainFolder, fileName)), version);
    }

    public FileConfiguration(final File mainFolder, final List<File> files, final String version) throws IOException {
        super(mainFolder, files, version);
        // Must run after super, since it reads the properties loaded there.
        loadCdConMag();
    }

    private void loadCdConMag() {
        final SafeMapError error = new LabelMapError("cdconmag");
        directMap = new BasicSafeMap<>(error);
        // Scans the whole properties table and keeps only keys carrying PREFIX.
        for (final Map.Entry<Object, Object> entry : properties.entrySet()) {
            String key = entry.getKey().toString();
            if (key.startsWith(PREFIX)) {
                final String stringValue = properties.getProperty(key);
                key = key.substring(PREFIX.length());
                // The value format is value[,generation]: 12345,G2 gives value 12345 and G2, 12345
                // alone gives G1. Parts after a second comma are ignored, and an unknown
                // generation name makes valueOf throw IllegalArgumentException.
                final String[] split = stringValue.split(",");
                final String value = split[0];
                final Generazione generazione = split.length > 1 ? Generazione.valueOf(split[1]) : Generazione.G1;
                final CdConMag cdConMag = new CdConMag(key, value, generazione);
                directMap.add(key, cdConMag);
            }
        }
    }

    @Override
    public boolean hasCrm() {
        // Boolean.valueOf accepts only true, in any case; any other text, including typos, means
        // false, even though the default here is true.
        final String booleanTxt = properties.getProperty("dispatcher.crm", "true");
        return Boolean.valueOf(booleanTxt).booleanValue();
    }

    @Override
    public boolean hasPerdite() {
        final String booleanTxt = properties.getProperty("mostra.perdite", "false");
        return Boolean.valueOf(booleanTxt).booleanValue();
    }

    @Override
    public boolean hasDettaglioDispatcher() {
        final String booleanTxt = properties.getProperty("dettaglio.dispatcher", "true");
        return Boolean.valueOf(booleanTxt).booleanValue();
    }

    @Override
    public boolean hasDettaglioReseller() {
        final String booleanTxt = properties.getProperty("dettaglio.reseller", "false");
        return Boolean.valueOf(booleanTxt).booleanValue();
    }

    @Override
    public File getDispatcherOutputFolder() {
        return getFolder("dispatcher.output.folder", "dispatcher");
    }

    @Override
    public File getMiddlewareOutputFolder() {
        return getFolder("middleware.output.folder", "middleware");
    }

    @Override
    public String getCclettur() {
        return properties.getProperty("cclettur", "23");
    }

    /**
     * Branches are tried in order and the first match wins: estimated readings, then rettifica on
     * O2GR flows, then morosity flows, then rettifica on pno flows, then smis, then the per-flow
     * lookup.
     */
    @Override
    public String getCdmeslet(final String flusso, final boolean stimata, final boolean orario, final boolean rettifica,
            final boolean smis) {
        final String cdmeslet;
        if (stimata) {
            if (orario) {
                // equalsIgnoreCase lets any casing of pdo2gr match; that flow reads cdmesletOR,
                // any other hourly flow reads cdmesletON, both defaulting to 0050.
                final boolean regime = flusso.equalsIgnoreCase("pdo2gR");
                cdmeslet = properties.getProperty("cdmesletO" + (regime ? "R" : "N"), "0050");
            } else {
                cdmeslet = properties.getProperty("cdmesletN", "0050");
            }
        } else if (rettifica && ID_FLUSSI_O2GR.contains(flusso.toLowerCase())) {
            cdmeslet = properties.getProperty("cdmesrfo2g", "0000");
        } else if (StrategyHelper.MOROSITA.contains(flusso.toUpperCase().substring(0, 2))) {
            cdmeslet = properties.getProperty("cdmesrno", "0000");
        } else if (rettifica && flusso.toLowerCase().startsWith("pno")) {
            cdmeslet = properties.getProperty("cdmespno", "0000");
        } else if (smis) {
            cdmeslet = properties.getProperty("cdmesmis", "0000");
        } else {
            // Falls back to the inherited lookup over ID_FLUSSI with default 0000, and a null
            // result is still turned into 0000.
            cdmeslet = getCdmeslet(flusso, ID_FLUSSI, "0000");
            if (cdmeslet == null) {
                return "0000";
            }

        }
        return cdmeslet;
    }

    @Override
    public String getPrebillingHost() {
        return properties.getProperty("prebilling.dbHost");
    }

    @Override
    public DbmsType getPrebillingType() {
        // valueOf needs the exact DbmsType constant name; a missing property passes null and
        // Enum.valueOf throws NullPointerException.
        return DbmsType.valueOf(properties.getProperty("prebilling.dbType"));
    }

    @Override
    public String getPrebillingDbName() {
        return properties.getProperty("prebilling.dbName");
    }

    @Override
    public String getPrebillingDbUser() {
        return properties.getProperty("prebilling.dbUser");
    }

    @Override
    public String getPrebillingDbPassword() {
        return properties.getProperty("prebilling.dbPass");
    }

    @Override
    public boolean hasPiv() {
        // Only the text true, in any case, enables it; a missing property means false.
        return properties.getProperty("giada.piv", "false").equalsIgnoreCase("true");
    }

    @Override
    public boolean isTrunking() {
        return properties.getProperty("truncate.energy", "false").equalsIgnoreCase("true");
    }

    @Override
    public File getInputFolder() {
        return getFolder("input.folder", "input");
    }

    @Override
    public String getIndiciHost() {
        return properties.getProperty("indici.dbHost");
    }

    @Override
    public DbmsType getIndiciDbmsType() {
        return DbmsType.valueOf(properties.getProperty("indici.dbType"));
    }

    @Override

    public String getIndiciDbName() {
        return properties.getProperty("indici.dbName");
    }

    @Override

    public String getIndiciDbUser() {
        return properties.getProperty("indici.dbUser");
    }

    @Override
    public String getIndiciDbPassword() {
        return properties.getProperty("indici.dbPass");
    }

    @Override

    public String getCifreStd() {
        return properties.getProperty("cifre.standard", "6");
    }

    @Override

    public String getCodiceDispatcher() {
        return properties.getProperty("codice.dispatcher", "");
    }

    @Override
    public double getCoeffUMPrezzi() {
        return getDouble("coeff.um.prezzi", "1");
    }

    @Override
    public Set<String> getTarDisDom() {
        // Spaces are removed before splitting, so "D2, D3" gives D2 and D3; an empty property
        // yields a set holding one empty string.
        final String tarDisDomStr = properties.getProperty("tar_dis_dom", "D2,D3,TDR,TDNR,TDPC");
        final String[] split = tarDisDomStr.replaceAll(" ", "").split(",");
        return new HashSet<>(Arrays.asList(split));
    }

    @Override
    public String getPivaDistributoreVoltureSpeciale() {
        return properties.getProperty("piva.distributore.volture", "");
    }

    @Override

    public int getMaxRows() {
        final String value = properties.getProperty("pod.maxrows", "200000");
        return Integer.parseInt(value);
    }

    @Override
    public Set<String> getPrestazioniIgnorate() {
        // Parsed the same way as getTarDisDom, with APN and APR as the default.
        final String tarDisDomStr = properties.getProperty("ignore.prestazioni", "APN,APR");
        final String[] split = tarDisDomStr.replaceAll(" ", "").split(",");
        return new HashSet<>(Arrays.asList(split));
    }

    @Override
    public String getIdCalendarioArera() {
        return properties.getProperty("calendario.arera", "1");
    }

    @Override
    public int getDefaultCifreContatore() {
        return Integer.parseInt(properties.getProperty("cifre.contatore", "6"));
    }

    /**
     * Reads ncifre_K1.<name> when k is 1, falling back to ncifre.<name> and then 0; e.g. attiva
     * with k 1 tries ncifre_K1.attiva, then ncifre.attiva. For any other k the suffix is empty, so
     * ncifre.<name> is read once and an empty value gives 0 with no second lookup.
     */
    private int getNCifre(final String name, final double k) {
        final String suffix = getSuffix(k);

        final String paramName = "ncifre" + suffix + "." + name;
        String property = properties.getProperty(paramName);
        if (StringUtils.isEmpty(property)) {
            property = suffix.isEmpty() ? "0":properties.getProperty("ncifre." + name, "0");
        }
        final int value = Integer.parseInt(property);
        return value;
    }

    private static String getSuffix(final double k) {
        // Exact double comparison: only k equal to 1.0 selects the _K1 keys.
        return k == 1 ? "_K1" : "";
    }

    @Override
    public int getNCifreAttiva(final double k) {
        return getNCifre("attiva", k);
    }

    @Override
    public int getNCifreReattiva(final double k) {
        return getNCifre("reattiva", k);
    }

    @Override
    public int getNCifrePotenza(final double k) {
        return getNCifre("potenza", k);
    }

    @Override
    public boolean handleCoeffTrasf() {
        return properties.getProperty("export.coefftrasf", "true").equalsIgnoreCase("true");
    }

    /**
     * A missing key gets a new entry with value 99999 and generation G1; it is built again on each
     * call and never added to directMap.
     */
    @Override
    public CdConMag getCdConMag(final String cdConMagKey) {
        CdConMag cdConMag;
        try {
            cdConMag = directMap.get(cdConMagKey);
        } catch (final DataNotFoundException exc) {
            // cdConMagKey non trovato: valore di default
            cdConMag = new CdConMag(cdConMagKey, "99999", Generazione.G1);
        }
        return cdConMag;
    }

    @Override
    public int getPrefixLength() {
        return Integer.parseInt(properties.getProperty("podprefix.length", "8"));
    }

    @Override
    public int getXmlPrefixLength() {
        return Integer.parseInt(properties.getProperty("xmlprefix.length", "8"));
    }

    @Override
    public String getDefaultAzienda() {
        return properties.getProperty("default.cdaziend", "default");
    }

    @Override
    public int getCifreTariffe() {
        return Integer.parseInt(properties.getProperty("cifre.tariffe", "5"));
    }

    @Override
    public int getXmlMaxSize() {
        return Integer.parseInt(properties.getProperty("xml.max.size", "20000000"));
    }

    @Override
    public int getGgcoflet() {
        return Integer.parseInt(properties.getProperty("ggcoflet", "30"));
    }

    @Override
    public int getContrattiBatchSize() {
        final String value = properties.getProperty("batch.size", "900");
        return Integer.parseInt(value);
    }

    @Override
    public int getRitardoAzienda() {
        final String value = properties.getProperty("default.cdaziend.giorni", "120");
        return Integer.parseInt(value);
    }

    @Override
    public int getMesiContrattiAttivi() {
        final String value = properties.getProperty("mesi.contrattiattivi", "12");
        return Integer.parseInt(value);
    }

    @Override
    public int getMesiRitenzione() {
        final String value = properties.getProperty("mesi.ritenzione", "4");
        return Integer.parseInt(value);
    }

    @Override
    public int getNumMaxMisureTariffe() {
        final String value = properties.getProperty("max.misuretariffe", "100000");
        return Integer.parseInt(value);
    }

    @Override
    public boolean isConsumoComplessivo() {
        final String booleanTxt = properties.getProperty("consumo.complessivo", "false");
        return Boolean.valueOf(booleanTxt).booleanValue();
    }

    @Override
    public int getMaxBatches() {
        final String value = properties.getProperty("max.batches", "1000");
        return Integer.parseInt(value);
    }

    @Override
    public boolean isBatchCommit() {
        final String booleanTxt =
                properties.getProperty("batch.commit", "false");
        return Boolean.valueOf(booleanTxt).booleanValue();
    }

    @Override
    public int getBatchAggregation() {
        final String value = properties.getProperty("batch.aggregation", "1");
        return Integer.parseInt(value);
    }

    @Override
    public int getMaxPrefixCount() {
        final String value = properties.getProperty("max.prefix.count", "100000");
        return Integer.parseInt(value);
    }


    @Override
    public String getUrlPrezziEleV1() {
        return properties.getProperty("url.prezzi.ele");
    }

    @Override
    public String getUrlPrezziEleV2() {
        return properties.getProperty("url.prezzi.ele.v2");
    }

    @Override
    public String getPerseoCredentials() {
        return properties.getProperty("perseo.credentials");
    }

    @Override
    public int getLetturePeriodoParallelism() {
        final String value = properties.getProperty("letture.periodo.parallelism", "0");
        final int n = Integer.parseInt(value);
        // Zero, negative or absent values give 1; non-numeric text still throws
        // NumberFormatException.
        return n > 0 ? n : 1;
    }


    @Override
    public Set<String> getAltPotMaxReseller() {
        final String property = properties.getProperty("pivadistrpotmax2");
        // An absent property gives an empty set; values are split on commas without trimming, so
        // spaces stay part of each entry.
        final String[] altPotMaxReseller = property == null ? new String[]{}:property.split(",");
        return new HashSet<>(Arrays.asList(altPotMaxReseller));
    }

}

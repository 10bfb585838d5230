/*
 * Declares the prebilling settings, on top of BasicPrebillingConfiguration, that FileConfiguration
 * reads from properties and that ConfigurationHelper uses for folder paths.
 */
package biz.pelvadex.prebilling.config;

import biz.pelvadex.prebilling.common.config.BasicPrebillingConfiguration;

import java.io.File;
import java.util.Set;

import org.lanbenex.pelvadex.db.DbmsType;

public interface PrebillingConfiguration extends BasicPrebillingConfiguration {

    boolean hasPiv();

    boolean isTrunking();

    String getPrebillingHost();

    DbmsType getPrebillingType();

    String getPrebillingDbName();

    String getPrebillingDbUser();

    String getPrebillingDbPassword();

    File getDispatcherOutputFolder();

    File getMiddlewareOutputFolder();

    File getInputFolder();

    boolean hasCrm();

    String getCclettur();

    /**
     * The last flag is named smis in FileConfiguration, where it selects cdmesmis only after the
     * flow-based branches fail.
     */
    String getCdmeslet(String flusso, boolean stimata, boolean orario, boolean rettifica, boolean matrice2g);

    DbmsType getIndiciDbmsType();

    public String getIndiciDbName();

    public String getIndiciDbUser();

    public String getIndiciDbPassword();

    public String getIndiciHost();

    String getCifreStd();

    public String getCodiceDispatcher();

    public double getCoeffUMPrezzi();

    Set<String> getTarDisDom();

    String getPivaDistributoreVoltureSpeciale();

    public int getMaxRows();

    public Set<String> getPrestazioniIgnorate();

    String getIdCalendarioArera();

    /**
     * In FileConfiguration, k selects the _K1 keys only when it equals exactly 1.
     */
    int getNCifreAttiva(double k);

    int getNCifreReattiva(double k);

    int getNCifrePotenza(double k);

    boolean handleCoeffTrasf();

    /**
     * FileConfiguration never returns null here: a missing key yields an entry with value 99999
     * and G1.
     */
    CdConMag getCdConMag(String cdConMagKey);

    int getPrefixLength();

    String getDefaultAzienda();

    int getXmlMaxSize();

    int getGgcoflet();

    int getContrattiBatchSize();

    int getRitardoAzienda();

    int getMesiContrattiAttivi();

    int getMesiRitenzione();

    int getNumMaxMisureTariffe();

    boolean hasPerdite();

    boolean hasDettaglioDispatcher();

    boolean hasDettaglioReseller();

    boolean isConsumoComplessivo();

    int getMaxBatches();

    int getDefaultCifreContatore();

    boolean isBatchCommit();

    int getBatchAggregation();

    int getXmlPrefixLength();

    int getMaxPrefixCount();

    String getUrlPrezziEleV1();

    /**
     * FileConfiguration returns at least 1, mapping zero or negative settings to 1.
     */
    int getLetturePeriodoParallelism();

    Set<String> getAltPotMaxReseller();

    String getPerseoCredentials();

    String getUrlPrezziEleV2();
}

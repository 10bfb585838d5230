/*
 * Declares the settings a prebilling run reads: a version, a reference day and timeouts derived
 * from it, connection details for two databases, working and output folders, numeric limits,
 * price-check switches, and a run identifier that can be drawn from a Sequence.
 */
package biz.pelvadex.prebilling.common.config;

import java.io.File;
import java.util.Date;

import org.lanbenex.pelvadex.db.DbmsType;

public interface BasicPrebillingConfiguration {
    String getVersion();

    Date getToDay();

    boolean isLogMemory();

    String getGiadaHost();

    DbmsType getGiadaType();

    String getGiadaDbName();

    String getGiadaDbUser();

    String getGiadaDbPassword();

    String getMisureHost();

    DbmsType getMisureType();

    String getMisureDbName();

    String getMisureDbUser();

    String getMisureDbPassword();

    File getTmpFolder();

    File getCodaFolder();

    File getResellerOutputFolder(String id);

    Date getTimeout(int ritardo);

    int getLunghezzaMatricola();

    int getCifreTariffe();

    String getIdEsecuzione(String prefix, Sequence sequence);

    double getTolleranzaPrezzi();

    boolean isCheckPrezzi();

    boolean isNullExported();

}

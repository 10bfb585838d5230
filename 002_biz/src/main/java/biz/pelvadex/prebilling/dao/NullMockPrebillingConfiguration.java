/*
 * Implements PrebillingConfiguration with fixed answers and no state. Nearly every getter returns
 * the default of its type: null for strings, sets, files, dates and objects, 0 for numbers and
 * false for flags. The only exceptions are getCodiceDispatcher, which returns the text
 * "dispatcher", and handleCoeffTrasf, which returns true. Arguments such as piva, codiceFlusso,
 * coefficiente, distanza, prefix and seq are never read, so no result varies with its input.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.config.Sequence;
import biz.pelvadex.prebilling.config.CdConMag;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;

import java.io.File;
import java.util.Date;
import java.util.Set;

import org.lanbenex.pelvadex.db.DbmsType;

public class NullMockPrebillingConfiguration implements PrebillingConfiguration {

    /**
     * Returns 0, so any length or count derived from this prefix length is also 0.
     */
    @Override
    public int getPrefixLength() {
        return 0;
    }

    /**
     * Host, type, name, user and password are null here and in the Misure, Prebilling and Indici
     * groups below, so none of the four databases has connection settings.
     */
    @Override
    public String getGiadaHost() {
        return null;
    }

    @Override
    public DbmsType getGiadaType() {
        return null;
    }

    @Override
    public String getGiadaDbName() {
        return null;
    }

    @Override
    public String getGiadaDbUser() {
        return null;
    }

    @Override
    public String getGiadaDbPassword() {
        return null;
    }

    @Override
    public boolean hasPiv() {
        return false;
    }

    @Override
    public boolean isTrunking() {
        return false;
    }

    @Override
    public String getMisureHost() {
        return null;
    }

    @Override
    public DbmsType getMisureType() {
        return null;
    }

    @Override
    public String getMisureDbName() {
        return null;
    }

    @Override
    public String getMisureDbUser() {
        return null;
    }

    @Override
    public String getMisureDbPassword() {
        return null;
    }

    @Override
    public String getPrebillingHost() {
        return null;
    }

    @Override
    public DbmsType getPrebillingType() {
        return null;
    }

    @Override
    public String getPrebillingDbName() {
        return null;
    }

    @Override
    public String getPrebillingDbUser() {
        return null;
    }

    @Override
    public String getPrebillingDbPassword() {
        return null;
    }

    /**
     * The piva argument is ignored; every reseller gets null rather than a folder.
     */
    @Override
    public File getResellerOutputFolder(String piva) {
        return null;
    }

    @Override
    public File getMiddlewareOutputFolder() {
        return null;
    }

    @Override
    public File getInputFolder() {
        return null;
    }

    @Override
    public boolean hasCrm() {
        return false;
    }

    @Override
    public String getCclettur() {
        return null;
    }

    @Override
    public File getDispatcherOutputFolder() {
        return null;
    }

    @Override
    public DbmsType getIndiciDbmsType() {
        return null;
    }

    @Override
    public String getIndiciDbName() {
        return null;
    }

    @Override
    public String getIndiciDbUser() {
        return null;
    }

    @Override
    public String getIndiciDbPassword() {
        return null;
    }

    @Override
    public String getIndiciHost() {
        return null;
    }

    @Override
    public String getCifreStd() {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

    /**
     * This is the only string getter that is not null; callers get this constant text as the
     * dispatcher code.
     */
    @Override
    public String getCodiceDispatcher() {
        return "dispatcher";
    }

    /**
     * Returns 0.0, so any price multiplied by this coefficient also comes out as 0.
     */
    @Override
    public double getCoeffUMPrezzi() {
        return 0;
    }

    @Override
    public Set<String> getTarDisDom() {
        return null;
    }

    @Override
    public int getLunghezzaMatricola() {
        return 0;
    }

    @Override
    public String getPivaDistributoreVoltureSpeciale() {
        return null;
    }

    @Override
    public File getTmpFolder() {
        return null;
    }

    @Override
    public int getMaxRows() {
        return 0;
    }

    /**
     * The result is null for every combination of codiceFlusso and the four flags, because none of
     * them is read.
     */
    @Override
    public String getCdmeslet(String codiceFlusso, boolean stimata, boolean orario, 
            boolean rettifica, boolean previstaReale) {
        return null;
    }

    @Override
    public Set<String> getPrestazioniIgnorate() {
        return null;
    }

    @Override
    public String getIdCalendarioArera() {
        return null;
    }

    /**
     * Here and in the two getters below, the coefficient is ignored and the digit count is 0.
     */
    @Override
    public int getNCifreAttiva(double coefficiente) {
        return 0;
    }

    @Override
    public int getNCifreReattiva(double coefficiente) {
        return 0;
    }

    @Override
    public int getNCifrePotenza(double coefficiente) {
        return 0;
    }

    /**
     * This is the only boolean getter that answers true; every other flag in this class is false.
     */
    @Override
    public boolean handleCoeffTrasf() {
        return true;
    }

    @Override
    public CdConMag getCdConMag(String codice) {
        return null;
    }

    @Override
    public String getDefaultAzienda() {
        return null;
    }

    @Override
    public int getCifreTariffe() {
        return 0;
    }

    @Override
    public int getXmlMaxSize() {
        return 0;
    }

    @Override
    public int getGgcoflet() {
        return 0;
    }

    /**
     * No reference date is available, because getToDay is null.
     */
    @Override
    public Date getToDay() {
        return null;
    }

    @Override
    public boolean isLogMemory() {
        return false;
    }

    @Override
    public int getContrattiBatchSize() {
        return 0;
    }

    /**
     * The distanza argument is not read; the timeout is null for any distance.
     */
    @Override
    public Date getTimeout(int distanza) {
        return null;
    }

    @Override
    public int getRitardoAzienda() {
        return 0;
    }

    @Override
    public int getMesiContrattiAttivi() {
        return 0;
    }

    @Override
    public int getMesiRitenzione() {
        return 0;
    }

    @Override
    public int getNumMaxMisureTariffe() {
        return 0;
    }

    @Override
    public boolean hasPerdite() {
        return false;
    }

    @Override
    public boolean hasDettaglioDispatcher() {
        return false;
    }

	@Override
	public boolean hasDettaglioReseller() {
		return false;
	}

    @Override
	public boolean isConsumoComplessivo() {
		return false;
	}

	/**
	 * A maximum of 0 batches, like the other sizing limits here (max rows, batch size,
	 * aggregation).
	 */
	@Override
	public int getMaxBatches() {
		return 0;
	}

    @Override
    public File getCodaFolder() {
        return null;
    }

    @Override
    public int getDefaultCifreContatore() {
        return 0;
    }

    @Override
    public boolean isBatchCommit() {
        return false;
    }

    @Override
    public int getBatchAggregation() {
        return 0;
    }

    @Override
    public int getXmlPrefixLength() {
        return 0;
    }

    /**
     * Neither prefix nor seq is touched, so no execution id is built and the sequence is not
     * advanced by this call.
     */
    @Override
    public String getIdEsecuzione(String prefix, Sequence seq) {
        return null;
    }

    @Override
    public int getMaxPrefixCount() {
        return 0;
    }

	/**
	 * The remaining getters follow the same pattern: null for URLs, credentials, sets and codes, 0
	 * for tolerance and parallelism, and false for the flags.
	 */
	@Override
	public String getUrlPrezziEleV1() {
		return null;
	}

	@Override
	public double getTolleranzaPrezzi() {
		return 0;
	}

	@Override
	public boolean isCheckPrezzi() {
		return false;
	}

	@Override
	public String getUrlPrezziEleV2() {
		return null;
	}

	@Override
	public String getPerseoCredentials() {
		return null;
	}

	@Override
	public int getLetturePeriodoParallelism() {
		return 0;
	}

	@Override
	public Set<String> getAltPotMaxReseller() {
		return null;
	}

	@Override
	public boolean isNullExported() {
		return false;
	}

	@Override
	public String getCodiceCauVar() {
		return null;
	}


}

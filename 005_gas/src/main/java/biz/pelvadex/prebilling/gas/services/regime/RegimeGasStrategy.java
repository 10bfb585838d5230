/*
 * Builds and exports the gas regime data. initRegime resets the inherited structure. Direct
 * contracts not yet in regime are filled from their start date. Each row of getPdrRegime is then
 * filled either from its own company and date or through its valid contract. exportRegime writes
 * the result for the configured target, and the highest idTgl seen is stored with the configured
 * current day only after a successful export.
 */
package biz.pelvadex.prebilling.gas.services.regime;

import biz.pelvadex.prebilling.common.FileCopyHelper;
import biz.pelvadex.prebilling.common.model.BasicContratto;
import biz.pelvadex.prebilling.common.model.RegimeContratto;
import biz.pelvadex.prebilling.common.utils.AbstractRegimeService;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationHelper;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.GasPdrRegime;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RegimeGasStrategy extends AbstractRegimeService implements GasServiceStrategy {

    private final String target;
    private final MisureGasDao misureDao;
    private final GiadaGasDao giadaDao;
    private final PrebillingGasConfiguration configuration;
    private final TalkManager talkManager;

    public RegimeGasStrategy(String target, MisureGasDao misureDao, GiadaGasDao giadaDao, PrebillingGasConfiguration configuration, TalkManager talkManager) {
        super("InizioTrattamentoGiornaliero");
        this.target = target;
        this.misureDao = misureDao;
        this.giadaDao = giadaDao;
        this.configuration = configuration;
        this.talkManager = talkManager;
    }

    @Override
    public boolean execute(GasServiceStatus status) {
        // inizializza la struttura dati
        initRegime();
        // Direct contracts are handled before the indirect PDRs, and both must be filled after
        // initRegime and before exportRegime, since the export reads what they added.
        handleDiretti(status);
        int idMax = handleIndiretti(status);
        // esporta il regime
        boolean response = exportRegime("-gas-", target, status);
        // Example: rows with idTgl 4, 9 and 7 give idMax 9, and updateDatiRegime(9, today) runs
        // only if the export returned true; an empty row list leaves idMax at 0 and skips the
        // update.
        if (response && idMax > 0) {
            Date today = configuration.getToDay();
            misureDao.updateDatiRegime(idMax, today);
        }
        return response;
    }

    /**
     * The selection uses configuration.getToDay(), and each returned contract is filled with its
     * own getDataInizio() as the starting date.
     */
    private void handleDiretti(GasServiceStatus status) {
        Date today = configuration.getToDay();
        List<BasicContratto> contratti = misureDao.getContrattiDirettiNonRegime(today);
        for (BasicContratto contratto : contratti) {
            Date inizio = contratto.getDataInizio();
            fillRegime(contratto, inizio, status);
        }
    }

    /**
     * Returns the largest idTgl among all rows, or 0 if the list is empty or every id is at most
     * 0. Every row is processed, whatever its outcome.
     */
    public int handleIndiretti(GasServiceStatus status) {
        int idMax = 0;
        List<GasPdrRegime> gasPdrRegimeList = misureDao.getPdrRegime();
        for (GasPdrRegime gasPdrRegime : gasPdrRegimeList) {
            int idTgl = gasPdrRegime.getIdTgl();
            idMax = Math.max(idMax, idTgl);
            handlePdr(gasPdrRegime, status);
        }
        return idMax;
    }

    /**
     * When no contract is valid for the PDR at its regime date, the row is filled from company,
     * PDR and date alone and counted once under "regime" for that company. Otherwise the contract
     * decides the start date.
     */
    private void handlePdr(GasPdrRegime gasPdrRegime, GasServiceStatus status) {
        String pdr = gasPdrRegime.getCodicePdr();
        Date dataRegime = gasPdrRegime.getDataRegime();
        RegimeContratto contratto = misureDao.getContrattoValido(pdr, dataRegime);
        if (contratto == null) {
            String azienda = gasPdrRegime.getAzienda();
            fillRegime(azienda, pdr, dataRegime);
            status.count(azienda, "regime", 1);
        } else {
            handleContratto(contratto, status);
        }
    }

    /**
     * A contract is filled only when it has no first-regime date yet. Its starting date comes from
     * the first periodic and first rectification measurements, combined through
     * CalendarTools.minNullable.
     */
    private void handleContratto(RegimeContratto contratto, GasServiceStatus status) {
        Date dataRegime = contratto.getDataFirstRegime();
        String codicePdr = contratto.getCodice();
        if (dataRegime == null) {

            MisuraGas misuraP = misureDao.getFirstMisuraPeriodica(codicePdr, talkManager);
            MisuraGas misuraR = misureDao.getFirstMisuraRettifica(codicePdr, talkManager);
            Date dataMisuraP = getData(misuraP);
            Date dataMisuraR = getData(misuraR);
            Date dataPrimaMisura = CalendarTools.minNullable(dataMisuraP, dataMisuraR);
            // With no measurement at all, the latest contract from the giada DAO supplies its
            // start date only when it is direct; otherwise fillRegime receives a null date.
            if (dataPrimaMisura == null) {
                // non c'è nemmeno la prima misura per questo pdr
                ContrattoGas contrattoGas = giadaDao.getUltimoContratto(codicePdr);
                if (contrattoGas.isDiretto()) {
                    dataPrimaMisura = contrattoGas.getDataInizio();
                }
            }
            fillRegime(contratto, dataPrimaMisura, status);
        } else {
            // il contratto ha già il regime
            Sentence sentence = new Message("regime", "pdr.regime");
            sentence.addParam(codicePdr);
            talkManager.addSentence(sentence);
        }
    }

    /**
     * Null-safe: a missing measurement yields a null date instead of an exception.
     */
    private static Date getData(MisuraGas misura) {
        return (misura == null) ? null : misura.getDataMisura();
    }

    protected File getFolder(String idEsecuzione, String azienda, String targetStr) {
        File folder;
        // The comparison ignores case, so "FILE" also selects the import folder for REGIME_GAS.
        // Any other value selects the reseller queue folder. A null targetStr throws
        // NullPointerException here.
        if (targetStr.equalsIgnoreCase("file")) {
            folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, idEsecuzione, azienda,
                    Funzionalita.REGIME_GAS);
        } else {
            folder = FileCopyHelper.getResellerCodaTmpFolder(configuration, idEsecuzione, azienda);
        }
        return folder;
    }

    /**
     * dataPrimaMisura must be non-null, because after() is called on it. A first measurement on or
     * before the day CalendarTools.nextDay gives for dataInizio returns dataInizio unchanged. A
     * later one returns the later of its month start (getDataInizioMese) and dataInizio, so the
     * result is never before dataInizio.
     */
    protected Date getDataRegime(Date dataPrimaMisura, Date dataInizio) {
        Date dataRegime;
        Date dataLimite = CalendarTools.nextDay(dataInizio);
        if (dataPrimaMisura.after(dataLimite)) {
            Date dataInizioMese = getDataInizioMese(dataPrimaMisura);
            dataRegime = CalendarTools.max(dataInizioMese, dataInizio);
        } else {
            dataRegime = dataInizio;
        }
        return dataRegime;
    }

}

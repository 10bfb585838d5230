/*
 * Gas adapter for the shared status check. Its execute method passes today's date from
 * configuration and the run's execution id to the inherited execute. That method relies on the
 * hooks below for the temporary folder, for reading the current state and for saving a new one.
 * The state is read across every given function and every ambito derived from the company, but it
 * is saved only under the first function and a single ambito.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.AbstractCheckStatusStrategy;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationHelper;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class CheckGasStatusStrategy extends AbstractCheckStatusStrategy implements GasServiceStrategy {

    private final List<Funzionalita> funzionalita;
    private final String ambito;
    private final List<String> ambiti;
    private final PrebillingGasConfiguration configuration;
    private final MisureGasDao misuredao;

    public CheckGasStatusStrategy(Funzionalita funzionalita, String azienda, String message, PrebillingGasConfiguration configuration,
                                  MisureGasDao misuredao, TalkManager talkManager) {
        // Arrays.asList gives a fixed-size one-element list for the single-function case.
        this(Arrays.asList(funzionalita), azienda, message, configuration, misuredao, talkManager);
    }

    public CheckGasStatusStrategy(List<Funzionalita> funzionalita, String azienda, String message, PrebillingGasConfiguration configuration,
                                  MisureGasDao misuredao, TalkManager talkManager) {
        super(azienda, message, talkManager);
        this.funzionalita = funzionalita;
        // azienda must not be null, since both helpers call isEmpty on it.
        this.ambito = getAmbito(azienda);
        this.ambiti = getAmbiti(azienda);
        this.configuration = configuration;
        this.misuredao = misuredao;
    }

    @Override
    public boolean execute(GasServiceStatus status) {
        String idEsecuzione = status.getIdEsecuzione();
        Date date = configuration.getToDay();
        return execute(date, idEsecuzione);
    }

    @Override
    protected File getTmpFolder(String idEsecuzione) {
        // The funzionalita list must be non-empty; only its first element is used here and in
        // saveStato.
        return ConfigurationHelper.getTmpFolder(configuration, idEsecuzione, funzionalita.get(0));
    }

    @Override
    protected StatoElaborazione getStato() throws DataNotFoundException {
        return misuredao.getStato(funzionalita, ambiti);
    }

    @Override
    protected void saveStato(TipoStato stato, Date date, String idEsecuzione) {
        // Saved under the bare company or "*", not under the RESELLER- prefixed names that
        // getStato queries.
        misuredao.saveStato(funzionalita.get(0), ambito, stato, date, idEsecuzione);
    }

    private static String getAmbito(String azienda) {
        return azienda.isEmpty() ? "*" : azienda;
    }

    private static List<String> getAmbiti(String azienda) {
        List<String> ambiti = new ArrayList<>();
        if (azienda.isEmpty() || azienda.equals("*")) {
            // An empty or "*" company gives the single ambito RESELLER-%; company ABC gives
            // RESELLER-ABC and RESELLER-*.
            ambiti.add("RESELLER-%");
        } else {
            ambiti.add(new StringBuilder("RESELLER-").append(azienda).toString());
            ambiti.add("RESELLER-*");
        }
        return ambiti;
    }

}

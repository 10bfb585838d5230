/*
 * Enumerates the service types and binds each to a TipoPrestazioneManager that holds its
 * behaviour. Every public instance method forwards straight to that manager.
 * getSpecificaPrestazione and both handlePrestazioneTardiva overloads also pass the constant
 * itself, which lets one manager class serve several types. create turns an external code into a
 * constant, and the static lists name the data-type sets a service may use.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;
import biz.pelvadex.prebilling.web.letture.SpecificaPrestazione;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public enum TipoPrestazione {

    /**
     * Each constant creates its own manager instance when the enum is initialised, so constants
     * sharing a manager class do not share an instance.
     */
    COF(new COFTPManager()),
    VT3(new VT3TPManager()), VT4(new VT4TPManager()),
    // SE3, RC1, DS1 e DS3 condividono lo stesso manager
    SE3(new SE3RC1TPManager()), RC1(new SE3RC1TPManager()),
    DS1(new SE3RC1TPManager()), DS3(new SE3RC1TPManager()),
    VT1_3(new VT1_3TPManager()), VT1_4(new VT1_4TPManager()),
    /**
     * VP1 and VP3 share VPTPManager, which reads the VP3 specification row for both.
     */
    VP1(new VPTPManager()), VP3(new VPTPManager());

    /**
     * Definizione Nessun tipo dato. Una prestazione identificata da tale flag
     * non richiede alcuna misura.
     */
    public static final Iterable<String> NO_TIPI_DATO = Arrays.asList();

    /**
     * Definizione Tipo dato 'E'
     */
    public static final Iterable<String> E_TIPI_DATO = Arrays.asList("E");

    /**
     * Definizione Tipo dato 'S'
     */
    public static final Iterable<String> S_TIPI_DATO = Arrays.asList("S");

    /**
     * Definizione Tipo dato 'E' e 'S'
     */
    public static final Iterable<String> ALL_TIPI_DATO = Arrays.asList("E",
	    "S");

    /**
     * Maps the external code VT1 to VT1_3 and resolves any other code by exact constant name;
     * Enum.valueOf throws IllegalArgumentException for an unknown name and NullPointerException
     * for null. Example: create("VT1") and create("VT1_3") both give VT1_3, while create("vt1")
     * throws.
     */
    public static TipoPrestazione create(String name) {
	String fixed = "VT1".equals(name) ? "VT1_3" : name;
	return TipoPrestazione.valueOf(fixed);
    }

    /**
     * Set once in the constructor; all behaviour of the constant lives here.
     */
    private final TipoPrestazioneManager manager;

    private TipoPrestazione(TipoPrestazioneManager manager) {
	this.manager = manager;
    }

    /**
     * Returns whatever handler the manager picks from the builder; the VP manager, for instance,
     * calls buildVP.
     */
    public <T extends MisuraPod> AbstractStatoPodHandler<T> getStatoPodHandler(
	    SwitchoutStatoPodBuilder<T> builder) {
	return this.manager.getStatoPodHandler(builder);
    }

    public void addSwitchOut(String eDataType, String codprest, MisuraPod misura,
	    StatusTransaction statusTransaction) {
	this.manager.addSwitchOut(eDataType, codprest, misura, statusTransaction);
    }

    public void addMisuraOrariaPeriodo(MisuraPdo misuraPdo,
	    StatusTransaction statusTransaction) {
	this.manager.addMisuraOrariaPeriodo(misuraPdo, statusTransaction);
    }

    public boolean check(Date t0, Date t) {
	return this.manager.check(t0, t);
    }

    public boolean checkTardivo(Date t, Date data, boolean crm) {
	return this.manager.checkTardivo(t, data, crm);
    }

    /**
     * Both getMno overloads return the manager's result unchanged; the int argument of the second
     * reaches the manager's azzeramento parameter.
     */
    public Mno getMno(Pod pod, Pratica pratica,
	    PraticaTardivaHandler praticaTardivaHandler, MisureDao misureDao)
	    throws DataNotFoundException {
	return this.manager.getMno(pod, pratica, praticaTardivaHandler,
		misureDao);
    }

    public Mno getMno(Pod pod, Pratica pratica, int appliComun,
	    PraticaTardivaHandler praticaTardivaHandler, MisureDao misureDao)
	    throws DataNotFoundException {
	return this.manager.getMno(pod, pratica, appliComun,
		praticaTardivaHandler, misureDao);
    }

    /**
     * Passes this so a shared manager can pick the row for the calling type; VPTPManager, for
     * example, looks up the VP3 key.
     */
    public SpecificaPrestazione getSpecificaPrestazione(
	    Map<String, SpecificaPrestazione> rows) {
	return this.manager.getSpecificaPrestazione(this, rows);
    }

    /**
     * Passes this with the execution context; any exception declared here comes from the manager
     * unchanged.
     */
    public void handlePrestazioneTardiva(Funzionalita funzionalita,
	    String idEsecuzione, Pod pod, Pratica pratica, Mno mno,
	    StatusTransaction statusTransaction, MisureDao misureDao,
	    PrebillingConfiguration config, TalkManager talkManager)
	    throws DataNotFoundException, StatoPodInvalidoException,
	    StatoPodObsoletoException, PraticaAnnullataException {

	this.manager.handlePrestazioneTardiva(funzionalita, this, idEsecuzione,
		pod, pratica, mno, statusTransaction, misureDao, config,
		talkManager);

    }

    /**
     * Variant working from a Pdo instead of an Mno, with the crm flag; it also passes this first.
     */
    public void handlePrestazioneTardiva(boolean crm, Pod pod,
	    Pratica pratica, Pdo pdo, StatusTransaction statusTransaction,
	    MisureDao misureDao, PrebillingConfiguration config,
	    TalkManager talkManager) throws DataNotFoundException {

	this.manager.handlePrestazioneTardiva(this, crm, pod, pratica, pdo,
		statusTransaction, misureDao, config, talkManager);

    }

    public Pdo getPdo(Pod pod, Pratica pratica, int azzeramento, MisureDao misureDao) {
	return this.manager.getPdo(pod, pratica, azzeramento, misureDao);
    }

}

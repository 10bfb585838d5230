/*
 * Checks the year and month text, then registers the exclude-misure strategies for that period.
 * The public buildStrategiesManager converts annoTxt to an int and meseTxt to a Month through
 * ControllerHelper, calls handleSession with the results and delegates to the private overload.
 * That overload registers, in order, a status check, ExcludeMisureStrategy, a COPIA_FILE status
 * update, the file copy and a NO_ESECUZIONE status update.
 */
package biz.pelvadex.prebilling.web.tariffe;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.tariffe.ExcludeMisureStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Handles prebilling exclude misure workflow by configuring the {@link StrategiesManager} with
 * exclude misure strategies.
 */
public class ExcludeMisureStrategiesHandler extends AbstractStrategiesHandler {
	
	private String annoTxt;
	private String meseTxt;
	
	public ExcludeMisureStrategiesHandler(String annoTxt, String meseTxt, ConfigurationInstance configurationInstance, TalkManager talkManager) {
		super(configurationInstance, talkManager);
		this.annoTxt = annoTxt;
		this.meseTxt = meseTxt;
	}
	
	@Override
	public StrategiesManager buildStrategiesManager() throws InvalidParameterValue {
		// Parsing comes before any strategy exists, so if either check throws, handleSession and
		// the private builder are never reached and no manager is returned.
		int anno = ControllerHelper.checkInt("anno", annoTxt);
		Month mese = ControllerHelper.checkEnum("mese", meseTxt, Month.class);
		handleSession(anno, mese);
		return buildStrategiesManager(anno, mese);
	}
	
	public void handleSession(int anno, Month mese) {
	}
	
	
	private StrategiesManager buildStrategiesManager(int anno, Month mese) {
		// The scope is computed once and shared by both UpdateStatusStrategy entries, so the
		// COPIA_FILE and NO_ESECUZIONE updates use the same value.
		String ambito = CheckStatusStrategy.getAmbito(null, "");
		StrategiesManager service = new StrategiesManager(configuration);
		service.addStrategy(new CheckStatusStrategy(Funzionalita.EXCLUDE_MISURE, "", "check", configuration, prebillingDao, talkManager));
		// anno and mese here are the parsed int and Month, not the original text.
		service.addStrategy(new ExcludeMisureStrategy(anno, mese, null, giadaDao, misureDao, configuration, talkManager));
		service.addStrategy(new UpdateStatusStrategy(Funzionalita.EXCLUDE_MISURE, ambito, TipoStato.COPIA_FILE, configuration, prebillingDao));
		service.addStrategy(new FileCopyStrategy(Funzionalita.TARIFFE, configuration, talkManager));
		service.addStrategy(new UpdateStatusStrategy(Funzionalita.EXCLUDE_MISURE, ambito, TipoStato.NO_ESECUZIONE, configuration, prebillingDao));
		return service;
	}
	
	
}

/*
 * Base for the consumption endpoints: a subclass builds a ConsumiService, and the shared
 * handleRequest turns its measures into per-time-band totals for the JSON reply. For each
 * FasciaOraria it combines every measure into four MisuraCompleta values (active, reactive, power
 * and commercial active). These go into ConsumiResults together with the set of measure ids.
 * Data-not-found, calendar-not-found and runtime errors become sentences instead of propagating.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraCompleta;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.letture.ConsumiService;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public abstract class AbstractConsumiJsonHandler implements
		JsonRequestHandler {
	
	/**
	 * Shared with subclasses, which pass it to the services they create.
	 */
	protected final TalkManager  talkManager;

	public AbstractConsumiJsonHandler(TalkManager talkManager) {
		this.talkManager = talkManager;
	}

	public String handleRequest(ConsumiService service, PrebillingConfiguration  configuration) {
		ConsumiResults results = new ConsumiResults();

		try {
			List<Misura> misure = service.getMisure();
			// With no measures, the results stay empty and not even the "id" key is written.
			if (!misure.isEmpty()) {
				Set<String> id = new LinkedHashSet<String>();
				// The set is stored before it is filled; ConsumiResults keeps this same reference,
				// so ids added in the loop below still appear in the output.
				results.put("id", id);
				for (FasciaOraria fascia : FasciaOraria.values()) {
					MisuraCompleta attiva = new MisuraCompleta(0.0, 0.0);
					MisuraCompleta reattiva = new MisuraCompleta(0.0, 0.0);
					MisuraCompleta potenza = new MisuraCompleta(0.0, 0.0);
					MisuraCompleta attivaCommerciale = new MisuraCompleta(0.0, 0.0);
					for (Misura misura : misure) {
						// Runs once per band for each measure; the LinkedHashSet drops the repeats
						// and keeps the ids in first-seen order.
						id.addAll(misura.getId());
						attiva.add(misura.getAttiva(fascia));
						reattiva.add(misura.getReattiva(fascia));
						// Power goes through setMax, while the other three quantities go through
						// add.
						potenza.setMax(misura.getPotenza(fascia));
						attivaCommerciale.add(misura.getCommerciale(fascia));
					}
					String name = fascia.name();
					// The array order (active, reactive, power, commercial) is what ConsumiResults
					// hands to MisureHelper to derive net and gross values.
					results.put(name, new MisuraCompleta[] { attiva,
							reattiva, potenza,
							attivaCommerciale });
				}
			}
		} catch (RuntimeException exc) {
			Logger logger = talkManager.getLogger();
			logger.log(Level.SEVERE, ExceptionUtils.getStackTrace(exc));
			String message = exc.toString();
			talkManager.addSentence("consumi", message);
		} catch (DataNotFoundException exc) {
			String message = exc.getMessage();
			Sentence sentence = new Message("consumi", message);
			String key = exc.getKey();
			sentence.addParam(key);
			talkManager.addSentence(sentence);
		} catch (CalendarNotFoundException exc) {
			String message = exc.getMessage();
			Sentence sentence = new Message("consumi", message);
			String key = exc.getKey();
			sentence.addParam(key);
			String codicePod = service.getCodicePod();
			sentence.addParam(codicePod);
			talkManager.addSentence(sentence);
		}
		talkManager.addSentence("consumi", "procedure.successful");
		// The JSON combines whatever results were gathered with all sentences, including any error
		// sentences added above.
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}
}

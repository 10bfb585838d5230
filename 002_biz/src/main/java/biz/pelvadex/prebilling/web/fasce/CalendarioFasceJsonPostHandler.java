/*
 * Takes an uploaded time-band calendar file for a given id and year, parses it with
 * AcquisizioneFasce, saves the resulting CalendarioFasce through the PrebillingDao and answers
 * with a JSON message. The year and the file are checked before any parsing. Each kind of failure
 * becomes a red warning sentence in the talk manager instead of being rethrown, so the JSON reply
 * is built whether or not the upload succeeded.
 */
package biz.pelvadex.prebilling.web.fasce;

import biz.pelvadex.misure.model.fasce.CalendarioFasce;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.services.AcquisizioneFasce;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.exceptions.InvalidValueException;
import org.lanbenex.pelvadex.file.InvalidFileFormat;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.springframework.web.multipart.MultipartFile;

public class CalendarioFasceJsonPostHandler extends AbstractRequestHandler
		implements JsonRequestHandler {

	private String id;

	private String annoStr;

	private MultipartFile file;

	public CalendarioFasceJsonPostHandler(String id, String annoStr,
			MultipartFile file, TalkManager talkManager) {
		super("get.calendario.fasce", talkManager);
		this.id = id;
		this.annoStr = annoStr;
		this.file = file;
	}

	@Override
	public String handleRequest(ConfigurationInstance configurationInstance) {

		try {
			PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
			// A year that is not an integer is reported through the InvalidParameterValue handler
			// below, which shows the parameter name and the rejected value.
			final int anno = ControllerHelper.checkInt("anno", this.annoStr);
			ControllerHelper.checkFile("file", file);
			AcquisizioneFasce acquisitore = new AcquisizioneFasce(id, anno);
			acquisitore.acquisisci(this.file);
			CalendarioFasce calendario = acquisitore.getCalendario();
			// Saving comes only after acquisisci and getCalendario have returned normally, so an
			// exception during parsing leaves nothing persisted.
			prebillingDao.saveCalendarioFasce(calendario);
			final Message sentence = new Message("get.calendario.fasce",
					"procedure.successful");
			sentence.setCss("alert-success");
			this.talkManager.addSentence(sentence);
		} catch (InvalidParameterValue exc) {
			final Warning sentence = new Warning("get.calendario.fasce",
					exc.getMessage());
			sentence.addParam(exc.getName());
			sentence.addParam(exc.getValue());
			sentence.setCss("alert-danger");
			this.talkManager.addSentence(sentence);
		} catch (InvalidFileFormat exc) {
			final Warning sentence = new Warning("get.calendario.fasce",
					exc.getMessage());
			sentence.setCss("alert-danger");
			this.talkManager.addSentence(sentence);
		} catch (InvalidValueException exc) {
			final Warning sentence = new Warning("get.calendario.fasce",
					"file.invalidvalue");
			sentence.addParam(exc.getMessage());
			sentence.addParam(exc.getValue());
			sentence.addParam(String.valueOf(exc.getnRiga()));
			sentence.setCss("alert-danger");
			this.talkManager.addSentence(sentence);
		} catch (Exception exc) {
			final Warning sentence = new Warning("get.calendario.fasce",
					"file.invalidformat");
			sentence.addParam(this.file.getOriginalFilename());
			sentence.setCss("alert-danger");
			exc.printStackTrace();
			this.talkManager.addSentence(sentence);
		}
		PrebillingConfiguration configuration = configurationInstance
				.getConfiguration();
		// No result object is passed, so the JSON carries only the sentences collected above.
		return JsonHelper.buildMessage(configuration, null, talkManager);
	}

	@Override
	protected String getReseller() {
		// No reseller is tied to a calendar upload.
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("anno", this.annoStr);
		// MultipartFile.getName() is the form field name, not the uploaded file's name.
		params.put("file", this.file.getName());
		return params;
	}
}

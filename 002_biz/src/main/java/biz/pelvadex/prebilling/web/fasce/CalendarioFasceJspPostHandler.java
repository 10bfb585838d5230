/*
 * Form-based version of the calendar upload. It checks the year and the file, parses the upload
 * with AcquisizioneFasce, saves the calendar and records a success or error sentence in the talk
 * manager. It then always redirects back to the calendar page. Unlike the JSON variant, it also
 * stores the validated year in the HTTP session. The outcome reaches the user only through the
 * talk manager's sentences, not through the model.
 */
package biz.pelvadex.prebilling.web.fasce;

import biz.pelvadex.misure.model.fasce.CalendarioFasce;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.services.AcquisizioneFasce;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;

import java.util.LinkedHashMap;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.exceptions.InvalidValueException;
import org.lanbenex.pelvadex.file.InvalidFileFormat;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.springframework.ui.ModelMap;
import org.springframework.web.multipart.MultipartFile;

public class CalendarioFasceJspPostHandler extends AbstractRequestHandler
implements JspRequestHandler {

	private String id;

	private String annoStr;

	private MultipartFile file;

	public CalendarioFasceJspPostHandler(String id, String annoStr,
			MultipartFile file, TalkManager talkManager) {
		super("get.calendario.fasce", talkManager);
		this.id = id;
		this.annoStr = annoStr;
		this.file = file;
	}

	@Override
	public String handleRequest(ModelMap model, HttpSession session,
			ConfigurationInstance configurationInstance) {
		try {
			PrebillingDao prebillingDao = configurationInstance
					.getPrebillingDao();
			final int anno = ControllerHelper.checkInt("anno", annoStr);
			ControllerHelper.checkFile("file", file);
			// The session attribute is set after both checks pass but before parsing, so the
			// chosen year stays in the session even if the file later turns out to be invalid.
			session.setAttribute("annoCorrente", anno);
			AcquisizioneFasce acquisitore = new AcquisizioneFasce(id, anno);
			acquisitore.acquisisci(file);
			CalendarioFasce calendario = acquisitore.getCalendario();
			// This point is reached only when acquisition completed, so a failed parse never
			// overwrites the stored calendar.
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
		// Every path, whether success or any caught exception, ends in this redirect to the
		// calendar page.
		return "redirect:/fasce.srvl";
	}

	@Override
	protected String getReseller() {
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("anno", this.annoStr);
		// getName() returns the multipart field name, not the original file name used in the
		// catch-all warning.
		params.put("file", this.file.getName());
		return params;
	}
}

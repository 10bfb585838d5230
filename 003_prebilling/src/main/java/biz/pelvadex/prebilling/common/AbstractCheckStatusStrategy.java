/*
 * Decides whether a new processing run may start. execute reads the saved state through the
 * subclass and, when no run is recorded, also checks the run's temporary folder for leftover
 * files. A refusal adds a running.execution warning to the shared TalkManager and returns false.
 * An accepted start saves IN_ESECUZIONE with the given date and id before returning true.
 */
package biz.pelvadex.prebilling.common;

import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;

import java.io.File;
import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;

public abstract class AbstractCheckStatusStrategy {

	protected final String azienda;
	protected final String message;
	protected final TalkManager talkManager;

	protected abstract StatoElaborazione getStato() throws DataNotFoundException;

	protected abstract File getTmpFolder(String idEsecuzione);

	protected abstract void saveStato(TipoStato stato, Date data,
			String idEsecuzione);

	public AbstractCheckStatusStrategy(String ambito, String message,
			TalkManager talkManager) {
		super();
		this.azienda = ambito;
		this.message = message;
		this.talkManager = talkManager;
	}

	protected boolean execute(Date data, String idEsecuzione) {
		boolean result = true;
		TipoStato stato;
		try {
			StatoElaborazione tmp = getStato();
			stato = tmp.getTipoStato();
		} catch (DataNotFoundException exception) {
			stato = TipoStato.NO_ESECUZIONE;
		}
		if (stato.equals(TipoStato.NO_ESECUZIONE)) {
			File folder = getTmpFolder(idEsecuzione);
			// The value "*" means all companies, so the whole temp folder is checked; otherwise
			// only the company's subfolder is.
			if (!azienda.equals("*")) {
				folder = new File(folder, azienda);
			}
			// listFiles returns null when the folder does not exist, and that is treated like an
			// empty folder, so the start is allowed.
			File[] list = folder.listFiles();
			if (list != null && list.length != 0) {
				// ci sono dei file, quindi una elaborazione è ancora in corso
				Warning sentence = new Warning(message, "running.execution");
				talkManager.addSentence(sentence);
				result = false;
			} else {
				saveStato(TipoStato.IN_ESECUZIONE, data, idEsecuzione);
				result = true;
			}
		} else {
			Warning sentence = new Warning(message, "running.execution");
			talkManager.addSentence(sentence);
			result = false;
		}
		return result;
	}
}

/*
 * Data access for indici: reads the quarter-hourly indices of one year and month, and writes
 * monthly index curves for an offer together with a reference curve. close releases the resources
 * held by the DAO.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.indici.CurvaIndiciMensile;
import biz.pelvadex.prebilling.model.indici.IndiceQuartorario;
import biz.pelvadex.prebilling.model.prebilling.Offerta;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.LoggingDao;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public interface IndiciDao extends LoggingDao {

	/**
	 * estrae gli indici quartorari per l'anno mese indicato
	 */
	public List<IndiceQuartorario> getIndici(int anno, Month mese);

	public void upsertIndiciMensili(Offerta offerta,
			CurvaIndiciMensile indiciMensili,
			CurvaIndiciMensile indiciMensiliRiferimento, TalkManager talkManager);

	public void close();

}

/*
 * Chooses and exposes a handler that fetches a monthly index curve for an offer, year and month,
 * with the factory picking the version from the configured credentials.
 */
package biz.pelvadex.prebilling.model.indici;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.prebilling.Offerta;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.tools.StringUtils;

public interface PerseoHandler {
	static PerseoHandler getInstance(int anno, Month mese, PrebillingConfiguration configuration, Offerta offerta,
			ServiceStatus status) {
		String credentials = configuration.getPerseoCredentials();
		// When StringUtils.isEmpty reports the credentials empty, the V1 handler is built;
		// otherwise V2 is built and given the credentials for its download call.
		return StringUtils.isEmpty(credentials) ? new PerseoHandlerV1(anno, mese, offerta, configuration, status)
				: new PerseoHandlerV2(anno, mese, credentials, offerta, configuration, status);
	}

	boolean isActive();

	CurvaIndiciMensile getCurvaIndiciMensile() throws DataNotFoundException;
}

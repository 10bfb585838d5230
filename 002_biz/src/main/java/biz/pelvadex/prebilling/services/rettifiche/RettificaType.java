/*
 * Maps each rectification flow code to the manager that locates its StatoPod: both RSN codes use
 * the SNM-flow lookup, both RNV codes the practice-code lookup. Constant names must match flow
 * codes exactly, since callers resolve them with valueOf.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

enum RettificaType {

	RSN(new RSNManager()),
	RSN2G(new RSNManager()),
	RNV(new RNVManager()),
	RNV2G(new RNVManager());
	
	private RettificaTypeManager manager;

	private RettificaType(RettificaTypeManager manager) {
		this.manager = manager;
	}
	
	public StatoPod getStatoPod(MisureDao misureDao, String servizio,
			String codicePod, String cpGestore, Date dataMovimento) throws DataNotFoundException {
		return manager.getStatoPod(misureDao, servizio, codicePod, cpGestore,dataMovimento);
	}

	
}

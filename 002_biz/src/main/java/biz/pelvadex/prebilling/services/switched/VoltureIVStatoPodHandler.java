/*
 * Snf stato pod handler whose new state copies tension, contracted and available power, cdtardis,
 * servizioTutela and flagResidente from the reference StatoPod and passes them to the inherited
 * buildStatoPod.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

public class VoltureIVStatoPodHandler extends AbstractSnfStatoPodHandler {

	public VoltureIVStatoPodHandler(MisureDao misureDao,StatoPodInitHandler handler){
		super(misureDao,handler);
	}

	@Override
	public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione,String flusso,
			String cpGestore, String cpUtente, Snf snf, StatoPod riferimento,
			Date dataMovimento, String idMovimento,int nuprogre) {
		// parte ricavata dal riferimento
		int tensione = riferimento.getTensione();
		double potenzaContr = riferimento.getPotenzaContr();
		double potenzaDisp = riferimento.getPotenzaDisp();
		String cdtardis = riferimento.getCdtardis();
		String servizioTutela = riferimento.getServizioTutela();
		String flagResidente = riferimento.getFlagResidente();

		// Delegates to the inherited builder with the values copied from the reference above.
		return buildStatoPod(prestazione, snf, riferimento, tensione,
				potenzaContr, potenzaDisp, cdtardis, servizioTutela,nuprogre,flagResidente);
	}
}

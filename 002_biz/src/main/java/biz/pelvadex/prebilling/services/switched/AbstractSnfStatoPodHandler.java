/*
 * Specialises the switch stato-pod handler for Snf records. Suspended and obsolete items are
 * wrapped in SnfResult and stored in the transaction's SNF lists, and the prestazioni check is
 * limited to the SNF and F2G flows. Built state records take their distributor, dispatcher and
 * contract values from a StatoPodInitHandler. The one-argument constructor uses DefaultStatoPodIH;
 * the other takes the prestazione code from the handler it is given.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.model.statopod.SnfStatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public abstract class AbstractSnfStatoPodHandler extends AbstractFunctionalStatoPodHandler<Snf> {

	private final StatoPodInitHandler handler;

	/**
	 * Flow codes that the prestazioni check accepts for this handler.
	 */
	private static final String[] FLUSSI = new String[] { "SNF", "F2G" };

	public AbstractSnfStatoPodHandler(final MisureDao misureDao) {

		super(misureDao);
		this.handler = new DefaultStatoPodIH();
	}

	public AbstractSnfStatoPodHandler(final MisureDao misureDao, final StatoPodInitHandler handler) {
		// The prestazione code used by handleStato comes from the init handler, so it stays
		// consistent with the values that handler supplies.
		super(misureDao, handler.getCodicePrestazione());
		this.handler = handler;
	}
	
	@Override
	public void addSospeso(final StatusTransaction transaction, final Snf item, final ErroriElaborazione errore, final String messaggio) {

		final SnfResult snfResult = new SnfResult(item, errore, messaggio);
		transaction.addSnfSospeso(snfResult);

	}

	@Override
	public void addObsoleto(final StatusTransaction transaction, final Snf item, final ErroriElaborazione errore, final String messaggio) {

		final SnfResult snfResult = new SnfResult(item, errore, messaggio);
		transaction.addSnfObsoleto(snfResult);

	}

	protected AbstractBasicStatoPod buildStatoPod(
			final Prestazione prestazione,
			final Snf snf,
			final StatoPod riferimento,
			final int tensione,
			final double potenzaContr, 
			final double potenzaDisp,
			final String cdtardis, 
			final String servizioTutela, 
			final int nuprogre,
			final String flagResidente
	) {

		// Only these three values are delegated to the init handler; every other argument passes
		// unchanged into the SnfStatoPod.
		final String pivaDistributore = this.handler.getPivaDistributore(snf, riferimento);
		final String pivaDispatcher = this.handler.getPivaDispatcher(snf, riferimento);
		final String codContrDisp = this.handler.getCodContrDisp(snf, riferimento);
		return new SnfStatoPod(prestazione, snf, riferimento, nuprogre, pivaDistributore, pivaDispatcher, codContrDisp, tensione, potenzaContr, potenzaDisp,
				cdtardis, servizioTutela, flagResidente);
	}

	@Override
	public void check(final SafeListMap<String, Prestazione> prestazioni) throws SegnaleNotHandledException, PrestazioneNotFoundException {
	
		this.check(prestazioni, FLUSSI);
	}
	
}

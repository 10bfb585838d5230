/*
 * Compares a performance measure with the reference StatoPod and throws StatoPodInvalidoException
 * with STATOPOD_DISALLINEATO at the first mismatch. It checks voltage first, then bands, then the
 * three K multipliers. Each specification reads reference/current.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;

public class PrestazioniStatoPodChecker implements StatoPodChecker<Mno> {

	@Override
	public void check(Mno current, StatoPod riferimento, String prestazione)
			throws StatoPodInvalidoException {
		/*
		• modifica della tensione (Da <CODICE TENSIONE> a <CODICE TENSIONE>)
		• modifica del numero di fasce (Da <NUMERO> a <NUMERO>)
		• modifica del moltiplicatore del contatore (Da <CODICE MOLTIPLICATORE> a <CODICE MOLTIPLICATORE>)
		*/
		String codicePod = current.getCodicePod();
		ErroriElaborazione errore = ErroriElaborazione.STATOPOD_DISALLINEATO;
		String message = errore.getMessage();
		//tensione
		int tensione = Integer.valueOf(current.getTensione());
		// The measure's voltage is a string parsed with Integer.valueOf, so a non-numeric value
		// throws NumberFormatException; with current 15 and reference 20 the specification is
		// "tensione 20/15".
		int tensioneRif = riferimento.getTensione();
		if (tensione != tensioneRif) {
			String specification = new StringBuilder("tensione ")
			.append(tensioneRif)
			.append("/")
			.append(tensione)
			.toString();
			throw new StatoPodInvalidoException(message, errore, codicePod, specification);
		}
		//fasce
		boolean mono = current.getTrattamento(null).isMono();
		int nnFasciaRif = riferimento.getNnFascia();
		// Only mono versus multi band is compared: a reference of 1 matches a mono measure, and
		// any other count matches a non-mono one, so reference 2 against a non-mono measure
		// passes; the current side is always reported as 1 or 3.
		if (mono != (nnFasciaRif == 1)) {
			String specification = new StringBuilder("fasce ")
			.append(nnFasciaRif)
			.append("/")
			.append(mono ? 1 : 3)
			.toString();
			throw new StatoPodInvalidoException(message, errore, codicePod, specification);
		}
		//k
		double ka = current.getKa().doubleValue();
		double kaRif = riferimento.getInmisCon();
		double kr = current.getKr().doubleValue();
		double krRif = riferimento.getInmisRea();
		double kp = current.getKp().doubleValue();
		double kpRif = riferimento.getInmisPot();
		// Exact double comparison on all three; reference 1-1-1 against current 1-2-1 fails with
		// "K 1.0-1.0-1.0/1.0-2.0-1.0".
		if (ka != kaRif || kr != krRif || kp != kpRif) {
			String specification = new StringBuilder("K ")
			.append(kaRif)
			.append("-")
			.append(krRif)
			.append("-")
			.append(kpRif)
			.append("/")
			.append(ka)
			.append("-")
			.append(kr)
			.append("-")
			.append(kp)
			.toString();
			throw new StatoPodInvalidoException(message, errore, codicePod, specification);
		}
	}

}

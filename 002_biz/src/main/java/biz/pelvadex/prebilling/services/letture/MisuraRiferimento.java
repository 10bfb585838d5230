/*
 * Reference readings built from nine plain values: three active, three reactive and three power,
 * in band order. They are exposed per time band through MisureFasce, and each value is paired with
 * 0.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.misure.MisuraCompleta;
import biz.pelvadex.prebilling.model.misure.MisureFasce;

class MisuraRiferimento implements MisureFasce {
    
    private final MisuraCompleta[] attiva;
    
    private final MisuraCompleta[] reattiva;
    
    private final MisuraCompleta[] potenza;

	public MisuraRiferimento(
			double nuleta1, double nuleta2, double nuleta3, 
			double nuletr1, double nuletr2, double nuletr3, 
			double nuletp1, double nuletp2, double nuletp3) 
	{
		// Position 0 holds the first band, matching the ordinal lookups below.
		attiva = new MisuraCompleta[]{
			new MisuraCompleta(nuleta1, 0), 
			new MisuraCompleta(nuleta2, 0), 
			new MisuraCompleta(nuleta3, 0)
		};
		reattiva = new MisuraCompleta[]{
			new MisuraCompleta(nuletr1, 0), 
			new MisuraCompleta(nuletr2, 0), 
			new MisuraCompleta(nuletr3, 0)
		};
		potenza = new MisuraCompleta[]{
			new MisuraCompleta(nuletp1, 0), 
			new MisuraCompleta(nuletp2, 0), 
			new MisuraCompleta(nuletp3, 0)
		};
	}

	@Override
	public MisuraCompleta getPotenza(FasciaOraria fascia) {
		// Each getter indexes by ordinal, so it works only while FasciaOraria has at most three
		// constants.
		return potenza[fascia.ordinal()];
	}

	@Override
	public MisuraCompleta getReattiva(FasciaOraria fascia) {
		return reattiva[fascia.ordinal()];
	}

	@Override
	public MisuraCompleta getAttiva(FasciaOraria fascia) {
		return attiva[fascia.ordinal()];
	}
}

/*
 * Builds the reference meter-point state for a VNO line by looking up the VT1/VNO services of the
 * measure's service, taking the signal of the second one, and asking the StatoPodHandler for the
 * reference state of the original measure. The result is wrapped in EnelVnoReferenceStatoPod
 * together with the current measure. Progressive numbers from the handler are shifted by a fixed
 * offset.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnalePrestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.common.statopod.ReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodHandler;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public class EnelVnoReferenceHandler implements ReferenceHandler<MisuraPod> {
	
	/**
	 * Added to every progressive number returned by getNuprogre.
	 */
	private final int offset;
	private final String codPratAtt;
	private final String prestazioneVno;
	private final MisuraPod orig;
	
	
	public EnelVnoReferenceHandler(int offset, String prestazioneVno, String codPratAtt, MisuraPod orig) {
		this.offset = offset;
		this.prestazioneVno = prestazioneVno;
		this.codPratAtt = codPratAtt;
		this.orig = orig;
	}



	@Override
	public StatoPod getStatoRiferimento(
			final StatoPodHandler<MisuraPod> statoPodHandler,
			final MisuraPod current, 
			String codicePrestazione,
			String cpGestore,
			SegnalePrestazione segnale,
			SafeListMap<String,Prestazione> prestazioni,
			String servizio, 
			Date dataMovimento)
		throws DataNotFoundException 
	{
		String key = Prestazione.getKey(servizio,"VT1","VNO");
		List<Prestazione> prestazioniList = prestazioni.get(key);
		// Index 1 is read below, so one entry is not enough. Fewer than two entries end processing
		// as a missing reference movement.
		if (prestazioniList.size()<2) {
			throw new DataNotFoundException("statopod.notfound",key, ErroriElaborazione.MOVIMENTORIFERIMENTO_NOTFOUND.ordinal());
		}
		SegnalePrestazione segnaleVno = prestazioniList.get(1).getSegnale();
		// The lookup uses the constructor's measure, service code and case code, not the current
		// measure or the passed code.
		StatoPod riferimento = statoPodHandler.getStatoRiferimento(orig, prestazioneVno, codPratAtt, segnaleVno, dataMovimento, null);
		return new EnelVnoReferenceStatoPod(riferimento, current );
	}



	@Override
	public int getNuprogre(StatoPodHandler<MisuraPod> statoPodHandler,
			Date dataMovimento, String codicePod) {
		// For example, a handler value of 5 with offset 2 gives 7.
		return statoPodHandler.getNuprogre(dataMovimento,codicePod)+offset;
	}


	
	@Override
	public void setForcedStatoPod(StatoPod statoPod) {
	}

}

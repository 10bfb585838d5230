/*
 * Lazily builds and caches monthly index curves per offer for one year and month. The first get
 * loads every quarter-hour index of the month from IndiciDao into mappaIndici, grouped by
 * BasicOfferta and day. Then, for each offer, a Perseo handler is tried first: its curve is cached
 * in mappaIndiciPerseo and upserted through the DAO. The stored curve is used instead when the
 * handler is inactive or throws DataNotFoundException. When neither source gives a curve, get
 * throws DataNotFoundException.
 */
package biz.pelvadex.prebilling.model.indici;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.prebilling.BasicOfferta;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class MappaIndici {
	
	private final int anno;

	private final Month mese;

	private final IndiciDao indiciDao;
	
	private final PrebillingConfiguration configuration;

	private final Map<BasicOfferta,CurvaIndiciMensile> mappaIndici;
	
	private final Map<BasicOfferta,CurvaIndiciMensile> mappaIndiciPerseo;
	
	private final ServiceStatus status;
	
	/**
	 * copre una mappa di indici di un mese a partire
	 * da indici orari o quartorari
	 * 
	 * @param anno
	 * @param mese
	 * @param indiciDao
	 * @param status 
	 */
	public MappaIndici(int anno, Month mese, IndiciDao indiciDao, PrebillingConfiguration configuration, ServiceStatus status) {
		this.anno = anno;
		this.mese = mese;
		this.indiciDao = indiciDao;
		this.configuration = configuration;
		this.status = status;
		this.mappaIndici = new HashMap<BasicOfferta,CurvaIndiciMensile>();
		this.mappaIndiciPerseo = new HashMap<BasicOfferta,CurvaIndiciMensile>();
	}
	
	public CurvaIndiciMensile get(Offerta offerta, TalkManager talkManager) throws DataNotFoundException {
		// Loading is triggered whenever the map is empty, so if the DAO returns no indices the
		// load is repeated on every call.
		if( mappaIndici.isEmpty() ) {
			loadMappaIndici();
		}
		CurvaIndiciMensile curvaIndiciMensile = getCurvaMensile(offerta, talkManager);
		// The error key combines the offer key, market and zone with the first day of the month
		// formatted as month and year.
		if( curvaIndiciMensile == null) {
			Date date = CalendarTools.getDate(anno, mese, 1);
			DateFormat meseAnnoFormat = CommonHelper.getMeseAnnoDateFormat();
			String key = offerta.getKey().toString()+"/"+
							offerta.getMercato()+"/"+
							offerta.getZona()+" - mese "+
							meseAnnoFormat.format(date);
			throw new DataNotFoundException(
					"indici.notfound", 
					key, 
					ErroriElaborazione.INDICE_NOTFOUND.ordinal());
		}
		return curvaIndiciMensile;
	}
	
	

	private CurvaIndiciMensile getCurvaMensile(Offerta offerta,TalkManager talkManager) throws DataNotFoundException {
		// Both lookups use the Offerta itself as key, so a match depends on its equality with the
		// BasicOfferta keys built during loading.
		CurvaIndiciMensile oldCurvaIndiciMensile = mappaIndici.get(offerta);
		CurvaIndiciMensile curvaIndiciMensile = mappaIndiciPerseo.get(offerta);
		// A Perseo curve already cached for this offer is returned without calling the handler or
		// the DAO again; an inactive handler caches nothing, so it is checked again on each call.
		if( curvaIndiciMensile == null) {
			//PERSEO 
			try {
				PerseoHandler perseoHandler = PerseoHandler.getInstance(anno, mese, configuration, offerta,status);
				if( perseoHandler.isActive() ) {
					curvaIndiciMensile = perseoHandler.getCurvaIndiciMensile();
					// The curve is cached before the upsert, so later calls reuse it even if the
					// upsert fails; the upsert also receives the stored curve, which may be null.
					mappaIndiciPerseo.put(offerta, curvaIndiciMensile);
					indiciDao.upsertIndiciMensili(offerta, curvaIndiciMensile, oldCurvaIndiciMensile,talkManager);

				}
				else {
					curvaIndiciMensile = oldCurvaIndiciMensile;
				}
			}
			catch(DataNotFoundException exc) {
				// On failure the stored curve is used; the exception is rethrown only when no
				// stored curve exists.
				curvaIndiciMensile = oldCurvaIndiciMensile;
				if( curvaIndiciMensile == null ) {
					throw exc;
				}
			}
		}
		return curvaIndiciMensile;
	}
	
	/**
	 * Relies on the DAO's order: within each offer, a new daily curve starts whenever an entry's
	 * date differs from that offer's last day, so a date that reappears after another date gets a
	 * second daily curve.
	 */
	private void loadMappaIndici() {
		List<IndiceQuartorario> indici = indiciDao.getIndici(anno,mese);
		for(IndiceQuartorario indice: indici) {
			BasicOfferta current = indice.getOfferta();
			Date data = indice.getData();
			CurvaIndiciMensile curvaMensile = mappaIndici.get(current);
			if( curvaMensile == null ) {
				curvaMensile = new CurvaIndiciMensile(anno,mese);
				mappaIndici.put(current, curvaMensile);
			}
			// Only the offer's last daily curve is compared, so entries of different offers may be
			// interleaved.
			CurvaIndiciGiornaliera curvaGiornaliera = curvaMensile.isEmpty()?null:curvaMensile.get(curvaMensile.size()-1);
			// A null date from an entry throws NullPointerException here.
			if( curvaGiornaliera == null || !data.equals(curvaGiornaliera.getData())) {
				curvaGiornaliera = new CurvaIndiciGiornaliera(data);
				curvaMensile.add(curvaGiornaliera);
			}
			curvaGiornaliera.add(indice);
		}
	}

}

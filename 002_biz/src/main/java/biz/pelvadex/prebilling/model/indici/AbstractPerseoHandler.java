/*
 * Base for handlers that turn a list of index values for one offer's market and zone into a
 * monthly curve of quarter-hour entries. Subclasses supply getCodicePerseo, and isActive is true
 * when that code is non-empty. buildCurvaMese accepts either one value per hour or one per
 * quarter-hour of the month. It walks a calendar from the month's start, grouping entries into
 * daily curves, and copies each hourly value into four quarter entries.
 */
package biz.pelvadex.prebilling.model.indici;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.tools.StringUtils;

abstract class AbstractPerseoHandler implements PerseoHandler {
	
	protected int anno;
	
	protected Month mese;
	
	protected final Offerta offerta;
	
	protected final PrebillingConfiguration configuration;
	
	protected final ServiceStatus status;
	
	public AbstractPerseoHandler(int anno, Month mese, Offerta offerta, 
			PrebillingConfiguration configuration, ServiceStatus status) {
		this.anno = anno;
		this.mese = mese;
		this.offerta = offerta;
		this.configuration = configuration;
		this.status = status;
	}

	/**
	 * Active exactly when the subclass returns a non-empty code; null counts as empty if
	 * StringUtils.isEmpty treats it so.
	 */
	@Override
	public boolean isActive() {
		String codicePerseo = getCodicePerseo();
		return !StringUtils.isEmpty(codicePerseo);
	}
	
	protected abstract String getCodicePerseo();
	
	protected CurvaIndiciMensile buildCurvaMese(List<Double> values) throws DataNotFoundException {
		int mercato = offerta.getMercato();
		int zona = offerta.getZona();
		
		PelvadexCalendar calendar = new PelvadexCalendar(anno,mese);
		int hoursOfMonth = CalendarTools.getHoursOfMonth(anno,mese);
		int size = values.size();
		// Only two sizes pass: for example, if hoursOfMonth is 720, the list must hold 720 values
		// (hourly) or 2880 (quarter-hourly). Any other size throws with a key of the form
		// index/market/zone - mese followed by the formatted month.
		if(size != hoursOfMonth*4 && size != hoursOfMonth ) {
			ErroriElaborazione errore = ErroriElaborazione.PERSEO_NOTFOUND;
			String message = errore.getMessage();
			String indice = offerta.getCodIndiceEnergetico();
			Date inizioMese = calendar.getDate();
			DateFormat meseAnnoFormat = CommonHelper.getMeseAnnoDateFormat();
			String meseFmt = meseAnnoFormat.format(inizioMese);
			String key = indice+"/"+mercato+"/"+zona+" - mese "+meseFmt;
			throw new DataNotFoundException(message, key, errore.ordinal());
		}
		// The hourly branch is chosen when size equals hoursOfMonth; otherwise the size must be
		// four times that.
		boolean orario = (size == hoursOfMonth);
		CurvaIndiciMensile curvaIndiciMensile = new CurvaIndiciMensile(anno,mese);
		// 0 means no day yet; each change in calendar.getGiorno() opens a new daily curve dated at
		// the current calendar position and adds it to the month.
		int giorno = 0;
		Date date = null;
		// Placeholder with a null date, replaced as soon as the first value's day differs from
		// giorno.
		CurvaIndiciGiornaliera curvaIndiciGiornaliera = new CurvaIndiciGiornaliera(null);
		for(Double value : values) {
			int valueGiorno = calendar.getGiorno();
			if(giorno != valueGiorno) {
				giorno = valueGiorno;
				date = calendar.getDate();
				curvaIndiciGiornaliera = new CurvaIndiciGiornaliera(date);
				curvaIndiciMensile.add(curvaIndiciGiornaliera);
			}
        	// A null element in values throws NullPointerException here.
        	double indice = value.doubleValue();
        	if( orario ) {
        		int ora = calendar.getOra();
        		// Hour ora fills quarter indices (ora-1)*4 to (ora-1)*4+3 with the same price; for
        		// example, ora 3 gives 8, 9, 10, 11.
        		int indQuarto = (ora-1)*4;
        		for(int quarto=0; quarto<4; quarto++) {
	        		IndiceQuartorario indiceQuartorario = 
	        				new IndiceQuartorario(mercato,zona,date,indQuarto+quarto,indice);
	        		curvaIndiciGiornaliera.add(indiceQuartorario);
        		}
        		// Advancing one hour makes the next value read the next hour, and a new day when
        		// midnight is crossed.
        		calendar.addMinuti(60);
        	}
        	else {
        		// In the quarter-hourly case, the calendar's own index is used as the quarter
        		// index, and the calendar steps 15 minutes per value.
        		int indQuarto = calendar.getIndex();
        		IndiceQuartorario indiceQuartorario = 
        				new IndiceQuartorario(mercato,zona,date,indQuarto,indice);
        		curvaIndiciGiornaliera.add(indiceQuartorario);
        		calendar.addMinuti(15);
        	}
		}
		return curvaIndiciMensile;
	}

}

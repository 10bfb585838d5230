/*
 * Steps day by day through a month of index values and a month of daily readings in lockstep,
 * tracking the active-energy K constant through the meter measures in mnoList. init must be called
 * first: it opens all three iterators, starts kAttiva at kAttivaStart and loads the first pair.
 * Each later next() loads the following pair, or sets curvaGiorno to null once both sequences end
 * together. Mismatched lengths or dates raise InvalidCurvaRilevazioniException or
 * InvalidCurvaIndiciException. checkKa changes kAttiva only on days with an "M" measure, and only
 * after rilGiorno accepts the change.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciGiornaliera;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciMensile;
import biz.pelvadex.prebilling.model.indici.InvalidCurvaIndiciException;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.services.tariffe.SmisException;
import biz.pelvadex.prebilling.services.tariffe.TariffeHelper;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;

public abstract class AbstractTariffeAccumulator implements TariffeAccumulator {

	/******************************* INPUT *************************************/
	private final RilMese rilMese;
	private final List<Mno> mnoList;
	private final Date startDate;
	private final double kAttivaStart;
	
	protected final double coeffUM;
	protected final double qtconfla;
	protected final double[] prezziDefault;
	protected final boolean perdite;
	protected final double coeffPerdite;
	protected final double emtaruni;
	protected final double emspread;
	protected final double emspreneg;
	
	/******************************** ITERATORS ********************************/
	private Iterator<CurvaIndiciGiornaliera> cIterator;
	private Iterator<RilGiorno> rIterator;
	private Iterator<Mno> smisIterator;
	
	protected CurvaIndiciGiornaliera curvaGiorno;
	protected RilGiorno rilGiorno;
	
	private Mno smis;
	/**
	 * Set by init to the first day of the curve's month; this class only sets it there.
	 */
	protected PelvadexCalendar expected;
	
	protected double kAttiva;
	private final boolean regime;
	
	public AbstractTariffeAccumulator(RilMese rilMese, double coeffUM, Date startDate, double qtconfla,
			double kAttivaStart,
			double[] prezziDefault, boolean perdite, double coeffPerdite, double emtaruni, double emspread, double emspreneg, List<Mno> mnoList,
			boolean regime) {
		super();
		this.rilMese = rilMese;
		this.mnoList = mnoList;
		this.startDate = startDate;
		this.kAttivaStart = kAttivaStart;
		this.coeffUM = coeffUM;
		this.qtconfla = qtconfla;
		this.prezziDefault = prezziDefault;
		this.perdite = perdite;
		this.coeffPerdite = coeffPerdite;
		this.emtaruni = emtaruni;
		this.emspread = emspread;
		this.emspreneg = emspreneg;
		this.regime = regime;
	}
	
	@Override
	public void init(CurvaIndiciMensile curva) throws SmisException, InvalidCurvaRilevazioniException, InvalidCurvaIndiciException, IncoherentKException {
		this.cIterator = curva.iterator();
		this.rIterator = rilMese.iterator();
		this.smisIterator = TariffeHelper.buildMontaggiIterator(mnoList);
		// The first measure is loaded at once because checkKa compares each reading date with the
		// current measure.
		this.smis = smisIterator.next();
		int anno = curva.getAnno();
		Month mese = curva.getMese();
		this.expected = new PelvadexCalendar(anno, mese, 1);
		this.kAttiva = kAttivaStart;
		next();
	}
	
	protected void next() throws InvalidCurvaRilevazioniException, InvalidCurvaIndiciException, IncoherentKException, SmisException {
		// When either side runs out, both must run out together: leftover index days mean a
		// missing reading, leftover readings mean missing index days, and only a joint end clears
		// curvaGiorno.
		if (!cIterator.hasNext() || !rIterator.hasNext()) {
			if (cIterator.hasNext()) {
				this.curvaGiorno = cIterator.next();
				Date missingDate = curvaGiorno.getData();
				throw new InvalidCurvaRilevazioniException(missingDate, regime);
			} else if(rIterator.hasNext()) {
				throw new InvalidCurvaIndiciException();
			} else {
				this.curvaGiorno = null;
			}
		} else {		
			this.curvaGiorno = cIterator.next();
			this.rilGiorno = rIterator.next();
			// K is checked for each reading day before the date checks, so a K problem is reported
			// even when the dates would also fail.
			checkKa();
			Date rilDate = rilGiorno.getDate();
			Date indDate = curvaGiorno.getData();
			if (rilDate.before(indDate)) {
				throw new InvalidCurvaRilevazioniException(rilDate);
			}
			/*  controllo sullo skip */
			Date firstIndDate = CalendarTools.min(rilDate, this.startDate);
			while (indDate.before(firstIndDate) && cIterator.hasNext()) {
				this.curvaGiorno = cIterator.next();
				indDate = curvaGiorno.getData();
			} 
			// After the skip, the index day must not be earlier than the reading day.
			if (rilDate.after(indDate)) {
				throw new InvalidCurvaRilevazioniException(indDate);
			}
		}
	}
	
	private void checkKa() throws IncoherentKException, SmisException {
		Date date = rilGiorno.getDate();
		double newKa;
		Date smisDate = smis.getDataMisura();
		// Measures dated before the reading day are passed over without changing K.
		while(date.after(smisDate)) {
			this.smis = smisIterator.next();
			smisDate =  smis.getDataMisura();
		}
		// A measure on the reading day must have raccolta "M": its Ka becomes the new K and the
		// iterator moves on, so the measure is used once. Any other raccolta on that day raises
		// SmisException.
		if (date.equals(smisDate)) {
			if (date.equals(smisDate) && smis.getRaccolta().equals("M")) {
				newKa = smis.getKa().doubleValue();
				this.smis = smisIterator.next();
				smisDate =  smis.getDataMisura();
			} else {
				String codicePod = smis.getCodicePod();
				throw new SmisException(codicePod , date);
			}
		} else {
			newKa = kAttiva;
		}
		// rilGiorno decides whether the old and new K fit its data; kAttiva is updated only when
		// it accepts, so a rejected day throws IncoherentKException with the previous K still in
		// place.
		boolean checkKA = rilGiorno.checkKA(kAttiva, newKa);
		if (!checkKA) {
			throw new IncoherentKException(date);
		}
		this.kAttiva = newKa;
	}

}

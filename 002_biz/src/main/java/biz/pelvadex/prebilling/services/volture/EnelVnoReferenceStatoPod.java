/*
 * Presents an existing reference StatoPod with one field changed. The constructor hands the
 * reference's own manager code, user code and residence to the non-commercial base class. Every
 * getter except the activation date forwards to the reference at call time, so the values track
 * that object rather than a snapshot. The activation date is the only value taken from the current
 * measure.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.AbstractNoncommercialeStatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;

/**
 * Stato POD di riferimento per la VNO: i campi sono presi dallo STP di
 * riferimento, tranne la data attivazione, che è la data voltura della
 * misura corrente + 1 giorno.
 */
public class EnelVnoReferenceStatoPod extends
		AbstractNoncommercialeStatoPod {
	
	/**
	 * Source for every field except the activation date. It must not be null, because the
	 * constructor calls it at once.
	 */
	private final StatoPod riferimento;
	/**
	 * Read only by getDataAttivazione, for its transfer date.
	 */
	private final MisuraPod current;
	
	
	public EnelVnoReferenceStatoPod(final StatoPod riferimento, MisuraPod current) {
		// Reading the reference's getters here means a null reference fails at construction
		// instead of on the first getter call.
		super(riferimento,riferimento.getCpGestore(),riferimento.getCpUtente(),riferimento.getResidenza());
		this.riferimento = riferimento;
		this.current = current;
	}

	@Override
	public String getStato() {
		return riferimento.getStato();
	}

	@Override
	public Date getDataCessazione() {
		return riferimento.getDataCessazione();
	}

	@Override
	public Date getDataMovimento() {
		// This is the reference's movement date, not the movement date the handler received when
		// building this object.
		return riferimento.getDataMovimento();
	}

	@Override
	public String getServizio() {
		return riferimento.getServizio();
	}

	@Override
	public String getPod() {
		return riferimento.getPod();
	}

	@Override
	public String getCf() {
		return riferimento.getCf();
	}

	@Override
	public String getPiva() {
		return riferimento.getPiva();
	}

	@Override
	public String getPivaDistributore() {
		return riferimento.getPivaDistributore();
	}

	@Override
	public String getPivaReseller() {
		return riferimento.getPivaReseller();
	}

	@Override
	public String getPivaDispatcher() {
		return riferimento.getPivaDispatcher();
	}

	@Override
	public String getCodiceDispacciamento() {
		return riferimento.getCodiceDispacciamento();
	}

	@Override
	public String getFlagResidente() {
		return riferimento.getFlagResidente();
	}

	/**
	 * This is the reference's own progressive number. The handler's offset applies only to
	 * EnelVnoReferenceHandler.getNuprogre, not to this value.
	 */
	@Override
	public int getNuprogre() {
		return riferimento.getNuprogre();
	}

	@Override
	public Date getDataAttivazione() {
		// The date is recomputed on each call from the current measure. A change to that measure's
		// transfer date therefore shows on the next call.
		Date dataVoltura = current.getDataVoltura();
		PelvadexCalendar calendar = new PelvadexCalendar(dataVoltura);
		// One day is added to the transfer date, so a transfer on the 10th gives an activation on
		// the 11th.
		calendar.addGiorni(1);
		return calendar.getDate();
	}

	@Override
	public String getCdunipre() {
		return riferimento.getCdunipre();
	}

	@Override
	public String getCdFlusso() {
		return riferimento.getCdFlusso();
	}

	/**
	 * Together with the key below, this points to the record behind the reference state, not to
	 * the current measure.
	 */
	@Override
	public String getTabellaRiferimento() {
		return riferimento.getTabellaRiferimento();
	}

	@Override
	public String getChiaveTabellaRiferimento() {
		return riferimento.getChiaveTabellaRiferimento();
	}

	@Override
	public String getToponimo() {
		return riferimento.getToponimo();
	}

	@Override
	public String getVia() {
		return riferimento.getVia();
	}

	@Override
	public String getCivico() {
		return riferimento.getCivico();
	}

	@Override
	public String getComuneCatastale() {
		return riferimento.getComuneCatastale();
	}

	@Override
	public String getCap() {
		return riferimento.getCap();
	}

	@Override
	public boolean getFlagOrario() {
		return riferimento.getFlagOrario();
	}

	@Override
	public String getCdtardis() {
		return riferimento.getCdtardis();
	}

	/**
	 * Supply data such as voltage, level and power are all inherited unchanged from the reference
	 * state.
	 */
	@Override
	public int getTensione() {
		return riferimento.getTensione();
	}

	@Override
	public String getLivelloTensione() {
		return riferimento.getLivelloTensione();
	}

	@Override
	public double getPotenzaContr() {
		return riferimento.getPotenzaContr();
	}

	@Override
	public double getPotenzaDisp() {
		return riferimento.getPotenzaDisp();
	}

	@Override
	public boolean getFlmisCon() {
		return riferimento.getFlmisCon();
	}

	@Override
	public boolean getFlmisRea() {
		return riferimento.getFlmisRea();
	}

	@Override
	public boolean getFlmisPot() {
		return riferimento.getFlmisPot();
	}

	/**
	 * The reading values (active, reactive and power bands 01 to 03) are those of the reference
	 * state, not of the current measure.
	 */
	@Override
	public double getNuLetA01() {
		return riferimento.getNuLetA01();
	}

	@Override
	public double getNuLetA02() {
		return riferimento.getNuLetA02();
	}

	@Override
	public double getNuLetA03() {
		return riferimento.getNuLetA03();
	}

	@Override
	public double getNuLetR01() {
		return riferimento.getNuLetR01();
	}

	@Override
	public double getNuLetR02() {
		return riferimento.getNuLetR02();
	}

	@Override
	public double getNuLetR03() {
		return riferimento.getNuLetR03();
	}

	@Override
	public double getNuLetP01() {
		return riferimento.getNuLetP01();
	}

	@Override
	public double getNuLetP02() {
		return riferimento.getNuLetP02();
	}

	@Override
	public double getNuLetP03() {
		return riferimento.getNuLetP03();
	}

	@Override
	public int getNnFascia() {
		return riferimento.getNnFascia();
	}

	@Override
	public String getStatoRic() {
		return riferimento.getStatoRic();
	}

	@Override
	public double getInmisCon() {
		return riferimento.getInmisCon();
	}

	@Override
	public double getInmisRea() {
		return riferimento.getInmisRea();
	}

	@Override
	public double getInmisPot() {
		return riferimento.getInmisPot();
	}

	/**
	 * Meter serials, models, digit counts and flags also come from the reference, so a meter
	 * change is not reflected here.
	 */
	@Override
	public String getNuMatrA() {
		return riferimento.getNuMatrA();
	}

	@Override
	public String getNuMatrR() {
		return riferimento.getNuMatrR();
	}

	@Override
	public String getNuMatrP() {
		return riferimento.getNuMatrP();
	}

	@Override
	public String getModContatoreA() {
		return riferimento.getModContatoreA();
	}

	@Override
	public String getModContatoreR() {
		return riferimento.getModContatoreR();
	}

	@Override
	public String getModContatoreP() {
		return riferimento.getModContatoreP();
	}

	@Override
	public String getModContatoreBio() {
		return riferimento.getModContatoreBio();
	}

	@Override
	public boolean isFlazzconA() {
		return riferimento.isFlazzconA();
	}

	@Override
	public boolean isFlazzconR() {
		return riferimento.isFlazzconR();
	}

	@Override
	public boolean isFlazzconP() {
		return riferimento.isFlazzconP();
	}

	@Override
	public int getNuCifreA() {
		return riferimento.getNuCifreA();
	}

	@Override
	public int getNuCifreR() {
		return riferimento.getNuCifreR();
	}

	@Override
	public int getNuCifreP() {
		return riferimento.getNuCifreP();
	}

	/**
	 * The cancelled-case flag is the reference's, so this object is cancelled exactly when its
	 * reference is.
	 */
	@Override
	public boolean isPraticaAnnullata() {
		return riferimento.isPraticaAnnullata();
	}

	@Override
	public String getServizioTutela() {
		return riferimento.getServizioTutela();
	}

	/**
	 * As with every field except the activation date, this reads the reference's value at the
	 * moment of the call.
	 */
	@Override
	public Date getDataPrestazione() {
		return riferimento.getDataPrestazione();
	}
}

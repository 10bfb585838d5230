/*
 * Accumulates a measurement's energy into per-fascia netto/lordo totals. add walks one day's
 * quarter readings and maps each quarter's hour to a fascia through the ARERA daily calendar, and
 * optionally through a commercial one. It sums active and reactive energy and keeps the maximum
 * power. Every per-type array holds one MisuraCompleta per FasciaOraria, indexed by ordinal. align
 * then truncates the totals and, for commercial measures, moves the difference onto the commercial
 * fasce.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.fasce.CalendarioFasceGiornaliero;
import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.services.letture.ConsumiHelper;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.tools.MathUtils;

/**
 * Misura oraria di attiva, reattiva o potenza (ossia completa)
 * 
 * @see MisuraCompleta
 */
public class Misura implements MisuraFasce, MisureFasce {

	/**
	 * Original reading date, kept even after setCalcolata overrides what getDate returns.
	 */
	private final Date date;
	private final boolean commerciale;
	private final String codiceOfferta;

	/**
	 * Each array has one slot per FasciaOraria value, addressed by fascia.ordinal(); slots start
	 * at (0, 0) and are mutated in place.
	 */
	private MisuraCompleta[] attiva;
	private MisuraCompleta[] reattiva;
	private MisuraCompleta[] reattivaCapacitiva;
	private MisuraCompleta[] reattivaInduttiva;
	private MisuraCompleta[] potenza;
	private MisuraCompleta[] attivaComm;

	private boolean stimata;
	private int fasce;
	private String codiceFlusso;

	/**
	 * Insertion-ordered ids of the readings merged into this measure; empty or null ids are never
	 * added.
	 */
	private Set<String> id;

	/**
	 * Conversion factor folded through ConsumiHelper.updateK by addConsumo and setAttiva only; the
	 * other setters and addPotenza leave it unchanged.
	 */
	private double kA;
	private final double altPotMax;

	// se impostata, getDate() restituisce questa data al posto di quella
	// della misura originale.
	private Date calcolata;

	/**
	 * Short form: no initial id, not commercial, no offer code and altPotMax 0.
	 */
	public Misura(final Date date, final boolean stimata, final int fasce,
			final String codiceFlusso) {
		this(date, stimata, fasce, codiceFlusso, "", false, null);
	}

	public Misura(final Date date, final boolean stimata, final int fasce,
			final String codiceFlusso, final String newId,
			final boolean commerciale, final String codiceOfferta) {
		// Starts from a fresh LinkedHashSet so the id goes through addId's empty check, unlike the
		// full constructor.
		this(date, stimata, fasce, codiceFlusso, new LinkedHashSet<String>(),
				commerciale, codiceOfferta, 0);
		this.addId(newId);
	}

	/**
	 * The given id set is stored as is, not copied, so later addId calls also change the caller's
	 * set.
	 */
	public Misura(final Date date, final boolean stimata, final int fasce,
			final String codiceFlusso, final Set<String> id,
			final boolean commerciale, final String codiceOfferta,
			final double altPotMax) {
		this.date = date;
		this.stimata = stimata;
		this.fasce = fasce;
		this.commerciale = commerciale;
		this.codiceOfferta = codiceOfferta;
		this.kA = 0;
		this.attiva = Misura.newMisureComplete();
		this.reattiva = Misura.newMisureComplete();
		this.reattivaCapacitiva = Misura.newMisureComplete();
		this.reattivaInduttiva = Misura.newMisureComplete();
		this.potenza = Misura.newMisureComplete();
		this.attivaComm = Misura.newMisureComplete();
		this.codiceFlusso = codiceFlusso;
		this.id = id;
		this.altPotMax = altPotMax;
		this.calcolata = null;
	}

	/**
	 * Array length follows FasciaOraria, so adding a fascia resizes every per-type array.
	 */
	private static MisuraCompleta[] newMisureComplete() {
		final MisuraCompleta[] misuraCompletas = new MisuraCompleta[FasciaOraria
				.values().length];
		for (int index = 0; index < misuraCompletas.length; index++)
			misuraCompletas[index] = new MisuraCompleta(0, 0);
		return misuraCompletas;
	}

	public void addId(final String newId) {
		if (newId != null && !newId.isEmpty())
			this.id.add(newId);
	}

	@Override
	public Date getDate() {
		return calcolata == null ? date : calcolata;
	}

	@Override
	public double getValue(final FasciaOraria fascia) {
		return getAttiva(fascia).getNetto();
	}

	@Override
	public MisuraCompleta getAttiva(final FasciaOraria fascia) {
		return attiva[fascia.ordinal()];
	}

	/**
	 * Returns the live array, so callers can change this measure's totals.
	 */
	public MisuraCompleta[] getAttiva() {
		return attiva;
	}

	@Override
	public MisuraCompleta getReattiva(final FasciaOraria fascia) {
		return reattiva[fascia.ordinal()];
	}

	public MisuraCompleta[] getReattiva() {
		return reattiva;
	}

	@Override
	public MisuraCompleta getPotenza(final FasciaOraria fascia) {
		return potenza[fascia.ordinal()];
	}

	public MisuraCompleta[] getPotenza() {
		return potenza;
	}

	public MisuraCompleta[] getCommerciale() {
		return attivaComm;
	}

	public MisuraCompleta getCommerciale(final FasciaOraria fascia) {
		return attivaComm[fascia.ordinal()];
	}

	public boolean hasCommerciale() {
		return commerciale;
	}

	public String getCodiceOfferta() {
		return codiceOfferta;
	}

	/**
	 * Aggiunge i quarti del giorno a partire da startIndex. Si ferma al primo
	 * quarto il cui codice flusso non corrisponde a expectedFlusso e ne
	 * restituisce l'indice; altrimenti restituisce 100.
	 */
	public int add(final RilGiorno rilGiorno, final int startIndex,
			final String expectedFlusso, final CalendarioFasceMensile calArera,
			final CalendarioFasceMensile calComm) {
		// The calendar gives the day used to pick each daily fascia table; with calComm null, no
		// commercial totals are accumulated.
		final Date currDate = rilGiorno.getDate();
		final PelvadexCalendar calendar = new PelvadexCalendar(currDate);
		final int giorno = calendar.getGiorno();
		final CalendarioFasceGiornaliero cfgArera = calArera
				.getFasciaGiornaliera(giorno);
		final CalendarioFasceGiornaliero cfgComm = calComm == null ? null
				: calComm.getFasciaGiornaliera(giorno);
		int index = 0;

		boolean flagBreak = false;
		for (final Iterator<RilQuarto> iter = rilGiorno.iterator(); iter
				.hasNext() && !flagBreak;) {
			RilQuarto rilQuarto = iter.next();
			index = rilQuarto.getIndex();
			// Quarters before startIndex were consumed by an earlier call, so a caller can resume
			// from the index this method returned.
			if (index < startIndex)
				continue;
			final String codiceFlussoRil = rilQuarto.getCodiceFlusso();
			// stop reading if flussoRil does NOT match flussoPod:
			if (!Misura.matchFlusso(expectedFlusso, codiceFlussoRil)) {
				flagBreak = true;
				break;
			}
			// The calendar position must be set to the quarter before getOra, because the hour
			// decides the fascia.
			calendar.setIndex(index);
			final int ora = calendar.getOra();
			final FasciaOraria fascia = cfgArera.getFascia(ora);
			addAttiva(fascia, rilQuarto);
			addReattiva(fascia, rilQuarto);
			addPotenza(fascia, rilQuarto);
			final String newId = rilQuarto.getId();
			this.addId(newId);
			// The commercial calendar may put the same hour in a different fascia, so it is looked
			// up separately.
			if (cfgComm != null) {
				final FasciaOraria fasciaComm = cfgComm.getFascia(ora);
				addCommerciale(fasciaComm, rilQuarto);
			}
		}
		// 100 is returned when no quarter stopped the loop, including when no quarter was at or
		// after startIndex.
		return flagBreak ? index : 100;
	}

	private static boolean matchFlusso(final String expected,
			final String current) {
		// rfo2g and PDO2G count as the same flusso, case-insensitively; both arguments must be
		// non-null, or equalsIgnoreCase throws.
		final String fixExpected = expected.equalsIgnoreCase("rfo2g") ? "PDO2G"
				: expected;
		final String fixCurrent = current.equalsIgnoreCase("rfo2g") ? "PDO2G"
				: current;
		return fixExpected.equalsIgnoreCase(fixCurrent);
	}

	private void addConsumo(final MisuraCompleta misura, final Double value,
			final double ka) {
		// A missing value leaves the totals and kA untouched.
		if (value != null) {
			final double netto = value.doubleValue();
			// A factor of 0 means none was given and is treated as 1; netto 2.5 with ka 40 adds
			// lordo 100.
			final double kMisura = ka == 0 ? 1 : ka;
			final double lordo = netto * kMisura;
			misura.add(netto, lordo);
			kA = ConsumiHelper.updateK(kA, kMisura);
		}
	}

	private void addCommerciale(final FasciaOraria fascia, final RilQuarto value) {
		addConsumo(attivaComm[fascia.ordinal()], value.getAttiva(),
				value.getKa());
	}

	private void addAttiva(final FasciaOraria fascia, final RilQuarto value) {
		addConsumo(attiva[fascia.ordinal()], value.getAttiva(), value.getKa());
	}

	private void addReattiva(final FasciaOraria fascia, final RilQuarto value) {
		addConsumo(reattiva[fascia.ordinal()], value.getReattiva(),
				value.getKa());
	}

	private void addPotenza(final FasciaOraria fascia, final RilQuarto value) {
		final double netto = value.getPotenza();
		final double ka = value.getKa();
		final double lordo = netto * (ka == 0 ? 1 : ka);
		// Power is not summed: each fascia keeps the largest netto and lordo seen, compared
		// separately.
		potenza[fascia.ordinal()].setMax(netto, lordo);
	}

	public void setAttiva(final FasciaOraria fascia, final double netto,
			final double ka) {
		// Unlike the add path, set replaces the fascia's values instead of adding to them.
		final double kFascia = ka == 0 ? 1 : ka;
		kA = ConsumiHelper.updateK(kA, kFascia);
		attiva[fascia.ordinal()].set(netto, netto * kFascia);
	}

	public void setReattiva(final FasciaOraria fascia, final double netto,
			final double ka) {
		reattiva[fascia.ordinal()].set(netto, netto * (ka == 0 ? 1 : ka));
	}

	public void setReattivaCapacitiva(final FasciaOraria fascia,
			final double netto, final double ka) {
		reattivaCapacitiva[fascia.ordinal()].set(netto, netto * (ka == 0 ? 1
				: ka));
	}

	public void setReattivaInduttiva(final FasciaOraria fascia,
			final double netto, final double ka) {
		reattivaInduttiva[fascia.ordinal()].set(netto, netto * (ka == 0 ? 1
				: ka));
	}

	public void setPotenza(final FasciaOraria fascia, final double netto,
			final double ka) {
		potenza[fascia.ordinal()].set(netto, netto * (ka == 0 ? 1 : ka));
	}

	public boolean isStimata() {
		return stimata;
	}

	public int getFasce() {
		return fasce;
	}

	@Deprecated
	public void align(final PrebillingConfiguration configuration) {
		align(configuration, 0, 0, 0);
	}

	/**
	 * Applica gli arrotondamenti alla misura.
	 */
	public void align(final PrebillingConfiguration configuration,
			final double ka, final double kr, final double kp) {
		final boolean trunking = configuration.isTrunking();
		final int nCifreAttiva = configuration.getNCifreAttiva(ka);
		// Truncation runs before the commercial check, so both sums compare already-floored
		// values.
		final double sumAttiva = Misura.truncate(attiva, trunking, nCifreAttiva);
		// se la rilevazione è commerciale, la differenza tra commerciale e
		// attiva viene compensata sulle fasce commerciali:
		if (commerciale) {
			final double sumCommer = Misura.truncate(attivaComm, trunking, nCifreAttiva);
			// Positive diff means commercial exceeds active; the loop removes it from commercial
			// netto, and a negative diff adds to it.
			double diff = sumCommer - sumAttiva;
			// Starts at the second-to-last fascia and walks down, so the last fascia is never
			// adjusted.
			for (int index = FasciaOraria.values().length - 2; diff != 0
					&& index >= 0; index--) {
				// For example, with diff 3, slot 1 netto 2 and slot 0 netto 5, slot 1 becomes 0
				// with 1 left over, and slot 0 drops to 4; lordo is not changed.
				if (attivaComm[index].getNetto() - diff >= 0) {
					attivaComm[index].add(-diff, 0);
					diff = 0;
				} else {
					diff -= attivaComm[index].getNetto();
					attivaComm[index].setNetto(0);
				}
			}
		}
		final int nCifreReattiva = configuration.getNCifreReattiva(kr);
		// Reactive and power sums are discarded; only the truncation side effect matters here.
		Misura.truncate(reattiva, trunking, nCifreReattiva);
		final int nCifrePotenza = configuration.getNCifrePotenza(kp);
		Misura.truncate(potenza, trunking, nCifrePotenza);
	}

	private static double truncate(final MisuraCompleta[] values,
			final boolean trunking, final int nCifre) {
		double sum = 0;
		// Only netto is floored; lordo keeps its unrounded value. The sum is computed even when
		// trunking is off.
		for (int index = 0; index < FasciaOraria.values().length; index++) {
			if (trunking) {
				values[index].setNetto(MathUtils.floor(values[index].getNetto(),
						nCifre));
			}
			sum += values[index].getNetto();
		}
		return sum;
	}

	public boolean isZero() {
		boolean zero = true;
		final Iterator<FasciaOraria> iterator = Arrays.asList(
				FasciaOraria.values()).iterator();
		FasciaOraria fascia;
		// Stops at the first fascia with any non-zero active, reactive or power netto; commercial
		// and capacitive/inductive values are not checked.
		while (zero && iterator.hasNext()) {
			fascia = iterator.next();
			zero = (this.getAttiva(fascia).getNetto() == 0)
					&& (this.getReattiva(fascia).getNetto() == 0)
					&& (this.getPotenza(fascia).getNetto() == 0);
		}
		return zero;
	}

	public String getCodiceFlusso() {
		return codiceFlusso;
	}

	public void setCodiceFlusso(final String codiceFlusso) {
		this.codiceFlusso = codiceFlusso;
	}

	public Set<String> getId() {
		return id;
	}

	public double getKa() {
		return kA;
	}

	/**
	 * Uses the power digit count for factor 0, the same way the deprecated align does.
	 */
	public double getAltPotMax(final PrebillingConfiguration configuration) {
		final boolean trunking = configuration.isTrunking();
		final int nCifre = configuration.getNCifrePotenza(0);
		if (trunking)
			return MathUtils.floor(altPotMax, nCifre);
		else
			return altPotMax;
	}

	/**
	 * setCalcolata imposta la data della misura calcolata, che sostituisce
	 * quella originale in getDate().
	 */
	public void setCalcolata(final Date calcolata) {
		this.calcolata = calcolata;
	}

	/**
	 * Unaffected by setCalcolata, unlike getDate.
	 */
	public Date getDataMisuraOrig() {
		return date;
	}

}

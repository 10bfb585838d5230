package biz.pelvadex.prebilling.model.statopod;

import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * A row of the prestazioni table: for a service, a prestazione code and a flow, the signal that
 * finds the reference stato pod and the states the new stato pod and request take.
 */
public class Prestazione implements KeyRecord<String> {

	/**
	 * The switch-out prestazioni, the same codes SwitchoutHelper checks.
	 */
	private static final List<String> PRESTAZIONI_SWITCHOUT = Arrays.asList("SE3", "VT4");

	private final String servizio;
	private final String prestazione;
	private final String flusso;
	private final int segnale;
	private final String stato;
	private final String statoRichiesta;
	private final String statoRicMovRif;
	private final boolean importDispatcher;

	/**
	 * The sequenza of the row is not kept: nothing reads it.
	 */
	public Prestazione(String servizio, String prestazione, String flusso, int sequenza, int segnale,
			String stato, String statoRichiesta, String statoRicMovRif, boolean importDispatcher) {
		this.servizio = servizio;
		this.prestazione = prestazione;
		this.flusso = flusso;
		this.segnale = segnale;
		this.stato = stato;
		this.statoRichiesta = statoRichiesta;
		this.statoRicMovRif = statoRicMovRif;
		this.importDispatcher = importDispatcher;
	}

	/**
	 * The key prestazioni are stored under, for example "E|SE1|SNF".
	 */
	public static String getKey(String servizio, String prestazione, String flusso) {
		return servizio + "|" + prestazione + "|" + flusso;
	}

	@Override
	public String getKey() {
		return getKey(servizio, prestazione, flusso);
	}

	public String getPrestazione() {
		return prestazione;
	}

	/**
	 * @return the signal for the code of this row, or null if the code is not handled
	 */
	public SegnalePrestazione getSegnale() {
		return SegnalePrestazione.fromCodice(segnale);
	}

	/**
	 * The state of the new stato pod (positivo_stato_pod).
	 */
	public String getStato() {
		return stato;
	}

	/**
	 * The state of the request (positivo_stato_ric).
	 */
	public String getStatoRichiesta() {
		return statoRichiesta;
	}

	/**
	 * The state given to the request of the reference movement; empty leaves it unchanged.
	 */
	public String getStatoRicMovRif() {
		return statoRicMovRif;
	}

	public boolean isImportDispatcher() {
		return importDispatcher;
	}

	public boolean isSwitchout() {
		return PRESTAZIONI_SWITCHOUT.contains(prestazione);
	}
}

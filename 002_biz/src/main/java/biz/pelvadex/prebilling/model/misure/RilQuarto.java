/*
 * Value object for one reading slot, identified by a fixed index. It carries active and reactive
 * values that may be null, a ka factor and a RilQuartoType level, and all but the index can be
 * changed through setters.
 */
package biz.pelvadex.prebilling.model.misure;

public class RilQuarto {
	private final int index;
	private String codiceFlusso;
	private String id;
	private Double attiva;
	private Double reattiva;
	private Double reattivaCapacitiva;
	private Double reattivaInduttiva;
	private double ka;
	private RilQuartoType type;

	public RilQuarto(int index, String codiceFlusso, String id, Double attiva,
			Double reattiva, Double reattivaCapacitiva,
			Double reattivaInduttiva, double ka, RilQuartoType type) {
		super();
		this.index = index;
		this.codiceFlusso = codiceFlusso;
		this.id = id;
		this.attiva = attiva;
		this.reattiva = reattiva;
		this.reattivaCapacitiva = reattivaCapacitiva;
		this.reattivaInduttiva = reattivaInduttiva;
		this.ka = ka;
		this.type = type;
	}
	/**
	 * Copies every field of q; Double is immutable, so the setters change the copy and the source
	 * independently.
	 */
	public RilQuarto(RilQuarto q) {
		this(q.getIndex(), q.getCodiceFlusso(), q.getId(), q.getAttiva(),
				q.getReattiva(), q.getReattivaCapacitiva(),
				q.getReattivaInduttiva(), q.getKa(), q.getType());
	}
	public Double getAttiva() {
		return attiva;
	}
	public Double getReattiva() {
		return reattiva;
	}
	public Double getReattivaCapacitiva() {
		return reattivaCapacitiva;
	}
	public Double getReattivaInduttiva() {
		return reattivaInduttiva;
	}
	public int getIndex() {
		return index;
	}
	/**
	 * A null active value counts as zero; otherwise the value is multiplied by four, so attiva 2.5
	 * gives 10.0.
	 */
	public double getPotenza() {
		return attiva == null ? 0 : attiva * 4;
	}
	public void setAttiva(Double attiva) {
		this.attiva = attiva;
	}
	public void setReattiva(Double reattiva) {
		this.reattiva = reattiva;
	}
	public String getCodiceFlusso() {
		return codiceFlusso;
	}
	public void setCodiceFlusso(String codiceFlusso) {
		this.codiceFlusso = codiceFlusso;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public double getKa() {
		return ka;
	}
	public void setKa(double ka) {
		this.ka = ka;
	}
	public RilQuartoType getType() {
		return type;
	}
	/**
	 * Returns whichever of the two types has the higher ordinal without storing it, so callers
	 * must pass the result to setType. Example: current REALE with argument STIMATO gives STIMATO;
	 * current MANCANTE with argument STIMATO keeps MANCANTE.
	 */
	public RilQuartoType updateType(RilQuartoType type) {
		return type.ordinal() > this.type.ordinal() ? type : this.type;
	}
	public void setType(RilQuartoType type) {
		this.type = type;
	}

}

/*
 * Base for tariffs that holds the pricing parameters and the PrezzoExtractor fixed at
 * construction, a validity date that can be changed, and a list of DettaglioTariffa that starts
 * empty. Callers read and clear that list through the MisuraFasceQuantita methods implemented
 * here.
 */
package biz.pelvadex.prebilling.model.tariffe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractTariffa implements MisuraFasceQuantita {

	protected Date date;
	protected final double coeffUM;
	protected final double qtconfla;
	protected final double[] prezziDefault;
	protected final PrezzoExtractor extractor;
	protected final double emtaruni;
	protected final double emspread;
	protected final double emspreneg;
	protected final boolean orario;
	protected List<DettaglioTariffa> dettagli;
	
	public AbstractTariffa(Date date, double coeffUM, double qtconfla, double[] prezziDefault, 
			double emtaruni, double emspread, double emspreneg, boolean orario, PrezzoExtractor extractor) {
		this.date = date;
		this.coeffUM = coeffUM;
		this.qtconfla = qtconfla;
		// The array is stored by reference as passed, so later changes the caller makes to it show
		// through this field.
		this.prezziDefault = prezziDefault;
		this.emtaruni = emtaruni;
		this.emspread = emspread;
		this.emspreneg = emspreneg;
		this.dettagli = new ArrayList<DettaglioTariffa>();
		this.extractor = extractor;
		this.orario = orario;
	}
		
	/**
	 * The only field that can be reassigned after construction.
	 * TariffaApplicazione.getDataValidita reads it on each call.
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	
	@Override
	public Date getDate() {
		return this.date;
	}
	
	@Override
	public void clearDettagli() {
		this.dettagli.clear();
	}
	
	@Override
	public List<DettaglioTariffa> getDettagli() {
		return this.dettagli;
	}
}

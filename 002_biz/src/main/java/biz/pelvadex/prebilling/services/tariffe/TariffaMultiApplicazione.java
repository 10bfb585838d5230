/*
 * Combines one or more TariffaApplicazione parts for a contract into a single tariff. Weighted
 * prices and hourly totals per time band are sums over all parts. Index codes, quantities and
 * details come from the first part only, so the list must hold at least one element. The loss
 * coefficient and the scivolo, rettifica and hourly flags are fixed at construction, while the
 * penalty tariff and the measured quantity can be changed later.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.model.tariffe.DettaglioTariffa;
import biz.pelvadex.prebilling.model.tariffe.MisuraFasceQuantita;
import biz.pelvadex.prebilling.model.tariffe.TariffaApplicazione;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TariffaMultiApplicazione{

	private final Contratto contratto;
	private final List<TariffaApplicazione> subTariffe;
	private final Date startDate;
	private final double coeffPerdite;
	private final boolean perdite;
	private final boolean scivolo;
	private final boolean rettifica;
	private final boolean orario;
	private final String codIndiceEnergetico;

	/**
	 * Optional penalty tariff, null until setPenale is called.
	 */
	private TariffaMultiApplicazione penale;
	/**
	 * Mutable measured quantity, which can differ from getQtMisuraCompl after setQtMisura.
	 */
	private double qtMisura;


	public TariffaMultiApplicazione(Contratto contratto,
			Date startDate,boolean perdite, double coeffPerdite,boolean scivolo,
			boolean rettifica,boolean orario, TariffaApplicazione tariffaSingola){
		// Wraps the single part in a one-element list and takes the energy index code from the
		// contract, so the contract must not be null here.
		this(contratto,
				startDate,perdite,coeffPerdite,scivolo,rettifica,orario,
				initSubApplicazioni(tariffaSingola),contratto.getCodIndiceEnergetico());
	}

	private static List<TariffaApplicazione> initSubApplicazioni(
			TariffaApplicazione tariffaSingola) {
		// Arrays.asList returns a fixed-size list, so no parts can be added to it later.
		return Arrays.<TariffaApplicazione> asList(tariffaSingola);
	}

	public TariffaMultiApplicazione(final Contratto contratto,
			final Date startDate, final boolean perdite,
			final double coeffPerdite, final boolean scivolo,
			final boolean rettifica,boolean orario ,final List<TariffaApplicazione> subTariffe,
			String codIndiceEnergetico) {

		this.contratto = contratto;
		this.subTariffe = subTariffe;
		this.startDate = startDate;
		this.perdite = perdite;
		this.coeffPerdite = coeffPerdite;
		this.scivolo = scivolo;
		this.rettifica = rettifica;
		this.penale = null;
		// A scivolo tariff or a null part list starts at 0; otherwise the first part's quantity is
		// copied.
		qtMisura = !scivolo && subTariffe!=null?subTariffe.get(0).getQtMisura():0;
		this.orario = orario;
		this.codIndiceEnergetico = codIndiceEnergetico;
	}

	public List<TariffaApplicazione> getSubTariffe() {
		return subTariffe;
	}
	
	public Contratto getContratto() {
		return contratto;
	}
	 
	public String getCodIndiceApplicato(){
		return subTariffe.get(0).getCodIndiceApplicato();
	}
	
	public double getQtMisura(){
		return qtMisura;
	}
	
	/**
	 * Always reads the first part, ignoring both scivolo and any value set through setQtMisura.
	 */
	public double getQtMisuraCompl(){
		return subTariffe.get(0).getQtMisura();
	}
	
	public double getQtMisuraEffettiva(){
		return subTariffe.get(0).getQtMisuraEffettiva();
	}
	
	public double getQtMisuraEffettiva(FasciaOraria fascia){
		return subTariffe.get(0).getQtMisuraEffettiva(fascia);
	}
	
	public double getQtMisura(FasciaOraria fascia){
		return subTariffe.get(0).getQtMisura(fascia);
	}
	
	public boolean isScivolo() {
		return scivolo;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public boolean isRettifica() {
		return rettifica;
	}
	
	public double getPrezzoMedioPonderatoNetto(final FasciaOraria fascia){
		double value = 0;
		// Sums each part's weighted net price for the band; for example, parts at 0.05 and 0.02
		// give 0.07.
		for(TariffaApplicazione subTariffa:subTariffe){
			MisuraFasceQuantita tariffa = subTariffa.getTariffa();
			value = value + tariffa.getPrezzoMedioPonderatoNetto(fascia);
		}
		return value;
	}
	
	public double getCoeffPerdite() {
		return coeffPerdite;
	}

	public double getPrezzoMedioPonderatoPerdite(final FasciaOraria fascia){

		// coeffPerdite is a percentage: a net price of 0.10 with a coefficient of 10 gives 0.10 ×
		// 1.1 = 0.11.
		return getPrezzoMedioPonderatoNetto(fascia)*(1+coeffPerdite/100);
	}

	public double getSommaImportiOrari(final FasciaOraria fascia){
		double value = 0;
		for(TariffaApplicazione tariffaApp : subTariffe){
			MisuraFasceQuantita tariffa = tariffaApp.getTariffa();
			value = value + tariffa.getTotale(fascia);
		}
		return value;
	}

	public double getPrezzoMedioPonderato(final FasciaOraria fascia){
		// Uses the loss-adjusted price when the perdite flag is set, otherwise the net price.
		return perdite?getPrezzoMedioPonderatoPerdite(fascia):getPrezzoMedioPonderatoNetto(fascia);
	}
	
	public List<DettaglioTariffa> getFirstDettagli(){
		return subTariffe.get(0).getDettagli();
	}

	/**
	 * Taken from the contract; TariffaPenale overrides this to read the first part instead.
	 */
	public int getTipoApplicazione(){
		return contratto.getTipoApplicazione();
	}
	public void setPenale(TariffaMultiApplicazione penale) {
		this.penale = penale;
	}
	public TariffaMultiApplicazione getPenale() {
		return penale;
	}
	
	public void setQtMisura(double qtMisura) {
		this.qtMisura = qtMisura;
	}
	
	public boolean isOrario() {
		return orario;
	}
	public String getCodIndiceEnergetico() {
		return codIndiceEnergetico;
	}

}

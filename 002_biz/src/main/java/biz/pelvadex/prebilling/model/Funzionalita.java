/*
 * Lists the processing functions, each bound to error code and description field names, a
 * year-month filename suffix pattern, an optional StatoMisuraHandler and an optional regime value.
 * Only LETTURE and VOLTURE carry a handler, so callers of getStatoSmisHandler must expect null for
 * all others.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.services.StatoMisuraHandler;

import org.lanbenex.pelvadex.calendar.Month;

public enum Funzionalita {
	/**
	 * The constructor takes the handler fourth and the regime value last, unlike the field
	 * declaration order.
	 */
	LETTURE("cod_errore", "desc_errore", "-anno-mese", new LettureStatoSmisHandler(), "R"),
	SWITCH("cod_errore", "desc_errore", "", null, null),
	TARIFFE("cod_errore_tariffe", "desc_errore_tariffe", "", null, "nomatch"),
	VOLTURE("cod_errore", "desc_errore", "", new VoltureStatoSmisHandler(), null),
	RIALLINEAMENTO(null, null, "", null, null),
	GAS(null, null, "", null, null),
	XML_DEL65("cod_errore", "desc_errore", "", null, null),
	LATE_PROCESSING("cod_errore", "desc_errore", "-anno-mese", null, null),
	GESTIONE_MATRICOLE(null, null, "", null, null),
	XML_POD(null, null, "", null, null),
	CONSOLIDAMENTO("cod_errore", "desc_errore", "", null, null),
	/**
	 * From here on the filename pattern is null, so getAnnoMeseFilename throws
	 * NullPointerException for these constants.
	 */
	RESELLER(null, null, null, null, null),
	REGIME(null, null, null, null, null),
	CESSAZIONI(null, null, null, null, null),
	ATTIVAZIONI(null, null, null, null, null),
	VARIAZIONI_POTENZA(null, null, null, null, null),
	EXCLUDE_MISURE(null, null, null, null, null);

	private final String campoCodErrore;
	private final String campoDescErrore;
	private final String annoMeseFilename;
	private final String regimeRFO2GBanned;
	private final StatoMisuraHandler statoSmisHandler;

	private Funzionalita(final String campoCodErrore,
			final String campoDescErrore, final String annoMeseFilename,
			final StatoMisuraHandler statoSmisHandler,
			final String regimeRFO2GBanned) {
		this.campoCodErrore = campoCodErrore;
		this.campoDescErrore = campoDescErrore;
		this.annoMeseFilename = annoMeseFilename;
		this.regimeRFO2GBanned = regimeRFO2GBanned;
		this.statoSmisHandler = statoSmisHandler;
	}

	public String getCampoCodErrore() {
		return this.campoCodErrore;
	}

	public String getCampoDescErrore() {
		return this.campoDescErrore;
	}

	/**
	 * Substitutes the placeholders: "-anno-mese" with anno 24 and a month whose getIndex is 3
	 * gives "-24-3"; an empty pattern stays empty.
	 */
	public String getAnnoMeseFilename(final int anno, final Month mese) {
		return this.annoMeseFilename.replace("anno", String.valueOf(anno))
				.replace("mese", String.valueOf(mese.getIndex()));
	}

	public StatoMisuraHandler getStatoSmisHandler() {
		return this.statoSmisHandler;
	}

	public String getRegimeRFO2GBanned() {
		return this.regimeRFO2GBanned;
	}

}

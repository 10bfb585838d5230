/*
 * Base for update handlers whose SQL is a template with the placeholders :stato, :cod_errore and
 * :desc_errore, which getQuery swaps for the column names fixed at construction.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.Funzionalita;

abstract class AbstractMultiUpdateHandler<T> implements TableMultiUpdateHandler<T> {

	private final String template;
	private final String campoStato;
	private final String campoCodErrore;
	private final String campoDescErrore;

	/**
	 * The status column is always named stato here, while the two error columns come from the
	 * Funzionalita.
	 */
	public AbstractMultiUpdateHandler(Funzionalita funzionalita, String template) {
		this("stato", funzionalita.getCampoCodErrore(), funzionalita.getCampoDescErrore(), template);
	}

	public AbstractMultiUpdateHandler(String campoStato, String campoCodErrore, String campoDescErrore, String template) {
		this.campoStato = campoStato;
		this.campoCodErrore = campoCodErrore;
		this.campoDescErrore = campoDescErrore;
		this.template = template;
	}

	@Override
	public String getQuery() {
		// replaceAll reads its first argument as a regular expression; the placeholders have no
		// special characters, so they match literally, e.g. ":stato=?" with campoStato "stato"
		// becomes "stato=?".
		return template.replaceAll(":stato", campoStato).replaceAll(":cod_errore", campoCodErrore).replaceAll(":desc_errore", campoDescErrore);
	}
}

package org.lanbenex.pelvadex.springtools.web.widgets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Frase di base: titolo e descrizione sono chiavi di messaggio, risolte
 * con i parametri dal {@link TalkManager} attraverso il MessageSource; css
 * e' la classe di stile con cui la frase viene mostrata.
 */
public abstract class AbstractSentence implements Sentence, Serializable {

	private static final long serialVersionUID = 1L;

	protected String title;

	protected String description;

	/**
	 * Never null, so the TalkManager can resolve a sentence without params.
	 */
	protected List<String> params;

	protected String css;

	/**
	 * Costruisce una frase vuota.
	 */
	public AbstractSentence() {
		this.params = new ArrayList<String>();
	}

	/**
	 * Costruisce una frase senza parametri.
	 * @param title la chiave dell'oggetto
	 * @param description la chiave del contenuto
	 */
	public AbstractSentence(String title, String description) {
		this();
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getParams() {
		return this.params;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}

	/**
	 * Params are kept in call order, so the n-th call fills placeholder {n-1}.
	 */
	public void addParam(String param) {
		this.params.add(param);
	}

	public String getCss() {
		return this.css;
	}

	public void setCss(String css) {
		this.css = css;
	}

}

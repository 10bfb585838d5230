/*
 * Extends a monthly reading with fixing-swap data: a total consumption, a list of options and a
 * list of Sentence messages. fixSentences drops each message whose first parameter is a POD in the
 * given set, and it latches the scivolo flag when any message is left.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.dao.MultipuntoOption;
import biz.pelvadex.prebilling.model.misure.RilMese;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;

public class RilMeseTot extends RilMese{

	private static final long serialVersionUID = 1L;
	private double consumoTotaleFixingSwap = 0;
	private List<MultipuntoOption> opzioniFixingSwap = new ArrayList<MultipuntoOption>();
	/**
	 * Messages collected through addSentence; getSentences and fixSentences both return this same
	 * live list.
	 */
	private List<Sentence> sentences = new ArrayList<Sentence>();
	private boolean scivolo = false;

	public RilMeseTot(String codicePod, int anno, Month mese, String matricola) {
		super(codicePod, anno, mese, matricola);
	}

	public void setConsumoTotaleFixingSwap(double consumoTotaleFixingSwap) {
		this.consumoTotaleFixingSwap = consumoTotaleFixingSwap;
	}

	public double getConsumoTotaleFixingSwap() {
		return consumoTotaleFixingSwap;
	}

	public void setOpzioniFixingSwap(List<MultipuntoOption> opzioniFixingSwap) {
		this.opzioniFixingSwap = opzioniFixingSwap;
	}

	public List<MultipuntoOption> getOpzioniFixingSwap() {
		return opzioniFixingSwap;
	}

	public void addSentence(Sentence sentence){
		sentences.add(sentence);
	}

	public List<Sentence> getSentences() {
		return sentences;
	}

	public List<Sentence> fixSentences(Set<String> onlyFixingSwap) {
		Iterator<Sentence> iterator = sentences.iterator();
		while(iterator.hasNext()) {
			if(isOnlyFixingSwap(iterator.next(),onlyFixingSwap)){
				iterator.remove();
			}
		}
		// Once true, scivolo stays true: a later call that leaves the list empty does not clear
		// it.
		scivolo |= sentences.isEmpty()?false:true;
		return sentences;
	}

	private static boolean isOnlyFixingSwap(Sentence sentence,Set<String> onlyFixingSwap){

		List<String> params = sentence.getParams();
		// Each sentence needs at least one parameter, the POD code; an empty parameter list throws
		// IndexOutOfBoundsException.
		String codicePod = params.get(0);
		return onlyFixingSwap.contains(codicePod);
	}

	public boolean isScivolo() {
		return scivolo;
	}
}

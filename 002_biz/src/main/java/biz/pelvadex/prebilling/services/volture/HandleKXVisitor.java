/*
 * Runs StrategyHelper.handleKX on each visited Mno, using the Pod given at construction. When that
 * call throws DataNotFoundException, the visitor adds a danger-styled warning to the TalkManager.
 * It also suspends the Mno in the transaction, with the derived error and the resolved message,
 * and clears the ok flag. Nothing sets the flag back to true, so isOk reports whether any Mno
 * visited by this instance failed.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.model.MisuraD65Visitor;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;

// applica handleKX alla MNO; se i dati mancano la MNO viene sospesa
class HandleKXVisitor implements MisuraD65Visitor {
	private final Pod pod;
	private final StatusTransaction transaction;
	private final TalkManager talkManager;
	private boolean ok;
	
	public HandleKXVisitor (Pod pod, StatusTransaction transaction, TalkManager talkManager){
		this.pod = pod;
		this.transaction = transaction;
		this.talkManager = talkManager;
		this.ok = true;
	}
	public boolean isOk (){
		return ok;
	}
	
	@Override
	public void visit (Mno mno) {
		try {
			StrategyHelper.handleKX(this.pod, mno);
			
		} catch (DataNotFoundException exc) {
			
			String message = exc.getMessage();
            String key = exc.getKey();
            
            // The warning carries the exception message, and the exception key is added as its
            // parameter. The description is resolved from the TalkManager only after the sentence
            // is added, so the suspended MnoResult keeps that resolved text.
            Warning sentence = new Warning("export.volture.no.crm", message);
			sentence.setCss("alert-danger");
			sentence.addParam(key);
			this.talkManager.addSentence(sentence);
			String descrizione = this.talkManager.getMessage(sentence);
			ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
            this.transaction.addVnoSospeso(new MnoResult(mno, errore, descrizione));
            this.ok = false;
		}  
		
	}
}

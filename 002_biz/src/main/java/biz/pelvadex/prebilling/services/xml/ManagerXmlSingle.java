/*
 * Contract for writing one measure record to a PrintWriter, with one printDatiPod overload for
 * each record type: Pdo, Sof, Snf and Mno. Each overload takes a context string, the configuration
 * and a MisureDao. Only the Pdo and Mno overloads take a measure-type map and may throw
 * DataNotFoundException, and only the Pdo overload also receives a TalkManager.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;

import java.io.PrintWriter;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

interface ManagerXmlSingle {

	public void printDatiPod(String context,Pdo pdo,PrebillingConfiguration configuration, MisureDao misureDao, Map<String, String> misureType,PrintWriter writer,TalkManager talkManager) throws DataNotFoundException;	
	
	public void printDatiPod(String context,Sof sof,PrebillingConfiguration configuration, MisureDao misureDao,PrintWriter writer);
	
	public void printDatiPod(String context,Snf snf,PrebillingConfiguration configuration, MisureDao misureDao,PrintWriter writer);
	
	public void printDatiPod(String context,Mno mno,PrebillingConfiguration configuration, MisureDao misureDao, Map<String, String> misureType,PrintWriter writer) throws DataNotFoundException;	
	
}

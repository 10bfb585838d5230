/*
 * Manager built on AbstractDel65Manager that reports is2G as true. It reads Mno2GE records from
 * MisureDao by a standard or an update reference and uses the same PNO and PDO printer pair as
 * Manager1G. It also builds the export file name from the two party codes, the period and the flow
 * attributes.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.PDODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.PNODatiPodPrinter;

import java.io.PrintWriter;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;

class Manager2G extends AbstractDel65Manager {

	public boolean is2G() {
		return true;
	}

	/**
	 * Always throws a RuntimeException, so Pdo data must not be routed to this overload in this
	 * manager.
	 */
	public void printDatiPod(String pivaDespachante, Pdo pdo, PrebillingConfiguration configuration, Map<String, String> misuraType, PrintWriter writer) {
		
		throw new RuntimeException("funzione che non dovrebbe mai essere utilizzata");
		
	}

	/**
	 * Both lookups pass the reference straight to the DAO and let its DataNotFoundException
	 * propagate to the caller.
	 */
	public Mno2GE get2geaXml(String rifStandard,MisureDao misureDao) throws DataNotFoundException {
		return misureDao.getPno2geaXml(rifStandard);
	}

	public Mno2GE get2gerXml(String rifAggiorn,MisureDao misureDao) throws DataNotFoundException {
		return misureDao.getPno2gerXml(rifAggiorn);
	}

	public DatiPodPrinter<Mno> getMnoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {		
		return new PNODatiPodPrinter(configuration, misuraType);
	}	
	
	public DatiPodPrinter<Pdo> getPdoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {		
		return new PDODatiPodPrinter(configuration, misuraType);
	}
	


	/**
	 * Example: pivaDist P1, pivaDisp P2, period name M, tipo T, funzionalita F, revisione 2,
	 * suffisso S and SUL X give P1_P2_M_T_F_2S_X.xml. The suffix is appended with no separator,
	 * and a null or blank SUL drops the trailing underscore part entirely. A SUL with surrounding
	 * spaces is tested in trimmed form but appended exactly as given.
	 */
	public String getFileName(Delibera delibera,String pivaDist, String pivaDisp, WorkingPeriod period, TipoFlusso tipo, String funzionalita, String SUL, String suffisso, int revisione) {

		String monthYear = period.getName();
		return new StringBuilder(String.valueOf(pivaDist))
					.append("_")
					.append(pivaDisp)
					.append("_")
					.append(monthYear)
					.append("_")
					.append(tipo.name())
					.append("_")
					.append(funzionalita)
					.append("_")
					.append(revisione)
					.append(suffisso)
					.append((SUL!=null && !SUL.trim().isEmpty()? "_"+SUL : ""))
					.append(".xml")
					.toString();
	}

	
	
	
	


}

/*
 * Reads one contract row into a ContrattoEle by collecting dozens of columns and passing them by
 * position to a single constructor. Most dates and decimals go through RecordCreatorHelper on a
 * RestrictedResultSet wrapper, using formats fetched from BasicRecordCreatorHelper when the
 * creator is built. A few flags and decimals use BasicRecordCreatorHelper on the raw ResultSet
 * instead. Before reading the rest of the row, it sets PrebillingContext to this class name and
 * the row's POD code.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.model.IdContratto;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ContrattoEleCreator implements RecordCreator<ContrattoEle> { 

	/**
	 * Both formats are fetched once in the constructor and reused for every row this creator
	 * reads.
	 */
	private final DateFormat dateFormat;
	private final DecimalFormat doubleFormat;
	
	public ContrattoEleCreator() {
		this.dateFormat = BasicRecordCreatorHelper.getDateFormat();
		this.doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();
	}
	
	public ContrattoEle createRecord(ResultSet rs) throws SQLException {
		// The wrapper is only handed to the RecordCreatorHelper calls. Plain string and int reads
		// still go to rs directly.
		RestrictedResultSet restrictedRS = new DefaultRRS(rs);
		
		// trim() is applied here and to cdazirif and cdaziend, so a NULL in any of these three
		// columns throws NullPointerException.
		String codicePod = rs.getString("cdprerif").trim();
		// The context is set before any later column is read, so a failure on one of those columns
		// happens with this POD already recorded.
		PrebillingContext.setContext(getClass().getSimpleName(),
										new StringBuilder("pod: ").append(codicePod).toString());
		
		String reseller = rs.getString("cdazirif").trim();
		
		// cdaziend is read twice: here as a trimmed string for the dispatcher company, and again
		// through getInt inside createId.
		String azDispatcher = rs.getString("cdaziend").trim();
		
		Date dataValidita = RecordCreatorHelper.getDate(restrictedRS, "dtvalidi", this.dateFormat);
		
		int nnFascia = rs.getInt("nnfascia");
		
		String codIndiceEnergetico = rs.getString("cdindene");

		int tipoApplicazione = rs.getInt("cctariff");

		Date dataSospensione = RecordCreatorHelper.getDate(restrictedRS, "dtsospen", this.dateFormat);

		Date dataScadenza = RecordCreatorHelper.getDate(restrictedRS, "dtscaden", this.dateFormat);

		Date dataRevoca = RecordCreatorHelper.getDate(restrictedRS, "dtrevoca", this.dateFormat);

		Date dataInizio = RecordCreatorHelper.getDate(restrictedRS, "inizio", this.dateFormat);

		Date dataFine = RecordCreatorHelper.getDate(restrictedRS, "fine", this.dateFormat);

		IdContratto idContratto = createId(rs);

		String cdUteRif = rs.getString("cduterif");
		
		String codiceOfferta = rs.getString("codice_offerta");
		// A NULL codice_offerta becomes the empty string, so the contract never holds a null offer
		// code. Other nullable strings, such as cduterif, cdindene or MATRICOLA, are passed on as
		// read.
		if (codiceOfferta == null)
			codiceOfferta = "";
		
		double aqconsum = RecordCreatorHelper.getDouble(restrictedRS, "aqconsum", doubleFormat);
		
		double emtaruni = RecordCreatorHelper.getDouble(restrictedRS, "emtaruni", doubleFormat);
		
		double emspread = RecordCreatorHelper.getDouble(restrictedRS, "emspread", doubleFormat);
		
		double qtindene = RecordCreatorHelper.getDouble(restrictedRS, "qtindene", doubleFormat);
		double qtinden2 = RecordCreatorHelper.getDouble(restrictedRS, "qtinden2", doubleFormat);
		double qtinden3 = RecordCreatorHelper.getDouble(restrictedRS, "qtinden3", doubleFormat);
		// The three prices are bundled in the order qtindene, qtinden2, qtinden3. qtindene is also
		// passed to the constructor again as a separate argument.
		double[] prezziDefault = {qtindene, qtinden2, qtinden3};
		
		int livello = rs.getInt("flpressi");
		
		double eaF1 = RecordCreatorHelper.getDouble(restrictedRS, "NULETPREF1", doubleFormat);
		double eaF2 = RecordCreatorHelper.getDouble(restrictedRS, "NULETPREF2", doubleFormat);
		double eaF3 = RecordCreatorHelper.getDouble(restrictedRS, "NULETPREF3", doubleFormat);
		
		// The NULETPREF1 to NULETPREF3 readings fill indexes 0 to 2 of the attiva array, in column
		// order.
		double[] attiva = {eaF1, eaF2, eaF3};
		
		int nuCifre = rs.getInt("NUCIFRE");
		
		Date dataUltimaLettura = RecordCreatorHelper.getDate(restrictedRS, "DTLETPRE", this.dateFormat);
		
		String matricola = rs.getString("MATRICOLA");
		
		String cdComIst = rs.getString("CDCOMIST");
		
		double qtconfla = RecordCreatorHelper.getDouble(restrictedRS, "QTCONFLA", doubleFormat);
		
		Date dtmisora = RecordCreatorHelper.getDate(restrictedRS, "dtmisora", this.dateFormat);
		
		int tipoAppPenale = rs.getInt("CDAPPPEN");
		
		String cdindneg = rs.getString("cdindneg");
		
		boolean fixing = BasicRecordCreatorHelper.getBoolean(rs, "flfixing");
		
		double emspreneg = BasicRecordCreatorHelper.getDouble(rs, "emspreneg", doubleFormat);
		
		double qtconsum = BasicRecordCreatorHelper.getDouble(rs, "qtconsum", doubleFormat);
		
		Date dtIndice = RecordCreatorHelper.getDate(restrictedRS, "dtindice", this.dateFormat);
		
		// The arguments are positional, and many share a type (Date, double, String). Their order
		// must match ContrattoEle's parameter list exactly, because a swapped pair would compile
		// and silently put values in the wrong fields.
		ContrattoEle contrattoEle = new ContrattoEle(codicePod, reseller, dataValidita, nnFascia, idContratto, tipoApplicazione, 
				codIndiceEnergetico, dataSospensione, dataRevoca, dataInizio, dataFine, dataScadenza, 
				cdUteRif, codiceOfferta, aqconsum, prezziDefault, livello, dataUltimaLettura, matricola, attiva, nuCifre,
				cdComIst, qtconfla, dtmisora, 
				emtaruni, emspread, emspreneg, cdindneg, fixing,
				tipoAppPenale, qtconsum, qtindene, dtIndice, azDispatcher);
		return contrattoEle;
	}

	/**
	 * Builds the contract key from cdaziend, cdzona and cdutente read as ints. A NULL column
	 * becomes 0 through getInt, so the key gets a zero part instead of raising an error.
	 */
	private static IdContratto createId(ResultSet rs) throws SQLException {
		int codAzienda = rs.getInt("cdaziend");
		int codZona = rs.getInt("cdzona");
		int codUtente = rs.getInt("cdutente");
		IdContratto res = new IdContratto(codAzienda, codZona, codUtente);
		return res;
	}

}

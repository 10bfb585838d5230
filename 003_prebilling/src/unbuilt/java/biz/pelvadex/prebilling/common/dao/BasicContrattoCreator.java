/*
 * Maps one row to a BasicContratto: the trimmed contract and company codes, four optional dates
 * read as text, and cdconmag only when modello is true. Each creator keeps its own date format
 * from BasicRecordCreatorHelper.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.model.BasicContratto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class BasicContrattoCreator implements RecordCreator<BasicContratto> {

	private final DateFormat dateFormat;
	/**
	 * When false, the cdconmag column is never read, so queries without it still work and the
	 * contract gets null.
	 */
	private final boolean modello;
	
	public BasicContrattoCreator(boolean modello) {
		this.modello = modello;
		this.dateFormat = BasicRecordCreatorHelper.getDateFormat();
	}

	@Override
	public BasicContratto createRecord(ResultSet rs) throws SQLException {
		String codice = rs.getString("cdprerif").trim();
		String azienda = rs.getString("cdazirif").trim();
		// Null or blank text gives a null date, while unparsable text throws RuntimeException.
		Date dataInizio = BasicRecordCreatorHelper.getDate(rs, "inizio", dateFormat);
		Date dataFine = BasicRecordCreatorHelper.getDate(rs, "fine", dateFormat);
		Date dataValidita = BasicRecordCreatorHelper.getDate(rs, "dtvalidi", dateFormat);
		Date dataSospensione = BasicRecordCreatorHelper.getDate(rs, "dtsospen", dateFormat);
		String cdconmag = modello ? rs.getString("cdconmag").trim() : null;
		return new BasicContratto(codice, azienda, dataInizio, dataFine, dataValidita, dataSospensione, cdconmag);
	}
	

}

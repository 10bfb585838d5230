/*
 * Maps one row to a RegimeContratto: the trimmed contract and company codes, start, suspension and
 * first-regime dates as text, and cdconmag only when modello is true.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.model.RegimeContratto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class RegimeContrattoCreator implements RecordCreator<RegimeContratto> {

	private final DateFormat dateFormat;
	/**
	 * When false, the cdconmag column is never read and the record gets null.
	 */
	private final boolean modello;
	
	public RegimeContrattoCreator(boolean modello) {
		this.modello = modello;
		this.dateFormat = BasicRecordCreatorHelper.getDateFormat();
	}

	@Override
	public RegimeContratto createRecord(ResultSet rs) throws SQLException {
		String codice = rs.getString("cdprerif").trim();
		String azienda = rs.getString("cdazirif").trim();
		Date dataInizio = BasicRecordCreatorHelper.getDate(rs, "inizio", dateFormat);
		Date dataSospensione = BasicRecordCreatorHelper.getDate(rs, "dtsospen", dateFormat);
		String cdconmag = modello ? rs.getString("cdconmag").trim() : null;
		// Blank or null data_att gives a null first-regime date, while bad text throws
		// RuntimeException.
		Date dataFirstRegime = BasicRecordCreatorHelper.getDate(rs, "data_att", dateFormat);
		return new RegimeContratto(codice, azienda, dataInizio, dataSospensione, dataFirstRegime, cdconmag);
	}
}

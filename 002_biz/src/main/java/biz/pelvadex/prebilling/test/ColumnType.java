package biz.pelvadex.prebilling.test;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;

import org.lanbenex.pelvadex.db.DbmsType;

/**
 * Tipi di colonna.
 */
public enum ColumnType {
	
	/** testo. */
	TEXT(new TextColumnTypeManager()),

	/** data. */
	DATE(new DateColumnTypeManager()),

	/** numero intero. */
	INT4(new IntegerColumnTypeManager()),

	/** numero alla double precision. */
	FLOAT8(new DoubleColumnTypeManager()),

	/** numero alla double precision. */
	NUMBER(new DoubleColumnTypeManager()),
	
	/** numero alla double precision. */
	NUMERIC(new DoubleColumnTypeManager()),
	
	/** timestamp. */
	TIMESTAMP(new DateColumnTypeManager());

	private final ColumnTypeManager manager;
	
	ColumnType(ColumnTypeManager manager) {
		this.manager = manager;		
	}
	
	/**
	 * Imposta il valore di un parametro dello statement secondo il tipo di colonna.
	 * 
	 * @param statement PreparedStatement
	 * @param column indice del parametro
	 * @param value valore testuale da impostare
	 * @param dbType dbType
	 * @throws SQLException  Segnala un errore di SQL
	 * @throws ParseException Se non riesci a parsare il valore alla data
	 */
	public void setFieldValue(PreparedStatement statement, int column, String value, DbmsType dbType) throws SQLException, ParseException {
		manager.setFieldValue(statement, column, value, dbType);
	}

	/**
	 * Restituisce il tipo di colonna corrispondente al nome del tipo SQL.
	 * 
	 * @param value value
	 * @return ColumnType
	 */
	public static ColumnType getColumnType(String value) {		
		return (value.contains("CHAR") ? TEXT : valueOf(value));
	}

}

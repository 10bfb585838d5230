/*
 * Adds to CsvReader a constructor that defaults to ';' and a file-name overload; the inherited
 * close satisfies Closeable.
 */
package org.lanbenex.pelvadex.csv;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * A CsvReader for try-with-resources; the default separator is ';'.
 */
public class CsvReaderCloseable extends CsvReader implements Closeable {

	public CsvReaderCloseable(String separator) {
		super(separator);
	}

	public CsvReaderCloseable() {
		this(";");
	}

	/**
	 * Delegates to setFile(File), so the file is read as UTF-8.
	 */
	public void setFile(String fileName) throws IOException {
		setFile(new File(fileName));
	}
}

package org.lanbenex.pelvadex.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Reads a CSV text row by row. Fields are split on the separator; a field in double quotes may
 * hold the separator, and a doubled quote inside it stands for one quote. Fields are not trimmed,
 * and an empty line gives one empty field.
 */
public class CsvReader implements Iterator<String[]> {

	private final String separator;

	private BufferedReader reader;

	private String[] nextRow;

	private int lineNumber;

	public CsvReader(String separator) {
		this.separator = separator;
	}

	/**
	 * Reads the file as UTF-8.
	 */
	public void setFile(File file) throws IOException {
		setReader(Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8));
	}

	public void setReader(InputStreamReader reader) {
		setReader((Reader) reader);
	}

	private void setReader(Reader reader) {
		this.reader = new BufferedReader(reader);
		this.nextRow = null;
		this.lineNumber = 0;
	}

	/**
	 * The next row, or null at the end.
	 */
	public String[] getNextRow() throws IOException {
		String[] row = nextRow;
		if (row == null) {
			row = readRow();
		}
		nextRow = null;
		if (row != null) {
			lineNumber++;
		}
		return row;
	}

	/**
	 * The number of rows given so far.
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	@Override
	public boolean hasNext() {
		if (nextRow == null) {
			try {
				nextRow = readRow();
			} catch (IOException exc) {
				throw new UncheckedIOException(exc);
			}
		}
		return nextRow != null;
	}

	@Override
	public String[] next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		try {
			return getNextRow();
		} catch (IOException exc) {
			throw new UncheckedIOException(exc);
		}
	}

	public void close() throws IOException {
		if (reader != null) {
			reader.close();
		}
	}

	private String[] readRow() throws IOException {
		String line = reader.readLine();
		return line == null ? null : parse(line);
	}

	private String[] parse(String line) {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '"') {
					if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
						field.append('"');
						i++;
					} else {
						quoted = false;
					}
				} else {
					field.append(c);
				}
				i++;
			} else if (line.startsWith(separator, i)) {
				fields.add(field.toString());
				field.setLength(0);
				i += separator.length();
			} else {
				if (c == '"') {
					quoted = true;
				} else {
					field.append(c);
				}
				i++;
			}
		}
		fields.add(field.toString());
		return fields.toArray(new String[fields.size()]);
	}
}

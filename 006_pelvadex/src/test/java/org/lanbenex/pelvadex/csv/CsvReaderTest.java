/*
 * Reads a fixed UTF-8 text through a CsvReader that splits on ';' and checks each row it returns
 * and the running line count.
 */
package org.lanbenex.pelvadex.csv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Fields split on the separator; quotes keep a separator in a field and a doubled quote stands
 * for one; rows are counted as they are given.
 */
public class CsvReaderTest {

	private static CsvReader reader(String text) {
		CsvReader reader = new CsvReader(";");
		reader.setReader(new InputStreamReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8));
		return reader;
	}

	@Test
	public void separatorsAndQuotes() throws IOException {
		// Four lines: plain fields whose spaces are kept, quoted fields holding a separator and
		// doubled quotes, an empty line, and a last line with no trailing newline.
		CsvReader reader = reader("a; b ;\n\"x;y\";\"say \"\"hi\"\"\";\"\"\n\nlast");
		assertArrayEquals(new String[] { "a", " b ", "" }, reader.getNextRow());
		assertArrayEquals(new String[] { "x;y", "say \"hi\"", "" }, reader.next());
		// An empty line gives one empty field, not an empty array.
		assertArrayEquals(new String[] { "" }, reader.next());
		assertTrue(reader.hasNext());
		// Three rows have been read, by getNextRow and next alike, so the count is 3.
		assertEquals(3, reader.getLineNumber());
		assertArrayEquals(new String[] { "last" }, reader.getNextRow());
		assertFalse(reader.hasNext());
		// At the end of input getNextRow returns null, and the count stays at 4.
		assertNull(reader.getNextRow());
		assertEquals(4, reader.getLineNumber());
		reader.close();
	}
}

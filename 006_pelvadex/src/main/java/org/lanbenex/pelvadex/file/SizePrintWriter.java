package org.lanbenex.pelvadex.file;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.output.CountingOutputStream;

/**
 * A UTF-8 PrintWriter on a file that tells how many bytes have been written.
 */
public class SizePrintWriter implements Closeable {

	private final CountingOutputStream counter;

	private final PrintWriter printWriter;

	public SizePrintWriter(File file) throws IOException {
		counter = new CountingOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		printWriter = new PrintWriter(new OutputStreamWriter(counter, StandardCharsets.UTF_8));
	}

	public PrintWriter getPrintWriter() {
		return printWriter;
	}

	/**
	 * The bytes written so far, pending text included.
	 */
	public long size() {
		printWriter.flush();
		return counter.getByteCount();
	}

	@Override
	public void close() throws IOException {
		printWriter.close();
	}
}

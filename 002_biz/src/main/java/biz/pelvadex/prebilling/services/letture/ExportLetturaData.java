/*
 * Shared per-pool data that gives each export work item the strategy that does the writing; close
 * has nothing to release.
 */
package biz.pelvadex.prebilling.services.letture;

import java.io.Closeable;

public class ExportLetturaData implements Closeable {
	
	private final ExportLetturePeriodoStrategy baseWriter;

	public ExportLetturaData(ExportLetturePeriodoStrategy baseWriter) {
		this.baseWriter = baseWriter;
	}

	public ExportLetturePeriodoStrategy getBaseWriter() {
		return baseWriter;
	}
	
	@Override
	public void close() {
	}
}

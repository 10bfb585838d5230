package org.lanbenex.pelvadex.tools;

import java.util.logging.Logger;

/**
 * Memory use of the JVM.
 */
public final class MemoryTools {

	private static final long MEGABYTE = 1024L * 1024L;

	private MemoryTools() {
	}

	/**
	 * Logs at INFO the message followed by the used, free, total and maximum heap in MB.
	 */
	public static void logMemory(Logger logger, String message) {
		Runtime runtime = Runtime.getRuntime();
		long total = runtime.totalMemory();
		long free = runtime.freeMemory();
		long max = runtime.maxMemory();
		logger.info(new StringBuilder(message).append(" - memoria usata ").append((total - free) / MEGABYTE)
				.append(" MB, libera ").append(free / MEGABYTE).append(" MB, totale ").append(total / MEGABYTE)
				.append(" MB, massima ").append(max / MEGABYTE).append(" MB").toString());
	}
}

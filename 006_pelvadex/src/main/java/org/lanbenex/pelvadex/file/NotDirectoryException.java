package org.lanbenex.pelvadex.file;

import java.io.File;

/**
 * A file that should be a directory is not one.
 */
public class NotDirectoryException extends Exception {

	private static final long serialVersionUID = 1L;

	private final File file;

	public NotDirectoryException(File file) {
		super(file.getAbsolutePath());
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}

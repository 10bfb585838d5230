package org.lanbenex.pelvadex.file;

/**
 * The content of a file is not in the expected form.
 */
public class InvalidFileFormat extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidFileFormat(String message) {
		super(message);
	}
}

package org.lanbenex.pelvadex.springtools.taglib.graphics;

/**
 * Thrown when a curve added to a GraphicData has not the size of the curves already there.
 */
public class InvalidSizeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param length the size of the curves already in the graphic
	 * @param size the size of the rejected curve
	 */
	public InvalidSizeException(int length, int size) {
		super("invalid curve size " + size + ", expected " + length);
	}

}

package org.lanbenex.pelvadex.structures.safe;

/**
 * SafeMapError made from a label: the message key is label + ".notfound" (e.g. "cdconmag"
 * gives "cdconmag.notfound") and there is no error code (-1).
 */
public class LabelMapError implements SafeMapError {

	private static final int NO_CODE = -1;

	private final String label;

	public LabelMapError(String label) {
		this.label = label;
	}

	@Override
	public int getCode() {
		return NO_CODE;
	}

	@Override
	public String getMessage() {
		return label + ".notfound";
	}
}

/*
 * Checked exception with no fields or message; only its type carries information.
 */
package biz.pelvadex.prebilling.services.letture;

public class PodNonorarioException extends Exception {

	private static final long serialVersionUID = 1L;

}

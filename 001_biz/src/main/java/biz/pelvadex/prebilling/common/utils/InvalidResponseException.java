/*
 * Checked exception raised by the download helpers when the HTTP status is not 200.
 */
package biz.pelvadex.prebilling.common.utils;

public class InvalidResponseException extends Exception {
    private static final long serialVersionUID = 1L;

}

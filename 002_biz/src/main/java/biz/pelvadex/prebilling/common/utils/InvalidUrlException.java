/*
 * Checked exception without a message, thrown on any non-200 HTTP response.
 */
package biz.pelvadex.prebilling.common.utils;

public class InvalidUrlException extends Exception {

    private static final long serialVersionUID = 1L;
    

}

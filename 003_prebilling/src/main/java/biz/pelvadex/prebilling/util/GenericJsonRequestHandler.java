/*
 * Handles a context of type C and returns a string, or throws InvalidParameterValue.
 */
package biz.pelvadex.prebilling.util;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;

public interface GenericJsonRequestHandler<C> {
	String handleRequest(C context) throws InvalidParameterValue;
}

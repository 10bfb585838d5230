/*
 * Callback contract for adding an MnoResult together with a client string.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.statomisure.MnoResult;

interface AddMnoHandler {

	void add(final MnoResult r, final String cliente);
}

/*
 * Keyed exception for a duplicate piv on one pod. It passes a fixed key, the pod code and the
 * ordinal of PIV_DUPLICATE to BasicKeyException.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

public class DuplicatePivException extends BasicKeyException {
	private static final long serialVersionUID = 1L;
	public DuplicatePivException(String pod) {
		super("piv.duplicate", pod, ErroriElaborazione.PIV_DUPLICATE.ordinal());
	}

}

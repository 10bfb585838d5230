package org.lanbenex.pelvadex.structures;

/**
 * Makes a new, empty instance each time it is asked, e.g. the collection for a new map key.
 */
public interface ClassBuilder<C> {

	C newInstance();
}

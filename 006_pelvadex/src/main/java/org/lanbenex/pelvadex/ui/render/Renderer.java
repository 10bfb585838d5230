package org.lanbenex.pelvadex.ui.render;

/**
 * Gives the text shown for a value.
 */
public interface Renderer<T> {

	String getMessage(T value);
}

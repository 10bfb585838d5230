package org.lanbenex.pelvadex.pdf;

import com.itextpdf.text.Phrase;

/**
 * Applies the value of one style attribute to a phrase.
 */
public interface AttributeHandler<P extends Phrase> {

	void handle(Phrase p, ParagraphBorderEvent event, String value);
}

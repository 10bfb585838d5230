/*
 * Makes a phrase bold when the attribute value is "bold"; any other value leaves its font as it
 * is.
 */
package org.lanbenex.pelvadex.pdf;

import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;

import java.util.HashMap;
import java.util.Map;

public class WeightHandler<P extends Phrase> implements AttributeHandler<P> {
    private static final Map<String, Integer> STYLE_MAP =
            new HashMap<String, Integer>();

    static {
        STYLE_MAP.put("bold", Font.BOLD);
    }

    @Override
    public void handle(Phrase p, ParagraphBorderEvent event, String value) {
        Font currentFont = p.getFont();
        Integer fontStyle = STYLE_MAP.get(value);
        if (fontStyle != null) {
            // Copies the font before restyling, so the phrase's original Font object is not
            // modified.
            currentFont = new Font(currentFont);
            currentFont.setStyle(fontStyle.intValue());
            p.setFont(currentFont);
        }
    }

}

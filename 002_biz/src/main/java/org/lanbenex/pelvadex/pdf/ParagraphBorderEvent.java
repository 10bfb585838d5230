/*
 * Draws a border behind a paragraph in an iText document. onParagraph stores the paragraph's
 * starting y, and onParagraphEnd, when the event is active, strokes a plain or rounded rectangle
 * from there down to the ending y, padded by 5 points.
 */
package org.lanbenex.pelvadex.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

public class ParagraphBorderEvent extends PdfPageEventHelper {
    private boolean active = false;
    private boolean rounded = false;
    private float startPosition;
    private float width = 0f;
    private double lineWidth = 1d;

    /**
     * Activates or deactivates the border drawing
     * @param active if true active the event, on the next onParagraphEnd method call would draw a rectangle
     */
    public void setActive(boolean active) {
        this.active = active;
    }
    
    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }
    
    public void setWidth(float width) {
        this.width = width;
    }

    public void setLineWidth(double width) {
        this.lineWidth = width;
    }
    
    @Override
    public void onParagraph(PdfWriter writer, Document document,
            float paragraphPosition) {
        startPosition = paragraphPosition;
    }
    
    @Override
    public void onParagraphEnd(PdfWriter writer, Document document,
            float paragraphPosition) {
        if (active){
            // Drawing on the layer under the direct content keeps the border behind the paragraph
            // text.
            PdfContentByte cb = writer.getDirectContentUnder();
            float posx = document.left();
            float posxEnd =  document.right();
            // A width of zero means the full text width between the margins; the plain rectangle
            // below always uses the full width.
            float actualWidth = (this.width == 0) ? posxEnd - posx : width;
            if (rounded) {
                cb.setLineWidth(this.lineWidth);
                // Right-aligns the box. With margins 36 and 559 and a width of 200, x = 36 - 5 +
                // 323 = 354 and the box is 210 wide, ending at 564, 5 points past the right
                // margin; the corner radius is 5.
                cb.roundRectangle(posx - 5 + ((posxEnd - posx) - actualWidth), paragraphPosition - 5, 5 + actualWidth + 5, startPosition - paragraphPosition + 5, 5);
            } else {
                cb.rectangle(posx - 5, paragraphPosition - 5, 5 + posxEnd - posx + 5, startPosition - paragraphPosition + 5);
            }
            cb.stroke();
        }
     }

}

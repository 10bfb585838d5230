/*
 * A Spring form tag that renders each non-empty chart in its GraphicsData as a separate SVG
 * element. writeTagContent hands shared settings to printGraphic, which draws the frame and grid
 * through printPane and then one path per curve through printCurves and printCurve. The plot area
 * spans 0 to width and 0 to height, with margins around it holding the axis labels. setData must
 * be called before the tag renders, since writeTagContent reads every setting from it.
 */
package org.lanbenex.pelvadex.springtools.taglib.graphics;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.jsp.JspException;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.text.Format;
import org.springframework.web.servlet.tags.form.AbstractFormTag;
import org.springframework.web.servlet.tags.form.TagWriter;

public class Graphics extends AbstractFormTag {

    private static final long serialVersionUID = 1L;

    /**
     * Formats path coordinates with three decimals, built through the Format helper for the UK
     * locale.
     */
    private static final DecimalFormat VALUE_FORMAT
            = Format.newDecimalFormat(Locale.UK, "0.000");

    /**
     * Axis value labels use the default locale's decimal symbols, so their separator follows the
     * server's settings.
     */
    private static final DecimalFormat LABEL_FORMAT
            = new DecimalFormat("#0.000");

    /**
     * Date formats are not thread-safe, so each use below formats through a clone instead of the
     * shared static instance.
     */
    private static final DateFormat DATE_FORMAT
            = new SimpleDateFormat("dd-MM-yyyy");

    private static final DateFormat HOUR_FORMAT
            = new SimpleDateFormat("HH:mm:ss");

    private GraphicsData data;

    public void setData(GraphicsData data) {
        this.data = data;
    }

    @Override
    protected int writeTagContent(TagWriter tagWriter) throws JspException {

        final int width         = data.getWidth();
        final int height        = data.getHeight();
        final int hMargin        = data.getHMargin();
        final int vMargin        = data.getVMargin();
        final Date startDate    = data.getStartDate();
        final int period        = data.getPeriod();

        for (GraphicData graphicData : data.getGraphics()) {
            if (!graphicData.isEmpty()) {
                printGraphic(tagWriter, width, height, hMargin, vMargin,
                        startDate, period, graphicData);
            }
        }
        // The tag body is never evaluated; all output comes from this method.
        return SKIP_BODY;
    }

    private static void printGraphic(TagWriter tagWriter, int width, int height,
            int hMargin, int vMargin, Date startDate, int period,
            GraphicData graphicData) throws JspException {
        tagWriter.startTag("svg");
        // stile:
        tagWriter.writeAttribute("id", "grafico");
        // Total size adds a margin on each side, and the viewBox starts at minus the margins so
        // the plot area's origin sits at 0,0; for example width 600 with hMargin 50 gives a width
        // of 700 and a viewBox starting at -50.
        tagWriter.writeAttribute("width", String.valueOf(width + 2 * hMargin));
        tagWriter.writeAttribute("height", String.valueOf(height + 2 * vMargin));
        tagWriter.writeAttribute("viewBox", new StringBuilder()
                .append(-hMargin).append(",")
                .append(-vMargin).append(",")
                .append(width + 2 * hMargin).append(",")
                .append(height + 2 * vMargin).toString());
        tagWriter.writeAttribute("preserveAspectRatio", "none");
        // coordinazione:
        tagWriter.writeAttribute("transform", "scale(1,-1)");

        final double maxValue = graphicData.getMaxValue();
        // Span from first to last sample: with 5 samples and period 15, time is 60, so the eleven
        // x labels step 6 apart.
        final int time = period * (graphicData.getLength() - 1);
        printPane(tagWriter, width, height, hMargin, vMargin, maxValue,
                startDate, time);
        printCurves(tagWriter, width, height, graphicData);

        tagWriter.endTag();
    }

    private static void printPane(TagWriter tagWriter, int width, int height,
            int hMargin, int vMargin, double maxValue, Date startDate, int time)
            throws JspException {
        // bordo rettangolo complessivo
        printLine(tagWriter, -hMargin,      -vMargin,           width + hMargin,    -vMargin,           "black");
        printLine(tagWriter, -hMargin,      -vMargin,           -hMargin,           height + vMargin,   "black");
        printLine(tagWriter, -hMargin,      height + vMargin,   width + hMargin,    height + vMargin,   "black");
        printLine(tagWriter, width + hMargin, -vMargin,           width + hMargin,    height + vMargin,   "black");
        // bordo rettangolo interno (ascisse e ordinate)
        printLine(tagWriter, 0,     0,      width,  0,      "black");
        printLine(tagWriter, 0,     0,      0,      height, "black");
        printLine(tagWriter, width, 0,      width,  height, "black");
        printLine(tagWriter, 0,     height, width,  height, "black");
        // suddivisioni ascissa e scrittura date
        for (int index = 0; index <= 10; index++) {
            printLine(tagWriter, index * width / 10, 0, index * width / 10, height, "gray");
            // A fresh calendar from startDate each pass keeps offsets from accumulating; time *
            // index / 10 is integer division, so time 60 and index 3 add 18 through addMinuti.
            PelvadexCalendar calendar = new PelvadexCalendar(startDate);
            calendar.addMinuti(time * index / 10);
            Date date = calendar.getDate();
            String label = ((DateFormat) DATE_FORMAT.clone()).format(date);
            // The date goes one third of the way into the bottom margin and the time two thirds,
            // both centred under the line with font size height / 40.
            printText(tagWriter, index * width / 10, -vMargin / 3, label, "middle", height / 40, "#125");
            label = ((DateFormat) HOUR_FORMAT.clone()).format(date);
            printText(tagWriter, index * width / 10, -2 * vMargin / 3, label, "middle", height / 40, "#125");
        }
        // suddivisioni ordinata
        for (int index = 1; index <= 10; index++) {
            printLine(tagWriter, 0, index * height / 10, width, index * height / 10, "gray");
            String yValue = ((DecimalFormat) LABEL_FORMAT.clone()).format(index * maxValue / 10.);
            // Anchored at its end just left of the axis, so labels are right-aligned against the
            // plot area.
            printText(tagWriter, -hMargin / 10, index * height / 10, yValue, "end", height / 40, "#125");
        }
    }

    private static void printCurves(TagWriter tagWriter, int width, int height,
            GraphicData graphicData) throws JspException {
        final double maxValue = graphicData.getMaxValue();
        final int length = graphicData.getLength();
        for (Curve curve : graphicData.getCurves()) {
            printCurve(tagWriter, width, height, curve, maxValue, length);
        }
    }

    /**
     * Builds an SVG path: M at x 0 for the first value, then L for each later one, with x from the
     * sample index and y scaled by maxValue. With width 600 and length 4, the x values are 0, 200,
     * 400 and 600. A curve of one value yields only the M command, so formatIndex, which divides
     * by length - 1, is reached only when there are at least two samples.
     */
    private static void printCurve(TagWriter tagWriter, int width, int height,
            Curve curve, double maxValue, int length) throws JspException {
        // calcolo il percorso:
        StringBuilder path = new StringBuilder();
        Iterator<Double> valueIterator = curve.iterator();
        int index = 0;
        double value;
        if (valueIterator.hasNext()) {
            value = valueIterator.next();
            path.append("M0,");
            path.append(formatValue(value, height, maxValue));
            while (valueIterator.hasNext()) {
                index++;
                path.append(" L");
                path.append(formatIndex(index, width, length));
                path.append(",");
                value = valueIterator.next();
                path.append(formatValue(value, height, maxValue));
            }
        }

        final String color = curve.getColor();

        tagWriter.startTag("path");
        tagWriter.writeAttribute("d", path.toString());
        tagWriter.writeAttribute("stroke", color);
        tagWriter.writeAttribute("stroke-width", String.valueOf(1));
        tagWriter.writeAttribute("fill", "none");
        tagWriter.endTag();
    }

    private static String formatIndex(double index, double width, double length) {
        // Parameters are doubles, so the x position is not truncated the way the grid lines'
        // integer division is.
        return ((DecimalFormat) VALUE_FORMAT.clone()).format(index * width / (length - 1));
    }

    private static String formatValue(double value, double height, double maxValue) {
        // maxValue maps to height; for example, height 300 and max 2.5 put 1.25 at 150.000. A chart
        // with no positive value has maxValue 0, and its curves lie on the axis.
        return ((DecimalFormat) VALUE_FORMAT.clone()).format(maxValue == 0 ? 0 : value * height / maxValue);
    }

    private static void printLine(TagWriter tagWriter, int x1, int y1, int x2, int y2,
            String color) throws JspException {
        tagWriter.startTag("line");
        tagWriter.writeAttribute("x1", String.valueOf(x1));
        tagWriter.writeAttribute("y1", String.valueOf(y1));
        tagWriter.writeAttribute("x2", String.valueOf(x2));
        tagWriter.writeAttribute("y2", String.valueOf(y2));
        tagWriter.writeAttribute("stroke", color);
        tagWriter.writeAttribute("stroke-width", String.valueOf(1));
        tagWriter.endTag();
    }

    /**
     * Writes a label whose y is negated and which carries the same vertical mirror as the SVG, so
     * after both flips the text sits at the intended height and reads upright.
     */
    private static void printText(TagWriter tagWriter, int x, int y, String text,
            String anchor, int size, String color) throws JspException {
        //elemento di testo:
        tagWriter.startTag("text");
        tagWriter.writeAttribute("id", new StringBuilder()
                .append("label-").append(String.valueOf(x)).toString());
        tagWriter.writeAttribute("x", String.valueOf(x));
        tagWriter.writeAttribute("y", String.valueOf(-y));
        tagWriter.writeAttribute("text-anchor", anchor);
        tagWriter.writeAttribute("dominant-baseline", "middle");
        tagWriter.writeAttribute("font-size", String.valueOf(size));
        // coordinazione:
        tagWriter.writeAttribute("transform", "scale(1,-1)");
        // colore:
        tagWriter.writeAttribute("fill", color);
        tagWriter.appendValue(text);
        tagWriter.endTag();
    }
}

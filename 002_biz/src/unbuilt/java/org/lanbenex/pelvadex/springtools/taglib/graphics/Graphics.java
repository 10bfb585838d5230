/*
 * A Spring form tag that renders each non-empty GraphicData of a GraphicsData as its own SVG
 * element. Each SVG gets a framed pane with a 10×10 gray grid, date and time labels along x, and
 * value labels along y. Each curve is drawn as a path scaled so that the graphic's maximum value
 * reaches the top line. The SVG is flipped vertically, so y grows upward. Text elements are
 * flipped back so they read upright. The static formatters are shared across threads, so the
 * methods that use them are synchronized.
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
     * Formats path coordinates with three decimals. The UK locale fixes the decimal separator to a
     * dot, which SVG needs.
     */
    private static final DecimalFormat VALUE_FORMAT = Format.newDecimalFormat(Locale.UK, "0.000");
    /**
     * Y-axis labels use the default locale, so their decimal separator may differ from the one
     * used in path coordinates.
     */
    private static final DecimalFormat LABEL_FORMAT = new DecimalFormat("#0.000");
    /**
     * SimpleDateFormat is not thread-safe, and these two static formatters are only used inside
     * the synchronized printPane.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");
    private static final DateFormat HOUR_FORMAT = new SimpleDateFormat("HH:mm:ss");

    private GraphicsData data;

    public void setData(final GraphicsData data) {
        this.data = data;
    }

    @Override
    protected int writeTagContent(final TagWriter writer) throws JspException {

        final int width = data.getWidth();
        final int height = data.getHeight();
        final int hMargin = data.getHMargin();
        final int vMargin = data.getVMargin();

        final Date startDate = data.getStartDate();
        final int period = data.getPeriod();

        final Iterable<GraphicData> graphics = data.getGraphics();
        for (final GraphicData graphicData : graphics) {
            // Graphics that report isEmpty produce no SVG at all.
            if (!graphicData.isEmpty()) {
                Graphics.printGraphic(writer, width, height, hMargin, vMargin, startDate, period, graphicData);
            }
        }

        // The tag has no body, so all of its output comes from the SVG elements written above.
        return SKIP_TAG;
    }

    private static void printGraphic(final TagWriter writer, final int width, final int height, final int hMargin, final int vMargin, final Date startDate, final int period, final GraphicData graphicData) throws JspException {
        writer.startTag("svg");

        writer.writeAttribute("id", "grafico");
        writer.writeAttribute("width", String.valueOf(width + 2 * hMargin));
        writer.writeAttribute("height", String.valueOf(height + 2 * vMargin));
        // The viewBox starts at the negative margins, so user coordinate 0,0 is the bottom-left
        // corner of the plot area. For example, width 600, height 400 and margins 50/40 give
        // "-50,-40,700,480".
        writer.writeAttribute("viewBox", (new StringBuilder(String.valueOf(-hMargin))).append(",").append(-vMargin).append(",").append(width + 2 * hMargin).append(",").append(height + 2 * vMargin).toString());
        writer.writeAttribute("preserveAspectRatio", "none");
        // The vertical flip makes y point upward, so larger values are drawn higher.
        writer.writeAttribute("transform", "scale(1,-1)");

        final double maxValue = graphicData.getMaxValue();
        // The x axis spans length-1 sampling steps of period each. For example, period 15 and 5
        // samples give time 60, which is passed to addMinuti for the labels.
        final int time = period * (graphicData.getLength() - 1);
        Graphics.printPane(writer, width, height, hMargin, vMargin, maxValue, startDate, time);
        Graphics.printCurves(writer, width, height, graphicData);

        writer.endTag();
    }

    /**
     * This method is synchronized because it uses the shared DATE_FORMAT and HOUR_FORMAT
     * instances.
     */
    private static synchronized void printPane(final TagWriter writer, final int width, final int height, final int hMargin, final int vMargin, final double maxValue, final Date startDate, final int time)
            throws JspException {
        // These four lines draw the outer frame at the margin edges.
        Graphics.printLine(writer, -hMargin, -vMargin, width + hMargin, -vMargin, "black");
        Graphics.printLine(writer, -hMargin, -vMargin, -hMargin, height + vMargin, "black");
        Graphics.printLine(writer, -hMargin, height + vMargin, width + hMargin, height + vMargin, "black");
        Graphics.printLine(writer, width + hMargin, -vMargin, width + hMargin, height + vMargin, "black");

        // These four lines draw the border of the plot area, from 0,0 to width,height.
        Graphics.printLine(writer, 0, 0, width, 0, "black");
        Graphics.printLine(writer, 0, 0, 0, height, "black");
        Graphics.printLine(writer, width, 0, width, height, "black");
        Graphics.printLine(writer, 0, height, width, height, "black");

        // The loop draws 11 vertical lines, including both edges, using integer x positions. For
        // example, width 605 gives 0, 60, 121 and so on up to 605. Each line is labelled with the
        // date and time at that fraction of time.
        for (int index = 0; index <= 10; ++index) {
            Graphics.printLine(writer, index * width / 10, 0, index * width / 10, height, "gray");
            final PelvadexCalendar calendar = new PelvadexCalendar(startDate);
            calendar.addMinuti(time * index / 10);
            final Date date = calendar.getDate();
            String label = Graphics.DATE_FORMAT.format(date);
            // The date label sits one third of the margin below the axis and the hour label two
            // thirds below. printText negates y to counter the flip.
            Graphics.printText(writer, index * width / 10, -vMargin / 3, label, "middle", height / 40, "#125");
            label = Graphics.HOUR_FORMAT.format(date);
            Graphics.printText(writer, index * width / 10, 2 * -vMargin / 3, label, "middle", height / 40, "#125");
        }

        // The loop starts at 1 because the line at height 0 is already the axis. The labels run
        // from maxValue/10 up to maxValue.
        for (int index = 1; index <= 10; ++index) {
            Graphics.printLine(writer, 0, index * height / 10, width, index * height / 10, "gray");
            final String yValue = Graphics.LABEL_FORMAT.format(index * maxValue / 10.0d);
            // Labels are right-anchored just left of the y axis.
            Graphics.printText(writer, -hMargin / 10, index * height / 10, yValue, "end", height / 40, "#125");
        }
    }

    private static void printCurves(final TagWriter writer, final int width, final int height, final GraphicData graphicData) throws JspException {
        final double maxValue = graphicData.getMaxValue();
        final int length = graphicData.getLength();
        for (final Curve curve : graphicData.getCurves()) {
            Graphics.printCurve(writer, width, height, curve, maxValue, length);
        }
    }

    /**
     * The path starts at x=0 and places sample i at x = i·width/(length-1). For example, width 600
     * and length 4 give x = 0, 200, 400, 600. An empty curve gives an empty "d" attribute.
     */
    private static void printCurve(final TagWriter writer, final int width, final int height, final Curve curve, final double maxValue, final int length) throws JspException {
        final StringBuilder path = new StringBuilder();
        final Iterator<Double> iterator = curve.iterator();
        int index = 0;
        if (iterator.hasNext()) {
            double value = iterator.next();
            path.append("M0,");
            path.append(Graphics.formatValue(value, height, maxValue));
            while (iterator.hasNext()) {
                ++index;
                final String x = Graphics.formatIndex(index, width, length);
                path.append(" L");
                path.append(x);
                path.append(",");
                value = iterator.next();
                path.append(Graphics.formatValue(value, height, maxValue));
            }
        }

        final String color = curve.getColor();
        writer.startTag("path");
        writer.writeAttribute("d", path.toString());
        writer.writeAttribute("stroke", color);
        writer.writeAttribute("stroke-width", String.valueOf(1));
        writer.writeAttribute("fill", "none");
        writer.endTag();

    }

    private static synchronized String formatIndex(final double x, final double width, final double length) {
        // The x coordinate is passed as a double, so the division is a floating-point division.
        return Graphics.VALUE_FORMAT.format(x * width / (length - 1.0d));
    }

    private static synchronized String formatValue(final double value, final double height, final double maxValue) {
        // Scales value so that maxValue reaches the top line at height; with no positive value,
        // maxValue is 0 and the curves lie on the axis.
        return Graphics.VALUE_FORMAT.format(maxValue == 0 ? 0 : value * height / maxValue);
    }

    /**
     * The stroke width is fixed at 1.
     */
    private static void printLine(final TagWriter writer, final int x1, final int y1, final int x2, final int y2, final String color) throws JspException {
        writer.startTag("line");
        writer.writeAttribute("x1", String.valueOf(x1));
        writer.writeAttribute("y1", String.valueOf(y1));
        writer.writeAttribute("x2", String.valueOf(x2));
        writer.writeAttribute("y2", String.valueOf(y2));
        writer.writeAttribute("stroke", color);
        writer.writeAttribute("stroke-width", String.valueOf(1));
        writer.endTag();
    }

    /**
     * The text is written at y = -y and then flipped again by scale(1,-1). This cancels the SVG's
     * own flip, so the glyphs are upright and end up at the intended height. The id is derived
     * from x.
     */
    private static void printText(final TagWriter writer, final int x, final int y, final String string, final String value, final int size, final String color) throws JspException {
        writer.startTag("text");
        writer.writeAttribute("id", (new StringBuilder("label-")).append(String.valueOf(x)).toString());
        writer.writeAttribute("x", String.valueOf(x));
        writer.writeAttribute("y", String.valueOf(-y));
        writer.writeAttribute("text-anchor", value);
        writer.writeAttribute("dominant-baseline", "middle");
        writer.writeAttribute("font-size", String.valueOf(size));
        writer.writeAttribute("transform", "scale(1,-1)");
        writer.writeAttribute("fill", color);

        writer.appendValue(string);

        writer.endTag();
    }

}

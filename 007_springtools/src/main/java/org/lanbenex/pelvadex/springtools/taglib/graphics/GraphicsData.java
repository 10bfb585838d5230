/*
 * Holds the settings shared by every chart the Graphics tag renders: plot size, margins, start
 * date and sample period, plus the charts in the order they were added. Only the chart list
 * changes after construction.
 */
package org.lanbenex.pelvadex.springtools.taglib.graphics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GraphicsData {

    private int width;
    private int height;
    private int hMargin;
    private int vMargin;
    /**
     * getGraphics returns this live list, so changes made through it alter what is rendered.
     */
    private List<GraphicData> graphics;
    private Date startDate;
    /**
     * Step between consecutive samples; multiplied by the sample count minus one it gives the span
     * the x-axis labels cover, added to startDate through addMinuti.
     */
    private int period;

    public GraphicsData(int width, int height, int hMargin, int vMargin, Date startDate,
            int period) {
        this.width = width;
        this.height = height;
        this.hMargin = hMargin;
        this.vMargin = vMargin;
        this.startDate = startDate;
        this.period = period;
        graphics = new ArrayList<GraphicData>();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getHMargin() {
        return hMargin;
    }

    public int getVMargin() {
        return vMargin;
    }

    public List<GraphicData> getGraphics() {
        return graphics;
    }

    /**
     * Charts are drawn in insertion order; Graphics skips empty ones at render time.
     */
    public void add(GraphicData graphic) {
        graphics.add(graphic);
    }

    public Date getStartDate() {
        return startDate;
    }

    public int getPeriod() {
        return period;
    }

}

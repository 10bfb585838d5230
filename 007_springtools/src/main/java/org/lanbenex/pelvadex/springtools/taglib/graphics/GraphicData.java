/*
 * Collects the curves of one chart, requiring all of them to have the same number of samples and
 * tracking the largest value among them.
 */
package org.lanbenex.pelvadex.springtools.taglib.graphics;

import java.util.ArrayList;
import java.util.List;

public class GraphicData {

    private List<Curve> curves;
    private double maxValue;
    private int length;

    public GraphicData() {
        curves = new ArrayList<Curve>();
        maxValue = 0;
        length = 0;
    }

    public void add(Curve curve) throws InvalidSizeException {
        // Empty curves are dropped silently, so they neither set the length nor fail the size
        // check.
        if (curve.isEmpty()) {
            return;
        }
        int size = curve.size();
        // The first curve kept fixes the length; later ones of another size raise
        // InvalidSizeException with the expected and actual sizes.
        if (!curves.isEmpty() && size != length) {
            throw new InvalidSizeException(length, size);
        }
        // maxValue starts at 0, so it never drops below 0 even when every value is negative.
        maxValue = Math.max(maxValue, curve.getMaxValue());
        length = size;
        curves.add(curve);
    }

    public List<Curve> getCurves() {
        return curves;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public int getLength() {
        return length;
    }

    public boolean isEmpty() {
        return curves.isEmpty();
    }
}

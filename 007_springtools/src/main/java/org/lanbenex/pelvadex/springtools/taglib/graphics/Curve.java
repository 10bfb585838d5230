/*
 * A series of sample values, with its largest value and stroke colour, drawn as one chart line.
 */
package org.lanbenex.pelvadex.springtools.taglib.graphics;

public interface Curve extends Iterable<Double> {

    public boolean isEmpty();

    public int size();

    public double getMaxValue();

    public String getColor();

}

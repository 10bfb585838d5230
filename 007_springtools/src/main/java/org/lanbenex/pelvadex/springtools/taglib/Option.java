/*
 * A choice listed in a select, exposing the string submitted as the option value.
 */
package org.lanbenex.pelvadex.springtools.taglib;

public interface Option {
    
    public String getValue();

}

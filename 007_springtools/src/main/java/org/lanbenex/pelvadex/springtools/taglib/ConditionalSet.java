/*
 * Sets a page-scope attribute named by var to trueValue when test holds and to falseValue
 * otherwise; the tag writes no output of its own.
 */
package org.lanbenex.pelvadex.springtools.taglib;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class ConditionalSet extends SimpleTagSupport {
    private String var;
    private boolean test;
    private String trueValue;
    private String falseValue;
    
    public void setVar(String var) {
        this.var = var;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setTrueValue(String trueValue) {
        this.trueValue = trueValue;
    }
    
    public void setFalseValue(String falseValue) {
        this.falseValue = falseValue;
    }
    
    public void doTag() {
        JspContext context = getJspContext();
        // The two-argument setAttribute targets page scope; a null chosen value removes the
        // attribute, and a null var throws NullPointerException.
        context.setAttribute(var, test ? trueValue : falseValue);
    }

}

/*
 * A JSP simple tag that stores one of two strings as a page-context attribute. The attributes var,
 * test, trueValue and falseValue are set first, then doTag picks trueValue when test is true and
 * falseValue otherwise.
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

    @Override
    public void doTag() {
        JspContext context = this.getJspContext();
        // The single-argument setAttribute writes to page scope. For example, test=false with
        // falseValue "no" stores "no" under var.
        context.setAttribute(this.var, this.test ? this.trueValue : this.falseValue);
    }

}

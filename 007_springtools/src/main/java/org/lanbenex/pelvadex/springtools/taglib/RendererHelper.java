/*
 * Static helpers that write Bootstrap-style form markup through Spring's TagWriter: text inputs,
 * selects, link rows and checkboxes, most wrapped in a div with class form-group and a label. Each
 * helper opens its tags and closes every one it opened, so callers can chain calls in any order on
 * one writer. TagWriter.endTag always closes the innermost open tag, which is why the number of
 * endTag calls must match the number of startTag calls. The grouped variants call the bare ones,
 * for example writeLinkGroup uses writeLink and the checkbox variants end in the five-argument
 * writeCheckBox.
 */
package org.lanbenex.pelvadex.springtools.taglib;

import java.util.Map;

import javax.servlet.jsp.JspException;

import org.lanbenex.pelvadex.ui.render.Renderer;
import org.springframework.web.servlet.tags.form.TagWriter;

public class RendererHelper {
    
    /**
     * Writes div, label, input in that nesting; the input uses name for both id and name, so the
     * label's text is its only visible caption.
     */
    public static void writeInputGroup(TagWriter tagWriter, String type,
            String label, String name,
            String value, String classValue,
            boolean disabled) throws JspException {
        tagWriter.startTag("div");
        tagWriter.writeAttribute("class", "form-group");
        tagWriter.startTag("label");
        tagWriter.appendValue(label);
        tagWriter.endTag();
        tagWriter.startTag("input");
        tagWriter.writeAttribute("type", type);
        tagWriter.writeAttribute("id", name);
        tagWriter.writeAttribute("name", name);
        // With a null classValue the class attribute is left out entirely rather than written
        // empty.
        if (classValue != null) {
            tagWriter.writeAttribute("class", classValue);
        }
        tagWriter.writeAttribute("value", value);
        if (disabled) {
            tagWriter.writeAttribute("disabled", "disabled");
        }
        tagWriter.endTag();
        // The first endTag closed the input, this one closes the form-group div.
        tagWriter.endTag();
    }

    public static void writeInput(TagWriter tagWriter, String type,
            String name, String value, String classValue,
            boolean disabled) throws JspException {
        tagWriter.startTag("input");
        tagWriter.writeAttribute("type", type);
        tagWriter.writeAttribute("id", name);
        tagWriter.writeAttribute("name", name);
        if (classValue != null) {
            tagWriter.writeAttribute("class", classValue);
        }
        tagWriter.writeAttribute("value", value);
        if (disabled) {
            tagWriter.writeAttribute("disabled", "disabled");
        }
        tagWriter.endTag();
    }

    /**
     * Renders a select with one option per element of values, in array order; the renderer
     * supplies each option's visible text while getValue supplies its submitted value.
     */
    public static <T extends Option> void writeSelectGroup(TagWriter tagWriter, String label,
            String name, T[] values, Renderer<T> renderer,            
            String value, boolean disabled) throws JspException {        
        // group tag
        tagWriter.startTag("div");
        tagWriter.writeAttribute("class", "form-group");

        // label tag
        tagWriter.startTag("label");
        tagWriter.appendValue(label);
        tagWriter.endTag();

        // select tags
        tagWriter.startTag("select");
        tagWriter.writeAttribute("id", name);
        tagWriter.writeAttribute("name", name);
        tagWriter.writeAttribute("class", "selectpicker");
        if (disabled) {
            tagWriter.writeAttribute("disabled", "disabled");
        }
        for (T valueOption : values) {
            final String valueOptionValue = valueOption.getValue();
            tagWriter.startTag("option");
            tagWriter.writeAttribute("value", valueOptionValue);
            // Only an option whose value equals value is marked selected: with options A and B and
            // value B, just B gets the attribute, and a null value selects none.
            if (valueOptionValue.equals(value)) {
                tagWriter.writeAttribute("selected", "selected");
            }
            tagWriter.appendValue(renderer.getMessage(valueOption));
            tagWriter.endTag();
        }
        tagWriter.endTag();
        tagWriter.endTag();
    }
    
    /**
     * Each map key becomes a link title and its mapped value the href; links appear in the map's
     * iteration order, and every link shares classValue.
     */
    public static void writeLinkGroup(TagWriter tagWriter, String label,
            String classValue, Map<String, String> valueOptions)
            throws JspException {
        // group tag
        tagWriter.startTag("div");
        tagWriter.writeAttribute("class", "form-group");

        // label tag
        tagWriter.startTag("label");
        tagWriter.appendValue(label);
        tagWriter.endTag();

        // link tags
        for (String value : valueOptions.keySet()) {
            final String url = valueOptions.get(value);
            writeLink(tagWriter, value, classValue, url);
        }
        tagWriter.endTag();
    }

    public static void writeLink(TagWriter tagWriter, String title, String classValue,
            String url) throws JspException {
        tagWriter.startTag("a");
        tagWriter.writeAttribute("title", title);
        tagWriter.writeAttribute("class", classValue);
        tagWriter.writeAttribute("href", url);
        // Appending empty text closes the start tag, so endTag writes a separate closing tag
        // instead of a self-closing one.
        tagWriter.appendValue("");
        tagWriter.endTag();
    }

    public static void writeLinkId(TagWriter tagWriter, String title, String classValue, String id,
            String url) throws JspException {
        tagWriter.startTag("a");
        tagWriter.writeAttribute("title", title);
        tagWriter.writeAttribute("class", classValue);
        tagWriter.writeAttribute("id", id);
        tagWriter.writeAttribute("href", url);
        tagWriter.appendValue("");
        tagWriter.endTag();
    }

    /**
     * The same name fills both the id and the name attribute of the link.
     */
    public static void writeLinkName(TagWriter tagWriter, String title, String classValue, String name,
            String url) throws JspException {
        tagWriter.startTag("a");
        tagWriter.writeAttribute("title", title);
        tagWriter.writeAttribute("class", classValue);
        tagWriter.writeAttribute("id", name);
        tagWriter.writeAttribute("name", name);
        tagWriter.writeAttribute("href", url);
        tagWriter.appendValue("");
        tagWriter.endTag();
    }
    
    /**
     * Convenience form that always renders the checkbox enabled.
     */
    public static void writeCheckBox(TagWriter tagWriter, String type,
            String label, String name, boolean checked) throws JspException {
        writeCheckBox(tagWriter, type, label, name, checked, true);
    }
    
    /**
     * Opens no div of its own: the class attribute goes onto the tag the caller already has open,
     * whose start tag must still be unfinished for TagWriter to accept it.
     */
    public static void writeCheckBoxNodiv(TagWriter tagWriter, String type,
            String label, String name, boolean checked,
            boolean enabled) throws JspException {
        tagWriter.writeAttribute("class", "form-group");
        tagWriter.startTag("label");
        tagWriter.appendValue(label);
        tagWriter.endTag();
        writeCheckBox(tagWriter, type, name, checked, enabled);
    }
    
    /**
     * Same layout as writeCheckBoxNodiv but inside its own form-group div, closed after the
     * checkbox.
     */
    public static void writeCheckBox(TagWriter tagWriter, String type,
            String label, String name, boolean checked,
            boolean enabled) throws JspException {
        tagWriter.startTag("div");
        tagWriter.writeAttribute("class", "form-group");
        tagWriter.startTag("label");
        tagWriter.appendValue(label);
        tagWriter.endTag();
        writeCheckBox(tagWriter, type, name, checked, enabled);
        tagWriter.endTag();
    }
    
    /**
     * Writes the checkbox input; checked adds the checked attribute and a false enabled adds
     * disabled.
     */
    public static void writeCheckBox(TagWriter tagWriter, String type,
            String name, boolean checked, boolean enabled) throws JspException {
        tagWriter.startTag("input");
        tagWriter.writeAttribute("type", type);
        tagWriter.writeAttribute("id", name);
        tagWriter.writeAttribute("name", name);
        if (checked) {
            tagWriter.writeAttribute("checked", "checked");
        }
        if (!enabled) {
            tagWriter.writeAttribute("disabled", "disabled");
        }
        tagWriter.endTag();
        // a disabled input is not submitted, so a checked one is carried by a hidden field
        if (checked && !enabled) {
            tagWriter.startTag("input");
            tagWriter.writeAttribute("type", "hidden");
            tagWriter.writeAttribute("id", name);
            tagWriter.writeAttribute("name", name);
            tagWriter.writeAttribute("value", "1");
            tagWriter.endTag();
        }
    }

}

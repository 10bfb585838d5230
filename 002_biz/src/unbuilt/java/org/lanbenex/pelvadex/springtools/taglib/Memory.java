/*
 * A JSP simple tag with no attributes whose doTag passes a logger named after this class, together
 * with the label "memory", to MemoryTools.logMemory.
 */
package org.lanbenex.pelvadex.springtools.taglib;

import java.util.logging.Logger;

import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.lanbenex.pelvadex.tools.MemoryTools;

public class Memory extends SimpleTagSupport {

    @Override
    public void doTag() {
        final Logger logger = Logger.getLogger(getClass().getName());
        MemoryTools.logMemory(logger, "memory");
    }

}

/*
 * Logs memory figures through MemoryTools each time the tag runs, without writing anything into
 * the page.
 */
package org.lanbenex.pelvadex.springtools.taglib;

import java.util.logging.Logger;

import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.lanbenex.pelvadex.tools.MemoryTools;

public class Memory extends SimpleTagSupport {

    public Memory() {
        
    }
    
    @Override
    public void doTag() {
        // The logger is named after the runtime class, so a subclass logs under its own name.
        Logger logger = Logger.getLogger(getClass().getName());
        MemoryTools.logMemory(logger, "memory");
        
    }

}

/*
 * Contract for turning a positional string array, a configuration instance and a talk manager into
 * a JsonRequestHandler; implementations may throw ParseException.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import java.text.ParseException;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

interface TestInitialiserManager {
    JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) throws ParseException;
}

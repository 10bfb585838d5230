/*
 * Contract for JSP GET handlers: fill the model and session from the loaded configuration instance
 * and return the view name that handleJspRequest renders.
 */
package biz.pelvadex.prebilling.web.common;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;

import javax.servlet.http.HttpSession;

import org.springframework.ui.ModelMap;

public interface JspRequestHandler
{
	String handleRequest(ModelMap model, HttpSession session, ConfigurationInstance configurationInstance);
}

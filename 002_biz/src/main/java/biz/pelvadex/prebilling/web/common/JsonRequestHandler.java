/*
 * Fixes GenericJsonRequestHandler's type parameter, so JSON handlers receive the loaded
 * ConfigurationInstance.
 */
package biz.pelvadex.prebilling.web.common;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.util.GenericJsonRequestHandler;

public interface JsonRequestHandler extends GenericJsonRequestHandler<ConfigurationInstance>
{

}

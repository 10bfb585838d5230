package biz.pelvadex.prebilling.gas.web;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.util.GenericJsonRequestHandler;

/**
 * generico request handler che restituisce una stringa json.
 */
public interface JsonGasRequestHandler extends GenericJsonRequestHandler<ConfigurationGasInstance> {

}

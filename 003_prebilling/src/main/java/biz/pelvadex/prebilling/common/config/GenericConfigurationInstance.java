/*
 * Contract for configuration objects that can release their open connections.
 */
package biz.pelvadex.prebilling.common.config;

public interface GenericConfigurationInstance {
	
	public void closeConnections();

}

/*
 * Checked exception that carries the offending configuration key, while its message is always the
 * fixed text invalid.configuration.
 */
package biz.pelvadex.prebilling.common.config;

public class InvalidConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public InvalidConfigurationException(String key) {
		super("invalid.configuration");
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
	
	private String key;
}

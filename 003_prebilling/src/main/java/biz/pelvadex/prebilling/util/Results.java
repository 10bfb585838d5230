/*
 * Outcome that writes its values into a map and exposes a file.
 */
package biz.pelvadex.prebilling.util;

import java.io.File;
import java.util.Map;

public interface Results {
	void putResults(Map<String, Object> map);
	File getFile();
}

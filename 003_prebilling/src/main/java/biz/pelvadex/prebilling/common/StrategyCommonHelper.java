/*
 * Gives date formats for yyyy-MM-dd and yyyy/MM/dd, creating a new instance each call, so callers
 * never share one SimpleDateFormat, which is not thread-safe.
 */
package biz.pelvadex.prebilling.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class StrategyCommonHelper {

	public static DateFormat getStandardDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	public static DateFormat getAlternateDateFormat() {
		return new SimpleDateFormat("yyyy/MM/dd");
	}

}

/*
 * Single-method view of an object that carries a date.
 */
package biz.pelvadex.prebilling.model.misure;

import java.util.Date;

public interface DateContainer {

	Date getDate();

}

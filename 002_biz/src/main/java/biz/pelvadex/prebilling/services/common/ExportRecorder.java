/*
 * Callback that receives each exported item of type T.
 */
package biz.pelvadex.prebilling.services.common;

public interface ExportRecorder <T> {
	public void addEsportato(T esportato);
}

/*
 * Per-POD calculation states; isForced and isOk each match a single constant, while isActive is
 * true for every state except NOT_ACTIVE.
 */
package biz.pelvadex.prebilling.services.tariffe;

public enum StatoCalcoloPod {

	OK, FORCED, BLOCKED, NOT_ACTIVE;

	boolean isForced() {
		fai: {
			if (this != FORCED) {
				break fai;
			}
			return true;
		}
		return false;
	}

	boolean isOk() {
		fai: {
			if (this != OK) {
				break fai;
			}
			return true;
		}
		return false;
	}

	boolean isActive() {
		fai: {
			if (this != NOT_ACTIVE) {
				break fai;
			}
			return false;
		}
		return true;
	}
}

package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.giada.Pod;

import java.util.List;

/**
 * Pairs a pod with its measures. Both references are stored as given.
 */
public class ExtendedMnos {
	private final Pod pod;
	private final List<Mno> mnos;

	public ExtendedMnos(Pod pod, List<Mno> mnos) {
		this.pod = pod;
		this.mnos = mnos;
	}

	public Pod getPod() {
		return pod;
	}

	public List<Mno> getMnos() {
		return mnos;
	}
}

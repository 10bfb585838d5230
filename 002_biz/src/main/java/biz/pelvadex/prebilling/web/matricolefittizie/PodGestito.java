package biz.pelvadex.prebilling.web.matricolefittizie;

import biz.pelvadex.prebilling.model.PodMatricola;

import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * Pairs a PodMatricola with a matricola string, keyed for KeyRecord grouping.
 */
public class PodGestito implements KeyRecord<String> {
	
	private final PodMatricola pod;
	private final String matricola;
	
	public PodGestito(PodMatricola pod, String matricola) {
		this.pod = pod;
		this.matricola = matricola;
	}
	
	public PodMatricola getPod() {
		return pod;
	}
	
	public String getMatricola() {
		return matricola;
	}

	@Override
	public String getKey() {
		return pod.getAzienda();
	}
	
}

/*
 * Groups the table names that the functional test clears, imports from CSV and dumps, with one
 * array for each data access object.
 */
package biz.pelvadex.prebilling.test;

public class Names{

	/**
	 * Handled through the test's Giada DAO; each name is also the base name of the CSV file read
	 * from the input folder and written on dump.
	 */
	public static final String[] GIADA_NAMES = new String[]{
			"giada_pod",
			"giada_pod_consumi",
			"piv_reseller",
			"job_sii_rcu",
			"matricole_fittizie",				
			"contratti",
			"opzioni_contrattuali_orarie",
			"flussi_interni",
			"mesi_rettifiche"
	};
	
	
	/**
	 * Handled through the prebilling DAO, after the other two groups.
	 */
	public static final String[] PREBILLING_NAMES = new String[]{
			"distributori",
			"prefissi_pod_distributore"
	};
	
	/**
	 * Handled through the misure DAO; the array order sets the order of clearing, import and dump.
	 */
	public static final String[] MISURE_NAMES = new String[]{
			"resellers",
			"misure_pod_non_orari",
			"misure_pod_non_orari_ea",
			"misure_pod_non_orari_er",
			"misure_pod_orari",
			"misure_pod_orari_ea",
			"misure_pod_orari_er",
			"misure_pod_orari_pot",
			"stato_pod",
			"sw_dati_funz_pod_orari",
			"sw_dati_funz_pod_non_orari",
			"map_cputente",
			"offerte",
			"esiti_gme_ee",
			"esiti_gme_ee_q",
			"offerte_commerciali",	
			"fasce",		
			"aliquote_perdite",
			"regime",
			"prelievi_residui_area",
			"prelievi_residui_area_m15",
			"misure_pod_non_orari_tar",
			"comuni",
			"ricalendarizzazione",
			"applicazioni",
			"tariffe_elaborate",
			"letture",
			"anagr_distr_sott",
			"applicazioni_sub",
			"multipunto_ass",
			"multipunto_opz",
			"stato",
			"elaborazioni",
			"ore_picco",
			"valori_picco",
			"prezzi_scivolo",
			"multipunto_ana",
			"multipunto_ela"
	};
}

/*
 * Lists the kinds of energy measure as plain enum constants without behaviour.
 */
package biz.pelvadex.misure.model;

public enum TipoEnergia {
	ATTIVA,
	REATTIVA,
	POTENZA,
	CEDUTA,
	ATTIVA_2A,
	DUMMY, COMMERCIALE;
}

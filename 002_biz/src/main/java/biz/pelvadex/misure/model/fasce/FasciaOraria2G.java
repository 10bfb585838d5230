/*
 * A second set of three bands, F4 to F6, without behaviour.
 */
package biz.pelvadex.misure.model.fasce;

public enum FasciaOraria2G {
	F4,
	F5,
	F6;
}

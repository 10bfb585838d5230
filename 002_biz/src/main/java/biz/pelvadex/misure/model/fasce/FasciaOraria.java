/*
 * Three hourly tariff bands; their ordinals index FasceAccumulator's power array.
 */
package biz.pelvadex.misure.model.fasce;

public enum FasciaOraria {
	F1,
	F2,
	F3;
}

/*
 * Strategy that picks one level's coefficient out of an AliquotaPerdite row.
 */
package biz.pelvadex.prebilling.services.tariffe;

interface LivelloManager  {
	double getCoeffPerdite(AliquotaPerdite aliquota);
}

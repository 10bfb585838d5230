package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.misure.ExtendedLT;

import org.lanbenex.pelvadex.arrays.Condition;

/**
 * A Condition on ExtendedLT that also provides getTipoRec and the checkReattiva decision.
 */
interface ExtendedLTHandler extends Condition<ExtendedLT> {

    String getTipoRec(ExtendedLT lt);

    boolean checkReattiva(boolean existsRcuG);

}

/*
 * Stato-pod test double that reports "pod1" as CpGestore, no stato, no cessation date, and the
 * epoch as movement date; every other getter comes from NullMockStatoPod.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.services.NullMockStatoPod;

import java.util.Date;

class MockSnfStatoPod extends NullMockStatoPod {

    @Override
    public String getCpGestore() {
        return "pod1";
    }

    @Override
    public String getStato() {
        return null;
    }

    @Override
    public Date getDataCessazione() {
        return null;
    }

    @Override
    public Date getDataMovimento() {
        return new Date(0);
    }

}

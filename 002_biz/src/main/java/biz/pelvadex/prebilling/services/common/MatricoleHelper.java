/*
 * Static helpers that derive a matricola string for a POD, preferring the SNF value and completing
 * or replacing it with the active matricola from the Rcu record GiadaDao returns for a date. Each
 * method returns an empty string rather than null when nothing usable is found.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.model.giada.Rcu;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public class MatricoleHelper {

    private MatricoleHelper() {
    }

    public static String getMatrFromSnf(String matrSnf) {
        // null becomes "", anything else is trimmed.
        return matrSnf == null ? "" : matrSnf.trim();
    }

    public static String getMatrFromRcu(String codicePod, Date dataMisura,
            GiadaDao giadaDao) {
        String matricola;
        try {
            // A missing Rcu yields "" instead of an exception.
            Rcu rcu = giadaDao.getRcu(codicePod, dataMisura);
            matricola = rcu.getMatricolaAtt();
            matricola = matricola == null ? "" : matricola.trim();
        } catch (DataNotFoundException e) {
            matricola = "";
        }
        return matricola;

    }

    public static String buildMatricola(String codicePod, Date date,
            String matrSnf, GiadaDao giadaDao) {
        String matricolaAtt = MatricoleHelper.getMatrFromSnf(matrSnf);
        // A SNF value of 16 or more characters is kept as is, with no DAO lookup.
        if (matricolaAtt.length() < 16) {
            String matricolaAttRcu = getMatrFromRcu(codicePod, date, giadaDao);
            // A 9-character SNF value plus an 8-character Rcu value joins into 17 characters.
            if (matricolaAtt.length() == 9 && matricolaAttRcu.length() == 8) {
                matricolaAtt += matricolaAttRcu;
            } else if (matricolaAttRcu.length() >= 6) {
                matricolaAtt = matricolaAttRcu;
            } else {
                // If neither rule applies the result is "", even when SNF had some characters: SNF
                // of 12 with empty Rcu gives "".
                matricolaAtt = "";
            }
        }
        return matricolaAtt;

    }

}

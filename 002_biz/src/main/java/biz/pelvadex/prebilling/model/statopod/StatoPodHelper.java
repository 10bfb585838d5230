/*
 * Groups static helpers for pod-state handling. They cover null-tolerant number conversion, a
 * non-empty string test, and the one-character resident flag. They also run the meter-swap
 * sequence, which records a removal on the previous measure and an installation on the current
 * one. The private constructor keeps the class from being instantiated.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.DatiFunzionali;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.SmisMno;
import biz.pelvadex.prebilling.services.common.statopod.NullStatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.ReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.statopod.MontaggioStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.SmontaggioStatoPodHandler;
import biz.pelvadex.prebilling.services.volture.ExtMno;

import java.util.Date;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public class StatoPodHelper
{
    private StatoPodHelper()
    {
        // inibisco il costruttore
    }

    /**
     * Treats null as zero: null gives 0.0, Integer 5 gives 5.0.
     */
    public static double getDoubleNullable(Number value)
    {
        if (value == null)
        {
            return 0D;
        }
        return value.doubleValue();
    }

    /**
     * Only null and "" count as absent; a blank string such as " " counts as present.
     */
    public static boolean exists(String value)
    {
        if (value == null || value.isEmpty())
        {
            return false;
        }
        return true;
    }

    /**
     * Wraps each side's Mno with its pod in an SmisMno and takes the id set and measurement date
     * from the previous Mno. It then passes both sides' reference handlers on to the overload
     * below.
     */
    public static void handleSmisStatoPod(StatusTransaction transaction,
            ExtMno extMno, ExtMno extMnoPrev, Pod pod, Pod podPrev,
            SmontaggioStatoPodHandler smontaggioSPH,
            MontaggioStatoPodHandler montaggioSPH) throws DataNotFoundException,
            StatoPodInvalidoException, StatoPodObsoletoException
    {
        Mno currMno = extMno.getMno();
        MisuraPod currMisuraMno = new SmisMno(pod, currMno);
        Mno prevMno = extMnoPrev.getMno();
        MisuraPod prevMisuraMno = new SmisMno(podPrev, prevMno);
        ReferenceHandler<MisuraPod> prevRefHandler = extMnoPrev.getHandler();
        ReferenceHandler<MisuraPod> currRefHandler = extMno.getHandler();
        Set<String> idMno = prevMno.getId();
        Date dataMisura = prevMno.getDataMisura();
        handleSmisStatoPod(idMno, dataMisura, prevMisuraMno, currMisuraMno,
                prevRefHandler, currRefHandler, smontaggioSPH, montaggioSPH,
                transaction);
    }

    public static void handleSmisStatoPod(Set<String> idMno, Date dataMisura,
            MisuraPod prevMisuraMno, MisuraPod currMisuraMno,
            ReferenceHandler<MisuraPod> prevRefHandler,
            ReferenceHandler<MisuraPod> currRefHandler,
            SmontaggioStatoPodHandler smontaggioSPH,
            MontaggioStatoPodHandler montaggioSPH,
            StatusTransaction transaction) throws DataNotFoundException,
            StatoPodInvalidoException, StatoPodObsoletoException
    {
        try
        {
            // Only the first id from the set is used; an empty set throws NoSuchElementException,
            // and with an unordered set the chosen id is not fixed.
            String id = idMno.iterator().next();
            StatoPodChecker<MisuraPod> checker = new ContatoreStatoPodChecker();
            // Removal ("RIM") is handled first, on the previous measure with a
            // ContatoreStatoPodChecker. Installation ("INS") follows, on the current measure with
            // a NullStatoPodChecker. Both use the measurement date for both date arguments, the
            // same id and the same transaction.
            smontaggioSPH.handleStato(prevMisuraMno, "GM1", "RIM", "",
                    dataMisura, dataMisura, id, transaction, checker,
                    prevRefHandler);
            checker = new NullStatoPodChecker<MisuraPod>();
            montaggioSPH.handleStato(currMisuraMno, "GM1", "INS", "",
                    dataMisura, dataMisura, id, transaction, checker,
                    currRefHandler);
        }
        catch (PraticaAnnullataException exc)
        {
            // A cancelled practice is rethrown unchecked, so callers only declare the three
            // checked exceptions.
            throw new RuntimeException(exc);
        }
    }

    /**
     * Takes the first character of residenza, e.g. "SI" gives "S"; null or empty gives a single
     * space. datiFunzionali itself must not be null.
     */
    public static String getFlagResidente(DatiFunzionali datiFunzionali) 
    {
        String residenza = datiFunzionali.getResidenza();
        if (residenza == null || residenza.isEmpty())
        {
            return " ";
        }
        return residenza.substring(0, 1);
    }
}

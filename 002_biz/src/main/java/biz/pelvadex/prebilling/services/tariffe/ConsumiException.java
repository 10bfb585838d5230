/*
 * Exception carrying one ErroriElaborazione code plus the optional period dates, reading dates,
 * meter serials and POD code of a consumption declaration. The shorter constructors fill missing
 * values with null and end in the eight-argument one. getParams turns the values into a
 * fixed-order list of strings. getStatoCalcolo maps the error code to OK or BLOCKED.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.PrebillingDataException;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.model.StatoCalcoloHandler;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Problemi relativi ad una dichiarazione di consumi specifica.
 */
public class ConsumiException extends PrebillingDataException implements StatoCalcoloHandler
{

    private static final long serialVersionUID = 1L;

    /**
     * Errors that do not block the computation; NO_RILEVAZIONI is its only member.
     */
    private static final List<PrebillingError> NONBLOCKING = Arrays.asList(ErroriElaborazione.NO_RILEVAZIONI);

    private final Date inizioPeriodo;

    private final Date finePeriodo;

    private final Date dataRilevazione;

    private final Date dataPrevRilevazione;

    private final String matricolaPrev;

    private final String matricola;

    private final String codicePod;

    /**
     * Error code only: every date, both serials and the POD code stay null.
     */
    public ConsumiException (final ErroriElaborazione errore)
    {
        this(errore, (Date) null, (Date) null, (String) null);
    }

    public ConsumiException (final ErroriElaborazione errore, final Date inizioPeriodo,
            final Date finePeriodo,
            String codicePod)
    {
        // The Date casts select the Date-based six-argument constructor over the one taking two
        // String serials.
        this(errore, inizioPeriodo, finePeriodo, (Date) null, (Date) null, codicePod);
    }

    public ConsumiException (final ErroriElaborazione errore, final Date inizioPeriodo,
            final Date finePeriodo, final Date dataPrevRilevazione,
            final Date dataRilevazione, String codicePod)
    {
        // Both serials are set to null.
        this(errore, (String) null, (String) null, inizioPeriodo, finePeriodo, dataPrevRilevazione,
                dataRilevazione, codicePod);
    }

    public ConsumiException (final ErroriElaborazione errore, final String matricolaPrev, // NOPMD
            final String matricola,
            final Date dataPrevRilevazione, final Date dataRilevazione, final String codicePod)
    {
        this(errore, matricolaPrev, matricola, (Date) null, (Date) null, dataRilevazione,
                dataPrevRilevazione, codicePod);
    }

    public ConsumiException (final ErroriElaborazione errore, final String matricolaPrev, // NOPMD
            final String matricola,
            final Date inizioPeriodo, final Date finePeriodo, final Date dataPrevRilevazione,
            final Date dataRilevazione, final String codicePod)
    {
        super(errore);
        this.matricolaPrev = matricolaPrev;
        this.matricola = matricola;
        this.inizioPeriodo = inizioPeriodo;
        this.finePeriodo = finePeriodo;
        this.dataPrevRilevazione = dataPrevRilevazione;
        this.dataRilevazione = dataRilevazione;
        this.codicePod = codicePod;
    }

    public Date getInizioPeriodo ()
    {
        return this.inizioPeriodo;
    }

    public Date getFinePeriodo ()
    {
        return this.finePeriodo;
    }

    public Date getDataRilevazione ()
    {
        return this.dataRilevazione;
    }

    public Date getDataPrevRilevazione ()
    {
        return this.dataPrevRilevazione;
    }

    public String getMatricolaPrev ()
    {
        return this.matricolaPrev;
    }

    public String getMatricola ()
    {
        return this.matricola;
    }

    public String getCodicePod ()
    {
        return this.codicePod;
    }

    /**
     * Returns seven strings in fixed positions: period start, period end, previous reading,
     * reading, previous serial, serial and POD code. Null dates become empty strings through
     * format, while null serials or a null POD code stay null in the list.
     */
    public List<String> getParams ()
    {
        final DateFormat dateFormat = CommonHelper.getDataFormat();
        return Arrays.asList(format(dateFormat, this.inizioPeriodo), // NOPMD
                format(dateFormat, this.finePeriodo),
                format(dateFormat, this.dataPrevRilevazione),
                format(dateFormat, this.dataRilevazione),
                this.matricolaPrev,
                this.matricola, this.codicePod);
    }

    /**
     * Null dates give an empty string instead of reaching DateFormat.format.
     */
    private static String format (final DateFormat format, final Date date)
    {
        String result;
        if (date == null)
        {
            result = "";
        }
        else
        {
            result = format.format(date);
        }
        return result;
    }

    /**
     * Example: an exception built with NO_RILEVAZIONI reports OK, so the pod is not blocked; every
     * other error code reports BLOCKED.
     */
    @Override
    public StatoCalcoloPod getStatoCalcolo ()
    {
        final PrebillingError errore = this.getErrore();
        StatoCalcoloPod result;
        if (NONBLOCKING.contains(errore))
        {
            result = StatoCalcoloPod.OK;
        }
        else
        {
            result = StatoCalcoloPod.BLOCKED;
        }
        return result;
    }
}

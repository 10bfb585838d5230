/*
 * Models a Pod as fixed attributes plus a history of PodInstance records and a list of
 * SpecificaTecnica entries. Most date-based getters pass a KeyExtractor to getInstanceValue or
 * getNextInstanceValue. The extractor reads one field from the instance that applies at the date,
 * and the caller supplies a fallback, usually the matching constructor field. Both lookups and
 * isLastAzzeramento stop at the first instance dated after the date, so instances must sit in
 * ascending dataInst order. After construction, only inizioConvenzionale and the two lists change,
 * and codice serves as the KeyRecord key.
 */
package biz.pelvadex.prebilling.model.giada;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

public class Pod implements KeyRecord<String> {

    /**
     * One shared extractor per field, reused by every date lookup; the methods further down that
     * read other fields build a new extractor on each call instead.
     */
    private static final KeyExtractor<Boolean, PodInstance> ATTIVA_EXTRACTOR =
        new AttivaExtractor();

    private static final KeyExtractor<Boolean, PodInstance> REATTIVA_EXTRACTOR =
        new ReattivaExtractor();

    private static final KeyExtractor<Boolean, PodInstance> POTENZA_EXTRACTOR =
        new PotenzaExtractor();

    private static final KeyExtractor<Boolean, PodInstance> AZZERAMENTO_EXTRACTOR =
        new AzzeramentoExtractor();

    private static final KeyExtractor<Boolean, PodInstance> ORARIO_EXTRACTOR =
        new OrarioExtractor();

    private static final KeyExtractor<Double, PodInstance> KA_EXTRACTOR =
        new KaExtractor();

    private static final KeyExtractor<Double, PodInstance> KR_EXTRACTOR =
        new KrExtractor();

    private static final KeyExtractor<Double, PodInstance> KP_EXTRACTOR =
        new KpExtractor();

    private static final KeyExtractor<String, PodInstance> CDCONMAG_EXTRACTOR =
        new CdConMagExtractor();

    private static final KeyExtractor<Boolean, PodInstance> POD_NUOVO_EXTRACTOR =
        new PodNuovoExtractor();

    private static final KeyExtractor<Date, PodInstance> DATA_FINE_EXTRACTOR =
        new DataFineExtractor();

    private final String codice;
    private final boolean orario;
    private final int tensione;
    private final String azienda;
    private final Date inizioConsumi;
    private final boolean attiva;
    private final boolean reattiva;
    private final boolean potenza;
    private final Date dataMax;
    private final List<PodInstance> instances;
    private final List<SpecificaTecnica> specifiche;
    private final boolean allineato;
    private final boolean attesaSnm;
    private final String dispatcher;
    private final String tarDis;
    private final double potImp;
    private final double potDisponibile;
    private final boolean nuovaFornitura;
    private final double attF1;
    private final double attF2;
    private final double attF3;
    private final double reaF1;
    private final double reaF2;
    private final double reaF3;
    private final String codiceOfferta;
    private final double kA;
    private final double kR;
    private final double kP;
    private final boolean commerciale;
    private final boolean azzcon;
    private final boolean podNuovo;
    private final String numatric;
    /**
     * The only non-final field: it starts equal to inizioConsumi and changes only through
     * setInizioConvenzionale.
     */
    private Date inizioConvenzionale;
    private final String cdcomist;

    public Pod(final String codice, final boolean orario, final int tensione, final String azienda,
        final Date inizioConsumi, final boolean attiva, final boolean reattiva, final boolean potenza,
        final Date dataMax, final String dispatcher, final boolean allineato, final boolean attesaSnm,
        final String tarDis, final double potImp, final double potDisponibile, final boolean nuovaFornitura,
        final double attF1, final double attF2, final double attF3, final double reaF1, final double reaF2,
        final double reaF3, final String codiceOfferta, final double kA, final double kR, final double kP,
        final boolean commerciale, final String numatric) {

        // Delegates with podNuovo false, cdcomist null and a fresh empty instance list, so
        // instances are added later through addInstance.
        this(codice, orario, tensione, azienda, inizioConsumi, attiva, reattiva, potenza, dataMax, dispatcher,
            allineato, attesaSnm, tarDis, potImp, potDisponibile, nuovaFornitura, attF1, attF2, attF3, reaF1, reaF2,
            reaF3, codiceOfferta, kA, kR, kP, commerciale, numatric, false, null, new ArrayList<PodInstance>());
    }

    public Pod(final String codice, final boolean orario, final int tensione, final String azienda,
        final Date inizioConsumi, final boolean attiva, final boolean reattiva, final boolean potenza,
        final Date dataMax, final String dispatcher, final boolean allineato, final boolean attesaSnm,
        final String tarDis, final double potImp, final double potDisponibile, final boolean nuovaFornitura,
        final double attF1, final double attF2, final double attF3, final double reaF1, final double reaF2,
        final double reaF3, final String codiceOfferta, final double kA, final double kR, final double kP,
        final boolean commerciale, final String numatric, final boolean podNuovo, final String cdcomist,
        final List<PodInstance> instances) {

        super();

        this.podNuovo = podNuovo;
        this.codice = codice;
        this.orario = orario;
        this.tensione = tensione;
        this.azienda = azienda;
        this.inizioConsumi = inizioConsumi;
        this.inizioConvenzionale = inizioConsumi;
        this.attiva = attiva;
        this.reattiva = reattiva;
        this.potenza = potenza;
        this.dataMax = dataMax;
        // The list is stored as passed, not copied: the caller, addInstance and getInstances all
        // work on the same list, and its order drives every date lookup.
        this.instances = instances;
        this.specifiche = new ArrayList<>();
        this.dispatcher = dispatcher;
        this.allineato = allineato;
        this.attesaSnm = attesaSnm;
        this.tarDis = tarDis;
        this.potImp = potImp;
        this.potDisponibile = potDisponibile;
        this.nuovaFornitura = nuovaFornitura;
        this.attF1 = attF1;
        this.attF2 = attF2;
        this.attF3 = attF3;
        this.reaF1 = reaF1;
        this.reaF2 = reaF2;
        this.reaF3 = reaF3;
        this.codiceOfferta = codiceOfferta;
        this.kA = kA;
        this.kR = kR;
        this.kP = kP;
        this.commerciale = commerciale;
        // azzcon is taken from the orario argument, so isAzzeramento and isOrario(Date) both fall
        // back to the orario flag when no instance applies.
        this.azzcon = orario;
        this.numatric = numatric;
        this.cdcomist = cdcomist;

    }

    @Override
    public String getKey() {
        return this.getCodice();
    }

    public void addInstance(final PodInstance instance) {

        // Appends without sorting; add instances in ascending dataInst order, because
        // getInstanceValue, getNextInstanceValue and isLastAzzeramento stop at the first later
        // date.
        this.instances.add(instance);
    }

    public void addSpecificaTecnica(final SpecificaTecnica specifica) {

        this.specifiche.add(specifica);
    }

    public List<SpecificaTecnica> getSpecificheTecniche() {

        // Returns the live list, so changes made through it are seen by getCodiceOfferta.
        return this.specifiche;
    }

    public String getCodice() {

        return this.codice;
    }

    @Deprecated
    public boolean isOrario() {

        return this.orario;
    }

    public int getTensione() {

        return this.tensione;
    }

    public String getAzienda() {

        return this.azienda;
    }

    @Deprecated
    public String getAzienda(final Date data) {

        // Falls back to the azienda field when no instance is dated on or before data.
        return getInstanceValue(this.azienda, data, new KeyExtractor<String, PodInstance>() {

            @Override
            public String getKey(final PodInstance instance) {

                return instance.getAzienda();
            }
        });
    }

    public Date getInizioConsumi() {

        return this.inizioConsumi;
    }

    public Date getInizioConvenzionale() {

        return this.inizioConvenzionale;
    }

    public void setInizioConvenzionale(final Date inizioConvenzionale) {

        this.inizioConvenzionale = inizioConvenzionale;
    }

    public Date getDataFine(final Date data) {

        final Date endOfTime = CalendarTools.getEndOfTime();

        // Starts from null, so minNullable receives null when no instance has a dataInst on or
        // before data.
        final Date dataFine = getInstanceValue((Date) null, data, DATA_FINE_EXTRACTOR);

        return CalendarTools.minNullable(dataFine, endOfTime);
    }

    /**
     * Like the other isMisura methods, returns the flag of the latest instance on or before
     * dataMisura, or the constructor field if there is none.
     */
    public boolean isPodNuovo(final Date dataMisura) {

        return isMisura(this.podNuovo, dataMisura, POD_NUOVO_EXTRACTOR);

    }

    public boolean isMisuraAttiva(final Date dataMisura) {

        return isMisura(this.attiva, dataMisura, ATTIVA_EXTRACTOR);
    }

    public boolean isMisuraReattiva(final Date dataMisura) {

        return isMisura(this.reattiva, dataMisura, REATTIVA_EXTRACTOR);
    }

    public boolean isMisuraPotenza(final Date dataMisura) {

        return isMisura(this.potenza, dataMisura, POTENZA_EXTRACTOR);
    }

    public boolean hasAzzeramento(final Date fromDate) {

        // True when any instance dated on or after fromDate has azzcon set; the whole list is
        // scanned with |=, so order does not matter here. Example: instances on day 1 (azzcon) and
        // day 10 (no azzcon) give false for fromDate day 5 and true for fromDate day 1.
        boolean value = false;
        final Iterator<PodInstance> iterator = this.instances.iterator();

        while (iterator.hasNext()) {
          final PodInstance instance = iterator.next();
          final Date instanceDate = instance.getDataInst();

          value |=  !instanceDate.before(fromDate) && instance.isAzzcon();
        }

        return value;
    }

    public boolean hasAzzeramento() {

        // Same test with no date limit: true if any instance has azzcon, false for an empty list.
        boolean value = false;
        final Iterator<PodInstance> iterator = this.instances.iterator();

        while (iterator.hasNext()) {
          final PodInstance instance = iterator.next();
          value |=  instance.isAzzcon();
        }

        return value;
    }

    public boolean isAzzeramento(final Date data) {

        return isMisura(this.azzcon, data, AZZERAMENTO_EXTRACTOR);
    }

    public boolean isOrario(final Date data) {

        return isMisura(this.azzcon, data, ORARIO_EXTRACTOR);
    }

    public double getKa(final Date dataMisura) {

        return getMisura(this.kA, dataMisura, KA_EXTRACTOR);
    }

    public double getKr(final Date dataMisura) {

        return getMisura(this.kR, dataMisura, KR_EXTRACTOR);
    }

    public double getKp(final Date dataMisura) {

        return getMisura(this.kP, dataMisura, KP_EXTRACTOR);
    }

    public String getCdConMag(final Date dataMisura) {

        return getInstanceValue("", dataMisura, CDCONMAG_EXTRACTOR);
    }

    public Date getDataMax() {

        return this.dataMax;
    }

    public boolean isAllineato() {

        return this.allineato;
    }

    public Date getSwitchout() {

        // Keeps the last non-null switchout in list order, so a later instance without one does
        // not clear an earlier value; null when no instance has one.
        Date switchout = null;
        final Iterator<PodInstance> iterator = this.instances.iterator();

        while (iterator.hasNext()) {
            final PodInstance instance = iterator.next();
            final Date current = instance.getSwitchout();
            if (current != null) {
                switchout = current;
            }
        }
        return switchout;
    }

    public boolean isAttesaSnm() {

        return this.attesaSnm;
    }

    public String getDispatcher() {

        return this.dispatcher;
    }

    public String getTarDis() {

        return this.tarDis;
    }

    public double getPotImp() {

        return this.potImp;
    }

    public double getPotDisponibile() {

        return this.potDisponibile;
    }

    public boolean isNuovaFornitura() {

        return this.nuovaFornitura;
    }

    public boolean isFlMisbio() {

        // Backed by the commerciale constructor argument.
        return this.commerciale;
    }

    private boolean isMisura(final boolean startValue, final Date dataMisura,
        final KeyExtractor<Boolean, PodInstance> extractor) {

        return getInstanceValue(startValue, dataMisura, extractor).booleanValue();
    }

    private double getMisura(final double startValue, final Date dataMisura,
        final KeyExtractor<Double, PodInstance> extractor) {

        return getInstanceValue(startValue, dataMisura, extractor).doubleValue();
    }

    // value of the last instance installed on or before dataMisura, startValue if none
    private <T> T getInstanceValue(final T startValue, final Date dataMisura,
        final KeyExtractor<T, PodInstance> extractor) {

        // Example with instances on days 1, 10 and 20 and dataMisura day 15: value takes the day 1
        // value, then the day 10 value, and the loop breaks at day 20. A dataMisura equal to a
        // dataInst counts as on or before, because before is strict. With an empty list startValue
        // comes back untouched; with instances present, dataMisura must not be null.
        T value = startValue;
        final Iterator<PodInstance> iterator = this.instances.iterator();

        while (iterator.hasNext()) {
            final PodInstance instance = iterator.next();
            final Date date = instance.getDataInst();
            if (dataMisura.before(date)) {
                break;
            }
            value = extractor.getKey(instance);
        }

        return value;
    }

    // value of the first instance installed after dataMisura, or of the last one if none follows
    private <T> T getNextInstanceValue(final T startValue, final Date dataMisura,
        final KeyExtractor<T, PodInstance> extractor) {

        // Example with instances on days 1, 10 and 20 and dataMisura day 15: days 1 and 10 are
        // read, then day 20 is read and the loop breaks, giving the day 20 value. A dataMisura
        // equal to a dataInst does not break, so the following instance is taken.
        T value = startValue;
        final Iterator<PodInstance> iterator = this.instances.iterator();

        while (iterator.hasNext()) {
            final PodInstance instance = iterator.next();
            final Date date = instance.getDataInst();
            value = extractor.getKey(instance);
            if (dataMisura.before(date)) {
                break;
            }
        }

        return value;
    }

    public String getCcLettur(final Date date) {

        final KeyExtractor<String, PodInstance> extractor = new CcLetturExtractor();
        // No fallback: returns null when no instance is dated on or before date; getDataInst,
        // getPivaDistributore, getPivaDispatcher and getDataInizio behave the same way.
        return getInstanceValue(null, date, extractor);
    }

    public String getMatricola(final Date data) {

        final KeyExtractor<String, PodInstance> extractor = new MatricolaExtractor();
        // Defaults to numatric, the same value getMatricolaAttiva returns.
        return getInstanceValue(this.numatric, data, extractor);
    }

    public Date getDataInst(final Date data) {

        final KeyExtractor<Date, PodInstance> extractor = new DataInstExtractor();
        return getInstanceValue(null, data, extractor);
    }

    public String getPivaDistributore(final Date data) {

        final KeyExtractor<String, PodInstance> extractor = new PivaDistributoreExtractor();
        return getInstanceValue(null, data, extractor);
    }

    public String getPivaDispatcher(final Date data) {

        final KeyExtractor<String, PodInstance> extractor = new PivaDispatcherExtractor();
        return getInstanceValue(null, data, extractor);
    }

    public Date getDataInizio(final Date data) {

        final KeyExtractor<Date, PodInstance> extractor = new DataInizioExtractor();
        return getInstanceValue(null, data, extractor);
    }

    public boolean isRettificaVoltura(final Date data) {

        // Reads the first instance after data rather than the one in force. It gives FALSE only
        // for an empty list, and the last instance's flag when data is on or after every dataInst.
        return getNextInstanceValue(Boolean.FALSE, data, new RettificaVolturaExtractor()).booleanValue();
    }

    public Date getNextDataInizio(final Date data) {

        final KeyExtractor<Date, PodInstance> extractor = new DataInizioExtractor();
        // Start date of the first instance installed after data, the last instance's start if none
        // is later, and null for an empty list.
        return getNextInstanceValue(null, data, extractor);
    }

    public double[] getLastAttiva() {

        // A new array in the order F1, F2, F3 on each call, so callers can change it without
        // touching the Pod.
        return new double[] { this.attF1, this.attF2, this.attF3 };
    }

    public double[] getLastReattiva() {

        return new double[] { this.reaF1, this.reaF2, this.reaF3 };
    }

    public String getMatricolaAttiva() {

        return this.numatric;
    }

    public Date getFirstDataInizio() {

        // Uses the first instance in list order, which is the earliest only if instances were
        // added in ascending order; null for an empty list.
        return this.instances.isEmpty() ? null : this.instances.get(0).getInizio();
    }

    public boolean isLastAzzeramento(final Date date) {

        // Tracks the azzcon flag of the latest instance on or before date. At the first later
        // instance, the result is true only if date equals CalendarTools.previousDay of that
        // instance's dataInst, the tracked flag was set, and the later instance has no azzcon.
        // Example: day 1 with azzcon and day 10 without gives true only for the previousDay of day
        // 10. Date.equals compares exact instants, and with no later instance the result is false.
        boolean lastAzzeramento = false;
        final Iterator<PodInstance> iterator = this.instances.iterator();
        boolean azzeramento = false;

        while (iterator.hasNext()) {
            final PodInstance instance = iterator.next();
            final Date instanceDate = instance.getDataInst();

            if (!date.before(instanceDate)) {
                azzeramento = instance.isAzzcon();
            } else {
                if (date.equals(CalendarTools.previousDay(instanceDate))) {
                    lastAzzeramento = azzeramento && !instance.isAzzcon();
                }
                break;
            }
        }

        return lastAzzeramento;
    }

    public Date findDataMisuraPrestazione() {

        // Returns dataMax when an instance marked podNuovo has a dataInst equal to
        // CalendarTools.nextDay(dataMax); otherwise it returns the end-of-time date. The loop
        // stops at the first match because dataMisuraPrestazione then no longer equals endOfTime.
        final Date endOfTime = CalendarTools.getEndOfTime();

        Date dataMisuraPrestazione = endOfTime;

        final Iterator<PodInstance> iterator = this.instances.iterator();

        while (dataMisuraPrestazione.equals(endOfTime) && iterator.hasNext()) {
            final PodInstance current = iterator.next();
            final boolean currNuovo = current.isPodNuovo();
            final Date currDate = current.getDataInst();
            final Date nextDate = CalendarTools.nextDay(this.dataMax);
            if (currNuovo && currDate.equals(nextDate)) {
                dataMisuraPrestazione = this.dataMax;
            }
        }

        return dataMisuraPrestazione;
    }

    /**
     * @return the cdcomist
     */
    public String getCdcomist() {
        return this.cdcomist;
    }

    public String getCodiceOfferta(final Date dataRilevazione) {

        // Starts from the constructor codiceOfferta and takes every specifica dated on or before
        // dataRilevazione without breaking. The last matching entry in list order wins, which is
        // not necessarily the latest dated one.
        String value = this.codiceOfferta;
        for (final SpecificaTecnica specifica : this.specifiche) {
            final Date data = specifica.getData();
            if (!data.after(dataRilevazione)) {
                value = specifica.getCodiceOfferta();
            }
        }
        return value;
    }

    public List<PodInstance> getInstances() {

        return this.instances;
    }

    public String getLastStatoUtenza() {

        // On an empty list lastIndex is -1 and get throws IndexOutOfBoundsException; otherwise the
        // last instance in list order is used.
        final int lastIndex = this.instances.size() - 1;
        final PodInstance lastInstance = this.instances.get(lastIndex);

        return lastInstance.getStatoUtenza();
    }

}

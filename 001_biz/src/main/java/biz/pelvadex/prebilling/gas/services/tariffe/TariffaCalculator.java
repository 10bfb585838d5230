/*
 * Computes a gas delivery point's monthly tariff from its daily consumption details and the daily
 * prices of its energy index. The public calcolaTariffe checks month-end consumption and then
 * hands over to the private overload. That overload chooses between a zero-consumption fallback
 * (default or scivolo tariff plus penalty) and calcolaTariffeSub. calcolaTariffeSub runs once per
 * sub-application, each on cloned details, and calls checkIndice and the day-by-day
 * calcolaTariffa. In the fixing-swap case it replaces the computed price with a spread taken from
 * the group's multipunto options. Every field is set once in the constructor, and price or date
 * inconsistencies are reported to the TalkManager before any exception.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.TariffeCommonHelper;
import biz.pelvadex.prebilling.common.dao.MultipuntoOption;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.ContrattiHelper;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.PrezziMedi;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.common.model.TipoProfilo;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.tariffe.model.DettaglioGiorno;
import biz.pelvadex.prebilling.gas.services.tariffe.model.TariffaGas;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.tools.MathUtils;
import org.lanbenex.pelvadex.tools.StringUtils;

/**
 * Calcola le tariffe di un contratto (PDR).
 */
public class TariffaCalculator {

    private final int anno;
    private final Month mese;
    /**
     * Options keyed by group code (codRaggruppamento), read only on the fixing-swap path; a
     * missing or empty entry stops the calculation.
     */
    private final ListMap<String, MultipuntoOption> multipuntoOptions;
    private final SafeMap<String, OffertaGas> offerte;
    private final GasServiceStatus status;
    /**
     * Number of decimals used for rounding prices, for converting index values and for daily
     * costs.
     */
    private final int nCifre;
    /**
     * When true, checkIndice throws on an average-price mismatch or a missing scivolo price; when
     * false it only reports the problem.
     */
    private final boolean bloccoIndice;
    private final MisureGasDao misureDao;
    private final GiadaGasDao giadaDao;
    private final PrebillingGasConfiguration configuration;
    private final TalkManager talkManager;
    /**
     * Average prices for the same year and month, queried by reseller and scivolo index code in
     * checkIndice.
     */
    private PrezziMedi prezziMedi;

    public TariffaCalculator(final int anno, final Month mese,
            final SafeMap<String, OffertaGas> offerte,
            final GasServiceStatus status, final int nCifre,
            final boolean bloccoIndice, final MisureGasDao misureDao,
            final GiadaGasDao giadaDao,
            final PrebillingGasConfiguration configuration,
            final ListMap<String, MultipuntoOption> multipuntoOptions,
            final TalkManager talkManager) {
        this.anno = anno;
        this.mese = mese;
        this.multipuntoOptions = multipuntoOptions;
        this.offerte = offerte;
        this.status = status;
        this.nCifre = nCifre;
        this.bloccoIndice = bloccoIndice;
        this.misureDao = misureDao;
        this.giadaDao = giadaDao;
        this.configuration = configuration;
        // Built once per calculator with the "G" tag, so every contract processed by this instance
        // shares the same average-price source.
        this.prezziMedi = new PrezziMedi("G", anno, mese, misureDao);
        this.talkManager = talkManager;
    }

    /**
     * Public entry point: dataFine is used only for the month-end consumption check, after which
     * the private overload does the work.
     */
    public TariffeContratto calcolaTariffe(final ContrattoGas contratto,
            final boolean multipunto, final Date dataFine,
            final double consumoTotalePdr,
            final List<DettaglioGiorno> dettagli,
            final SafeListMap<String, PrezzoGas> prezziGas,
            final ConsumiGruppo consumiGruppo) throws DataNotFoundException,
            InvalidSequenceException, InvalidInpcsException,
            MissingMisuraException, InconsistentOptionException {
        final Date dataInizio = ContrattiHelper.getInizioTariffa(contratto,
                this.anno, this.mese);
        final String codicePdr = contratto.getCodice();
        final String azienda = contratto.getReseller();
        // Runs before any tariff calculation, so invalid month-end consumption stops processing
        // before prices are read.
        TariffeGasHelper.checkConsumoFineMese(azienda, codicePdr, dettagli,
                dataInizio, dataFine);
        return this.calcolaTariffe(contratto, multipunto, consumoTotalePdr,
                dettagli, prezziGas, consumiGruppo);
    }

    /**
     * Chooses how the tariff is produced. The details list must not be empty, because its first
     * element is read without a check.
     */
    private TariffeContratto calcolaTariffe(final ContrattoGas contratto,
            final boolean multipunto, final double consumoTotalePdr,
            final List<DettaglioGiorno> dettagli,
            final SafeListMap<String, PrezzoGas> prezziGas,
            final ConsumiGruppo consumiGruppo) throws DataNotFoundException,
            InvalidSequenceException, InvalidInpcsException,
            MissingMisuraException, InconsistentOptionException {
        final String codicePdr = contratto.getCodice();
        final Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(
                contratto, this.anno, this.mese);
        // The first detail must not start after the tariff start date; otherwise the opening days
        // have no consumption and MISSING_CONSUMI is raised for that start date.
        if (dettagli.get(0).getDataMisura().after(dataInizioTariffa)) {
            final String azienda = contratto.getReseller();
            throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI,
                    azienda, codicePdr, dataInizioTariffa);
        }
        final Applicazione applicazione = this.status.getApplicazione(contratto);
        final TipoFlat tipoFlat = applicazione.getTipoFlat();
        TariffeContratto tariffe;
        // The fixing path is taken if either the contract or the application's flat type is
        // fixing; all other contracts go straight to a single-application calculation.
        if (contratto.isFixing() || tipoFlat.isFixing()) {
            final double consumoTotaleReale = getConsumoTotaleReale(dettagli);
            // Exact comparison with zero: any nonzero total, however small, follows the
            // sub-application path.
            if (consumoTotaleReale == 0.0D) {
                // With no consumption, a multipunto contract gets the default tariff at zero
                // consumption, while a single point falls back to the scivolo tariff of its offer.
                if (multipunto) {
                    tariffe = TariffeGasHelper.calcolaTariffaDefault(contratto,
                            this.anno, this.mese, 0.0D, this.status);
                } else {
                    tariffe = TariffeGasHelper.calcolaTariffaScivolo(contratto,
                            this.anno, this.mese, this.offerte, this.status);
                }
                // The penalty is applied in both zero-consumption cases, to whichever tariff was
                // just built.
                TariffeGasHelper.applicaPenale(contratto, this.anno, this.mese,
                        prezziGas, this.nCifre, tariffe);
            } else {
                final List<Applicazione> subapplicazioni = TariffeCommonHelper.getSubapplicazioni(
                        applicazione, this.anno, this.mese, this.status,
                        this.misureDao);
                // When no sub-applications are found, the main application is used alone so the
                // loop in calcolaTariffeSub runs at least once; this requires the returned list to
                // be modifiable.
                if (subapplicazioni.isEmpty()) {
                    subapplicazioni.add(applicazione);
                }
                tariffe = this.calcolaTariffeSub(contratto, consumoTotalePdr,
                        dettagli, prezziGas, codicePdr, dataInizioTariffa,
                        applicazione, subapplicazioni, consumiGruppo);
            }
        } else {
            // A fixed-size single-element list: the non-fixing case computes exactly one tariff.
            final List<Applicazione> subapplicazioni = Arrays.asList(applicazione);
            tariffe = this.calcolaTariffeSub(contratto, consumoTotalePdr,
                    dettagli, prezziGas, codicePdr, dataInizioTariffa,
                    applicazione, subapplicazioni, consumiGruppo);
        }
        return tariffe;

    }

    /**
     * Builds a TariffeContratto and adds one TariffaGas for each sub-application. Each one uses
     * its own index prices and its own copy of the details.
     */
    private TariffeContratto calcolaTariffeSub(final ContrattoGas contratto,
            final double consumoTotalePdr,
            final List<DettaglioGiorno> dettagli,
            final SafeListMap<String, PrezzoGas> prezziGas,
            final String codicePdr, final Date dataInizioTariffa,
            final Applicazione applicazione,
            final List<Applicazione> subapplicazioni,
            ConsumiGruppo consumiGruppo) throws InvalidSequenceException,
            DataNotFoundException, InvalidInpcsException,
            MissingMisuraException, InconsistentOptionException {

        final TipoFlat tipoFlat = applicazione.getTipoFlat();
        // Real consumption is summed once over the original details and shared by every
        // sub-application's applicability test.
        final double consumoReale = getConsumoReale(dettagli);
        final Date dataScadenza = contratto.getDataScadenza();
        final String codIndEne = tipoFlat.getCodiceIndiceEnergetico(contratto);
        // Marks the result as an adjustment when a tariff for this PDR and start date has already
        // been processed.
        final boolean rettifica = this.misureDao.isTariffaElaborata(codicePdr,
                dataInizioTariffa);
        final TariffeContratto tariffe = new TariffeContratto(contratto,
                this.anno, this.mese, applicazione, codIndEne, dataScadenza,
                rettifica, false, consumoTotalePdr);
        for (final Applicazione subApplicazione : subapplicazioni) {
            final TipoFlat subTipoFlat = subApplicazione.getTipoFlat();
            final String subCodIndiceEnergetico = subTipoFlat.getCodiceIndiceEnergetico(contratto);
            // calcolaTariffa writes effective consumption, price and cost into the details it
            // receives, so each sub-application works on copies; without cloning, a later
            // sub-application would overwrite the results of an earlier one.
            final List<DettaglioGiorno> subDettagli = cloneDettagli(dettagli);
            final List<PrezzoGas> prezzi = this.getPrezziIndice(prezziGas,
                    subCodIndiceEnergetico);
            // Runs before the tariff is computed, so a blocking price mismatch aborts the whole
            // contract.
            this.checkIndice(contratto, prezzi);
            TariffaGas tariffa;
            // A sub-application whose flat type does not apply to the real consumption still
            // produces a tariff, with value, consumption and cost all zero.
            if (subTipoFlat.isApplicable(consumoReale)) {
                tariffa = this.calcolaTariffa(contratto, subApplicazione,
                        subDettagli, prezzi);
            } else {
                final int tipo = subApplicazione.getTipo();
                tariffa = new TariffaGas(this.anno, this.mese, tipo,
                        subDettagli, prezzi, 0.0D, 0.0D, 0.0D, 0.0D);
            }
            final String codIndApplicato;
            // With zero consumption on a non-flat sub-application, the applied code becomes the
            // offer's scivolo index; it is derived from the main index code, not the
            // sub-application's.
            if (consumoReale == 0.0D && subTipoFlat == TipoFlat.NON_FLAT) {
                codIndApplicato = TariffeGasHelper.getCodIndiceScivolo(
                        this.offerte, codIndEne);
            } else {
                codIndApplicato = codIndEne;
            }
            tariffe.add(tariffa);
            tariffe.setCodIndiceApplicato(codIndApplicato);
             double consumoEfficace = tariffa.getConsumoTotaleEfficace();
             double consumoTariffa;
            // The fixing-swap decision follows the main application's flat type, not the
            // sub-application's.
            if (tipoFlat.isFixingSwap()) {
                // Daily details are dropped because the swap price below comes from group options,
                // not from the daily loop.
                tariffa.clearDettagli();
                String codRaggruppamento = consumiGruppo.getCodRaggruppamento();
                List<MultipuntoOption> opzioniFixingSwap = this.multipuntoOptions.get(codRaggruppamento);
                // A group without options cannot be priced, so the group code is reported through
                // a DataNotFoundException.
                if (opzioniFixingSwap == null || opzioniFixingSwap.isEmpty()) {
                    ErroreElaborazioneGas errore = ErroreElaborazioneGas.MISSING_FIXING_SWAP_OPTIONS;
                    String message = errore.getMessage();
                    throw new DataNotFoundException(message, codRaggruppamento, errore.ordinal());
                }
                Date dtIndice = contratto.getDtindice();
                Date inizioMese = CalendarTools.getDate(this.anno, this.mese, 1);
                // The contract's index date must be the first day of the month being billed; a
                // null date gives MISSING_DTINDICE, any other date INCONSISTENT_DTINDICE, and both
                // are reported before being thrown.
                if (!inizioMese.equals(dtIndice)) {
                    PrebillingError error = (dtIndice == null) ?
                            ErroreElaborazioneGas.MISSING_DTINDICE
                            : ErroreElaborazioneGas.INCONSISTENT_DTINDICE;
                    handleInconsistentPrice(error, contratto, inizioMese, dtIndice, codIndEne, 0.0D, 0.0D, this.talkManager);
                    throw new InconsistentOptionException(codIndEne, inizioMese, dtIndice, 0.0D, 0.0D, error);
                }
                double consumoTotaleFixingSwap = consumiGruppo.getConsumoTotaleFixingSwap();
                // The contract's share of the total option volume is proportional to its
                // consumption: with volumes 300 and 200, contract quantity 100 and group total
                // 1000, the result is 500 × 100 / 1000 = 50.
                consumoTariffa = getQtMisuraFixingSwap(contratto, consumoTotaleFixingSwap, opzioniFixingSwap);
                double prezzo = tipoFlat.getEmspread(contratto, consumoTotaleFixingSwap, opzioniFixingSwap);
                // A zero average price on the contract is rejected after the spread is computed
                // but before it is stored in the tariff.
                if (contratto.getPrezzoMedio() == 0.0D) {
                    ErroreElaborazioneGas errore = ErroreElaborazioneGas.ZERO_QTINDENE;
                    handleInconsistentPrice(errore, contratto, inizioMese, null, codIndEne, 0.0D, 0.0D, this.talkManager);
                    throw new InconsistentOptionException(codIndEne, inizioMese, null, 0.0D, 0.0D, errore);
                }
                tariffa.setValore(prezzo);
            } else {
                // Outside fixing swap, the flat type decides from the PDR total and the effective
                // consumption which quantity the tariff is billed on.
                consumoTariffa = subTipoFlat.getConsumoTariffa(consumoTotalePdr,
                    consumoEfficace);
            }
            tariffe.setConsumoTariffa(consumoTariffa);
        }
        return tariffe;
    }

    /**
     * Pairs each daily detail with the index price of the same date and accumulates real
     * consumption, effective consumption and cost. It then derives the tariff value as cost
     * divided by consumption.
     */
    private TariffaGas calcolaTariffa(final ContrattoGas contratto,
            final Applicazione applicazione,
            final List<DettaglioGiorno> dettagli,
            final List<PrezzoGas> prezziIndice)
            throws InvalidSequenceException, DataNotFoundException,
            InvalidInpcsException, MissingMisuraException {
        final String cdProPre = contratto.getCdProPre();
        final double prezzoGiornoFlat = contratto.getEmtaruni();
        final TipoFlat tipoFlat = applicazione.getTipoFlat();
        final double prezzoGiornoSpread = tipoFlat.getPrezzoGiornoSpread(contratto);
        final TipoProfilo tipoProfilo = applicazione.getTipoProfilo();
        final GasTipoFlatVisitor tipoFlatVisitor = new GasTipoFlatVisitor(
                cdProPre, this.anno, this.mese, tipoProfilo, this.giadaDao);
        // The visitor is set up by the flat type here, before getConsumoFlat is called in the
        // loop.
        tipoFlat.accept(tipoFlatVisitor);
        final int tipoApplicazione = applicazione.getTipo();
        Date dataPrezzo;
        final Date dataInizio = dettagli.get(0).getDataMisura();
        double consumoEfficace;
        double consumoReale;
        double prezzoGiornoEfficace;
        double consumoFlat;
        double qtConFla = contratto.getQtConFla();
        // The daily flat cost is fixed for the month: flat quantity times the contract's unit
        // tariff.
        final double costoGiornoFlat = qtConFla * prezzoGiornoFlat;
        double costoGiorno;
        double consumoRealeTotale = 0.0D;
        double consumoTotale = 0.0D;
        double costoTotale = 0.0D;
        final Iterator<DettaglioGiorno> dIterator = dettagli.iterator();
        final Iterator<PrezzoGas> pIterator = prezziIndice.iterator();
        // Walks both lists in step and stops as soon as either runs out, so trailing details or
        // prices are ignored.
        while (dIterator.hasNext() && pIterator.hasNext()) {
            final DettaglioGiorno dettaglio = dIterator.next();
            PrezzoGas prezzo = pIterator.next();
            final Date dataMisura = dettaglio.getDataMisura();
            // Skips prices dated before the first detail. If prices run out while skipping, the
            // iterator's next() throws NoSuchElementException.
            for (dataPrezzo = prezzo.getData(); dataPrezzo.before(dataInizio); dataPrezzo = prezzo.getData()) {
                prezzo = pIterator.next();
            }
            // A price dated before the detail means that price day has no consumption, which is
            // reported as missing consumption on the price date.
            if (dataPrezzo.before(dataMisura)) {
                final String codicePdr = contratto.getCodice();
                final String azienda = contratto.getReseller();
                throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI,
                        azienda, codicePdr, dataPrezzo);
            }
            // Any remaining mismatch means the price date is after the measure date, so the index
            // has no price for that day.
            if (!dataMisura.equals(dataPrezzo)) {
                final String codicePdr = contratto.getCodice();
                final String azienda = contratto.getReseller();
                final String indice = prezzo.getIndice();
                throw new InvalidSequenceException(azienda, codicePdr, indice,
                        dataMisura);
            }
            consumoReale = dettaglio.getConsumo();
            consumoRealeTotale += consumoReale;
            consumoFlat = tipoFlatVisitor.getConsumoFlat(qtConFla, dataMisura);
            final double valorePrezzo = prezzo.getValore();
            // The raw index value is converted with the same precision used for the average-price
            // check.
            final double prezzoGiornoReale =
                    TariffeGasHelper.getPrezzoConvertito(valorePrezzo, this.nCifre, contratto);
            prezzoGiornoEfficace = tipoFlat.getPrezzo(prezzoGiornoReale,
                    prezzoGiornoFlat, prezzoGiornoSpread, consumoReale,
                    consumoFlat);
            final double emtaruni = contratto.getEmtaruni();
            // A zero effective price forces zero effective consumption, so such a day adds nothing
            // to the consumption total.
            consumoEfficace = (prezzoGiornoEfficace == 0.0D) ? 0.0D : tipoFlat.getConsumoEfficace(
                    consumoReale, consumoFlat, emtaruni, prezzoGiornoReale);
            consumoTotale += consumoEfficace;
            costoGiorno = tipoFlat.getCostoGiorno(consumoEfficace,
                    prezzoGiornoEfficace, costoGiornoFlat, nCifre);
            // These writes go into the objects held by the caller's list, which in
            // calcolaTariffeSub are the clones.
            dettaglio.setConsumoEfficace(consumoEfficace);
            dettaglio.setPrezzo(prezzoGiornoEfficace);
            dettaglio.setCosto(costoGiorno);
            costoTotale += costoGiorno;
        }
        // getPrezzo already rounds to nCifre, so this second rounding leaves the value unchanged.
        final double prezzo = this.getPrezzo(tipoFlat, consumoRealeTotale,
                consumoTotale, costoTotale);
        final double valore = MathUtils.round(prezzo, this.nCifre);
        return new TariffaGas(this.anno, this.mese, tipoApplicazione, dettagli,
                prezziIndice, valore, consumoTotale, consumoRealeTotale,
                costoTotale);
    }

    /**
     * Sum of daily real consumption; an empty list gives 0, which sends fixing contracts to the
     * zero-consumption branch.
     */
    private static double getConsumoTotaleReale(
            final List<DettaglioGiorno> dettagli) {
        double value = 0.0D;
        for (final DettaglioGiorno dettaglio : dettagli) {
            value += dettaglio.getConsumo();
        }
        return value;
    }

    /**
     * Same sum as getConsumoTotaleReale, used for the applicability tests and for choosing the
     * scivolo index.
     */
    private static double getConsumoReale(final List<DettaglioGiorno> dettagli) {
        double consumoReale = 0.0D;
        for (final DettaglioGiorno dettaglio : dettagli) {
            consumoReale += dettaglio.getConsumo();
        }
        return consumoReale;
    }
    
    /**
     * Plain double division: a zero group total yields infinity or NaN instead of an exception.
     */
    private static double getQtMisuraFixingSwap(final Contratto contratto,
            double consumoTotaleFixingSwap, List<MultipuntoOption> opzioniFixingSwap) {
        double volume = 0.0D;
        for (MultipuntoOption option : opzioniFixingSwap) {
            volume += option.getVolume();
        }
        double qtConsum = contratto.getQtconsum();
        return volume * qtConsum / consumoTotaleFixingSwap;
    }

    /**
     * Returns the daily prices for one index code; the caller's loop relies on them being ordered
     * by date.
     */
    private List<PrezzoGas> getPrezziIndice(
            final SafeListMap<String, PrezzoGas> prezziGas,
            final String subCodIndiceEnergetico) throws DataNotFoundException {
        List<PrezzoGas> prezziIndice;
        // An empty code or "0" means no index, so a zero-valued price list for the month is used
        // instead of a lookup.
        if (StringUtils.isEmpty(subCodIndiceEnergetico)
                || subCodIndiceEnergetico.equals("0")) {
            prezziIndice = TariffeGasHelper.createPrezziZero(this.anno,
                    this.mese);
        } else {
            prezziIndice = prezziGas.get(subCodIndiceEnergetico);
        }
        return prezziIndice;
    }

    /**
     * Builds a new list of per-detail copies, so changes to the copies do not reach the original
     * details.
     */
    private static List<DettaglioGiorno> cloneDettagli(
            final List<DettaglioGiorno> dettagli) {
        final List<DettaglioGiorno> cloneDettagli = new ArrayList<DettaglioGiorno>();
        for (final DettaglioGiorno dettaglio : dettagli) {
            cloneDettagli.add(dettaglio.cloneDettaglio());
        }
        return cloneDettagli;
    }

    /**
     * Compares the average of the index prices for the month with the stored average price of the
     * offer's scivolo index. It does this only when price checks are configured and the offer's
     * control flag equals 1.
     */
    private void checkIndice(final ContrattoGas contratto, List<PrezzoGas> prezzi)
            throws InconsistentOptionException, DataNotFoundException,
            InvalidInpcsException {
        if (this.configuration.isCheckPrezzi()) {
            String codIndEne = contratto.getCodIndiceEnergetico();
            // The flag and the scivolo code are taken from the contract's own index code, while
            // the prices compared are the sub-application's.
            int checkControlloScivolo = TariffeGasHelper.getCheckControlloScivolo(this.offerte, codIndEne);
            if (checkControlloScivolo == 1) {
                Date inizioMese = CalendarTools.getDate(this.anno, this.mese, 1);
                String reseller = contratto.getReseller();
                String codIndScivolo = TariffeGasHelper.getCodIndiceScivolo(this.offerte, codIndEne);
                try {
                    double tolleranza = this.configuration.getTolleranzaPrezzi();
                    // Averaged from raw values and then converted, so both sides are compared in
                    // contract units: with contract price 0.320, index mean 0.335 and tolerance
                    // 0.01, the difference 0.015 exceeds the tolerance.
                    double valorePrezzoMedio = getPrezzoMedio(prezzi);
                    double prezzoMedioIndice =
                            TariffeGasHelper.getPrezzoConvertito(valorePrezzoMedio, this.nCifre, contratto);
                    double prezzoMedioContratto = this.prezziMedi.getPrezzo(reseller, codIndScivolo, ErroreElaborazioneGas.PREZZO_SCIVOLO_NOTFOUND);
                    if (Math.abs(prezzoMedioContratto - prezzoMedioIndice) > tolleranza) {
                        ErroreElaborazioneGas errore =
                                ErroreElaborazioneGas.INCONSISTENT_PREZZO_MEDIO;
                        handleInconsistentPrice(errore, contratto, inizioMese, null, codIndScivolo, prezzoMedioContratto, prezzoMedioIndice, this.talkManager);
                        if (this.bloccoIndice) {
                            throw new InconsistentOptionException(codIndScivolo, inizioMese, null,
                                    prezzoMedioIndice, prezzoMedioContratto, errore);
                        }
                    }
                } catch (DataNotFoundException exc) {
                    ErroreElaborazioneGas errore = ErroreElaborazioneGas.PREZZO_SCIVOLO_NOTFOUND;
                    handleInconsistentPrice(errore, contratto, inizioMese, null, codIndScivolo, 0.0D, 0.0D, this.talkManager);
                    if (this.bloccoIndice) {
                        throw new InconsistentOptionException(codIndScivolo, inizioMese, null,
                                0.0D, 0.0D, errore);
                    }
                }
            }
        }
    }

    /**
     * Builds a "tariffe" message with five parameters in this order: PDR and reseller, index code
     * and date, reference date or null, index price, then contract price.
     */
    private static void handleInconsistentPrice(PrebillingError errore,
            Contratto contratto, Date date, Date refDate,
            String codIndScivolo, double prezzoMedioContratto,
            double prezzoMedioIndice, TalkManager talkManager) {
        String message = errore.getMessage();
        Sentence sentence = new Message("tariffe", message);
        String codicePdr = contratto.getCodice();
        DateFormat dateFormat = CommonHelper.getStandardDateFormat();
        DecimalFormat doubleFormat = CommonHelper.getPriceFormat();
        String reseller = contratto.getReseller();
        sentence.addParam(codicePdr + " / " + reseller);
        sentence.addParam(codIndScivolo + " / " + dateFormat.format(date));
        // A null reference date is passed on as a null parameter instead of being formatted.
        sentence.addParam((refDate == null) ? null : dateFormat.format(refDate));
        sentence.addParam(doubleFormat.format(prezzoMedioIndice));
        sentence.addParam(doubleFormat.format(prezzoMedioContratto));
        talkManager.addSentence(sentence);
    }

    /**
     * Arithmetic mean of the raw values: 0.30 and 0.34 give 0.32. An empty list gives 0/0, which
     * is NaN.
     */
    private static double getPrezzoMedio(final List<PrezzoGas> prezzi) {
        double totale = 0.0D;
        double numero = 0.0D;
        for (final PrezzoGas prezzo : prezzi) {
            totale += prezzo.getValore();
            numero += 1.0D;
        }
        return totale / numero;
    }

    /**
     * The divisor is chosen by the flat type from the real and effective totals; a zero divisor
     * gives price 0 instead of a division. For example, cost 120 over 400 gives 0.3.
     */
    private double getPrezzo(final TipoFlat tipoFlat,
            final double consumoTotaleReale,
            final double consumoTotaleEfficace, final double costoTotale) {
        final double consumo = tipoFlat.getConsumoTotale(consumoTotaleReale,
                consumoTotaleEfficace);
        return (consumo == 0.0D) ? 0.0D : MathUtils.round(costoTotale / consumo,
                this.nCifre);
    }
}

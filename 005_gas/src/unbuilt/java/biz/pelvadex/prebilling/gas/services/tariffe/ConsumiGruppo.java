package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DateInterval;
import org.javatuples.Pair;

/**
 * I consumi relativi al gruppo di pdr indicato ad un mese di riferimento in
 * esame per un determinato indice.
 */
public class ConsumiGruppo {

    /**
     * Keyed by pdr code; the value holds the pdr's consumption, which may be null, and its
     * multipoint interval. Adding the same pdr again replaces its entry.
     */
    private final Map<String, Pair<ConsumiMesePdr, DateInterval>> mappaConsumiPdr;
    private final String codRaggruppamento;

    /**
     * I consumi relativi al gruppo di pdr indicato.
     * 
     * @param codRaggruppamento
     *            codice del gruppo multipunto
     */
    public ConsumiGruppo(String codRaggruppamento) {
        this.codRaggruppamento = codRaggruppamento;
        mappaConsumiPdr = new HashMap<String, Pair<ConsumiMesePdr, DateInterval>>();
    }

    /**
     * I consumi associati al pdr indicato.
     * 
     * @param codicePdr
     *            codice pdr
     * @return i consumi associati alla chiave
     */
    public ConsumiMesePdr getConsumiPdr(String codicePdr) {
        Pair<ConsumiMesePdr, DateInterval> pairConsumiPdr = mappaConsumiPdr.get(codicePdr);
        return (pairConsumiPdr == null) ? null : pairConsumiPdr.getValue0();
    }

    /**
     * Indica se la struttura dati è vuota o meno.
     * 
     * @return <code>true</code> se la struttura è vuota
     */
    public boolean isEmpty() {
        return mappaConsumiPdr.isEmpty();
    }

    /**
     * Aggiunge i consumi per il pdr indicato.
     * 
     * @param codicePdr
     *            codice del pdr
     * @param consumiDataPdr
     *            consumi del codice pdr
     * @param multipuntoInterval
     *            l'intervallo di validità della multipuntualità
     */
    public void addConsumi(String codicePdr, ConsumiMesePdr consumiDataPdr, DateInterval multipuntoInterval) {
        put(codicePdr, consumiDataPdr, multipuntoInterval);
    }

    private void put(String codicePdr, ConsumiMesePdr consumiPdr, DateInterval multipuntoInterval) {
        Pair<ConsumiMesePdr, DateInterval> result = new Pair<ConsumiMesePdr, DateInterval>(consumiPdr,
                multipuntoInterval);
        mappaConsumiPdr.put(codicePdr, result);

    }

    /**
     * Indica se i consumi del pdr indicato sono mancanti o meno.
     * 
     * @param codicePdr
     *            codice pdr
     * 
     * @return <code>true</code> se al pdr non corrispondono dei consumi
     */
    public boolean isMissing(String codicePdr) {
        // A pdr added with null consumption is not reported as missing, because its entry still
        // exists.
        if (mappaConsumiPdr.get(codicePdr) == null)
            return true;
        return false;
    }

    /**
     * Il consumo totale del gruppo per ogni data di misura.
     * 
     * @return i consumi complessivi del gruppo
     */
    public List<Consumo> getConsumiComplessiviGruppo() {
        List<Consumo> consumiComplessivi = new ArrayList<Consumo>();
        Set<Map.Entry<String, Pair<ConsumiMesePdr, DateInterval>>> entrySet = mappaConsumiPdr.entrySet();
        for (Map.Entry<String, Pair<ConsumiMesePdr, DateInterval>> entry : entrySet) {
            Pair<ConsumiMesePdr, DateInterval> pairConsumiPdr = entry.getValue();
            ConsumiMesePdr consumiPdr = pairConsumiPdr.getValue0();
            DateInterval multipuntoInterval = pairConsumiPdr.getValue1();
            // Each pdr adds only the consumption inside its own multipoint interval; entries with
            // null consumption are skipped.
            Date inizio = multipuntoInterval.getInizio();
            Date fine = multipuntoInterval.getFine();
            if (consumiPdr != null && inizio != null) {
                for (Consumo consumoPdr : consumiPdr.getConsumi(inizio, fine)) {
                    addConsumo(consumiComplessivi, consumoPdr);
                }
            }
        }
        return consumiComplessivi;
    }

    /**
     * Indica se il pdr indicato è di tipo multipunto all'interno dell'intervallo indicato.
     * @param codicePdr codice pdr
     * @param dataInizioTariffa data inizio del periodo considerato
     * @param dataFineTariffa data fine del periodo considerato
     * @return se è multipunto nel periodo
     */
    public boolean isMultipunto(String codicePdr, Date dataInizioTariffa, Date dataFineTariffa) {
        // The pdr must have been added, or the lookup fails. A null group start means the pdr is
        // never multipoint.
        DateInterval groupInterval = getGroupInterval(codicePdr);
        Date inizioGruppo = groupInterval.getInizio();
        Date fineGruppo = groupInterval.getFine();
        if (inizioGruppo != null && CalendarTools.overlaps(inizioGruppo, fineGruppo, dataInizioTariffa, dataFineTariffa)) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the list sorted by ascending date and merges equal dates. Example: [1 Mar:10, 3 Mar:5]
     * plus 2 Mar:4 inserts at index 1; then 3 Mar:2 turns 3 Mar into 7.
     */
    private static void addConsumo(List<Consumo> consumiComplessivi, Consumo consumoPdr) {
        Date dataMisura = consumoPdr.getDataMisura();
        double valore = consumoPdr.getValore();
        int index = 0;
        while (index < consumiComplessivi.size()) {
            Consumo current = consumiComplessivi.get(index);
            Date currentData = current.getDataMisura();
            if (currentData.before(dataMisura)) {
                index++;
            } else if (currentData.equals(dataMisura)) {
                current.addConsumo(valore);
                break;
            } else {
                Consumo complessivo = new Consumo(dataMisura, valore);
                consumiComplessivi.add(index, complessivo);
                break;
            }
        }
        // After a merge or an insert, index is below the size, so this appends only when every
        // existing date is earlier.
        if (index == consumiComplessivi.size()) {
            Consumo complessivo = new Consumo(dataMisura, valore);
            consumiComplessivi.add(complessivo);
        }
    }

    /**
     * L'intervallo di multipuntualità del gruppo.
     * 
     * @param codicePdr
     *            codice pdr
     * @return l'intervallo di multipuntualità del gruppo
     */
    public DateInterval getGroupInterval(String codicePdr) {
        return mappaConsumiPdr.get(codicePdr).getValue1();
    }

    /**
     * Restituisce i consumi complessivi corrispondenti al pdr nel periodo
     * indicato.
     * 
     * @param codicePdr
     *            codice pdr
     * @param dataInizioTariffa
     *            data di inizio periodo
     * @param dataFineTariffa
     *            data di fine periodo
     * @return i consumi completi associati al pdr
     */
    public List<Consumo> getConsumiComplessivi(String codicePdr, Date dataInizioTariffa, Date dataFineTariffa) {
        List<Consumo> consumi;
        // Within the multipoint period the whole group's totals are returned, regardless of the
        // tariff dates. Otherwise the pdr's own consumption between the dates is returned, or null
        // when it has none.
        if (isMultipunto(codicePdr, dataInizioTariffa, dataFineTariffa)) {
            consumi = getConsumiComplessiviGruppo();
        } else {
            ConsumiMesePdr consumiPdr = getConsumiPdr(codicePdr);
            consumi = (consumiPdr == null) ? null : consumiPdr.getConsumi(dataInizioTariffa, dataFineTariffa);
        }
        return consumi;
    }

    /**
     * Il codice dei pdr del gruppo.
     * 
     * @return il codice dei pdr contenenti i consumi di gruppo
     */
    public Set<String> getPdrSet() {
        // Returns the map's live key view, so later additions show up in it.
        return mappaConsumiPdr.keySet();
    }

    /**
     * Indica se i consumi del raggruppamento risultano consumi trattati.
     * 
     * @return <code>true</code> se i consumi sono stati trattati
     */
    public boolean isTrattate() {
        // An empty group counts as treated; any pdr with null consumption counts as not treated.
        boolean trattate = true;
        for (Pair<ConsumiMesePdr, DateInterval> pairConsumiPdr : mappaConsumiPdr.values()) {
            ConsumiMesePdr consumiPdr = pairConsumiPdr.getValue0();
            if (consumiPdr == null || !consumiPdr.isTrattate()) {
                trattate = false;
                break;
            }
        }
        return trattate;
    }

    /**
     * Restituisce il codice raggruppamento.
     * 
     * @return il codice raggruppamento
     */
    public String getCodRaggruppamento() {
        return codRaggruppamento;
    }

    /**
     * La sommatoria dei consumi tra tutti i punti del raggruppamento durante il
     * fixing dello swap.
     * 
     * @return il consumo totale su tutti i punti nel periodo di fixing
     */
    public double getConsumoTotaleFixingSwap() {
        double consumoTotaleFixingSwap = 0d;
        // Every entry must have non-null consumption here, unlike in the other methods.
        for (Pair<ConsumiMesePdr, DateInterval> consumi : mappaConsumiPdr.values()) {
            double consumoFixingSwap = consumi.getValue0().getQtconsum();
            consumoTotaleFixingSwap += consumoFixingSwap;
        }
        return consumoTotaleFixingSwap;
    }
}

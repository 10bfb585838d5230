/*
 * Implements PrebillingDao as a no-op with no fields. Every void method ignores its arguments and
 * stores nothing, every object-returning query answers null, and getNextValue returns 0. Because
 * nothing is kept, a later getter never sees what an earlier call passed in. For example,
 * getOfferta after insertOfferta still returns null, and getStato after saveStato returns null
 * too.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.misure.model.fasce.CalendarioFasce;
import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.tariffe.ApplicazioneReseller;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class NullMockPrebillingDao implements PrebillingDao {

    @Override
    public CalendarioFasceMensile getCalendarioFasce(String codicePod, int anno, Month mese) {
        return null;
    }

    @Override
    public void saveCalendarioFasce(CalendarioFasce calendario) {

    }

    @Override
    public List<Offerta> getOfferte() {

        // Returns null, not an empty list, so iterating over the offers needs a null check.
        return null;
    }

    @Override
    public void insertOfferta(Offerta offerta) {

    }

    @Override
    public void deleteOfferta(Offerta offerta) {

    }

    /**
     * Any id, including one just passed to insertOfferta, yields null.
     */
    @Override
    public Offerta getOfferta(int id_offerta) {

        return null;
    }

    @Override
    public void updateOfferta(Offerta offerta) {

    }

    @Override
    public List<Reseller> getResellers() {

        return null;
    }

    /**
     * No lookup by piva or cdLineaBus takes place; both reseller getters return null.
     */
    @Override
    public Reseller getResellerByPiva(String pIvaReseller) {

        return null;
    }

    @Override
    public Reseller getReseller(String cdLineaBus) {

        return null;
    }

    /**
     * Returns a null map rather than an empty one, just as getMisureType and getOfferteCommerciali
     * do.
     */
    @Override
    public Map<String, Applicazione> getApplicazioni() {

        return null;
    }

    @Override
    public void insertApplicazione(Applicazione applicazione) {

    }

    @Override
    public Applicazione getApplicazione(int tariffa) {

        return null;
    }

    @Override
    public void deleteApplicazione(Applicazione applicazione) {

    }

    @Override
    public void updateApplicazione(Applicazione applicazione) {

    }

    @Override
    public DispatchingFlussi getDispatchingFlussi() {

        return null;
    }

    @Override
    public void close() {

    }

    @Override
    public SafeMap<String, OffertaCommerciale> getOfferteCommerciali() {
        return null;
    }

    @Override
    public Map<String, String> getMisureType() {
        return null;
    }

	/**
	 * The Iterable is null, so a for-each loop over it throws NullPointerException.
	 */
	@Override
	public Iterable<ApplicazioneReseller> getApplicazioniReseller() {
		return null;
	}

    /**
     * funzionalita and ambiti are not read, and saveStato below discards its input, so no state is
     * ever recorded or returned.
     */
    @Override
    public StatoElaborazione getStato(Funzionalita funzionalita,
            List<String> ambiti) {
        return null;
    }

    /**
     * Always 0, so repeated calls give the same value instead of a rising sequence.
     */
    @Override
    public long getNextValue() {
        return 0L;
    }

    @Override
    public void saveStato(Funzionalita funzionalita, String cdcollega,
            TipoStato stato, Date timestamp, String idEsecuzione) {
        
    }

	@Override
	public void setLogger(Logger mainLogger) {
	}

    /**
     * Runs are not recorded, so updateRun has no earlier row to close.
     */
    @Override
    public void insertRun(String servizio, String idEsecuzione, Date inizio, String messageId,
            String nomeFile, LinkedHashMap<String, Object> parametri) {
        
    }

    @Override
    public void updateRun(String idEsecuzione, Date fine) {
        
    }

    /**
     * Returns a null array, not an empty one.
     */
    @Override
    public String[] getTemporaryTableNames() {
        return null;
    }

    /**
     * codiceSAII and data are ignored; every distributor lookup returns null.
     */
    @Override
    public String getPivaDistributore(String codiceSAII, Date data) {
        return null;
    }


}

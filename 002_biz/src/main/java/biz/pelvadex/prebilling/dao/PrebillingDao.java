/*
 * Declares the prebilling data operations beyond BasicPrebillingDao: monthly time-band calendars
 * per distributor, create, read, update and delete for Offerta and Applicazione, reseller lookups,
 * per-Funzionalita processing state for pods, and several lookup collections. Reads by key that
 * can miss declare DataNotFoundException, inserts and updates declare DuplicateKeyException, and
 * deletes declare NotDeletableException. The collection getters, the save methods and getReseller
 * declare no checked exception.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.misure.model.fasce.CalendarioFasce;
import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.prebilling.common.dao.BasicPrebillingDao;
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
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.DuplicateKeyException;
import org.lanbenex.pelvadex.db.NotDeletableException;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public interface PrebillingDao extends BasicPrebillingDao {

   /**
    * ritorna il calendario mensile delle fasce del distributore per il mese
    * indicato.
    * 
    * @param pivaDistributore partita iva/codice del distributore
    * @param anno di costruzione
    * @param mese di costruzione
    * @return il calendario mensile di fasce orarie.
    * @throws DataNotFoundException
    */
   CalendarioFasceMensile getCalendarioFasce(String pivaDistributore,
                                             int anno,
                                             Month mese)
         throws DataNotFoundException;

   /**
    * Saves a whole CalendarioFasce, whereas reads come back one month and one distributor at a
    * time as a CalendarioFasceMensile.
    */
   void saveCalendarioFasce(CalendarioFasce calendario);

   List<Offerta> getOfferte();

   void insertOfferta(Offerta offerta) throws DuplicateKeyException;

   void deleteOfferta(Offerta offerta) throws NotDeletableException;

   /**
    * An unknown id is reported through DataNotFoundException, not through a null return.
    */
   Offerta getOfferta(int id) throws DataNotFoundException;

   /**
    * 
    * @param codiceSAII
    * @param data
    * @return la partita Iva del distributore associata al codice SAII e ad una
    *         data.
    * @throws DataNotFoundException 
    */
   String getPivaDistributore(String codiceSAII, Date data) throws DataNotFoundException;

   /**
    * Declares both a missing-row failure and a duplicate-key failure, so callers must handle each
    * one.
    */
   void updateOfferta(Offerta offerta) throws DataNotFoundException,
                                       DuplicateKeyException;

   List<Reseller> getResellers();

   Reseller getResellerByPiva(String piva) throws DataNotFoundException;
   
   /**
    * Unlike getResellerByPiva, this lookup by codice SAII declares no checked exception, so how a
    * miss is handled is left to the implementation.
    */
   Reseller getReseller(String codiceSAII);

   /**
    * Applicazioni come back keyed by String, while getApplicazione takes an int id.
    */
   Map<String, Applicazione> getApplicazioni();

   void insertApplicazione(Applicazione applicazione)
         throws DuplicateKeyException;

   Applicazione getApplicazione(int id) throws DataNotFoundException;

   void deleteApplicazione(Applicazione applicazione)
         throws NotDeletableException;

   void updateApplicazione(Applicazione applicazione)
         throws DataNotFoundException, DuplicateKeyException;

   /**
    * One StatoElaborazione covers the whole pod list for the given Funzionalita.
    */
   StatoElaborazione getStato(Funzionalita funzionalita, List<String>pods) throws DataNotFoundException;
   /**
    * Records one pod's TipoStato, run date and output text, and declares no checked exception.
    */
   void saveStato(Funzionalita funzionalita, String pod, TipoStato stato, Date runDate, String output);
   DispatchingFlussi getDispatchingFlussi();
   void close();
   SafeMap<String,OffertaCommerciale> getOfferteCommerciali();
   Map<String, String> getMisureType();
   Iterable<ApplicazioneReseller> getApplicazioniReseller();
   
}

/*
 * Caches average prices for one service, year and month. Each reseller and index pair is fetched
 * from BasicMisureDao on its first request, and later requests for it are served from a HashMap.
 */
package biz.pelvadex.prebilling.common.model;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.dao.BasicMisureDao;

import java.util.HashMap;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class PrezziMedi {
    private final String servizio;
    private final int anno;
    private final Month mese;
    private final BasicMisureDao misureDao;
    private final Map<String, Double> prezzi;
    
    
    /**
     * Placeholder error with ordinal 0, code 0 and a null message, which the two-argument overload
     * passes to the DAO.
     */
    private static final PrebillingError ERROR = new PrebillingError() {

        @Override
        public int ordinal() {
        	return 0;
        }

        @Override
        public String getMessage() {
            return null;
        }

        @Override
        public int getCodice() {
            return 0;
        }
    };
    
    
    public PrezziMedi(String servizio, int anno, Month mese, BasicMisureDao misureDao) {
        this.servizio = servizio;
        this.anno = anno;
        this.mese = mese;
        this.misureDao = misureDao;
        this.prezzi = new HashMap<>();
    }
    
    
    @Deprecated
    public double getPrezzo(String reseller, String codIndScivolo) throws DataNotFoundException {
        return getPrezzo(reseller, codIndScivolo, ERROR);
    }
    
    
    public double getPrezzo(String reseller, String codIndScivolo, PrebillingError error) throws DataNotFoundException {
        // The key joins both values with a bar, so reseller R1 and index X give R1|X; a null
        // reseller becomes the text null.
        String key = new StringBuilder(String.valueOf(reseller)).append("|").append(codIndScivolo).toString();
        Double prezzo = prezzi.get(key);
        if(prezzo == null) {
            // If the DAO throws DataNotFoundException nothing is stored, so the next call for the
            // same key asks the DAO again.
            prezzo = misureDao.getPrezzoScivolo(servizio, reseller, codIndScivolo, anno, mese, error);
            prezzi.put(key, prezzo);
        }
        return prezzo;        
    }

}

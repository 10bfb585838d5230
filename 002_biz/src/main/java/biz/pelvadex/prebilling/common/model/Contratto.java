/*
 * Full contract record for billing, with every value set once through the constructor. It adds to
 * BasicContratto a band count, contract identifiers, index codes, tariff and spread amounts,
 * application and penalty types, and several dates. Company, zone and user codes come from the
 * IdContratto it holds. isRegime decides from the measurement date whether the contract counts as
 * in regime for a given month.
 */
package biz.pelvadex.prebilling.common.model;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class Contratto extends BasicContratto {

    
    /**
     * Kept here as well as in DateContrattuali, with the same value; isRegime reads this copy.
     */
    private Date dataValidita;
    private int nnFascia;
    private IdContratto idContratto;
    private int tipoApplicazione;
    private String cdindene;
    private Date dataScadenza;
    private Date dataRevoca;
    private String cdUteRif;
    private String codiceOfferta;
    private final double aqconsum;
    private final int livello;
    private final double qtconfla;
    private final Date dtmisora;
    private final double emtaruni;
    private final double emspread;
    private final double emspreneg;
    private final String cdindneg;
    private final boolean fixing;
    private final int tipoAppPenale;
    private final double qtconsum;
    private final double qtindene;
    private final Date dtindice;


    /**
     * The date parameters come in a different order from the superclass constructor: validity
     * comes before start and end. Callers must follow this positional order exactly, because
     * swapping two Date arguments still compiles but stores the wrong dates.
     */
    public Contratto(String codice,
                     String reseller,
                     Date dataValidita,
                     int nnFascia,
                     IdContratto idContratto,
                     int tipoApplicazione,
                     String cdindene,
                     Date dataSospensione,
                     Date dataRevoca,
                     Date dataInizio,
                     Date dataFine,
                     Date dataScadenza,
                     String cdUteRif,
                     String codiceOfferta,
                     double aqconsum,
                     int livello,
                     double qtconfla,
                     Date dtmisora,
                     double emtaruni,
                     double emspread,
                     double emspreneg,
                     String cdindneg,
                     boolean fixing,
                     int tipoAppPenale,
                     double qtconsum,
                     double qtindene,
                     Date dtindice) {
        super(codice, reseller, dataInizio, dataFine, dataValidita, dataSospensione);
        this.dataValidita = dataValidita;
        this.nnFascia = nnFascia;
        this.idContratto = idContratto;
        this.tipoApplicazione = tipoApplicazione;
        // A null index code becomes an empty string, here and for cdindneg below, so
        // getCodIndiceEnergetico and getCdindneg never return null.
        this.cdindene = cdindene == null ? "" : cdindene;
        this.dataRevoca = dataRevoca;
        this.dataScadenza = dataScadenza;
        this.cdUteRif = cdUteRif;
        this.codiceOfferta = codiceOfferta;
        this.aqconsum = aqconsum;
        this.livello = livello;
        this.qtconfla = qtconfla;
        this.dtmisora = dtmisora;
        this.emtaruni = emtaruni;
        this.emspread = emspread;
        this.emspreneg = emspreneg;
        this.cdindneg = cdindneg == null ? "" : cdindneg;
        this.fixing = fixing;
        this.tipoAppPenale = tipoAppPenale;
        this.qtconsum = qtconsum;
        this.qtindene = qtindene;
        this.dtindice = dtindice;
    }
    
    public int getNumFasce() {
        return nnFascia;
    }
    
    public int getTipoApplicazione() {
        return tipoApplicazione;
    }
    
    /**
     * These three getters delegate to the IdContratto given to the constructor.
     */
    public Integer getCodAzienda() {
        return idContratto.getCodAzienda();
    }
    
    public Integer getCodZona() {
        return idContratto.getCodZona();
    }

    
    public Integer getCodUtente() {
        return idContratto.getCodUtente();
    }


    public String getCodIndiceEnergetico() {
        return cdindene;
    }
    
    
    public Date getDataRevoca() {
        return dataRevoca;
    }
    
    public Date getDataScadenza() {
        return dataScadenza;
    }


    public String getCdUteRif() {
        return cdUteRif;
    }


    public String getCodiceOfferta() {
        return codiceOfferta;
    }


    public double getAqconsum() {
        return aqconsum;
    }


    public int getLivello() {
        return livello;
    }


    public double getQtConFla() {
        return qtconfla;
    }


    public Date getDtMisOra() {
        return dtmisora;
    }
    
    public double getEmtaruni() {
        return emtaruni;
    }
    
    public double getEmspread() {
        return emspread;
    }


    /**
     * Returns true only when dtmisora is set and is not after the date that CalendarTools.max
     * picks from inizioMese and the validity date. For example, if that date is the 15th, a
     * dtmisora on the 10th or the 15th gives true, one on the 20th gives false, and a null
     * dtmisora gives false.
     */
    public boolean isRegime(Date inizioMese) {
        Date data = CalendarTools.max(inizioMese, dataValidita);
        if (dtmisora == null || dtmisora.after(data)) {
            return false;
        }
        return true;
    }


    public double getEmspreneg() {
        return emspreneg;
    }


    public String getCdindneg() {
        return cdindneg;
    }


    public boolean isFixing() {
        return fixing;
    }


    public int getTipoAppPenale() {
        return tipoAppPenale;
    }

    public double getQtconsum() {
        return qtconsum;
    }

    /**
     * Returns the qtindene value passed to the constructor.
     */
    public double getPrezzoMedio() {
        return qtindene;
    }

    public Date getDtindice() {
        return dtindice;
    }
}

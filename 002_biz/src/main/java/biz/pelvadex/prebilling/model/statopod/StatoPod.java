/*
 * Declares the read-only view of one pod's state record. It covers holder and party identifiers,
 * supply address, tariff, voltage and power, and request and cancellation status. For each of the
 * A, R, P and Bio counters it also carries measure flags, readings, serials, models, reset flags
 * and digit counts. It has no methods for changing state, so implementations such as SofStatoPod
 * only expose values fixed elsewhere.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.common.model.IdFlusso;

import java.util.Date;

/**
 * Extends IdFlusso, so every implementation must also satisfy that interface.
 */
public interface StatoPod extends IdFlusso
{
    public abstract String getCpGestore();

    public abstract String getCpUtente();

    public abstract String getStato();

    public abstract Date getDataCessazione();

    public abstract Date getDataMovimento();

    public abstract String getServizio();

    public abstract String getPod();

    public abstract String getCf();

    public abstract String getPiva();

    public abstract String getPivaDistributore();

    public abstract String getPivaReseller();

    public abstract String getPivaDispatcher();

    public abstract String getCodiceDispacciamento();

    public abstract String getFlagResidente();

    /**
     * Progressive number of the record; SofStatoPod returns the value passed to its constructor.
     */
    public abstract int getNuprogre();

    public abstract Date getDataAttivazione();

    public abstract String getCdunipre();

    public abstract String getCdFlusso();

    public abstract String getTabellaRiferimento();

    public abstract String getChiaveTabellaRiferimento();

    public abstract String getToponimo();

    public abstract String getVia();

    public abstract String getCivico();

    public abstract String getComuneCatastale();

    public abstract String getCap();

    public abstract boolean getFlagOrario();

    public abstract String getCdtardis();

    public abstract int getTensione();

    /**
     * In SofStatoPod this is "0" when getTensione is below 1000 and "1" from 1000 upward.
     */
    public abstract String getLivelloTensione();

    public abstract double getPotenzaContr();

    public abstract double getPotenzaDisp();

    public abstract boolean getFlmisCon();

    public abstract boolean getFlmisRea();

    public abstract boolean getFlmisPot();

    public abstract double getNuLetA01();

    public abstract double getNuLetA02();

    public abstract double getNuLetA03();

    public abstract double getNuLetR01();

    public abstract double getNuLetR02();

    public abstract double getNuLetR03();

    public abstract double getNuLetP01();

    public abstract double getNuLetP02();

    public abstract double getNuLetP03();

    public abstract int getNnFascia();

    public abstract String getStatoRic();

    public abstract double getInmisCon();

    public abstract double getInmisRea();

    public abstract double getInmisPot();

    public abstract String getNuMatrA();

    public abstract String getNuMatrR();

    public abstract String getNuMatrP();

    public abstract String getModContatoreA();

    public abstract String getModContatoreR();

    public abstract String getModContatoreP();

    public abstract boolean isFlazzconA();

    public abstract boolean isFlazzconR();

    public abstract boolean isFlazzconP();

    public abstract int getNuCifreA();

    public abstract int getNuCifreR();

    public abstract int getNuCifreP();

    /**
     * Tells whether the practice behind the record was cancelled; SofStatoPod always answers
     * false.
     */
    public abstract boolean isPraticaAnnullata();

    public abstract String getServizioTutela();

    public abstract Date getDataPrestazione();
    
    /**
     * In SofStatoPod this flag decides getInMisBio, getNuMatricBio, getModContatoreBio and
     * isFlAzzConBio.
     */
    public abstract boolean isFlMisBio();
    
    public abstract double getInMisBio();
    
    public abstract double getNuLetBio01();
    
    public abstract double getNuLetBio02();
    
    public abstract double getNuLetBio03();
    
    public abstract String getNuMatricBio();
    
    public abstract String getModContatoreBio();
    
    public abstract boolean isFlAzzConBio();
    
    public abstract int getNuCifreBio();
    
    public abstract String getCodiceOfferta();

    public abstract String getResidenza();
}

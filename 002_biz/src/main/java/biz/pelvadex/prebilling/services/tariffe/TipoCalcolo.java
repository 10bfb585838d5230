/*
 * Picks the tariff calculation strategy: each enum constant wraps one TipoCalcoloManager and
 * forwards every call to it unchanged. Callers choose MONORARIO or FASCE once and then use the
 * same API both to build accumulators and to print totals. The manager instances are created when
 * the enum class is initialised. Each instance is then shared by every caller of that constant, so
 * any state a manager keeps is visible across all of them.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.indici.InvalidCurvaIndiciException;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.tariffe.DettaglioTariffa;
import biz.pelvadex.prebilling.model.tariffe.TariffaApplicazione;
import biz.pelvadex.prebilling.services.common.IncoherentKException;
import biz.pelvadex.prebilling.services.common.TariffeAccumulator;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public enum TipoCalcolo
{

  MONORARIO(new MonorarioManager()),
  FASCE(new FasceManager());


  /**
   * Assigned only in the constructor and never reassigned, so each constant is bound to one
   * manager for the life of the class.
   */
  private TipoCalcoloManager manager;
  
  private TipoCalcolo(TipoCalcoloManager manager) {
    this.manager = manager;
  }

  /**
   * Passes all fourteen arguments to the manager in the same order, and any exception from the
   * manager propagates unchanged. Seven parameters (um, pdoPerApplicarePerdite, kAttiva,
   * perditegp, emtaruni, emspread, emspreneg) are plain doubles, so swapping two of them at a call
   * site still compiles.
   */
  @SuppressWarnings("PMD.ExcessiveParameterList")
  public TariffeAccumulator getAccumulator(RilMese rilMese, CalendarioFasceMensile calendario, double um,
      Date oraInizioDistributore, double pdoPerApplicarePerdite, double kAttiva, double[] impostePerKwh,
      boolean applicaCTD, double perditegp, double emtaruni, double emspread, double emspreneg, List<Mno> listaMeseNovembre, boolean firstRun)
          throws InvalidCurvaRilevazioniException, InvalidCurvaIndiciException, IncoherentKException, SmisException
  {
    return manager.getAccumulator(rilMese, calendario, um, oraInizioDistributore, pdoPerApplicarePerdite, kAttiva, impostePerKwh, applicaCTD, perditegp, emtaruni, emspread, emspreneg, listaMeseNovembre, firstRun);
  }
  
  /**
   * The print methods come in overloads for TariffaMultiApplicazione and TariffaApplicazione. Java
   * chooses the overload from the static type of the argument, and each overload reaches the
   * manager method with the same signature.
   */
  public void printSommaImportiOrari(TariffaMultiApplicazione tariffa, String label, DecimalFormat format, PrintWriter print)
  {
    manager.printSommaImportiOrari(tariffa, label, format, print);
  }

  public void printSommaImportiOrari(TariffaApplicazione tariffa, String label, DecimalFormat format, PrintWriter print)
  {
    manager.printSommaImportiOrari(tariffa, label, format, print);
  }

  public void printSommaConsumi(TariffaMultiApplicazione tariffa, String label, DecimalFormat format, PrintWriter print)
  {
    manager.printSommaConsumi(tariffa, label, format, print);
  }

  /**
   * printSommaConsumiEffettivi, printSommaConsumiCompl and printPrezzoMedioPonderatoPerdite have
   * no TariffaApplicazione overload, so only a TariffaMultiApplicazione can be passed to them.
   */
  public void printSommaConsumiEffettivi(TariffaMultiApplicazione tariffa, String label, DecimalFormat format, PrintWriter print)
  {
    manager.printSommaConsumiEffettivi(tariffa, label, format, print);
  }

  public void printSommaConsumiCompl(TariffaMultiApplicazione tariffa, String label, DecimalFormat format, PrintWriter print)
  {
    manager.printSommaConsumiCompl(tariffa, label, format, print);
  }

  public void printSommaConsumi(TariffaApplicazione tariffa, String label, DecimalFormat format, PrintWriter print)
  {
    manager.printSommaConsumi(tariffa, label, format, print);
  }

  public void printPrezzoMedioPonderatoNetto(TariffaMultiApplicazione tariffa, String label, DecimalFormat format, PrintWriter print)
  {
    manager.printPrezzoMedioPonderatoNetto(tariffa, label, format, print);
  }

  public void printPrezzoMedioPonderatoNetto(TariffaApplicazione tariffa, String label, DecimalFormat format, PrintWriter print)
  {
    manager.printPrezzoMedioPonderatoNetto(tariffa, label, format, print);
  }
  
  public void printPrezzoMedioPonderatoPerdite(TariffaMultiApplicazione tariffa, String label, DecimalFormat format, PrintWriter print)
  {
    manager.printPrezzoMedioPonderatoPerdite(tariffa, label, format, print);
  }

  /**
   * Unlike the other print methods, this one takes no label or DecimalFormat, only the tariff
   * detail and the writer.
   */
  public void printFascia(DettaglioTariffa tariffa, PrintWriter print)
  {
    manager.printFascia(tariffa, print);
  }

}

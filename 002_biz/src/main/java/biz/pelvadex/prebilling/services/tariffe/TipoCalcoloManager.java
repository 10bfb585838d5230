/*
 * Contract that each TipoCalcolo constant delegates to. One method builds a TariffeAccumulator
 * from a month's readings and pricing parameters, and the rest write totals and weighted prices of
 * a tariff to a PrintWriter. The interface is package-private, so implementations and any direct
 * callers must live in this package.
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

interface TipoCalcoloManager
{

  /**
   * Declares four checked exceptions, so an implementation may throw any of them and
   * TipoCalcolo.getAccumulator passes them on to its own caller.
   */
  @SuppressWarnings("PMD.ExcessiveParameterList")
  TariffeAccumulator getAccumulator(RilMese rilMese, CalendarioFasceMensile calendario, double um,
      Date oraInizioDistributore, double pdoPerApplicarePerdite, double kAttiva, double[] impostePerKwh,
      boolean applicaCTD, double perditegp, double emtaruni, double emspread, double emspreneg, List<Mno> listaMeseNovembre, boolean firstRun)
          throws InvalidCurvaRilevazioniException, InvalidCurvaIndiciException, IncoherentKException, SmisException;

  /**
   * Each print method receives its label, DecimalFormat and PrintWriter from the caller.
   * DecimalFormat is not thread-safe, so a format instance shared between concurrent calls needs
   * external synchronisation.
   */
  void printSommaImportiOrari(TariffaMultiApplicazione tariffa, String label, DecimalFormat format, PrintWriter print);

  void printSommaImportiOrari(TariffaApplicazione tariffa, String label, DecimalFormat format, PrintWriter print);

  void printSommaConsumi(TariffaMultiApplicazione tariffa, String label, DecimalFormat format, PrintWriter print);

  void printSommaConsumiEffettivi(TariffaMultiApplicazione tariffa, String label, DecimalFormat format, PrintWriter print);

  void printSommaConsumiCompl(TariffaMultiApplicazione tariffa, String label, DecimalFormat format, PrintWriter print);

  void printSommaConsumi(TariffaApplicazione tariffa, String label, DecimalFormat format, PrintWriter print);

  void printPrezzoMedioPonderatoNetto(TariffaMultiApplicazione tariffa, String label, DecimalFormat format,
      PrintWriter print);

  void printPrezzoMedioPonderatoNetto(TariffaApplicazione tariffa, String label, DecimalFormat format, PrintWriter print);

  void printPrezzoMedioPonderatoPerdite(TariffaMultiApplicazione tariffa, String label, DecimalFormat format,
      PrintWriter print);

  /**
   * The only method in the contract that takes neither a label nor a number format.
   */
  void printFascia(DettaglioTariffa tariffa, PrintWriter print);

}

/*
 * Recomputes the tariffs of a single point for one reference month. execute loads the offers,
 * places a fresh letstd writer in the inherited field, and runs ricalcolaTariffeMese. That method
 * fetches the month's contracts, applies the optional reseller filter, and then hands over to the
 * inherited calcolaTariffeMese with a one-point active set. The step returns true even when it
 * only posts a message or skips the point.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.common.WriteLetstdGasService;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.tools.StringUtils;

public class RicalcoloTariffeStrategy extends AbstractCalcolaTariffeStrategy {

  /**
   * An optional company filter: when StringUtils.isEmpty holds for it, contracts of any company
   * are accepted.
   */
  private final String reseller;

  public RicalcoloTariffeStrategy(int annoRif, Month meseRif, MisureGasDao misureDao, String pdr,
      String reseller, boolean scivoloEnabled, boolean forceSopraSpglia,
      boolean esportaLetture, GiadaGasDao giadaDao, PrebillingGasConfiguration configuration,
      TalkManager talkManager)
  {
    super(annoRif, meseRif, configuration, talkManager, forceSopraSpglia, 
        esportaLetture, true, misureDao, giadaDao, pdr, scivoloEnabled);
    this.reseller = reseller;
  }

  @Override
  public boolean execute( GasServiceStatus status )
  {
    SafeMap<String, OffertaGas> offerte = misureDao.getOfferte();
    // A new writer is created on every execution, so each run gets its own writer instance.
    letstdGasWriter = new WriteLetstdGasService(configuration);
    return ricalcolaTariffeMese( offerte, status );    
  }

  private boolean ricalcolaTariffeMese( SafeMap<String, OffertaGas> offerte, GasServiceStatus status )
  {
    // Contracts are looked up as of day 1 of the reference month; for example, annoRif and meseRif
    // give the first day of that month.
    Date rifMonth = CalendarTools.getDate(annoRif, meseRif, 1);
    Set<String> pdrSet = getPdrOnlySet(annoRif, meseRif, onlyPdr, misureDao);
    ListMap<String, ContrattoGas> contratti = giadaDao.getContratti(rifMonth, "*", pdrSet, false);
    // When no contracts are found, a ricalcolo.tariffe message reports the point and the formatted
    // month, and no tariffs are computed.
    if (contratti.isEmpty())
    {
      Sentence sentence = new Message("ricalcolo.tariffe", "no.opzioni.contrattuali");
      sentence.addParam(onlyPdr);
      sentence.addParam(dateFormatMonthTear.format(rifMonth));
      talkManager.addSentence(sentence);
    }
    else 
    {
      List<ContrattoGas> contrattiPdr = contratti.get(onlyPdr);
      // Continues only when the point has contracts and the reseller filter is either empty or
      // equal to the first contract's company. Otherwise the point is skipped without any message.
      if (contrattiPdr != null && !contrattiPdr.isEmpty() && (StringUtils.isEmpty(reseller) ||
          reseller.equals(contrattiPdr.get(0).getAzienda())))
      {
        Set<String> activePdr = new HashSet<>();
        activePdr.add(onlyPdr);
        Date dataUltimaLettura = getDataUltimaLettura(onlyPdr);
        // The aggregation map is reset before each calculation, so groupings from an earlier
        // execution are not reused.
        pdrAggregationMap = new HashMap<>();
        calcolaTariffeMese(annoRif, meseRif, activePdr, contrattiPdr, dataUltimaLettura, null, 
          contratti, offerte, status);
      }
    }
    // True is returned on every path, including the empty-contracts path and the skipped point.
    return true;
  }

  @Override
  protected List<StatoMisure> getStati()
  {
    return STATI;
  }

}

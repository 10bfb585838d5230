/*
 * Assembles the StrategiesManager that runs the XML_DEL65 export for one reseller and one
 * FiltriXml filter set. buildStrategiesManager first creates the export handlers and two utility
 * strategies. It then registers a status check and two lookup strategies, several isolated groups
 * built by the private helpers, a run of standalone fetch strategies, a run of export strategies,
 * and finally the state recorder, the file copy and a status update. The reseller goes to every
 * fetch and export strategy, and filtri to every fetch strategy and splitter; configuration,
 * talkManager, misureDao and prebillingDao are inherited from AbstractStrategiesHandler. One
 * random suffix is computed per build and passed to only some of the export strategies, while the
 * rest receive an empty string.
 */
package biz.pelvadex.prebilling.web.xml.filtri;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.GetResellersStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.xml.DefaultExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.ExportR2GXmlStrategy;
import biz.pelvadex.prebilling.services.xml.Pdo2GNRExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.Pdo2GRExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.RFO2GNRExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.RNO2GExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.RNV2GExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.RSN2GExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.RecordStatoMisureStrategy;
import biz.pelvadex.prebilling.services.xml.Rt2GExportXmlStrategy;
import biz.pelvadex.prebilling.services.xml.SM2GNRExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.Vno2GExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.d479.Export2GXmlStrategy;
import biz.pelvadex.prebilling.services.xml.d479.ExportF2gXmlStrategy;
import biz.pelvadex.prebilling.services.xml.d479.ExportRfo2GRXmlStrategy;
import biz.pelvadex.prebilling.services.xml.d479.ExportRtr2GRXmlStrategy;
import biz.pelvadex.prebilling.services.xml.d479.ExportSnm2GXmlStrategy;
import biz.pelvadex.prebilling.services.xml.d479.GetMisureTypeStrategy;
import biz.pelvadex.prebilling.services.xml.d479.GetSnm2GEXmlStrategy;
import biz.pelvadex.prebilling.services.xml.ds.DS2GExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.ds.DS2GSplitter;
import biz.pelvadex.prebilling.services.xml.ds.DSR2GExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.ds.DSR2GSplitter;
import biz.pelvadex.prebilling.services.xml.ds.DSRExportXMLHandler;
import biz.pelvadex.prebilling.services.xml.ds.DSSplitter;
import biz.pelvadex.prebilling.services.xml.ds.ExportDSRXmlStrategy;
import biz.pelvadex.prebilling.services.xml.ds.ExportDSXmlStrategy;
import biz.pelvadex.prebilling.services.xml.ds.GetDS2GXmlStrategy;
import biz.pelvadex.prebilling.services.xml.ds.GetDSR2GXmlStrategy;
import biz.pelvadex.prebilling.services.xml.ds.GetDSRXmlStrategy;
import biz.pelvadex.prebilling.services.xml.ds.GetDSXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportAv2gXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportAvR2gXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportAvRXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportAvXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportPdoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportPnoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportRettificheXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportRfoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportRnvXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportRsnXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportRtXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportSmXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportSmisXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportSnfXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportSnmXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportSofXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportVnoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportVp2gXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportVpR2gXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportVpRXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportVpXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.periodo.GetAv2gXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetAvR2gXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetAvRXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetAvXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetPdo2GNRXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetPdo2GRXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetPdoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetPno2GXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetPnoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetRtXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetRtr2gXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetSmXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetSmisXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetSnfXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetSnmXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetSofXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetVno2GEXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetVnoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetVp2gXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetVpR2gXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetVpRXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetVpXmlStrategy;
import biz.pelvadex.prebilling.services.xml.rettifiche.GetRfoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.rettifiche.GetRnoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.rettifiche.GetRnvXmlStrategy;
import biz.pelvadex.prebilling.services.xml.rettifiche.GetRsnXmlStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.IsolateStrategy;

import java.util.Random;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Only the manager-building method and its helpers live here; the DAOs, configuration and
 * talkManager they read are not declared in this class and come from the superclass.
 */
public class XmlFilterStrategiesHandler extends AbstractStrategiesHandler {

	/**
	 * Reseller code that every fetch and export strategy built below is bound to; it is fixed for
	 * the lifetime of this handler.
	 */
	private final String reseller;
	/**
	 * Filter set shared by reference with every fetch strategy and every splitter, so all of them
	 * see the same FiltriXml instance.
	 */
	private final FiltriXml filtri;

	/**
	 * Stores the two values used by the builders; the configuration instance and talk manager go
	 * to the superclass, which supplies the configuration and talkManager fields used below.
	 */
	public XmlFilterStrategiesHandler(String reseller, FiltriXml filtri,
			ConfigurationInstance configurationInstance, TalkManager talkManager) {
		super(configurationInstance, talkManager);
		this.reseller = reseller;
		this.filtri = filtri;
	}

	@Override
	public StrategiesManager buildStrategiesManager() {

		// The suffix is a dash followed by a random signed long, so a draw of 42 gives "-42" and a
		// draw of -42 gives "--42". A new Random per call means each built manager gets its own
		// value, and every strategy given randomSuffix within one build shares it.
		String randomSuffix = new StringBuilder("-").append(
				new Random().nextLong()).toString();

		// esportatore del file
		DefaultExportXmlHandler defaultEXH = new DefaultExportXmlHandler();

		// These 2G handlers are each handed to exactly one export strategy further down, unlike
		// defaultEXH, which many exports and isolated groups share.
		Rt2GExportXmlStrategy rt2GEXH = new Rt2GExportXmlStrategy();
		Vno2GExportXmlHandler vno2GEXH = new Vno2GExportXmlHandler();
		Pdo2GNRExportXmlHandler pdo2GNREXH = new Pdo2GNRExportXmlHandler();
		Pdo2GRExportXmlHandler pdo2GREXH = new Pdo2GRExportXmlHandler();
		RNO2GExportXmlHandler rno2GXH = new RNO2GExportXmlHandler();
		RNV2GExportXmlHandler rnv2GXH = new RNV2GExportXmlHandler();
		RSN2GExportXmlHandler rsn2GXH = new RSN2GExportXmlHandler();
		RFO2GNRExportXmlHandler rfo2GNRXH = new RFO2GNRExportXmlHandler();
		SM2GNRExportXmlHandler sm2GNRXH = new SM2GNRExportXmlHandler();

		// strategie di utilita'
		FileCopyStrategy fileCopyStrategy = new FileCopyStrategy(
				Funzionalita.XML_DEL65, configuration, talkManager);

		// A single recorder instance is shared: it goes into every isolated group and is also
		// registered on its own near the end.
		RecordStatoMisureStrategy recordStatoMisureStrategy = new RecordStatoMisureStrategy(
				misureDao, talkManager);

		// Strategies are added to the manager in a fixed sequence: check, lookups, isolated
		// groups, fetches, exports, then state updates. Keep that sequence when inserting new
		// ones.
		StrategiesManager manager = new StrategiesManager(configuration);
		// The status check is registered first, bound to XML_DEL65, this reseller and the
		// "xmldel65.check" key.
		manager.addStrategy(new CheckStatusStrategy(Funzionalita.XML_DEL65,
				reseller, "xmldel65.check", configuration, prebillingDao,
				talkManager));
		// Both lookup strategies take only prebillingDao, not the reseller or filters.
		manager.addStrategy(new GetResellersStrategy(prebillingDao));
		manager.addStrategy(new GetMisureTypeStrategy(prebillingDao));

		// Each build call below adds one IsolateStrategy that wraps its own fetch and export
		// strategies together with the shared recorder and file copy.
		buildPdoStrategies(defaultEXH, fileCopyStrategy,
				recordStatoMisureStrategy, manager);

		// Pdo2GNR and Pdo2GR both use the PDO2G flow type but differ in handler, fetch strategy,
		// splitter and export strategy class.
		buildPdo2GNRStrategies(pdo2GNREXH, fileCopyStrategy,
				recordStatoMisureStrategy, manager, randomSuffix);

		buildPdo2GRStrategies(pdo2GREXH, fileCopyStrategy,
				recordStatoMisureStrategy, manager, randomSuffix);

		buildPnoStrategies(defaultEXH, fileCopyStrategy,
				recordStatoMisureStrategy, manager);

		// The Pno2G group receives the shared defaultEXH, not a dedicated 2G handler, even though
		// its export strategy is Export2GXmlStrategy.
		buildPno2GStrategies(defaultEXH, fileCopyStrategy,
				recordStatoMisureStrategy, manager, randomSuffix);

		buildDSStrategies(defaultEXH, fileCopyStrategy,
				recordStatoMisureStrategy, manager);

		// DS2G and DSR2G each get a fresh handler created inline, used only by their own group.
		ExportXmlHandler ds2gEXH = new DS2GExportXmlHandler();
		buildDS2GStrategies(ds2gEXH, fileCopyStrategy,
				recordStatoMisureStrategy, manager, randomSuffix);

		ExportXmlHandler ds32gEXH = new DSR2GExportXmlHandler();
		buildDSR2GStrategies(ds32gEXH, fileCopyStrategy,
				recordStatoMisureStrategy, manager, randomSuffix);

		// (stategie di recupero misure dal sistema filtri)
		manager.addStrategy(new GetSnm2GEXmlStrategy(reseller, filtri,
				misureDao));

		manager.addStrategy(new GetSnfXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetAvXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetAv2gXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetAvRXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetAvR2gXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetVpXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetVp2gXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetVpRXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetVpR2gXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetSnmXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetSofXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetRnoXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetDSRXmlStrategy(reseller, filtri, misureDao));

		// The RFO fetch is the only standalone fetch that also receives talkManager.
		manager.addStrategy(new GetRfoXmlStrategy(reseller, filtri, misureDao,
				talkManager));

		manager.addStrategy(new GetVnoXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetVno2GEXmlStrategy(reseller, filtri,
				misureDao));

		manager.addStrategy(new GetSmXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetRtXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetRtr2gXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetSmisXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetRnvXmlStrategy(reseller, filtri, misureDao));

		manager.addStrategy(new GetRsnXmlStrategy(reseller, filtri, misureDao));

		// (generazione)
		manager.addStrategy(new ExportSnfXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		// Most exports from here take the same argument order (functionality, defaultEXH,
		// reseller, configuration, talkManager, suffix) and share the one defaultEXH instance.
		manager.addStrategy(new ExportF2gXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportSnmXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportAvXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportAv2gXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportAvRXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportAvR2gXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportVpXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportVp2gXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportVpRXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportVpR2gXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportSofXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		// ExportRfoXmlStrategy is registered twice, distinguished by flow type: RFO uses
		// defaultEXH with the random suffix, while RFO2G uses the dedicated RFO2G handler with an
		// empty suffix.
		manager.addStrategy(new ExportRfoXmlStrategy(TipoFlusso.RFO,
				Funzionalita.XML_DEL65, reseller, defaultEXH, configuration,
				talkManager, randomSuffix));

		manager.addStrategy(new ExportRfoXmlStrategy(TipoFlusso.RFO2G,
				Funzionalita.XML_DEL65, reseller, rfo2GNRXH, configuration,
				talkManager, ""));

		// A second RFO2G export, built without a handler argument, sits alongside the one above
		// for the same flow type.
		manager.addStrategy(new ExportRfo2GRXmlStrategy(TipoFlusso.RFO2G,
				Funzionalita.XML_DEL65, reseller, configuration, talkManager,
				""));

		// The DSR handler is created just for this export, which takes neither a functionality nor
		// a flow type argument.
		ExportXmlHandler dsrEXH = new DSRExportXMLHandler();
		manager.addStrategy(new ExportDSRXmlStrategy(dsrEXH, reseller,
				configuration, talkManager, randomSuffix));

		// One export class serves four correction flows, each selected by flow type. Only RNO uses
		// defaultEXH and the random suffix; RNO2G, RNV2G and RSN2G use their own 2G handlers with
		// an empty suffix.
		manager.addStrategy(new ExportRettificheXmlStrategy(TipoFlusso.RNO,
				Funzionalita.XML_DEL65, defaultEXH, reseller, configuration,
				talkManager, randomSuffix));

		manager.addStrategy(new ExportRettificheXmlStrategy(TipoFlusso.RNO2G,
				Funzionalita.XML_DEL65, rno2GXH, reseller, configuration,
				talkManager, ""));

		manager.addStrategy(new ExportRettificheXmlStrategy(TipoFlusso.RNV2G,
				Funzionalita.XML_DEL65, rnv2GXH, reseller, configuration,
				talkManager, ""));

		manager.addStrategy(new ExportVnoXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		// Export2GXmlStrategy is reused for VNO2G, RT2G and SM2G, each with its own handler and an
		// empty suffix.
		manager.addStrategy(new Export2GXmlStrategy(TipoFlusso.VNO2G,
				Funzionalita.XML_DEL65, vno2GEXH, reseller, configuration,
				talkManager, ""));

		manager.addStrategy(new ExportSmXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, ""));

		manager.addStrategy(new ExportRtXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, ""));

		manager.addStrategy(new Export2GXmlStrategy(TipoFlusso.RT2G,
				Funzionalita.XML_DEL65, rt2GEXH, reseller, configuration,
				talkManager, ""));
		// Only this SM2G registration passes the extra Trattamento.F argument; the other
		// Export2GXmlStrategy registrations omit it.
		manager.addStrategy(new Export2GXmlStrategy(TipoFlusso.SM2G,
				Funzionalita.XML_DEL65, sm2GNRXH, reseller, configuration,
				talkManager, "", Trattamento.F));

		// The RTR2G export, like ExportRfo2GRXmlStrategy, is built without a handler argument.
		manager.addStrategy(new ExportRtr2GRXmlStrategy(TipoFlusso.RTR2G,
				Funzionalita.XML_DEL65, reseller, configuration, talkManager,
				""));

		manager.addStrategy(new ExportSmisXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportSnm2GXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportRnvXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		manager.addStrategy(new ExportRsnXmlStrategy(Funzionalita.XML_DEL65,
				defaultEXH, reseller, configuration, talkManager, randomSuffix));

		// This RSN2G export is the last one registered; the state-update strategies follow it.
		manager.addStrategy(new ExportRettificheXmlStrategy(TipoFlusso.RSN2G,
				Funzionalita.XML_DEL65, rsn2GXH, reseller, configuration,
				talkManager, ""));

		// (update dello stato)
		manager.addStrategy(recordStatoMisureStrategy);
		// The same file copy instance already sits inside every isolated group; registering it
		// here as well also puts it on the top-level sequence after all exports.
		manager.addStrategy(fileCopyStrategy);
		// The status update closes the sequence, using the same functionality and reseller as the
		// opening check and TipoStato.NO_ESECUZIONE.
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.XML_DEL65,
				reseller, TipoStato.NO_ESECUZIONE, configuration, prebillingDao));
		// Registration is the only work done here: the strategies are built and added to the
		// manager, which is returned without running any of them.
		return manager;
	}

	/**
	 * Groups the Pno2G fetch and export with the shared recorder and file copy behind a
	 * Pno2GSplitter, then adds the resulting IsolateStrategy to the manager. folderSuffix reaches
	 * only the export strategy.
	 */
	private void buildPno2GStrategies(DefaultExportXmlHandler handler,
			FileCopyStrategy fileCopyStrategy,
			RecordStatoMisureStrategy recordStatoMisureStrategy,
			StrategiesManager manager, String folderSuffix) {
		// The fetch and the splitter are built from the same reseller, filters and DAO, so they
		// work on the same measure selection.
		GetPno2GXmlStrategy getStrategy = new GetPno2GXmlStrategy(reseller,
				this.filtri, this.misureDao);
		Export2GXmlStrategy exportStrategy = new Export2GXmlStrategy(
				TipoFlusso.PNO2G, Funzionalita.XML_DEL65, handler, this.reseller,
				this.configuration, this.talkManager, folderSuffix);
		IsolateSplitter splitter = new Pno2GSplitter(this.reseller,
				this.filtri, this.misureDao);
		// The array holds four entries in the order fetch, export, recorder, file copy; every
		// build helper in this class uses that same order.
		IsolableServiceStrategy[] strategies = { getStrategy, exportStrategy,
				recordStatoMisureStrategy, fileCopyStrategy };
		// The IsolateStrategy gets the four strategies, the splitter and the inherited
		// configuration; it is the only object from this helper that the manager receives
		// directly.
		IsolateStrategy isolateStrategy = new IsolateStrategy(strategies,
				splitter, this.configuration);
		manager.addStrategy(isolateStrategy);
	}

	/**
	 * Same shape as the Pno2G helper but for the DS2G flow, using the handler created by the
	 * caller and a DS2GSplitter.
	 */
	private void buildDS2GStrategies(ExportXmlHandler handler,
			FileCopyStrategy fileCopyStrategy,
			RecordStatoMisureStrategy recordStatoMisureStrategy,
			StrategiesManager manager, String folderSuffix) {
		GetDS2GXmlStrategy getStrategy = new GetDS2GXmlStrategy(reseller,
				this.filtri, this.misureDao);
		Export2GXmlStrategy exportStrategy = new Export2GXmlStrategy(
				TipoFlusso.DS2G, Funzionalita.XML_DEL65, handler, this.reseller,
				this.configuration, this.talkManager, folderSuffix);
		IsolateSplitter splitter = new DS2GSplitter(this.reseller, this.filtri,
				this.misureDao);
		IsolableServiceStrategy[] strategies = { getStrategy, exportStrategy,
				recordStatoMisureStrategy, fileCopyStrategy };
		IsolateStrategy isolateStrategy = new IsolateStrategy(strategies,
				splitter, this.configuration);
		manager.addStrategy(isolateStrategy);
	}

	/**
	 * DSR2G group: the handler comes from the caller and the splitter is a DSR2GSplitter.
	 */
	private void buildDSR2GStrategies(ExportXmlHandler handler,
			FileCopyStrategy fileCopyStrategy,
			RecordStatoMisureStrategy recordStatoMisureStrategy,
			StrategiesManager manager, String folderSuffix) {
		GetDSR2GXmlStrategy getStrategy = new GetDSR2GXmlStrategy(reseller,
				this.filtri, this.misureDao);
		// ExportR2GXmlStrategy is assigned to an Export2GXmlStrategy variable, so it is a subclass
		// of it; only this group uses the R variant.
		Export2GXmlStrategy exportStrategy = new ExportR2GXmlStrategy(
				TipoFlusso.DSR2G, Funzionalita.XML_DEL65, handler,
				this.reseller, this.configuration, this.talkManager,
				folderSuffix);
		IsolateSplitter splitter = new DSR2GSplitter(this.reseller,
				this.filtri, this.misureDao);
		IsolableServiceStrategy[] strategies = { getStrategy, exportStrategy,
				recordStatoMisureStrategy, fileCopyStrategy };
		IsolateStrategy isolateStrategy = new IsolateStrategy(strategies,
				splitter, this.configuration);
		manager.addStrategy(isolateStrategy);
	}

	/**
	 * DS group with an empty folder suffix and the shared defaultEXH; it takes no suffix parameter
	 * at all.
	 */
	private void buildDSStrategies(DefaultExportXmlHandler defaultEXH,
			FileCopyStrategy fileCopyStrategy,
			RecordStatoMisureStrategy recordStatoMisureStrategy,
			StrategiesManager manager) {
		GetDSXmlStrategy getStrategy = new GetDSXmlStrategy(reseller,
				this.filtri, this.misureDao);
		// The ExportDSXmlStrategy is built with an empty suffix even though randomSuffix exists in
		// the caller.
		ExportDSXmlStrategy exportStrategy = new ExportDSXmlStrategy(
				Funzionalita.XML_DEL65, defaultEXH, this.reseller,
				this.configuration, talkManager, "");
		IsolateSplitter splitter = new DSSplitter(this.reseller, this.filtri,
				this.misureDao);
		// The four-entry array is built inline, in the same fetch, export, recorder, file copy
		// order as the other groups.
		manager.addStrategy(new IsolateStrategy(new IsolableServiceStrategy[] {
				getStrategy, exportStrategy, recordStatoMisureStrategy,
				fileCopyStrategy }, splitter, this.configuration));
	}

	/**
	 * Pno group built like the DS group: defaultEXH, an empty suffix and a PnoSplitter.
	 */
	private void buildPnoStrategies(DefaultExportXmlHandler defaultEXH,
			FileCopyStrategy fileCopyStrategy,
			RecordStatoMisureStrategy recordStatoMisureStrategy,
			StrategiesManager manager) {
		GetPnoXmlStrategy getStrategy = new GetPnoXmlStrategy(reseller,
				this.filtri, this.misureDao);
		ExportPnoXmlStrategy exportStrategy = new ExportPnoXmlStrategy(
				Funzionalita.XML_DEL65, defaultEXH, this.reseller,
				this.configuration, talkManager, "");
		IsolateSplitter splitter = new PnoSplitter(this.reseller, this.filtri,
				this.misureDao);
		manager.addStrategy(new IsolateStrategy(new IsolableServiceStrategy[] {
				getStrategy, exportStrategy, recordStatoMisureStrategy,
				fileCopyStrategy }, splitter, this.configuration));
	}

	/**
	 * PDO group with the PDO flow type and an empty suffix; its fetch strategy, unlike the DS and
	 * Pno ones, also takes talkManager.
	 */
	private void buildPdoStrategies(DefaultExportXmlHandler handler,
			FileCopyStrategy fileCopyStrategy,
			RecordStatoMisureStrategy recordStatoMisureStrategy,
			StrategiesManager manager) {
		GetPdoXmlStrategy getStrategy = new GetPdoXmlStrategy(reseller,
				this.filtri, this.misureDao, this.talkManager);
		// ExportPdoXmlStrategy takes the flow type before the reseller and the handler after it,
		// an argument order that differs from the other export classes.
		ExportPdoXmlStrategy exportStrategy = new ExportPdoXmlStrategy(
				Funzionalita.XML_DEL65, TipoFlusso.PDO, this.reseller, handler,
				this.configuration, this.talkManager, "");
		IsolateSplitter splitter = new PdoSplitter(this.reseller, this.filtri,
				this.misureDao);
		manager.addStrategy(new IsolateStrategy(new IsolableServiceStrategy[] {
				getStrategy, exportStrategy, recordStatoMisureStrategy,
				fileCopyStrategy }, splitter, this.configuration));
	}

	/**
	 * Pdo2GR group: the PDO2G flow goes through Export2GXmlStrategy with the dedicated Pdo2GR
	 * handler and the caller's suffix.
	 */
	private void buildPdo2GRStrategies(Pdo2GRExportXmlHandler handler,
			FileCopyStrategy fileCopyStrategy,
			RecordStatoMisureStrategy recordStatoMisureStrategy,
			StrategiesManager manager, String folderSuffix) {
		GetPdo2GRXmlStrategy getStrategy = new GetPdo2GRXmlStrategy(reseller,
				this.filtri, this.misureDao, this.talkManager);
		// The export uses the PDO2G flow type, the same one as the Pdo2GNR group, which tells the
		// two apart only through its handler and export class.
		Export2GXmlStrategy exportStrategy = new Export2GXmlStrategy(
				TipoFlusso.PDO2G, Funzionalita.XML_DEL65, handler, this.reseller,
				this.configuration, this.talkManager, folderSuffix);
		IsolateSplitter splitter = new Pdo2GRSplitter(this.reseller,
				this.filtri, this.misureDao);
		manager.addStrategy(new IsolateStrategy(new IsolableServiceStrategy[] {
				getStrategy, exportStrategy, recordStatoMisureStrategy,
				fileCopyStrategy }, splitter, this.configuration));
	}

	/**
	 * Pdo2GNR group: the PDO2G flow goes through ExportPdoXmlStrategy rather than
	 * Export2GXmlStrategy, with the Pdo2GNR handler and the caller's suffix.
	 */
	private void buildPdo2GNRStrategies(Pdo2GNRExportXmlHandler handler,
			FileCopyStrategy fileCopyStrategy,
			RecordStatoMisureStrategy recordStatoMisureStrategy,
			StrategiesManager manager, String folderSuffix) {
		// As in the other PDO groups, the fetch strategy also receives talkManager.
		GetPdo2GNRXmlStrategy getStrategy = new GetPdo2GNRXmlStrategy(
				reseller, this.filtri, this.misureDao, this.talkManager);
		ExportPdoXmlStrategy exportStrategy = new ExportPdoXmlStrategy(
				Funzionalita.XML_DEL65, TipoFlusso.PDO2G, this.reseller,
				handler, this.configuration, this.talkManager, folderSuffix);
		// The array is built before the splitter here, a change in statement order only; the group
		// contents match the other helpers.
		IsolableServiceStrategy[] isolableStrategies = { getStrategy,
				exportStrategy, recordStatoMisureStrategy, fileCopyStrategy };
		IsolateSplitter splitter = new Pdo2GNRSplitter(this.reseller,
				this.filtri, this.misureDao);
		IsolateStrategy isolateStrategy = new IsolateStrategy(
				isolableStrategies, splitter, this.configuration);
		// After this call the manager holds one more IsolateStrategy; the shared recorder and file
		// copy instances are now referenced by this group as well.
		manager.addStrategy(isolateStrategy);
	}

}

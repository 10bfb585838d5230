package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.ExtendedLT;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.riallineamento.RiallMno;
import biz.pelvadex.prebilling.util.MapWriter;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

/**
 * servizio di scrittura per gli scarti 16.
 *
 */
public class WriteGestfile16Service {

	private final PrebillingConfiguration configuration;
	
	private final ExtendedLTHandler dispatcherHandler;
	
	/**
	 * costruttore.
	 * @param configuration la configurazione (servono le sigle per le TAR disponibilità)
	 * @param status stato del servizio, da cui si prendono le prestazioni
	 */
	public WriteGestfile16Service(PrebillingConfiguration configuration, ServiceStatus status) {
		this.configuration = configuration;
		SafeListMap<String, Prestazione> prestazioni = status.getPrestazioni();

		// The prestazioni are read from the status once, here, and every later
		// writeTecnicheDispatcher call filters against this same handler. The reseller methods
		// instead build a new handler on each call.
		this.dispatcherHandler = new DispatcherHandler(prestazioni);
	}
	
	/**
	 * Scarti-16:
	 * scrivo i POD disallineati.
	 * 
	 * @param writer writer dei messaggi di errore
	 * @param misureDisallineate lista dei POD che ho ricevuto
	 */
	public void writeDisallineate(MapWriter writer, List<MisuraMno> misureDisallineate) {
		// The TAR set is read once per batch and applied to every POD in the list.
		Set<String> tarDisDom = configuration.getTarDisDom();
		for (MisuraMno misuraPod : misureDisallineate) {
			Mno mno = misuraPod.getMno();
			Pod pod = misuraPod.getPod();
			boolean checkReattiva = StrategyHelper.checkReattiva(pod, tarDisDom);
			// The same RiallMno supplies both the prior matricole and misura and the successive
			// measure passed to the helper. The flag is the negation of the reactive check.
			final MisuraNonoraria misura = new RiallMno(mno, !checkReattiva);
			final String matricolaAtt = misura.getMatricolaAtt();
			final String matricolaRea = misura.getMatricolaRea();
			final String matricolaPot = misura.getMatricolaPot();
			// The order is attiva, reattiva, potenza, the same order used in
			// writeRiconfigurazioniVoltureIV.
			final String[] matrAnte = {matricolaAtt, matricolaRea, matricolaPot};
			final Misura misAnte = misura.getMisura();
			GestFile16Helper.write(pod, false, matrAnte, misAnte, misura, "5", "1", writer, configuration);
		}
	}
	
	
	/**
	 * Scarti-16 tecniche, filtrate con l'handler del dispatcher.
	 * 
	 * 
	 * @param mapWriter {@link MapWriter}
	 * @param misureTecniche riconfigurazioni e sostituzioni 
	 */
	public void writeTecnicheDispatcher(MapWriter mapWriter, List<ExtendedLT> misureTecniche) {
		writeTecniche(mapWriter, misureTecniche, dispatcherHandler);
	}

	/**
	 * Scarti 16 Riconfigurazioni e Sostituzioni.
	 * 
	 * @param mapWriter {@link MapWriter}
	 * @param misureTecniche riconfigurazioni e sostituzioni 
	 * 
	 */
	public void writeTecnicheReseller(MapWriter mapWriter, List<ExtendedLT> misureTecniche) {
		ExtendedLTHandler resellerHandler = new ResellerHandler();
		writeTecniche(mapWriter, misureTecniche, resellerHandler);
	}

	/**
	 * Scarti 16: Riconfigurazioni e Voltura IV.
	 * 
	 */
	public void writeRiconfigurazioniVoltureIV(MapWriter mapWriter, List<ExtendedLT> riconfigurazioni) {
		ExtendedLTHandler handler = new ResellerHandler();
		for (ExtendedLT lettura : riconfigurazioni) {
			// Readings rejected by the handler are skipped without writing anything.
			if (handler.check(lettura)) {
				final Pod pod = lettura.getPod();
				final MisuraNonoraria mnoSucc = lettura.getMno();
				final MisuraNonoraria mnoPrev = lettura.getMnoPrev();
				final Date dataPrev = mnoPrev.getDataMisura();
				final String tipoRec = handler.getTipoRec(lettura);
				// A matricola is left blank when the POD does not measure that quantity at the
				// previous reading's date.
				String[] matrAnte = {
						pod.isMisuraAttiva(dataPrev) ? mnoPrev.getMatricolaAtt() : "",
						pod.isMisuraReattiva(dataPrev) ? mnoPrev.getMatricolaRea() : "",
						pod.isMisuraPotenza(dataPrev) ? mnoPrev.getMatricolaPot() : ""
				};
				final String codiceFlusso = mnoPrev.getCodiceFlusso();
				// The prior measure is built only from the previous reading's date and flow code.
				final Misura misAnte = new Misura(dataPrev, false, 3, codiceFlusso);
				GestFile16Helper.write(pod, false, matrAnte, misAnte, mnoSucc, tipoRec, "1", mapWriter, configuration);
			}
		}
	}

	/*
	 * Scrittura delle sostituzioni e riprogrammazioni.
	 */
	private void writeTecniche(MapWriter mapWriter, List<ExtendedLT> misureTecniche, ExtendedLTHandler handler) {
		for (ExtendedLT lettura : misureTecniche) {
			if (handler.check(lettura)) {
				final Pod pod = lettura.getPod();
				final MisuraNonoraria mnoSucc = lettura.getMno();
				final Date dataSucc = mnoSucc.getDataMisura();
				// Reactive presence is checked at each reading's own date. Only the successive
				// value is passed through the handler, and the previous one is used as computed.
				final boolean checkReattiva = checkReattiva(pod, dataSucc);
				final boolean hasReattivaSucc = handler.checkReattiva(checkReattiva);
				// la misura antecedente inizializzata con la lettura previa.
				final MisuraNonoraria mnoPrev = lettura.getMnoPrev();
				final Date dataPrev = mnoPrev.getDataMisura();
				final boolean hasReattivaPrev = checkReattiva(pod, dataPrev);
				final String tipoRec = handler.getTipoRec(lettura);
				GestFile16Helper.writeSostituzioneRiprogrammazione(mapWriter, lettura, tipoRec, hasReattivaPrev, hasReattivaSucc, configuration);
			}
		}
	}
	

	// check se il POD ha reattiva alla data indicata.
	private boolean checkReattiva(Pod pod, Date date) {
		Set<String> tarDisDom = configuration.getTarDisDom();
		return GestFile16Helper.checkReattiva(pod, date, tarDisDom);
	}
	
}

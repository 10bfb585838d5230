package biz.pelvadex.prebilling.services.consolidamento;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Strategia di consolidamento suddivisa per partizioni di prefissi dei punti.
 * 
 *
 */
public class SplitConsolidamentoStrategy implements ServiceStrategy {

	private final int anno;
	private final Month mese;
	private final MisureDao misureDao;
	private final TalkManager talkManager;
	private final List<String> pods;
	private final int prefixLength;
	private final int maxPrefixCount;
	private final PrebillingConfiguration configuration;

	/**
	 * Costruttore.
	 * 
	 * @param anno
	 *            Anno di riferimento.
	 * @param mese
	 *            Mese di riferimento.
	 * @param pods
	 *            Lista dei pdp da verificare.
	 * @param configuration
	 *            Configurazioni di prebilling.
	 * @param misureDao
	 *            Oggetto Dao del layer gestione misure.
	 * @param talkManager
	 *            Gestore della lista dei messaggi di risultato del processo.
	 */
	public SplitConsolidamentoStrategy(int anno,
									   Month mese,
									   List<String> pods,
									   PrebillingConfiguration configuration,
									   MisureDao misureDao,
									   TalkManager talkManager) {
		this.anno = anno;
		this.mese = mese;
		this.pods = pods;
		this.misureDao = misureDao;
		this.talkManager = talkManager;
		this.configuration = configuration;
		this.prefixLength = configuration.getPrefixLength();
		// Both limits are copied into int fields here, so later changes to the configuration do
		// not affect an instance that already exists.
		this.maxPrefixCount = configuration.getMaxPrefixCount();
	}

	/**
	 * Esecuzione del consolidamento.
	 * Verifica sia i PNO che i PDO.
	 */
	@Override
	public boolean execute(ServiceStatus status) {
		// PNO are always consolidated before PDO. The result is always true, so a caller cannot
		// learn of a failed partition from the return value.
		executePno(status);
		executePdo(status);
		return true;
	}

	private void executePno(ServiceStatus status) {
		SplitHandler handler = new PnoSplitHandler(misureDao, configuration, talkManager);
		execute(handler, status);
	}

	private void executePdo(ServiceStatus status) {
		SplitHandler handler = new PdoSplitHandler(misureDao, configuration, talkManager);
		execute(handler, status);
	}

	private void execute(SplitHandler handler, ServiceStatus status) {
		List<PelvadexCalendar> months = handler.getMonths(pods, anno, mese);
		for (PelvadexCalendar month : months) {
			// Each month starts from an empty prefix of the configured length. For example,
			// prefixLength 2 groups the points by their first two characters.
			List<Partition> partitions = handler.getPartitions(pods, month, "", prefixLength);
			execute(month, partitions, handler, status);
		}
	}

	private void execute(PelvadexCalendar month, List<Partition> partitions, SplitHandler handler, ServiceStatus status) {
		for (Partition partition : partitions) {
			execute(month, partition, handler, status);
		}

	}

	private void execute(PelvadexCalendar month, Partition partition, SplitHandler handler, ServiceStatus status) {
		String prefix = partition.getPrefix();
		int count = partition.getCount();
		// A partition larger than maxPrefixCount is partitioned again with a prefix one character
		// longer. For example, with a maximum of 1000, prefix "AB" holding 2500 points is split by
		// three-character prefixes such as "ABC". The recursion stops only at partitions with
		// count <= maxPrefixCount.
		if (count > maxPrefixCount) {
			// partizione troppo grande: la suddivide allungando il prefisso di un carattere
			List<Partition> partitions = handler.getPartitions(pods, month, prefix, prefix.length() + 1);
			execute(month, partitions, handler, status);
		} else {
			// path base : count<=maxPrefixCount
			handler.execute(pods, month, prefix, status);
		}
	}

}

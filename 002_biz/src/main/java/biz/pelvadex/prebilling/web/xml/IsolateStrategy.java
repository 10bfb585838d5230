/*
 * Runs a fixed list of partition steps over data split by prefix, and splits again whenever a
 * slice is too large. execute(status) starts from an empty prefix at the configured length. Each
 * resulting partition goes to export, which either runs every step in order or, when its count
 * exceeds the configured maximum, re-splits one character deeper and recurses through execute. The
 * result is true only if every partition reached succeeded.
 */
package biz.pelvadex.prebilling.web.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.web.xml.filtri.IsolateSplitter;

import java.util.logging.Logger;

import org.lanbenex.pelvadex.tools.MemoryTools;

public class IsolateStrategy implements ServiceStrategy {
	private final IsolableServiceStrategy[] strategies;
	private final IsolateSplitter splitter;
	private final int prefixLength;
	private final int maxPartitionCount;
	
	public IsolateStrategy(
			final IsolableServiceStrategy[] strategies, 
			final IsolateSplitter splitter,
			final PrebillingConfiguration configuration) {
		this.strategies = strategies;
		this.splitter = splitter;
		this.prefixLength = configuration.getXmlPrefixLength();
		this.maxPartitionCount = configuration.getMaxPrefixCount();
	}
	
	@Override
	public boolean execute(final ServiceStatus status) {
		final Logger logger = status.getLogger();
		// The empty prefix is the root of the recursion; later calls pass longer prefixes.
		final Iterable<Partition> partitions = this.splitter.split("", this.prefixLength);
		return this.execute(partitions, logger, status);
	}
	
	public boolean execute(final Iterable<Partition> partitions, final Logger logger, final ServiceStatus status) {
		boolean ok = true;
		for( final Partition partition : partitions ){
			// &= still calls export for every partition after a failure, unlike &&.
			ok &= this.export(partition, logger, status);
		}
		return ok;
	}
	
	public boolean export(final Partition partition, final Logger logger, final ServiceStatus status) {
		final String prefix = partition.getPrefix();
		final int count = partition.getCount();
		MemoryTools.logMemory(logger, "prefisso '" + prefix + "' inizio (" + count + ")");
		boolean ok;
		// Equality counts as small enough: with a maximum of 1000, a count of 1000 runs the steps
		// and a count of 1001 is re-split.
		if( count <= this.maxPartitionCount ) {
			ok = true;
			final IsolableServiceStrategy[] currentStrategies = this.strategies;
			final int length = this.strategies.length;
			for( int i = 0; i < length; i++) {
				final IsolableServiceStrategy strategy = currentStrategies[i];
				final String strategyName = strategy.getClass().getName();
				MemoryTools.logMemory(logger, strategyName + " inizio");
				ok = strategy.executePartition(status, partition);
				MemoryTools.logMemory(logger, strategyName + " fine");
				// Stops at the first failing step, so later steps never see this partition and ok
				// is left false.
				if( !ok ) {
					break;
				}
			}
			
		} else {
			// partition too large: split again with a prefix one character longer
			final Iterable<Partition> partitions = this.splitter.split(prefix, prefix.length() + 1);
			ok = this.execute(partitions, logger, status);
		}
		MemoryTools.logMemory(logger, "prefisso '" + prefix + "' fine");
		return ok;
	}
}

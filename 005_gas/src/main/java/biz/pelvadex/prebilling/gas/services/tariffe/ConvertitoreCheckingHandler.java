/*
 * Puts a guard in front of ConvertitoreHandler's reading extraction. A measurement without a
 * converter is rejected with NoConverterException, which carries its flow, PDR code and
 * measurement date. Only measurements that have a converter reach the inherited getSegnante.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.NoConverterException;
import biz.pelvadex.prebilling.gas.services.tariffe.model.ConvertitoreHandler;

import java.util.Date;

public class ConvertitoreCheckingHandler extends ConvertitoreHandler {

	@Override
	public double getSegnante(MisuraGas misura) throws NoConverterException {
		if (!misura.hasConvertitore()) {
			String flusso = misura.getFlusso();
			String codicePdr = misura.getCodicePdr();
			Date dataMisura = misura.getDataMisura();
			throw new NoConverterException(flusso, codicePdr, dataMisura);
		}
		return super.getSegnante(misura);
	}
}

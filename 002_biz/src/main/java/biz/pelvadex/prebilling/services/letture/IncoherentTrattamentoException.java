/*
 * Signals an incoherent Trattamento for a POD between two measure dates. The message and numeric
 * code come from INCOHERENT_TRATTAMENTO, and the key is the POD code.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

public class IncoherentTrattamentoException extends BasicKeyException {

	private static final long serialVersionUID = 1L;

	private static final ErroriElaborazione ERROR = ErroriElaborazione.INCOHERENT_TRATTAMENTO;

	/**
	 * Date of the earlier of the two measures being compared.
	 */
	private final Date dataMisuraPrec;

	private final Date dataMisura;

	public Date getDataMisuraPrec() {
		return dataMisuraPrec;
	}

	public Date getDataMisura() {
		return dataMisura;
	}

	public IncoherentTrattamentoException(final String codicePod,
			final Date dataMisuraPrec,
			final Date dataMisura) {
		super(ERROR.getMessage(), codicePod, ERROR.ordinal());
		this.dataMisuraPrec = dataMisuraPrec;
		this.dataMisura = dataMisura;
	}

	/**
	 * Supplies three message parameters in fixed order: the POD code, then the earlier and the
	 * later measure date in the standard date format.
	 */
	@Override
	public List<String> getParams() {
		DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		List<String> params = new ArrayList<>();
		params.add(this.key);
		params.add(dateFormat.format(this.dataMisuraPrec));
		params.add(dateFormat.format(this.dataMisura));
		return params;
	}

}

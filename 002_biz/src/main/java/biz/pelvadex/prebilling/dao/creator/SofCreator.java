/*
 * Maps one row to a Sof and attaches a two-part map. DatiPdp holds the non-NULL values of twelve
 * named columns. Misura holds nine fixed measurement keys, all set to "0" without reading the row.
 * The POD code is cut to 14 characters, and the stato column is turned into a StatoMisure through
 * its integer valueOf.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.misure.Sof;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lanbenex.pelvadex.db.RecordCreator;

public class SofCreator implements RecordCreator<Sof> {

	private final DateFormat dateFormat = BasicRecordCreatorHelper.getDateFormat();

	@Override
	public Sof createRecord(final ResultSet rs) throws SQLException {
		final RestrictedResultSet restrictedRS = new DefaultRRS(rs);
		// Takes the first 14 characters of the trimmed id; a shorter or NULL value throws.
		final String codice = rs.getString("pod_id").trim().substring(0, 14);
		final Date dataInizio = RecordCreatorHelper.getDate(restrictedRS, "data_inizio", dateFormat);
		PrebillingContext.setContext(getClass().getSimpleName(), new StringBuilder("pod: ").append(codice).toString());
		final String codContrDisp = rs.getString("contratto_dispacciamento");
		final String pivaUtente = rs.getString("piva_dispatcher");
		final String pivaDistributore = rs.getString("piva_distributore");
		final String nomeFile = rs.getString("nome_file");
		final Map<String, Map<String, String>> datiPod = createDatiPod(rs);
		final String id = rs.getString("id");
		final String codPratAtt = rs.getString("COD_PRATICA_ATTIVAZIONE");
		final String cdaziend = rs.getString("CDAZIEND");
		final String delibera = rs.getString("DELIBERA");
		// getInt gives 0 for SQL NULL, so a NULL stato reaches StatoMisure.valueOf as 0.
		final StatoMisure stato = StatoMisure.valueOf(rs.getInt("stato"));
		return new Sof(id, codice, pivaUtente, pivaDistributore, codContrDisp, codPratAtt, cdaziend, dataInizio, nomeFile, datiPod, delibera, stato);
	}

	/* Utility methods ============================================ */

	private static Map<String, Map<String, String>> createDatiPod(final ResultSet rs) throws SQLException {
		// Each pair is the column name, then the map key. The map keeps this order, and a NULL
		// column leaves its key out.
		final String[][] campiDatiPdp = {
				{ "CONFMIS", "ConfigurazioneMisuratore" },
				{ "DISALIMENT", "Disalimentabilita" },
				{ "RESIDENZA", "Residenza" },
				{ "tipo_misuratore", "TipoMisuratore" },
				{ "punto_dispacciamento", "PuntoDispacciamento" },
				{ "trattamento_pod", "Trattamento" },
				{ "tensione", "Tensione" },
				{ "potenza_contr_impegnata", "PotContrImp" },
				{ "potenza_disponibile", "PotDisp" },
				{ "cod_tariffa", "CodiceTariffa" },
				{ "servizio_tutela", "ServizioTutela" },
				{ "prestazioni", "prestazioni" } };
		final String[] campiMisura = { "EaF1", "EaF2", "EaF3", "ErF1", "ErF2", "ErF3", "PotF1", "PotF2", "PotF3" };
		// The LinkedHashMap keeps DatiPdp ahead of Misura.
		final Map<String, Map<String, String>> datiPod = new LinkedHashMap<>();
		final Map<String, String> datiPdp = createDatiPdp(rs, campiDatiPdp);
		final Map<String, String> misura = createMisura(campiMisura);
		datiPod.put("DatiPdp", datiPdp);
		datiPod.put("Misura", misura);
		return datiPod;
	}

	/**
	 * Unlike SnfCreator, no key is kept for a NULL column here.
	 */
	private static Map<String, String> createDatiPdp(final ResultSet rs, final String[][] campiDatiPdp) throws SQLException {
		final Map<String, String> datiPdp = new LinkedHashMap<>();
		for (final String[] campo : campiDatiPdp) {
			final String valoreTxt = rs.getString(campo[0]);
			if (valoreTxt != null) {
				datiPdp.put(campo[1], valoreTxt);
			}
		}
		return datiPdp;
	}

	/**
	 * Every key gets "0", so Misura never reflects the row: EaF1 through PotF3 all read "0".
	 */
	private static Map<String, String> createMisura(final String[] campiMisura) {
		final Map<String, String> misura = new LinkedHashMap<>();
		for (final String campo : campiMisura) {
			misura.put(campo, "0");
		}
		return misura;
	}
}

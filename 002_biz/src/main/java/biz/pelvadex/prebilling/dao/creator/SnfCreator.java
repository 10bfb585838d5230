/*
 * Maps one row to an Snf: header columns become fields, and a fixed set of 28 columns becomes a
 * nested map under the key DatiPdp. The POD code is cut to 14 characters and recorded in
 * PrebillingContext before the rest of the row is read. Nothing is caught, so a failing column
 * read propagates to the caller.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.misure.Snf;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.RecordCreator;

public class SnfCreator implements RecordCreator<Snf> {

	/**
	 * These keys are stored as empty strings when their column is NULL; every other NULL column is
	 * left out of the map.
	 */
	private static final Set<String> CIFRE = new HashSet<>();

	static {
		CIFRE.add("CifreAtt");
		CIFRE.add("CifreRea");
		CIFRE.add("CifrePot");
	}
	private final DateFormat dateFormat = BasicRecordCreatorHelper.getDateFormat();

	@Override
	public Snf createRecord(final ResultSet rs) throws SQLException {
		final RestrictedResultSet restrictedRS = new DefaultRRS(rs);
		// Keeps the first 14 characters of the trimmed id, so a 16-character value loses its last
		// two. A shorter or NULL id throws.
		final String codice = rs.getString("pod_id").trim().substring(0, 14);
		PrebillingContext.setContext(getClass().getSimpleName(), new StringBuilder("pod: ").append(codice).toString());
		final Date data = RecordCreatorHelper.getDate(restrictedRS, "DATA_INIZIO", dateFormat);
		final Map<String, Map<String, String>> datiPod = createDatiPod(rs);
		final String id = rs.getString("id");
		final String codContrDisp = rs.getString("CONTRATTO_DISPACCIAMENTO");
		final String pivaUtente = rs.getString("PIVA_DISPATCHER");
		final String pivaDistributore = rs.getString("PIVA_DISTRIBUTORE");
		final String codPratAtt = rs.getString("COD_PRATICA_ATTIVAZIONE");
		final String cdaziend = rs.getString("CDAZIEND");
		final String nomeFile = rs.getString("NOME_FILE");
		final String flusso = rs.getString("COD_FLUSSO");
		final String delibera = rs.getString("DELIBERA");
		// The last argument is a fixed string, the same for every record.
		return new Snf(id, flusso, codice, pivaUtente, pivaDistributore, codContrDisp, data, codPratAtt, cdaziend, nomeFile, datiPod, delibera, "SW_DATI_FUNZ_POD_NON_ORARI");
	}

	/* Utility methods ============================================ */

	private static Map<String, Map<String, String>> createDatiPod(final ResultSet rs) throws SQLException {
		// Parallel to campiSqlDatiPdp by position: entry i is the map key for column i. Both
		// arrays hold 28 entries. Adding to one array alone shifts every later pair or overruns
		// the shorter array.
		final String[] campiDatiPdp = { "Trattamento", "Tensione", "PotContrImp", "PotDisp", "Ka", "Kr", "Kp", "MatrAtt", "MatrRea", "MatrPot"
				, "CifreAtt", "CifreRea", "CifrePot", "GruppoMis", "Forfait", "CodiceTariffa", "ServizioTutela", "Prestazioni"
				, "PuntoDispacciamento", "TipoMisuratore", "DataMessaRegime", "Residenza", "Disalimentabilita", "ConfigurazioneMisuratore",
				"DataInstMisAtt", "DataInstMisRea", "DataInstMisPot", "PivaDistributore" };
		final String[] campiSqlDatiPdp = { "TRATTAMENTO_POD", "TENSIONE", "POTENZA_CONTR_IMPEGNATA",
				"POTENZA_DISPONIBILE", "KA", "KR", "KP", "MATRICOLA_MISURATORE_ATTIVA", "MATRICOLA_MISURATORE_REATTIVA", "MATRICOLA_MISURATORE_POTENZA",
				"CIFRE_ATTIVA", "CIFRE_REATTIVA", "CIFRE_POTENZA", "GRUPPO_MISURA", "FORFAIT", "COD_TARIFFA", "SERVIZIO_TUTELA", "PRESTAZIONI",
				"PUNTO_DISPACCIAMENTO", "TIPO_MISURATORE", "DATA_MESSA_REGIME", "RESIDENZA", "DISALIMENT",
				"CONFMIS", "DATA_INSTALLA_MISURAT_ATTIVA", "DATA_INSTALLA_MISURAT_REATTIVA", "DATA_INSTALLA_MISURAT_POTENZA", "PIVA_DISTRIBUTORE" };
		final Map<String, Map<String, String>> datiPod = new LinkedHashMap<>();
		// PIVA_DISTRIBUTORE is read again here, so it appears both as a field of Snf and as
		// PivaDistributore in the map.
		final Map<String, String> datiPdp = createMap(rs, campiDatiPdp, campiSqlDatiPdp);
		datiPod.put("DatiPdp", datiPdp);
		return datiPod;
	}

	/**
	 * Builds a LinkedHashMap in the order of campi, reading the column at the same index of
	 * campiSql. For example, a NULL CIFRE_ATTIVA stores CifreAtt as an empty string, while a NULL
	 * FORFAIT leaves Forfait out.
	 */
	private static Map<String, String> createMap(final ResultSet rs, final String[] campi, final String[] campiSql) throws SQLException {
		int index = 0;
		final Map<String, String> map = new LinkedHashMap<>();
		for (final String campo : campi) {
			final String nomeCampoSql = campiSql[index];
			final String valoreTxt = rs.getString(nomeCampoSql);
			if (valoreTxt == null) {
				if (CIFRE.contains(campo)) {
					map.put(campo, "");
				}
			} else {
				map.put(campo, valoreTxt);
			}
			index++;
		}
		return map;
	}
}

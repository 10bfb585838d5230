/*
 * Builds one Mno from the row the cursor is already on, without moving the cursor. Identification,
 * contract and date columns are read as they are. The per-band active, reactive and power readings
 * are folded into a Misura, and everything is then passed to the Mno constructor. All date reads
 * share the DateFormat held by the instance, and infer is used only to derive the service date.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Trattamento;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.RecordCreator;

public class Pdo2GCreator implements RecordCreator<Mno> {

	/**
	 * Both arrays list seven entries in matching order, such as "Ka" with "KA", and are passed
	 * together to createDatiPod, so a field added to one needs its counterpart at the same
	 * position in the other.
	 */
	private static final String[] CAMPI_DATI_PDP = { "Trattamento", "Tensione", "Forfait", "GruppoMis", "Ka", "Kr",
			"Kp" };

	private static final String[] CAMPI_SQL_DATI_PDP = { "TRATTAMENTO_POD", "TENSIONE", "FORFAIT", "GRUPPO_MISURA",
			"KA", "KR", "KP" };

	private final boolean infer;
	private final DateFormat dateFormat;

	public Pdo2GCreator(boolean infer) {
		this.infer = infer;
		this.dateFormat = BasicRecordCreatorHelper.getDateFormat();
	}

	@Override
	public Mno createRecord(ResultSet rs) throws SQLException {
		RestrictedResultSet rrs = new DefaultRRS(rs);
		String flusso = rs.getString("cod_flusso");
		// A null pod_id throws NullPointerException, and a trimmed value shorter than 14
		// characters throws StringIndexOutOfBoundsException.
		String codice = rs.getString("pod_id").trim().substring(0, 14);
		String delibera = rs.getString("delibera");
		String id = rs.getString("id");

		// The RFO2G flow is never marked as estimated, whatever tipo_dato holds; a null cod_flusso
		// throws here.
		boolean stimata = (flusso.equals("RFO2G")) ? false : RecordCreatorHelper.getBoolean(rrs, "tipo_dato");

		Set<String> cifre = new HashSet<>();
		Map<String, Map<String, String>> datiPod = MisureHelper.createDatiPod(rs, true, Trattamento.O, cifre,
				CAMPI_DATI_PDP, CAMPI_SQL_DATI_PDP);

		// These three columns are trimmed with no null check, so each must be non-null; CDAZIEND
		// is trimmed further down only when present.
		String pIvaUtente = rs.getString("PIVA_DISPATCHER").trim();
		String pIvaDistributore = rs.getString("PIVA_DISTRIBUTORE").trim();

		String codContrDisp = rs.getString("CONTRATTO_DISPACCIAMENTO").trim();
		String codPratAtt = rs.getString("COD_PRATICA_ATTIVAZIONE");
		String cdaziend = rs.getString("CDAZIEND");

		Date dataRilevazione = RecordCreatorHelper.getDate(rrs, "DATA_RILEVAZIONE", dateFormat);
		String tipoRettifica = RecordCreatorHelper.getString(rrs, "TIPO_RETTIFICA");
		String motivazione = rs.getString("MOTIVAZIONE");
		String nomeFile = rs.getString("NOME_FILE");
		String regime = rs.getString("REGIME");

		if (cdaziend != null) {
			cdaziend = cdaziend.trim();
		}

		Date date = RecordCreatorHelper.getDate(rrs, "data_att", dateFormat);

		String idTipoMisura = rs.getString("tipo_dettaglio_misura_id");

		Date dataPrestazione = RecordCreatorHelper.getDataPrestazione(rrs, date, infer, dateFormat);
		// The transfer date is the same Date as the service date, and both are handed to Mno.
		Date dataVoltura = dataPrestazione;

		// Misura
		Misura misura = new Misura(date, stimata, 3, flusso);

		// This tracks the band with the highest power read so far, starting from F1. The
		// comparison is strict, so on a tie the band met first in enum order is kept: powers 3, 5,
		// 5 select the second band.
		FasciaOraria fasciaMaxPotenza = FasciaOraria.F1;
		for (FasciaOraria fascia : FasciaOraria.values()) {
			// Column names are built from the enum constant name, as in EA_F1, ER_F1 and POT_F1,
			// so every FasciaOraria constant needs all three columns; a SQL NULL is read as 0.
			misura.setAttiva(fascia, rs.getDouble("EA_" + fascia.name()), 0);
			misura.setReattiva(fascia, rs.getDouble("ER_" + fascia.name()), 0);
			double potenza = rs.getDouble("POT_" + fascia.name());
			misura.setPotenza(fascia, potenza, 0);
			if (misura.getPotenza(fasciaMaxPotenza).getNetto() < potenza) {
				fasciaMaxPotenza = fascia;
			}
		}
		// POTENZA_MAX replaces the peak band's power only when it is larger: with the peak band at
		// 5, a value of 6 sets it to 6 and a value of 4 leaves it at 5.
		double potMax = rs.getDouble("POTENZA_MAX");
		if (potMax > misura.getPotenza(fasciaMaxPotenza).getNetto()) {
			misura.setPotenza(fasciaMaxPotenza, potMax, 0.0);
		}
		// A NULL state column reads as 0 before it is converted.
		StatoMisure stato = StatoMisure.valueOf(rs.getInt("stato"));
		StatoMisure statoTariffeDisp = StatoMisure.valueOf(rs.getInt("stato_tariffe"));
		StatoMisure statoTariffeRese = StatoMisure.valueOf(rs.getInt("stato_tariffe_reseller"));
		String causaOstativa = rs.getString("causa_ostativa");
		// This date is read from the raw ResultSet through BasicRecordCreatorHelper, not through
		// rrs like the other dates.
		Date dataImport = BasicRecordCreatorHelper.getDate(rs, "DATA_IMPORT_FILE", dateFormat);

		// The arguments are positional and include several literal nulls and booleans, so their
		// order must follow the Mno constructor exactly.
		return new Mno(id, flusso, codice, misura, pIvaUtente, pIvaDistributore, codContrDisp, codPratAtt, cdaziend,
				null, dataVoltura, datiPod, motivazione, null, null, dataRilevazione, dataPrestazione, tipoRettifica,
				nomeFile, delibera, idTipoMisura, stato, statoTariffeDisp, statoTariffeRese, regime, false, null, true,
				true, causaOstativa, dataImport);
	}

}

/*
 * Turns one database row into nested field maps for a POD: a "DatiPdp" section plus a measurement
 * section, whose name and columns depend on flags and on the Trattamento. Each field is a pair of
 * a map key and a column name, read in array order into LinkedHashMaps. Other helpers reject
 * non-zero values in bands F4 to F6, extract rounded values from MisuraCompleta arrays, and merge
 * two Mno sequences by measurement date.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.services.tariffe.TariffeHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.tools.MathUtils;

public class MisureHelper {

	/**
	 * merge treats an Mno dated END_OF_TIME as the end of its input, and its loop stops only when
	 * both current items carry this date.
	 */
	private final static Date END_OF_TIME = CalendarTools.getEndOfTime();

	/**
	 * Picks one of three layouts, with dueG checked before delibera65, so delibera65 is ignored
	 * when dueG is true. Example: dueG false and delibera65 true give 5 DatiPdp fields and a
	 * "Curva" section of 4 fields. With neither flag set, DatiPdp has 3 fields.
	 */
	public static Map<String, Map<String, String>> createDatiPod(boolean dueG, boolean delibera65,
		boolean attivaOnly, RestrictedResultSet rs) throws SQLException {
		String[][] campiDatiPdp;
		String[][] campiCurva;
		String curvaMisure;
		if (dueG) {
			campiDatiPdp = new String[][] { { "PuntoDispacciamento", "punto_dispacciamento" },
				{ "Trattamento", "trattamento_pod" }, { "Tensione", "tensione" },
				{ "PotContrImp", "potenza_contr_impegnata" }, { "PotDisp", "potenza_disponibile" },
				{ "CifreAtt", "cifre_attiva" }, { "CifreRea", "cifre_reattiva" },
				{ "Forfait", "forfait" }, { "GruppoMis", "gruppo_misura" }, { "Ka", "ka" },
				{ "Kr", "kr" }, { "Kp", "kp" } };

			// attivaOnly matters only when dueG is true: it keeps the 6 EA columns and drops the
			// ER and POT columns, giving 12 measurement fields instead of 24.
			if (attivaOnly) {
				campiCurva = new String[][] { { "Raccolta", "raccolta" },
					{ "TipoDato", "tipo_dato" }, { "Validato", "validato" },
					{ "PotMax", "potenza_max" }, { "Motivazione", "motivazione" },
					{ "MotivazioneStima", "motivazione_stima" }, { "EaF1", "EA_F1" },
					{ "EaF2", "EA_F2" }, { "EaF3", "EA_F3" }, { "EaF4", "EA_F4" },
					{ "EaF5", "EA_F5" }, { "EaF6", "EA_F6" } };
			} else {
				campiCurva = new String[][] { { "Raccolta", "raccolta" },
					{ "TipoDato", "tipo_dato" }, { "Validato", "validato" },
					{ "PotMax", "potenza_max" }, { "Motivazione", "motivazione" },
					{ "MotivazioneStima", "motivazione_stima" }, { "EaF1", "EA_F1" },
					{ "EaF2", "EA_F2" }, { "EaF3", "EA_F3" }, { "EaF4", "EA_F4" },
					{ "EaF5", "EA_F5" }, { "EaF6", "EA_F6" }, { "ErF1", "ER_F1" },
					{ "ErF2", "ER_F2" }, { "ErF3", "ER_F3" }, { "ErF4", "ER_F4" },
					{ "ErF5", "ER_F5" }, { "ErF6", "ER_F6" }, { "PotF1", "POT_F1" },
					{ "PotF2", "POT_F2" }, { "PotF3", "POT_F3" }, { "PotF4", "POT_F4" },
					{ "PotF5", "POT_F5" }, { "PotF6", "POT_F6" } };
			}
			curvaMisure = "Misura";
		} else if (delibera65) {
			campiDatiPdp = new String[][] { { "PuntoDispacciamento", "punto_dispacciamento" },
				{ "Trattamento", "trattamento_pod" }, { "Tensione", "tensione" },
				{ "PotContrImp", "potenza_contr_impegnata" },
				{ "PotDisp", "potenza_disponibile" } };

			campiCurva = new String[][] { { "Raccolta", "raccolta" },
				{ "TipoDato", "tipo_dato" }, { "Validato", "validato" },
				{ "PotMax", "potenza_max" }
			};

			curvaMisure = "Curva";
		} else {
			campiDatiPdp = new String[][] { { "PuntoDispacciamento", "punto_dispacciamento" },
				{ "Trattamento", "trattamento_pod" }, { "Tensione", "tensione" } };

			campiCurva = new String[][] { { "Raccolta", "raccolta" },
				{ "TipoDato", "tipo_dato" }, { "Validato", "validato" },
				{ "PotMax", "potenza_max" }
			};

			curvaMisure = "Curva";
		}

		// Insertion order keeps DatiPdp ahead of the measurement section whenever the result is
		// iterated.
		Map<String, Map<String, String>> datiPod = new LinkedHashMap<String, Map<String, String>>();

		// Columns that return null are left out, so callers cannot assume every key in the layout
		// is present.
		Map<String, String> datiPdp = createMap(rs, campiDatiPdp);
		Map<String, String> curva = createMap(rs, campiCurva);

		datiPod.put("DatiPdp", datiPdp);
		datiPod.put(curvaMisure, curva);

		return datiPod;
	}

	/**
	 * Needs a "DatiPdp" section already in datiPod, as built by createDatiPod. It overwrites the
	 * stored value with the enum constant name.
	 */
	public static void setTrattamento(Trattamento trattamento, Map<String, Map<String, String>> datiPod) {
		Map<String, String> datiPdp = datiPod.get("DatiPdp");
		datiPdp.put("Trattamento", trattamento.name());
	}

	public static Trattamento getTrattamento(Map<String, Map<String, String>> datiPod) {
		Map<String, String> datiPdp = datiPod.get("DatiPdp");
		String trattamento = datiPdp.get("Trattamento");
		// Trimming and upper-casing let padded or lower-case stored text resolve. A missing value
		// fails with NullPointerException and an unknown name with IllegalArgumentException.
		return Trattamento.valueOf(trattamento.trim().toUpperCase());
	}

	/**
	 * Each campo is {mapKey, columnName}. A null column value skips the key, and SQLException from
	 * an unknown column propagates.
	 */
	private static Map<String, String> createMap(RestrictedResultSet rs, String[][] campi) throws SQLException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String[] campo : campi) {
			String valoreTxt = rs.getString(campo[1]);
			if (valoreTxt != null) {
				map.put(campo[0], valoreTxt);
			}
		}
		return map;
	}

	/**
	 * campiDatiPdp and campiSqlDatiPdp are parallel arrays of key and column. trattamento.isMono()
	 * picks the M field set or the F field set. Mandatory fields propagate SQLException. Optional
	 * ones (ERC/ERI) are read afterwards into the same map, and a failing column is ignored there.
	 */
	public static Map<String, Map<String, String>> createDatiPod(ResultSet rs, boolean dueG,
			Trattamento trattamento, Set<String> cifre, String[] campiDatiPdp, String[] campiSqlDatiPdp)
			throws SQLException {
		String[] campiMisuraF;
		String[] campiMisuraFFacoltativi;
		String[] campiSqlMisuraF;
		String[] campiSqlMisuraFFacoltativi;

		if (dueG) {
			campiMisuraF = new String[] { "Raccolta", "TipoDato", "Validato", "MotivazioneStima", "PotMax", "EaF1",
				"EaF2", "EaF3", "EaF4", "EaF5", "EaF6", "ErF1", "ErF2", "ErF3", "ErF4", "ErF5", "ErF6", "PotF1",
				"PotF2", "PotF3", "PotF4", "PotF5", "PotF6" };

			campiMisuraFFacoltativi = new String[] { "ErcF1", "ErcF2", "ErcF3", "ErcF4", "ErcF5", "ErcF6",
				"EriF1", "EriF2", "EriF3", "EriF4", "EriF5", "EriF6", };

			campiSqlMisuraF = new String[] { "RACCOLTA", "TIPO_DATO", "VALIDATO", "MOTIVAZIONE_STIMA", "POTENZA_MAX",
				"EA_F1", "EA_F2", "EA_F3", "EA_F4", "EA_F5", "EA_F6", "ER_F1", "ER_F2", "ER_F3", "ER_F4", "ER_F5",
				"ER_F6", "POT_F1", "POT_F2", "POT_F3", "POT_F4", "POT_F5", "POT_F6" };

			campiSqlMisuraFFacoltativi = new String[] { "ERC_F1", "ERC_F2", "ERC_F3", "ERC_F4", "ERC_F5",
				"ERC_F6", "ERI_F1", "ERI_F2", "ERI_F3", "ERI_F4", "ERI_F5", "ERI_F6" };
		} else {
			campiMisuraF = new String[] { "Raccolta", "TipoDato", "Validato", "EaF1", "EaF2", "EaF3",
				"EaF4", "EaF5", "EaF6", "ErF1", "ErF2", "ErF3", "ErF4", "ErF5", "ErF6", "PotF1", "PotF2",
				"PotF3", "PotF4", "PotF5", "PotF6" };

			campiMisuraFFacoltativi = new String[] { "ErcF1", "ErcF2", "ErcF3", "ErcF4", "ErcF5", "ErcF6",
				"EriF1", "EriF2", "EriF3", "EriF4", "EriF5", "EriF6", };

			campiSqlMisuraF = new String[] { "RACCOLTA", "TIPO_DATO", "VALIDATO", "EA_F1", "EA_F2", "EA_F3",
				"EA_F4", "EA_F5", "EA_F6", "ER_F1", "ER_F2", "ER_F3", "ER_F4", "ER_F5", "ER_F6", "POT_F1", "POT_F2",
				"POT_F3", "POT_F4", "POT_F5", "POT_F6" };

			campiSqlMisuraFFacoltativi = new String[] { "ERC_F1", "ERC_F2", "ERC_F3", "ERC_F4", "ERC_F5",
				"ERC_F6", "ERI_F1", "ERI_F2", "ERI_F3", "ERI_F4", "ERI_F5", "ERI_F6" };
		}

		// The M fields read a single band column, so the M keys are relabelled copies of one band.
		String[] campiMisuraM = new String[] { "Raccolta", "TipoDato", "Validato", "EaM", "ErM", "PotM" };
		String[] campiMisuraMFacoltativi = new String[] { "ErcM", "EriM" };
		// dueG selects band 3 instead of band 1. Example: with dueG true, EaM takes the EA_F3
		// value.
		String[] campiSqlMisuraM = new String[] { "RACCOLTA", "TIPO_DATO", "VALIDATO", dueG ? "EA_F3" : "EA_F1",
			dueG ? "ER_F3" : "ER_F1", dueG ? "POT_F3" : "POT_F1" };
		String[] campiSqlMisuraMFacoltativi = new String[] { dueG ? "ERC_F3" : "ERC_F1",
			dueG ? "ERI_F3" : "ERI_F1" };

		Map<String, Map<String, String>> datiPod = new LinkedHashMap<String, Map<String, String>>();

		Map<String, String> datiPdp = createMap(rs, campiDatiPdp, campiSqlDatiPdp, cifre);
		Map<String, String> misura = createMisura(rs, campiMisuraF, campiSqlMisuraF, campiMisuraM, campiSqlMisuraM,
			trattamento, cifre);
		// Optional fields are appended to the same map after the mandatory ones, so they come last
		// in order.
		misura = createMisuraFacoltativi(rs, misura, campiMisuraFFacoltativi, campiSqlMisuraFFacoltativi,
			campiMisuraMFacoltativi, campiSqlMisuraMFacoltativi, trattamento, cifre);

		datiPod.put("DatiPdp", datiPdp);
		datiPod.put("Misura", misura);

		return datiPod;
	}

	private static Map<String, String> createMisura(ResultSet rs, String[] campiMisuraF, String[] campiSqlMisuraF,
			String[] campiMisuraM, String[] campiSqlMisuraM, Trattamento trattamento, Set<String> cifre)
			throws SQLException {
		// The empty map is replaced in both branches, so only the map returned by createMap is
		// used.
		Map<String, String> misura = new LinkedHashMap<String, String>();
		if (trattamento.isMono()) {
			misura = createMap(rs, campiMisuraM, campiSqlMisuraM, cifre);
		} else {
			misura = createMap(rs, campiMisuraF, campiSqlMisuraF, cifre);
		}
		return misura;
	}

	private static Map<String, String> createMisuraFacoltativi(ResultSet rs,
			Map<String, String> misura, String[] campiMisuraFFacoltativi,
			String[] campiSqlMisuraFFacoltativi, String[] campiMisuraMFacoltativi,
			String[] campiSqlMisuraMFacoltativi, Trattamento trattamento, Set<String> cifre) {
		if (trattamento.isMono()) {
			createMapFacoltativi(rs, misura, campiMisuraMFacoltativi, campiSqlMisuraMFacoltativi, cifre);
		} else {
			createMapFacoltativi(rs, misura, campiMisuraFFacoltativi, campiSqlMisuraFFacoltativi, cifre);
		}
		return misura;
	}

	/**
	 * Mutates and returns the given map. A column that is absent or fails to read is swallowed per
	 * field, so the remaining optional fields are still read.
	 */
	private static Map<String, String> createMapFacoltativi(ResultSet rs, Map<String, String> map,
			String[] campi, String[] campiSql, Set<String> cifre) {

		int index = 0;
		for (String campo : campi) {
			String nomeCampoSql = campiSql[index];
			try {
				String valoreTxt = rs.getString(nomeCampoSql);
				if (valoreTxt == null) {
					if (cifre.contains(campo)) {
						map.put(campo, "");
					}
				} else {
					map.put(campo, valoreTxt);
				}

			} catch (SQLException exc) {
				// do nothing;
			}
			index++;
		}

		return map;
	}

	/**
	 * campiSql must be at least as long as campi, or an ArrayIndexOutOfBoundsException follows. A
	 * null value is stored as "" only for keys listed in cifre and is omitted otherwise. Example:
	 * with cifre containing "EaF1" and EA_F1 null, the map gets "EaF1"="".
	 */
	private static Map<String, String> createMap(ResultSet rs, String[] campi, String[] campiSql, Set<String> cifre)
			throws SQLException {

		int index = 0;
		Map<String, String> map = new LinkedHashMap<String, String>();

		for (String campo : campi) {
			String nomeCampoSql = campiSql[index];
			String valoreTxt = rs.getString(nomeCampoSql);
			if (valoreTxt == null) {
				if (cifre.contains(campo)) {
					map.put(campo, "");
				}
			} else {
				map.put(campo, valoreTxt);
			}

			index++;
		}

		return map;
	}

	/**
	 * Bands F4 to F6 of energy and power must be blank or parse to zero. The first failing value
	 * throws InvalidFasciaValue with the POD code. Power uses the raw "Orig" text.
	 */
	public static void checkFasce(Mno mno, DecimalFormat format) throws InvalidFasciaValue {
		String codicePod = mno.getCodicePod();
		checkDouble(codicePod, mno.getEAF4(), format);
		checkDouble(codicePod, mno.getEAF5(), format);
		checkDouble(codicePod, mno.getEAF6(), format);
		checkDouble(codicePod, mno.getERF4(), format);
		checkDouble(codicePod, mno.getERF5(), format);
		checkDouble(codicePod, mno.getERF6(), format);
		checkDouble(codicePod, mno.getPotF4Orig(), format);
		checkDouble(codicePod, mno.getPotF5Orig(), format);
		checkDouble(codicePod, mno.getPotF6Orig(), format);
	}

	/**
	 * Same rule for Pdo, reading power through the String getters.
	 */
	public static void checkFasce(Pdo pdo, DecimalFormat format) throws InvalidFasciaValue {
		String codicePod = pdo.getCodicePod();
		checkDouble(codicePod, pdo.getEAF4(), format);
		checkDouble(codicePod, pdo.getEAF5(), format);
		checkDouble(codicePod, pdo.getEAF6(), format);
		checkDouble(codicePod, pdo.getERF4(), format);
		checkDouble(codicePod, pdo.getERF5(), format);
		checkDouble(codicePod, pdo.getERF6(), format);
		checkDouble(codicePod, pdo.getPotF4String(), format);
		checkDouble(codicePod, pdo.getPotF5String(), format);
		checkDouble(codicePod, pdo.getPotF6String(), format);
	}

	private static void checkDouble(String key, String stringValue, DecimalFormat format)
			throws InvalidFasciaValue {
		double value;
		try {
			// Null or blank counts as 0 and passes. Unparseable text becomes -1, so it also fails.
			// Example: text the format parses to 2.5 throws, and "" passes.
			value = stringValue == null || stringValue.trim().isEmpty() ? 0d : format
				.parse(stringValue).doubleValue();
		} catch (ParseException exc) {
			value = -1;
		}
		if (value != 0d) {
			throw new InvalidFasciaValue(key);
		}
	}

	/**
	 * A missing attiva value counts as zero instead of failing on unboxing.
	 */
	public static double getAttiva(RilQuarto rQuarto) {
		Double attiva = rQuarto.getAttiva();
		return attiva == null ? 0.0 : attiva.doubleValue();
	}

	public static double[] getNetti(MisuraCompleta[] misure) {
		return getValues(misure, new ValueGetter() {
			@Override
			public double getValue(MisuraCompleta misura) {
				return misura.getNetto();
			}
		});
	}

	public static double[] getLordi(MisuraCompleta[] misure) {
		return getValues(misure, new ValueGetter() {
			@Override
			public double getValue(MisuraCompleta misura) {
				return misura.getLordo();
			}
		});
	}

	/**
	 * Output keeps the length and order of misure. Each value goes through MathUtils.round with 3.
	 * An empty array gives an empty result.
	 */
	private static double[] getValues(MisuraCompleta[] misure, ValueGetter getter) {
		double[] values = new double[misure.length];

		for (int index = 0; index < misure.length; index++) {
			values[index] = MathUtils.round(getter.getValue(misure[index]), 3);
		}

		return values;
	}

	/**
	 * Keeps equal-dated items from both inputs.
	 */
	public static List<Mno> merge(Collection<Mno> misure1, Collection<Mno> misure2) {
		return merge(misure1, misure2, true);
	}

	/**
	 * Ordering holds only if each iterator yields items in ascending date. Ties are resolved in
	 * favour of misure1.
	 */
	public static List<Mno> merge(Collection<Mno> misure1, Collection<Mno> misure2,
			boolean allowDuplicate) {
		List<Mno> misure = new ArrayList<Mno>();
		Iterator<Mno> it1 = TariffeHelper.buildMnoIterator(misure1);
		Iterator<Mno> it2 = TariffeHelper.buildMnoIterator(misure2);

		// Both iterators are advanced before the loop, so each must yield at least one item, the
		// end-date item when its input is empty.
		Mno mno1 = it1.next();
		Mno mno2 = it2.next();

		while (true) {
			Date data1 = mno1.getDataMisura();
			Date data2 = mno2.getDataMisura();

			// The end-date items are never added. While only one side has reached the end, every
			// remaining item of the other side is earlier, so it gets added.
			if (data1.equals(END_OF_TIME) && data2.equals(END_OF_TIME)) {
				// the iterators are at the end of their sets
				break;
			} else if (data1.before(data2)) {
				// data1 is before data2
				misure.add(mno1);
				mno1 = it1.next();
			} else if (data1.after(data2)) {
				// data1 is after data2
				misure.add(mno2);
				mno2 = it2.next();
			} else {
				// data1 equals data2
				misure.add(mno1);
				mno1 = it1.next();

				// With duplicates disallowed, the equal-dated mno2 is dropped. Example: dates
				// A=[1,3] and B=[1,2] give A1,B2,A3. With duplicates allowed they give
				// A1,B1,B2,A3.
				if (!allowDuplicate) {
					mno2 = it2.next();
				}
			}
		}

		return misure;
	}

}

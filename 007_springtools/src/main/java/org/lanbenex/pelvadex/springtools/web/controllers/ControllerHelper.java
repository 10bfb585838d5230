package org.lanbenex.pelvadex.springtools.web.controllers;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.text.CharSetHelper;
import org.lanbenex.pelvadex.text.Format;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Un helper per il controllore.
 */
public class ControllerHelper {
	
	/**
	 * Il formato.
	 */
	private static final DecimalFormat PRICE_FORMAT = 
		Format.newDecimalFormat(Locale.ITALIAN, "###,##0.00");
	
	/**
	 * Il formato standard della data.
	 */
	private static final DateFormat DATE_FORMAT = 
		new SimpleDateFormat("dd/MM/yyyy");
	
	static {
		DATE_FORMAT.setLenient(false);
	}
	
	
	// Metodi statici di supporto per la validazione dei dati.
	
	/**
	 * Verifica che la stringa non sia vuota.
	 * @param name il nome del parametro da verificare.
	 * @param value la stringa da verificare.
	 * @throws InvalidParameterValue
	 *             se la stringa 'e vuota.
	 */
	public static void checkEmpty(String name, String value) 
	throws InvalidParameterValue {
		if (value.trim().isEmpty()) {
			throw new InvalidParameterValue(name, value);
		}
	}
	
	/**
	 * Verifica che la lista non sia vuota.
	 * 
	 * @param name
	 *            il nome del parametro da verificare.
	 * @param value
	 *            la lista da verificare.
	 * @throws InvalidParameterValue
	 *             se la lista 'e nulla o vuota.
	 */
	public static void checkEmpty(String name, List<String> value)
			throws InvalidParameterValue {
		if (value == null || value.isEmpty()) throw new InvalidParameterValue(name, "");
	}
	
	/**
	 * Verifica che si tratti di un booleano.
	 * @param name il nome del parametro da verificare.
	 * @param valueStr la stringa da convertire.
	 * @return il booleano ottenuto.
	 * @throws InvalidParameterValue
	 *             se la stringa non 'e un booleano.
	 */
	public static boolean checkBoolean(String name, String valueStr) 
	throws InvalidParameterValue {
		try {
			boolean value = Boolean.parseBoolean(valueStr.trim());
			if (!value && !valueStr.trim().equalsIgnoreCase("false")) {
				throw new InvalidParameterValue(name, valueStr);
			}
			return value;
		} catch (NumberFormatException exc) {
			throw new InvalidParameterValue(name, valueStr);
		}
	}
	
	/**
	 * Restituisce la stringa se contiene caratteri leciti,
	 * altrimenti lancia una <code>InvalidParamterValue</code>.
	 * @param name il nome del parametro da verificare.
	 * @param value il parametro da verificare.
	 * @return la stringa
	 * @throws InvalidParameterValue
	 *             se la stringa 'e vuota o contiene caratteri non leciti.
	 */
	public static String checkString(String name, String value) 
	throws InvalidParameterValue {
		String trimmedValue = value.trim();
		int caratteriSpeciali = CharSetHelper.checkString60LatinType(value);
		if (trimmedValue.isEmpty() || caratteriSpeciali != -1) {
			throw new InvalidParameterValue(name, trimmedValue);
		}
		return trimmedValue;
	}
	

	/**
	 * Verifica che si tratti di un intero.
	 * @param name il nome del parametro da verificare.
	 * @param stringValue la stringa da convertire.
	 * @return il numero ottenuto.
	 * @throws InvalidParameterValue
	 *             se la stringa non 'e un numero.
	 */
	public static int checkInt(String name, String stringValue) 
	throws InvalidParameterValue {
		try {
			int value = Integer.parseInt(stringValue.trim());
			return value;
		} catch (NumberFormatException exc) {
			throw new InvalidParameterValue(name, stringValue);
		}
	}
	
	/**
	 * Verifica che si tratti di un double.
	 * @param name il nome del parametro da verificare.
	 * @param stringValue la stringa da convertire.
	 * @return il numero ottenuto.
	 * @throws InvalidParameterValue
	 *             se la stringa non 'e un numero.
	 */
	public static double checkDouble(String name, String stringValue) 
	throws InvalidParameterValue {
		try {
			String trimmed = stringValue.trim();
			ParsePosition pos = new ParsePosition(0);
			Number parsed;
			synchronized (PRICE_FORMAT) {
				parsed = PRICE_FORMAT.parse(trimmed, pos);
			}
			if (parsed == null || pos.getIndex() != trimmed.length()) {
				throw new ParseException(trimmed, pos.getErrorIndex());
			}
			double value = parsed.doubleValue();
			return value;
		} catch (ParseException exc) {
			throw new InvalidParameterValue(name, stringValue);
		}
	}
	
	
	/**
	 * Verifica che si tratti di una data.
	 * @param name il nome del parametro da verificare.
	 * @param dataStr la stringa da convertire.
	 * @param format il formato in cui 'e scritta la data.
	 * @return la data ottenuta.
	 * @throws InvalidParameterValue
	 *             se la stringa non 'e una data.
	 */
	public static Date checkTime(String name, String dataStr, 
			DateFormat format) 
	throws InvalidParameterValue {
		try {
			Date data = format.parse(dataStr.trim());
			return data;
		} catch (ParseException e) {
			throw new InvalidParameterValue(name, dataStr);
		}
	}
	
	
	/**
	 * Verifica che si tratti di una data.
	 * @param name il nome del parametro da verificare.
	 * @param dataStr la stringa da convertire.
	 * @return la data ottenuta.
	 * @throws InvalidParameterValue
	 *             se la stringa non 'e una data.
	 */
	public static Date checkData(String name, String dataStr) 
	throws InvalidParameterValue {
		synchronized (DATE_FORMAT) {
			return checkTime(name, dataStr, DATE_FORMAT);
		}
	}	
	
	/**
	 * Verifica che si tratti di una data.
	 * @param name il nome del parametro da verificare.
	 * @param dataStr la stringa da convertire.
	 * @param dateFormat il formato della stringa da convertire.
	 * @return la data ottenuta.
	 * @throws InvalidParameterValue
	 *             se la stringa non 'e una data.
	 */
	public static Date checkData(String name, String dataStr, DateFormat dateFormat) 
	throws InvalidParameterValue {
		return checkTime(name, dataStr, dateFormat);
	}
	
	
	/**
	 * Verifica che stringValue a prescindere dal caso (maiuscole/minuscole)
	 * rappresenti uno dei valori enumerativi di una enum.
	 * 
	 * @param <E>
	 *            il tipo dell'enum.
	 * @param nome
	 *            il nome del campo da verificare.
	 * @param stringValue
	 *            il valore stringa da verificare.
	 * @param enumClass
	 *            la classe enum con cui fare il confronto.
	 * @return il valore enumerativo se la stringa 'e valida.
	 * @throws InvalidParameterValue
	 *             se la stringa non 'e un valore dell'enum.
	 */
	public static <E extends Enum<E>> E checkEnum(String nome, 
			String stringValue, Class<E> enumClass) 
	throws InvalidParameterValue {
		try {
			E value = Enum.valueOf(enumClass, 
					stringValue.trim().toUpperCase());
			return value;
		} catch (Exception exc) {
			throw new InvalidParameterValue(nome, stringValue);
		}
	}
	
	/**
	 * Controlla se una stringa restituisce un
	 * codice fiscale valido.
	 * @param name il nome del paramentro.
	 * @param value il valore del parametro.
	 * @throws InvalidParameterValue se la stringa non è un codice fiscale valido.
	 */
	public static void checkTaxCode(String name, String value)
	throws InvalidParameterValue {
		if (!controllerTaxCode(value)) {
			throw new InvalidParameterValue(name, value);
		}
	}
	
	
	/**
	 * Controlla se una stringa non contiene
	 * la parola "finto".
	 * @param name il nome del paramentro.
	 * @param value il valore del parametro.
	 * @throws InvalidParameterValue se la stringa contiene la parola "finto".
	 */
	public static void checckTaxCodeFinto(String name, String value)
	throws InvalidParameterValue {
		if (value.contains("finto")) {
			throw new InvalidParameterValue(name, value);
		}
	}
	
	
	/**
	 * Controlla se una stringa sia un corretto
	 * codice fiscale.
	 * 
	 * @param taxCode
	 *            il codice fiscale.
	 * @return <code>true</code> se si tratta di un corretto codice fiscale,
	 *         <code>false</code> altrimenti.
	 */
	public static boolean controllerTaxCode(String taxCode) {
		int i;
		int s;
		int c;
		int setdisp[] = { 1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11,
				3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23 };

		if (taxCode.length() != 16) {
			return false;
		}
		taxCode = taxCode.toUpperCase();
		for (i = 0; i < 16; i++) {
			c = taxCode.charAt(i);
			if ((c < '0' || c > '9') && (c < 'A' || c > 'Z')) {
				return false;
			}
		}
		s = 0;
		for (i = 1; i <= 13; i += 2) {
			c = taxCode.charAt(i);
			if (c >= '0' && c <= '9') {
				s += c - '0';
			} else {
				s += c - 'A';
			}
		}
		for (i = 0; i <= 14; i += 2) {
			c = taxCode.charAt(i);
			if (c >= '0' && c <= '9') {
				c = c - '0' + 'A';
			}
			s += setdisp[c - 'A'];
		}
		if (s % 26 + 'A' != taxCode.charAt(15)) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * controlla se una stringa contiene almeno un numero minimo di caratteri.
	 * @param name il nome del parametro.
	 * @param value il valore del parametro da verificare.
	 * @param nCaratteriMin il numero minimo di caratteri.
	 * @throws InvalidParameterValue se la lunghezza del parametro 
	 * è inferiore di nCaratteriMin caratteri.
	 */
	public static void checkLenghtParam(String name, String value, int nCaratteriMin) 
	throws InvalidParameterValue {
		int nCaratteri = value.length();
		if (nCaratteri < nCaratteriMin && nCaratteri > 0) {
			throw new InvalidParameterValue("invalidlenghtname", name, nCaratteriMin);
		}
	}
	
	
	/**
	 * Controlla se una stringa sia una partita iva valida.
	 * 
	 * @param name
	 *            il nome del parametro.
	 * @param value
	 *            il valore del parametro da verificare.
	 * @throws InvalidParameterValue
	 *             se la lunghezza del parametro 'e diversa da 11 o se contiene
	 *             caratteri diversi da cifre.
	 */
	public static void checkLenghtPiva(String name, String value) throws InvalidParameterValue {
		int nCaratteri = value.length();
        boolean matches = value.matches("\\d+");

		if ((nCaratteri == 11) && (matches)) {
			return;
		}
		throw new InvalidParameterValue("piva", name, value);
	}
	
	
	/**
	 * Controlla se una stringa sia un codice fiscale di una 
	 * società.
	 * Una partita iva valida soddisfa la stessa specifica del codice fiscale.
	 * 
	 * @param name
	 *            il nome del parametro.
	 * @param value
	 *            il valore del parametro da verificare.
	 * @throws InvalidParameterValue
	 *             se la lunghezza del parametro 'e diversa da 11 o se contiene
	 *             caratteri diversi da cifre.
	 */
	public static void checkCompanyTaxCode(String name, String value) throws InvalidParameterValue {
		int nCaratteri = value.length();
        boolean matches = value.matches("\\d+");

		if ((nCaratteri == 11) && (matches)) {
			return;
		}
		throw new InvalidParameterValue("piva", name, value);
	}
	
	
	/**
	 * controlla se una stringa contiene esattamente un numero di caratteri.
	 * @param name il nome del parametro.
	 * @param value il valore del parametro da verificare.
	 * @param nCaratteri il numero esatto di caratteri.
	 * @throws InvalidParameterValue se la lunghezza del parametro 
	 * è != di nCaratteri caratteri.
	 */
	public static void checkExactLenghtParam(String name, String value, int nCaratteri) 
	throws InvalidParameterValue {
		if (value.length() != nCaratteri) {
			throw new InvalidParameterValue("invalidexactlenghtname", name, nCaratteri);
		}
	}
	
	
	/**
	 * controlla che il parametro <code>file</code> non sia vuoto.
	 * @param name il nome del parametro.
	 * @param file il file.
	 * @throws InvalidParameterValue se il file è vuoto.
	 */
	public static void checkFile(String name, MultipartFile file)
	throws InvalidParameterValue {
		if (file.isEmpty()) {
			throw new InvalidParameterValue(name, file.getOriginalFilename());
		}
	}	
	
	/**
	 * Restituisce i parametri della richiesta esplicitamente mappati 
	 * in un map.
	 * @param request la richiesta.
	 * @return la mappa.
	 */
	public static Map<String, Object> getParametersMap(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			String[] values = request.getParameterValues(name);
			map.put(name, values);
		}
		
		if (request instanceof MultipartHttpServletRequest) {
			MultipartHttpServletRequest mpr = (MultipartHttpServletRequest) request;
			MultiValueMap<String, MultipartFile> mpfMap = mpr.getMultiFileMap();
			map.putAll(mpfMap);
		}
		
		return map;
	}

}

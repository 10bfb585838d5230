/*
 * Assertion helpers for JUnit tests that compare produced text, JSON and folder trees with
 * expected content. Line checks read a stream in a given charset and fail on the first mismatched
 * line, or when lines are missing or extra. checkFolder walks an expected folder tree and matches
 * each entry to an output file by name or wildcard pattern. It recurses into subfolders and into
 * zip archives, which it extracts to a temporary folder. checkJsonFile compares top-level keys and
 * lets expected strings act as regular expressions. Mismatches print details to standard error
 * before the assertion fires.
 */
package biz.pelvadex.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.io.filefilter.RegexFileFilter;
import org.lanbenex.pelvadex.file.PatternFileFilter;
import org.lanbenex.pelvadex.json.JsonTools;

public class TextTestHelper extends TestCase {

	/**
	 * Character class for anything outside 7-bit ASCII; checkInputStream strips such characters
	 * from both sides, so accents or encoding artifacts cannot fail a comparison.
	 */
	private static final String X00_X7F = "[^\\x00-\\x7F]";

	/**
	 * controllo di un file di testo
	 * 
	 * @param outFile
	 * @param encoding
	 * @param result
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public static void checkTextFile(File outFile, String encoding, String[] result) throws UnsupportedEncodingException,
			IOException {
		try (InputStream inputStream = new FileInputStream(outFile);) {
			final String label = outFile.getAbsolutePath();
			checkInputStream(inputStream, encoding, result, label);
		}
	}

	/**
	 * controllo di un input stream
	 * 
	 * @param inputStream
	 * @param encoding
	 * @param result
	 * @param label
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public static void checkInputStream(InputStream inputStream, final String encoding, final String[] result, final String label)
			throws UnsupportedEncodingException, IOException {
		try ( //
				InputStreamReader reader = new InputStreamReader(inputStream, encoding);
				BufferedReader bufferedReader = new BufferedReader(reader);//
		) {
			int lineno = 0;
			for (String expected : result) {
				lineno++;
				String line = bufferedReader.readLine();
				// Example: expected "caffè" becomes "caff", and so does the read line whatever
				// bytes the è was decoded to, so only the ASCII content is compared.
				final String expectedClean = expected.replaceAll(X00_X7F, "");
				// A null line (file shorter than expected) stays null; expectedClean.equals(null)
				// is false, so the assertion below fails instead of throwing NullPointerException.
				final String lineClean = line == null ? null : line.replaceAll(X00_X7F, "");
				if (!expectedClean.equals(lineClean)) {
					System.err.println(new StringBuilder(String.valueOf(label)).append(": ").append(lineno).toString());
					System.err.println(expectedClean);
					System.err.println(lineClean);
				}
				assertEquals(expectedClean, lineClean);
			}
			// Once all expected lines are consumed, any further line means the file is too long.
			String line = bufferedReader.readLine();
			if (line != null) {
				System.err.println(label);
			}
			assertNull(line);
		}
	}

	/**
	 * controllo parziale di un file di testo
	 * 
	 * @param outFile
	 * @param encoding
	 * @param result
	 * @param skipStart
	 * @param skipEnd
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public static void checkTextFile(File outFile, String encoding, String[] result, int skipStart, int skipEnd)
			throws UnsupportedEncodingException, IOException {
		assertTrue(outFile.exists());
		// This stream is closed when checkInputStream closes the reader wrapping it.
		InputStream inputStream = new FileInputStream(outFile);
		checkInputStream(inputStream, encoding, result, skipStart, skipEnd);
	}

	public static void checkInputStream(InputStream inputStream, final String encoding, final String[] result, int skipStart,
			int skipEnd) throws UnsupportedEncodingException, IOException {
		try ( //
				InputStreamReader reader = new InputStreamReader(inputStream, encoding);
				BufferedReader bufferedReader = new BufferedReader(reader);//
		) {
			// The first skipStart lines must exist but are not compared; unlike the other
			// overload, the compared lines must match exactly, non-ASCII characters included.
			for (int i = 0; i < skipStart; i++) {
				String line = bufferedReader.readLine();
				assertNotNull(line);
			}
			for (String expected : result) {
				String line = bufferedReader.readLine();
				assertNotNull(line);
				assertEquals(expected, line);
			}
			// Example: skipStart 1, three expected lines and skipEnd 2 require the file to have
			// exactly six lines.
			for (int i = 0; i < skipEnd; i++) {
				String line = bufferedReader.readLine();
				assertNotNull(line);
			}
			assertNull(bufferedReader.readLine());
		}
	}

	/**
	 * pulisce una cartella contenitore di un test
	 * 
	 * @param folder
	 */
	public static void clearFolder(File folder) {
		// mkdirs makes sure the folder exists afterwards, so callers get an empty folder even if
		// it was missing; the folder itself is never removed.
		folder.mkdirs();
		File[] files = folder.listFiles();
		if (files != null) {
			for (File sub : files) {
				if (sub.isDirectory()) {
					// Subfolders are emptied first because File.delete fails on a non-empty
					// directory.
					clearFolder(sub);
				}
				sub.delete();
			}
		}
	}

	/**
	 * verifica di un file di testo
	 * 
	 * @param checkFile
	 *            file di confronto
	 * @param encoding
	 *            encoding del file
	 * @param outputFile
	 *            file da verificare
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public static void checkTextFile(File checkFile, String encoding, File outputFile) throws UnsupportedEncodingException,
			IOException {
		String[] result = getLines(checkFile);
		checkTextFile(outputFile, encoding, result);
	}

	/**
	 * legge i dati di un file di testo
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static String[] getLines(File file) throws IOException {
		List<String> lines = new ArrayList<>();
		// FileReader uses the platform default charset, not the encoding later passed to
		// checkTextFile.
		try (FileReader reader = new FileReader(file); BufferedReader bfr = new BufferedReader(reader); //
		) {
			String line;
			while ((line = bfr.readLine()) != null) {
				lines.add(line);
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * verifica di una cartella testata
	 * 
	 * @param checkFolder
	 * @param outputFolder
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public static void checkFolder(File checkFolder, File outputFolder) throws UnsupportedEncodingException, IOException {
		// Expected entries drive the check: output files with no counterpart in checkFolder are
		// ignored.
		File[] checkFiles = checkFolder.listFiles();
		if (checkFiles != null) {
			for (File checkFile : checkFiles) {
				String fileName = checkFile.getName();
				// A leading ! marks a file that must not be produced: !log.txt fails if log.txt
				// exists in the output folder.
				if (fileName.startsWith("!")) {
					fileName = fileName.substring(1);
					File outputFile = getOutputFile(outputFolder, fileName);
					if (outputFile.exists()) {
						fail("esiste il file: " + outputFile.getAbsolutePath());
					}
				} else {
					File outputFile = getOutputFile(outputFolder, fileName);
					if (outputFile.exists()) {
						if (checkFile.isDirectory()) {
							if (outputFile.isDirectory()) {
								checkFolder(checkFile, outputFile);
							} else {
								fail(outputFile.getAbsolutePath() + " non è una cartella");
							}
						} else {
							if (outputFile.isDirectory()) {
								fail(outputFile.getAbsolutePath() + " è una cartella");
							} else {
								// Zip outputs are unpacked and compared as folders; every other
								// file is compared line by line as UTF-8.
								if (outputFile.getName().toLowerCase().endsWith(".zip")) {
									checkZipFile(checkFile, outputFile);
								} else {
									checkTextFile(checkFile, "utf-8", outputFile);
								}
							}
						}
					} else {
						fail("non esiste il file: " + outputFile.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * test di un contenuto zip
	 * 
	 * @param checkFile
	 * @param outputFile
	 * @throws IOException
	 */
	private static void checkZipFile(File checkFile, File outputFile) throws IOException {
		// createTempFile reserves a unique name; deleting the file frees that name for a directory
		// holding the check and output subfolders.
		File tempFolder = File.createTempFile("test", ".d");
		tempFolder.delete();
		File checkFolder = new File(tempFolder, "check");
		checkFolder.mkdirs();
		File outFolder = new File(tempFolder, "output");
		outFolder.mkdirs();
		try {
			ZipFile checkZip = new ZipFile(checkFile);
			checkZip.extractAll(checkFolder.getAbsolutePath());
			ZipFile outZip = new ZipFile(outputFile);
			outZip.extractAll(outFolder.getAbsolutePath());
			checkFolder(checkFolder, outFolder);
		} finally {
			// Runs even when an assertion fails, so extracted copies are removed; clearFolder
			// empties tempFolder but leaves it in place, hence the delete after it.
			clearFolder(tempFolder);
			tempFolder.delete();
		}
	}

	/**
	 * restituisce il file da verificare. Nel nome del file i caratteri | e X diventano (.*): ad esempio il file
	 * editxpret-|001001X|.json fa matchare il file editxpret-0010010.json
	 * 
	 * @param outputFolder
	 * @param fileName
	 * @return
	 */
	private static File getOutputFile(File outputFolder, String fileName) {
		// Every | and every uppercase X becomes (.*): report-X.txt becomes report-(.*).txt, and
		// the dot keeps its regex meaning of any character.
		String pattern = fileName.replaceAll("[\\|X]", "(.*)");
		File outputFile = new File(outputFolder, fileName);
		FileFilter filter = new RegexFileFilter(pattern);
		File[] files = outputFolder.listFiles(filter);
		if (files != null) {
			// Only a unique match replaces the literal name; with zero or several matches the
			// plain name is returned, and the caller then checks whether it exists.
			if (files.length == 1) {
				outputFile = files[0];
			}
		}
		return outputFile;
	}

	/**
	 * confronto tra un file json atteso ed un json ottenuto
	 * 
	 * @param checkFolder
	 * @param checkFile
	 * @param checkString
	 * @throws IOException
	 */
	public static void checkJsonFile(File checkFolder, String checkFile, String checkString) throws IOException {
		Map<String, Object> map = JsonTools.toMap(checkString);
		File file = new File(checkFolder, checkFile);
		Map<String, Object> checkMap = JsonTools.toMap(file);
		Set<String> keySet = checkMap.keySet();
		Set<String> mapKeySet = map.keySet();
		// Differing key sets or any value mismatch fail through assertEquals of both maps as JSON
		// text, so the failure message shows the whole difference.
		if (mapKeySet.equals(keySet)) {
			for (String key : keySet) {
				Object check = checkMap.get(key);
				Object object = map.get(key);
				if (!stringMatch(check, object)) {
					assertEquals(JsonTools.toString(checkMap), JsonTools.toString(map));
				}
			}
		} else {
			assertEquals(JsonTools.toString(checkMap), JsonTools.toString(map));
		}
	}

	/**
	 * Compares one expected JSON value with the actual one. Strings pass when their JSON text is
	 * equal or the expected string matches as a regex. Lists of equal size are compared element by
	 * element recursively. Anything else, nested maps included, is compared by equality of JSON
	 * text.
	 */
	private static boolean stringMatch(Object check, Object object) {
		boolean result;
		if (check instanceof String && object instanceof String) {
			String s1 = JsonTools.toString(object);
			String s2 = JsonTools.toString(check);
			result = s1.equals(s2);
			if (!result) {
				// verifico il match con un pattern
				String regex = (String) check;
				String input = (String) object;
				// matches() needs the whole actual string to fit the pattern: expected "id-\\d+"
				// accepts actual "id-42"; an expected string that is not valid regex syntax throws
				// PatternSyntaxException.
				Pattern pattern = Pattern.compile(regex + "$");
				result = pattern.matcher(input).matches();
			}
		} else if (check instanceof ArrayList<?> && object instanceof ArrayList<?>) {
			ArrayList<?> array1 = (ArrayList<?>) check;
			ArrayList<?> array2 = (ArrayList<?>) object;
			if (array1.size() == ((ArrayList<?>) object).size()) {
				Iterator<?> i1 = array1.iterator();
				Iterator<?> i2 = array2.iterator();
				result = true;
				// Stops at the first element pair that does not match; sizes were already checked
				// equal, so both iterators end together.
				while (result && i1.hasNext() && i2.hasNext()) {
					check = i1.next();
					object = i2.next();
					result = stringMatch(check, object);
				}
			} else {
				result = false;
			}
		} else {
			String s1 = JsonTools.toString(object);
			String s2 = JsonTools.toString(check);
			result = s1.equals(s2);
		}
		return result;
	}

	/**
	 * verifica di una folder testata
	 * 
	 * @param checkFolder
	 * @param pattern
	 * @param encoding
	 * @param result
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public static void checkTextFile(File checkFolder, String pattern, String encoding, String[] result)
			throws UnsupportedEncodingException, IOException {
		FilenameFilter filter = new PatternFileFilter(pattern, null);
		File[] files = checkFolder.listFiles(filter);
		assertNotNull(files);
		// Exactly one file in the folder must pass the filter, otherwise the test fails before any
		// content is read.
		assertEquals(1, files.length);
		checkTextFile(files[0], encoding, result);
	}

	public static String readFileContent(File folder, String fileName) throws IOException {
		File file = new File(folder, fileName);
		String absolutePath = file.getAbsolutePath();
		Path path = Paths.get(absolutePath);
		// Decodes with the platform default charset and removes every \n, so a file holding
		// "a\nb\n" yields "ab"; carriage returns are kept.
		return new String(Files.readAllBytes(path)).replaceAll("\n", "");
	}

	/**
	 * Asserts that the matches occur in text in the given order without overlap, each search
	 * continuing after the end of the previous match: {"a","c"} passes on "abc", while {"c","a"}
	 * fails.
	 */
	public static void matchText(String[] matches, String text) {
		String s = text;
		for (String match : matches) {
			int i = s.indexOf(match);
			if (i < 0) {
				System.err.println("expected: " + match);
				System.err.println("found:    " + s);
			}
			assertTrue(i >= 0);
			s = s.substring(i + match.length());
		}
	}
}

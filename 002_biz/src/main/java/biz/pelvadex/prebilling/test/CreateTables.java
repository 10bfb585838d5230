/*
 * Prints SQL DROP and CREATE TABLE scripts for each named CSV file found in a fixed sample input
 * folder. The column list comes from each file's header row.
 */
package biz.pelvadex.prebilling.test;

import java.io.File;
import java.io.IOException;

import org.lanbenex.pelvadex.csv.CsvReader;

public class CreateTables {

	public static void main(String[] args) throws IOException {
		File testFolder = new File("samples", "test-016-8737-4-snm");
		File inputFolder = new File(testFolder, "input");
		createTables(inputFolder, Names.GIADA_NAMES);
		createTables(inputFolder, Names.MISURE_NAMES);
	}
	
	private static void createCalendar() {
		int g;
		for (g = 1; g <= 31; g++) {
			int h;
			for (h = 1; h <= 24; h++) {
				System.out.println("1\t2020\t5\t" + g + "\t" + h + "\t1");
			}
		}
	}
	
	/**
	 * Reads only the first row of name.csv, with fields split on semicolons, and declares every
	 * column as text. For example, header a;b for table x prints CREATE TABLE x ( a text, b text);
	 * and names with no file are skipped.
	 */
	private static void createTables(File inputFolder, String[] names) throws IOException {
		for (String name : names) {
			File file = new File(inputFolder, name + ".csv");
			if (file.exists()) {
				CsvReader reader = new CsvReader(";");
				try {
					reader.setFile(file);
					String[] fields = reader.getNextRow();
					StringBuffer buffer = new StringBuffer();
					buffer.append("DROP TABLE IF EXISTS ");
					buffer.append(name);
					buffer.append(";\n");
					buffer.append("CREATE TABLE ");
					buffer.append(name);
					buffer.append(" (");
					// The separator is empty before the first column and a comma afterwards, so no
					// trailing comma comes before the closing parenthesis.
					String separator = "";
					for (String field : fields) {
						buffer.append(separator);
						buffer.append("\n\t");
						buffer.append(field);
						buffer.append(" text");
						separator = ",";
					}
					buffer.append(");\n");
					String create = buffer.toString();
					System.out.println(create);
				} finally {
					// Closes the reader even when reading the header throws.
					reader.close();
				}
			}
		}
	}

}

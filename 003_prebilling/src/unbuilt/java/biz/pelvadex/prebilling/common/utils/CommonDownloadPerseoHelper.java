/*
 * Reads comma-separated text from a URL and returns the second column of each row after the
 * header, parsed as a double and scaled by a coefficient.
 */
package biz.pelvadex.prebilling.common.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CommonDownloadPerseoHelper {

	public static List<Double> getValues(URL perseoURL, double coeff) throws IOException {
		List<Double> consumi = new ArrayList<Double>();
		try(InputStream inputStream = perseoURL.openStream()) {
			try(InputStreamReader input = new InputStreamReader(inputStream)) {
				try(BufferedReader reader = new BufferedReader(input)) {					
					// the first line is a header and is skipped
					String line = reader.readLine();
					while((line=reader.readLine())!=null) {
						addValue(line, coeff, consumi);
					}
				}				
			}			
		}
		return consumi;
	}


	/**
	 * NaN values are dropped, and values with magnitude below 0.000001 become exactly 0.0. Other
	 * values are multiplied by coeff, so 2.5 with coeff 10 gives 25.0. A row with fewer than two
	 * fields throws.
	 */
	private static void addValue(String line, double coeff, List<Double> consumi) {
		String[] splits = line.split(",");
		Double temp = Double.valueOf(splits[1]);
		if(!temp.isNaN()) {
			double tmp = temp.doubleValue();
			if(Math.abs(tmp) < 0.000001) {
				tmp = 0.0d;
			} else {
				tmp = tmp * coeff;
			}
			consumi.add(Double.valueOf(tmp));
		}
	}

}

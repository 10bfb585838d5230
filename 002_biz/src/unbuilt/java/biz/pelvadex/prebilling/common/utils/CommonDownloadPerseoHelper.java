/*
 * Downloads series of values over HTTP GET and returns them as doubles in response order. Each
 * value is multiplied by coeff, and magnitudes below 1e-6 are stored as 0. getValues reads a
 * line-based text body, skips its first line and takes the second comma-separated column of each
 * later line. getValuesNew sends Basic credentials and reads the numbers of a JSON Values array.
 * Both throw InvalidUrlException for any status other than 200.
 */
package biz.pelvadex.prebilling.common.utils;

import biz.pelvadex.prebilling.common.CommonHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class CommonDownloadPerseoHelper {
	public static List<Double> getValues(URL url, double coeff) throws IOException, InvalidUrlException, MissingValueException {
        final List<Double> consumi = new ArrayList<Double>();
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestMethod("GET");
        // Redirects are not followed, so a 3xx response ends in InvalidUrlException.
        connection.setInstanceFollowRedirects(false);
        connection.connect();
        int responseCode = connection.getResponseCode();
        if (responseCode == 200) {
            try (InputStream inputStream = connection.getInputStream();
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                 final BufferedReader reader = new BufferedReader(inputStreamReader)){

                String line = reader.readLine(); // l'intestazione
     
                // An empty body gives an empty list, and the first bad value aborts the whole
                // download with MissingValueException.
                line = reader.readLine();
                while (line != null) {
                    addValue(line, coeff, consumi);
                    line = reader.readLine(); 
                }
            }
        } else {
            throw new InvalidUrlException();
        }
        return consumi;
    }
	
	public static List<Double> getValuesNew(URL url, String credentials, double coeff) throws IOException, InvalidUrlException {
        final List<Double> consumi = new ArrayList<Double>();
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The credentials string is Base64-encoded from its UTF-8 bytes and sent as given, so it
        // must already be in the user:password form that Basic authentication expects.
        String encodedCredentials = Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        connection.setRequestProperty("Authorization", "Basic " + encodedCredentials);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestMethod("GET");
        // getResponseCode opens the connection, so no explicit connect call is needed here.
        int responseCode = connection.getResponseCode();
        if (responseCode == 200) {
            try (InputStream inputStream = connection.getInputStream();
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream)) {
                JsonParser parser = new JsonParser();
                JsonElement rootElement = parser.parse(inputStreamReader);
                // A root that is not an object, or a missing or non-array Values member, yields an
                // empty list without error.
                if (rootElement.isJsonObject()) {
                    JsonObject rootObject = rootElement.getAsJsonObject();
                    if (rootObject.has("Values")) {
                        JsonElement valuesElement = rootObject.get("Values");
                        if (valuesElement.isJsonArray()) {
                            addValues(consumi, valuesElement, coeff);
                        }
                    }
                }
            }
        } else {
            throw new InvalidUrlException();
        }
        return consumi;
    }

    private static void addValues(List<Double> consumi, JsonElement valuesElement, double coeff) {
        JsonArray valuesArray = valuesElement.getAsJsonArray();
        for (JsonElement valueElement : valuesArray) {
            // Non-numeric entries such as null or strings are skipped, so the list can be shorter
            // than the array. With coeff 1000, a value of 2.5 becomes 2500.
            if (valueElement.isJsonPrimitive() && valueElement.getAsJsonPrimitive().isNumber()) {
                double value = valueElement.getAsDouble();
                if (Math.abs(value) < 1e-6) {
                    value = 0;
                } else {
                    value = value * coeff;
                }
                consumi.add(value);
            }
        }
    }
     
	private static void addValue(String line, double coeff, final List<Double> values) throws MissingValueException {
		String[] row = line.split(",");
		// Lines without a comma are ignored, and columns after the second are not read; x,12.5
		// with coeff 2 adds 25.0.
		if (row.length > 1) {
			try {
				Double valore = Double.valueOf(row[1]);
				// A NaN value is reported with the date parsed from the first column by the long
				// date format.
				if(valore.isNaN()) {
				    DateFormat longDateFormat = CommonHelper.getLongDateFormat();
	                Date data = longDateFormat.parse(row[0]);
		            // MissingValueException is a checked Exception, so the RuntimeException
		            // handler below does not catch it.
		            throw new MissingValueException(data);
		        }
				double value = valore.doubleValue();
				if(Math.abs(value) < 1e-6) {
					value = 0;
				} else {
					value = value * coeff;
				}					
	            values.add(value);
            } catch (ParseException e) {
                throw new MissingValueException(null);
            } catch (RuntimeException e) {
                throw new MissingValueException(null);
            }
		}		
	}
}

/*
 * Downloads a series of numeric readings over HTTP GET and returns them as a list of doubles
 * scaled by a coefficient the caller passes in. getValues reads a comma-separated text body line
 * by line and hands each line to addValue. getValuesNew sends a bearer token, parses the body as
 * JSON and hands its "Values" array to addValues. Both helpers store a value whose magnitude is
 * below 0.000001 as exactly 0 and multiply anything else by coeff. A status other than 200 raises
 * InvalidResponseException, and runtime failures while reading are wrapped in
 * PerseoUnknownException.
 */
package biz.pelvadex.prebilling.common.utils;

import biz.pelvadex.prebilling.common.CommonHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonDownloadPerseoHelper {

    public static List<Double> getValues(final URL url, final double coeff)
            throws IOException, MissingValueException, PerseoUnknownException,
            InvalidResponseException {
        final List<Double> consumi = new ArrayList<>();
        final HttpURLConnection connection =
                (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestMethod("GET");
        // Redirects are not followed, so a 3xx reply reaches the status check below and is
        // reported as InvalidResponseException.
        connection.setInstanceFollowRedirects(false);

        connection.connect();

        final int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            try (InputStream inputStream = connection.getInputStream();
                    InputStreamReader inputStreamReader =
                            new InputStreamReader(inputStream);
                    BufferedReader responseBuffer =
                            new BufferedReader(inputStreamReader);) {

                // la prima riga viene scartata
                String output = responseBuffer.readLine();
                // Each remaining line is one reading; addValue may append nothing or throw
                // MissingValueException, which ends the download without returning a partial list.
                while ((output = responseBuffer.readLine()) != null) {
                    CommonDownloadPerseoHelper.addValue(output, coeff,
                            consumi);
                }
            } catch (final RuntimeException exc) {
                throw new PerseoUnknownException(exc);
            }
        } else {
            throw new InvalidResponseException();
        }
        return consumi;
    }

    public static List<Double> getValuesNew(final URL url,
            final String credentials, final double coeff)
            throws IOException, PerseoUnknownException,
            InvalidResponseException {
        final List<Double> consumi = new ArrayList<>();

        final HttpURLConnection connection =
                (HttpURLConnection) url.openConnection();

        // The credentials string is sent unchanged after "Bearer ", so it must already be the
        // token itself.
        connection.setRequestProperty("Authorization",
                new StringBuilder("Bearer ").append(credentials).toString());
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestMethod("GET");
        // getResponseCode opens the connection implicitly, so no explicit connect call is needed;
        // unlike getValues, redirects keep the connection's default handling.
        final int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            try (InputStream inputStream = connection.getInputStream();
                    InputStreamReader inputStreamReader =
                            new InputStreamReader(inputStream);) {
                final JsonParser jsonParser = new JsonParser();
                final JsonElement jsonElement =
                        jsonParser.parse(inputStreamReader);
                // A body that is not an object, lacks "Values", or has a "Values" that is not an
                // array is not an error: the empty list is returned.
                if (jsonElement.isJsonObject()
                        && jsonElement.getAsJsonObject().has("Values")) {
                    final JsonElement valuesElement =
                            jsonElement.getAsJsonObject().get("Values");
                    if (valuesElement.isJsonArray()) {
                        CommonDownloadPerseoHelper.addValues(consumi,
                                valuesElement, coeff);
                    }
                }
            } catch (final RuntimeException exc) {
                throw new PerseoUnknownException(exc);
            }
        } else {
            throw new InvalidResponseException();
        }
        return consumi;
    }

    private static void addValues(final List<Double> consumi,
            final JsonElement valuesElement, final double coeff) {
        for (final JsonElement element : valuesElement.getAsJsonArray()) {
            // Nulls, strings and nested values are skipped rather than counted, so the result can
            // be shorter than the array.
            if (element.isJsonPrimitive()
                    && element.getAsJsonPrimitive().isNumber()) {
                final double value = element.getAsDouble();
                final double converted;
                // Example: 0.0000004 becomes 0, while 2.5 with coeff 1000 becomes 2500.0.
                if (Math.abs(value) < 0.000001) {
                    converted = 0;
                } else {
                    converted = value * coeff;
                }
                consumi.add(converted);
            }
        }
    }

    private static void addValue(final String line, final double coeff,
            final List<Double> values) throws MissingValueException {
        final String[] row = line.split(",");
        // Lines without a comma, including empty ones, are ignored without error.
        if (row.length > 1) {
            try {
                final Double valore = Double.valueOf(row[1]);
                // A second field that parses as NaN marks a missing reading; the first field is
                // parsed as a date so the exception carries that date.
                if (valore.isNaN()) {
                    final DateFormat longDateFormat =
                            CommonHelper.getLongDateFormat();
                    final Date data = longDateFormat.parse(row[0]);
                    throw new MissingValueException(data);
                }
                final double value = valore.doubleValue();
                final double converted;
                if (Math.abs(value) < 0.000001) {
                    converted = 0;
                } else {
                    converted = value * coeff;
                }
                values.add(converted);
            } catch (final ParseException | RuntimeException exc) {
                throw new MissingValueException(null);
            }
        }
    }

}

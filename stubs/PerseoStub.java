/*
 * STAND-IN for the outside price/consumption web service ("Perseo") that the jobs download series
 * from; the real service cannot be reached here. It serves the series stored in a data folder, one
 * file per series id: <dataFolder>/<id>.csv, an optional "date,value" header, then one
 * "yyyy-MM-dd HH:mm:ss,value" line per point (the time may be left out for daily series). The file
 * is read on each request, so a series can be edited while the server runs.
 *
 * It answers the two URL forms the code builds (CommonDownloadPerseoHelper and its callers):
 *   V1  GET <base>/<id>?startDate=dd-MM-yyyy&endDate=dd-MM-yyyy&dates=true&...   base = http://127.0.0.1:8089/v1
 *       -> text: a header line, then "date,value" rows of the days from startDate to endDate inclusive.
 *   V2  GET <base>?name=<id>&startDate=<d>&endDate=<d>   base = http://127.0.0.1:8089/v2
 *       dates yyyy-MM-dd or yyyy-MM-dd'T'HH:mm:ss; needs "Authorization: Bearer <credentials>" or
 *       "Basic <base64>" (any credentials are accepted)
 *       -> JSON {"Values":[...]} of the points from startDate inclusive to endDate exclusive.
 * An unknown id answers 404, which the code turns into InvalidResponseException (a missing Perseo
 * code); a bad request answers 400, a missing Authorization header 401.
 *
 * Run from the repository root:  java stubs/PerseoStub.java [port] [dataFolder]
 * (defaults: PERSEO_STUB_PORT or 8089, PERSEO_STUB_DATA or stubs/perseo-data); listens on 127.0.0.1.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class PerseoStub {

	/** dd-MM-yyyy, the plain date format of the V1 requests. */
	private static final DateTimeFormatter PLAIN = DateTimeFormatter.ofPattern("dd-MM-uuuu")
			.withResolverStyle(ResolverStyle.STRICT);

	/** yyyy-MM-dd with an optional 'T'HH:mm[:ss], the dates of the V2 requests. */
	private static final DateTimeFormatter V2_DATE = new DateTimeFormatterBuilder()
			.appendPattern("uuuu-MM-dd[['T'][' ']HH:mm[:ss]]")
			.parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
			.toFormatter().withResolverStyle(ResolverStyle.STRICT);

	/** yyyy-MM-dd with an optional time, the dates of the data files. */
	private static final DateTimeFormatter FILE_DATE = V2_DATE;

	/** yyyy-MM-dd HH:mm:ss, the long date format the V1 rows are written in. */
	private static final DateTimeFormatter LONG = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss");

	private final Path dataFolder;

	private PerseoStub(Path dataFolder) {
		this.dataFolder = dataFolder;
	}

	public static void main(String[] args) throws IOException {
		String portArg = args.length > 0 ? args[0] : System.getenv().getOrDefault("PERSEO_STUB_PORT", "8089");
		String dataArg = args.length > 1 ? args[1]
				: System.getenv().getOrDefault("PERSEO_STUB_DATA", "stubs/perseo-data");
		int port = Integer.parseInt(portArg);
		Path data = Paths.get(dataArg).toAbsolutePath().normalize();
		if (!Files.isDirectory(data)) {
			System.err.println("data folder not found: " + data);
			System.exit(1);
		}
		PerseoStub stub = new PerseoStub(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v1/", stub::handleV1);
		server.createContext("/v2", stub::handleV2);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("Perseo stand-in on http://127.0.0.1:" + port + "/v1 and /v2, series from " + data);
	}

	/** A stored point: its time and its value as written in the file. */
	private static final class Point {
		final LocalDateTime time;
		final String value;

		Point(LocalDateTime time, String value) {
			this.time = time;
			this.value = value;
		}
	}

	private void handleV1(HttpExchange exchange) throws IOException {
		try {
			if (!"GET".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "text/plain", "GET only");
				return;
			}
			String id = exchange.getRequestURI().getPath().substring("/v1/".length());
			Map<String, String> params = params(exchange);
			LocalDate start;
			LocalDate end;
			try {
				start = LocalDate.parse(params.getOrDefault("startDate", ""), PLAIN);
				end = LocalDate.parse(params.getOrDefault("endDate", ""), PLAIN);
			} catch (DateTimeParseException exc) {
				send(exchange, 400, "text/plain", "startDate and endDate must be dd-MM-yyyy");
				return;
			}
			List<Point> series = read(id);
			if (series == null) {
				send(exchange, 404, "text/plain", "unknown series " + id);
				return;
			}
			// Whole days: from the start of startDate to the end of endDate.
			LocalDateTime from = start.atStartOfDay();
			LocalDateTime to = end.plusDays(1).atStartOfDay();
			StringBuilder body = new StringBuilder("date,value\n");
			for (Point point : series) {
				if (!point.time.isBefore(from) && point.time.isBefore(to)) {
					body.append(LONG.format(point.time)).append(',').append(point.value).append('\n');
				}
			}
			send(exchange, 200, "text/csv", body.toString());
		} catch (RuntimeException exc) {
			send(exchange, 500, "text/plain", String.valueOf(exc.getMessage()));
		}
	}

	private void handleV2(HttpExchange exchange) throws IOException {
		try {
			if (!"GET".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "text/plain", "GET only");
				return;
			}
			if (!"/v2".equals(exchange.getRequestURI().getPath())) {
				send(exchange, 404, "text/plain", "no such resource");
				return;
			}
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (!authorized(authorization)) {
				send(exchange, 401, "text/plain", "Bearer or Basic credentials needed");
				return;
			}
			Map<String, String> params = params(exchange);
			String id = params.get("name");
			LocalDateTime from;
			LocalDateTime to;
			try {
				from = LocalDateTime.parse(params.getOrDefault("startDate", ""), V2_DATE);
				to = LocalDateTime.parse(params.getOrDefault("endDate", ""), V2_DATE);
			} catch (DateTimeParseException exc) {
				send(exchange, 400, "text/plain", "startDate and endDate must be yyyy-MM-dd[THH:mm:ss]");
				return;
			}
			List<Point> series = id == null ? null : read(id);
			if (series == null) {
				send(exchange, 404, "application/json", "{\"error\":\"unknown series\"}");
				return;
			}
			StringBuilder body = new StringBuilder("{\"Values\":[");
			boolean first = true;
			for (Point point : series) {
				if (!point.time.isBefore(from) && point.time.isBefore(to)) {
					if (!first) {
						body.append(',');
					}
					first = false;
					double value = Double.parseDouble(point.value);
					// A missing value (NaN) has no JSON number; it is sent as null.
					body.append(Double.isFinite(value) ? Double.toString(value) : "null");
				}
			}
			body.append("]}");
			send(exchange, 200, "application/json", body.toString());
		} catch (RuntimeException exc) {
			send(exchange, 500, "text/plain", String.valueOf(exc.getMessage()));
		}
	}

	/** Bearer (001 CommonDownloadPerseoHelper) or Basic (the 002 copy), with some credentials. */
	private static boolean authorized(String authorization) {
		if (authorization == null) {
			return false;
		}
		String[] parts = authorization.trim().split("\\s+", 2);
		return parts.length == 2 && (parts[0].equalsIgnoreCase("Bearer") || parts[0].equalsIgnoreCase("Basic"))
				&& !parts[1].isEmpty();
	}

	/**
	 * The stored series of id, in file order, or null when there is no such series. Blank lines,
	 * lines starting with # and a first line that is not a point (the header) are skipped.
	 */
	private List<Point> read(String id) throws IOException {
		if (id.isEmpty() || id.contains("/") || id.contains("\\") || id.startsWith(".")) {
			return null;
		}
		Path file = dataFolder.resolve(id + ".csv");
		if (!Files.isRegularFile(file)) {
			return null;
		}
		List<Point> series = new ArrayList<>();
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		for (int index = 0; index < lines.size(); index++) {
			String line = lines.get(index).trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] row = line.split(",");
			LocalDateTime time;
			try {
				time = LocalDateTime.parse(row[0].trim(), FILE_DATE);
			} catch (DateTimeParseException exc) {
				if (series.isEmpty()) {
					continue;
				}
				throw new IllegalStateException(file.getFileName() + " line " + (index + 1) + ": bad date");
			}
			if (row.length < 2) {
				throw new IllegalStateException(file.getFileName() + " line " + (index + 1) + ": no value");
			}
			series.add(new Point(time, row[1].trim()));
		}
		return series;
	}

	private static Map<String, String> params(HttpExchange exchange) {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
	}
}

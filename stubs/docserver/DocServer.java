// Stand-in for the conversion server behind www.docserver.example, which cannot be had here. It
// listens on port 80, as the app's URLs name no port: convert.php fetches the posted webUrl with
// jsoup and writes a .docx of its title and text with Apache POI, keyed by uniid; downoadpath.php
// answers where that file is, or why the page could not be read; /files/ serves the file.
package docserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class DocServer {

	private static HttpServer server;
	private static Path dir;
	private static final Map<String, String> titles = new ConcurrentHashMap<>();
	private static final Map<String, String> failures = new ConcurrentHashMap<>();

	/** Starts the server once; later calls find it running. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		dir = Files.createTempDirectory("docserver");
		server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/convert.php", DocServer::convert);
		server.createContext("/downoadpath.php", DocServer::downloadPath);
		server.createContext("/files/", DocServer::file);
		server.start();
	}

	private static void convert(HttpExchange ex) throws IOException {
		Map<String, String> form = form(ex);
		String uniid = form.get("uniid");
		try {
			Document page = Jsoup.connect(form.get("webUrl")).get();
			try (XWPFDocument doc = new XWPFDocument();
					OutputStream out = Files.newOutputStream(dir.resolve(uniid + ".docx"))) {
				doc.createParagraph().createRun().setText(page.title());
				doc.createParagraph().createRun().setText(page.body().text());
				doc.write(out);
			}
			titles.put(uniid, page.title());
		} catch (Exception e) {
			failures.put(uniid, "Could not read the page: " + e.getMessage());
		}
		reply(ex, 200, "text/plain", "received".getBytes(UTF_8));
	}

	private static void downloadPath(HttpExchange ex) throws IOException {
		String uniid = form(ex).get("uniid");
		Map<String, String> answer = new HashMap<>();
		String title = titles.get(uniid);
		if (title != null) {
			answer.put("response_msg", "success");
			answer.put("download_url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + uniid + ".docx");
			answer.put("file_name", title);
		} else {
			answer.put("response_msg", "fail");
			answer.put("reason_fail", failures.getOrDefault(uniid, "No conversion was asked for " + uniid));
		}
		reply(ex, 200, "application/json", new JSONObject(answer).toString().getBytes(UTF_8));
	}

	private static void file(HttpExchange ex) throws IOException {
		Path file = dir.resolve(ex.getRequestURI().getPath().substring("/files/".length()));
		if (Files.isRegularFile(file))
			reply(ex, 200, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", Files.readAllBytes(file));
		else
			reply(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
		}
		return form;
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}

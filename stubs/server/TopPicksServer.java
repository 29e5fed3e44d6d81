package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Replacement for the maker's top-picks server (not to be had), on loopback. It
 * keeps the pictures that PhotoBlaster submits in memory and answers the three
 * actions the MIDlet sends: submit (POST of writeUTF name, e-mail, title,
 * description, then the image bytes), toppicks.list (a line per submission:
 * title and name) and toppicks.retrieve&index=N (the N-th image, from 0).
 * Start: java -cp target/classes server.TopPicksServer [port], default 8080.
 */
public final class TopPicksServer {
	private final List<String> entries = new ArrayList<>();
	private final List<byte[]> images = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("top picks at http://localhost:" + server.getAddress().getPort() + "/toppicks");
	}

	/** Serves on the loopback port (0 takes a free one); the server's address tells which. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new TopPicksServer()::handle);
		server.start();
		return server;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		query = query == null ? "" : query;
		byte[] answer;
		int status = 200;
		if (query.equals("action=submit") && exchange.getRequestMethod().equals("POST")) {
			DataInputStream in = new DataInputStream(exchange.getRequestBody());
			String name = in.readUTF();
			in.readUTF(); // e-mail
			String title = in.readUTF();
			in.readUTF(); // description
			images.add(readAll(in));
			entries.add(title + " - " + name);
			answer = "OK\n".getBytes(StandardCharsets.UTF_8);
		} else if (query.equals("action=toppicks.list")) {
			answer = (entries.isEmpty() ? "" : String.join("\n", entries) + "\n").getBytes(StandardCharsets.UTF_8);
		} else if (query.startsWith("action=toppicks.retrieve&index=")) {
			int index = Integer.parseInt(query.substring(query.indexOf("index=") + 6));
			if (index >= 0 && index < images.size()) {
				answer = images.get(index);
			} else {
				status = 404;
				answer = "no such top pick\n".getBytes(StandardCharsets.UTF_8);
			}
		} else {
			status = 400;
			answer = "unknown action\n".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}

package com.elnorel.resources;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.Map;

/**
 * Runs one M command on the POS database server: each map entry is set first, in map order, as
 * "S key=value", then the command runs in the same process. The server answers "OK" or
 * "ERR text" on its first line, then what the command wrote.
 */
public class DBConnector {

	private final String host;
	private final int port;

	/**
	 * Host and port are read once here, so a port changed afterwards only reaches connectors made
	 * later.
	 */
	public DBConnector() {
		host = System.getProperty("elnorel.db.host", "localhost");
		port = Integer.parseInt(System.getProperty("elnorel.db.port", "7041"));
	}

	/**
	 * Returns what the command wrote, trimmed, or "[]" when it wrote nothing.
	 */
	public String execute(String command, Map<String, String> globals) throws Exception {
		Socket socket = new Socket(host, port);
		try {
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			// Values go out verbatim, so a string value must already carry its M quotes while a
			// number such as 101 needs none. No key or value may hold a line break.
			for (Map.Entry<String, String> entry : globals.entrySet()) {
				out.write("S " + entry.getKey() + "=" + entry.getValue() + "\n");
			}
			out.write(command + "\n");
			out.flush();
			// Closing the output side tells the server the request is complete.
			socket.shutdownOutput();

			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String status = in.readLine();
			StringBuilder written = new StringBuilder();
			char[] buf = new char[4096];
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				written.append(buf, 0, n);
			}
			if (status == null || !status.startsWith("OK")) {
				throw new Exception("M error on " + host + ":" + port + ": "
						+ (status == null ? "no answer" : status.replaceFirst("^ERR ?", "")));
			}
			String result = written.toString().trim();
			// An empty output, such as W $G() of an undefined node gives, comes back as "[]".
			return result.length() == 0 ? "[]" : result;
		} finally {
			socket.close();
		}
	}
}

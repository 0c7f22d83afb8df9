package com.jh.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the host app's SDK: the host's web client. requestGzip posts the body as JSON and
 * returns the reply text, unzipped when the server sends it gzip-encoded.
 */
public class JHHttpClient {

	public enum DATAFORMAT {
		JSON
	}

	/** Called when the server answers 401. */
	public interface SessionInvalideHandler {
		void process();
	}

	public String requestGzip(String url, String data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("content-type", "application/json; charset=utf-8");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			OutputStream out = conn.getOutputStream();
			out.write((data == null ? "" : data).getBytes("utf-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream in = conn.getInputStream();
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int len; (len = in.read(buf)) != -1;) {
				bytes.write(buf, 0, len);
			}
			in.close();
			return new String(bytes.toByteArray(), "utf-8");
		} finally {
			conn.disconnect();
		}
	}
}

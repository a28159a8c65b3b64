/*
 * Builds a multipart/form-data body by hand over HttpURLConnection: all text fields first, then
 * each file part with a guessed content type, then the closing boundary. Parts are written
 * straight to the connection stream, and the whole reply is read into memory and decoded as UTF-8.
 * The call blocks the calling thread, so on Android it must run off the main thread.
 */
package com.pelretor.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class UploadUtil {

	/**
	 * multipart/form-data POST of the text fields and the files. Each fileMap entry is
	 * field name -> map with "filepath" and "filename". Returns the reply text, or null on failure.
	 */
	public static String formUpload(String urlStr, Map<String, String> textMap, Map<String, Object> fileMap) {
		// Each part below starts with two dashes and this boundary, and the body ends with the
		// boundary followed by two dashes.
		String boundary = "----UploadBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (textMap != null) {
				for (Map.Entry<String, String> entry : textMap.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			if (fileMap != null) {
				for (Map.Entry<String, Object> entry : fileMap.entrySet()) {
					// Every file value must be a Map; any other type throws ClassCastException,
					// which the IOException catch does not handle.
					Map<?, ?> file = (Map<?, ?>) entry.getValue();
					String filename = (String) file.get("filename");
					// Guesses the MIME type from the file name's extension; when that gives null,
					// the part is sent as application/octet-stream.
					String type = URLConnection.guessContentTypeFromName(filename);
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + filename + "\"\r\nContent-Type: "
							+ (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
					// copy closes the file stream itself; a missing file throws
					// FileNotFoundException, which is an IOException, so the whole upload returns
					// null.
					copy(new FileInputStream((String) file.get("filepath")), out);
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// getInputStream throws for an HTTP status of 400 or above, so such replies also end
			// in the null return.
			copy(conn.getInputStream(), reply);
			return reply.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and failure alike and releases the connection.
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}
}

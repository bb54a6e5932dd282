package com.evneno.android.pkandroidlibrary.network;

import com.evneno.android.pkandroidlibrary.utils.PKConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class PKSimpleHTTPReader {

	/**
	 * GETs the address and returns the whole body in memory. headers may be null; each entry is
	 * sent as a request header. An HTTP error status (400 and up) throws an IOException, so no
	 * error page is returned as a body.
	 */
	public ByteArrayOutputStream readHTML(URL url, Map<String, String> headers) throws IOException {
		URLConnection conn = url.openConnection();
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		InputStream in = null;
		try {
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[PKConfig.ARRAY_SIZE_BUF];
			int len = -1;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out;
		} finally {
			if (in != null) {
				in.close();
			}
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
	}
}

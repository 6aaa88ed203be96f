/*
 * Sends one form POST to the game server and returns the body as UTF-8 text, turning every failure
 * into ServerException. The page name is appended to baseUrl as it stands.
 */
package com.geniteam.roleplayinggame.net;

import com.geniteam.roleplayinggame.exceptions.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to a page of the game server and returns the answer's body.
 */
public class ServerRequest {

	/** The server's base URL, ending in "/". StartGame sets it from R.string.server_url when unset. */
	public static String baseUrl = null;

	public static String post(String page, Map<String, String> params) throws ServerException {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				// Keys and values are URL-encoded as UTF-8 and joined by '&' in the map's
				// iteration order; String.valueOf turns a null value into the text "null".
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(baseUrl + page).openConnection();
			// Connecting waits up to 10 s and each read up to 20 s; a timeout lands in the catch
			// below as "Server unreachable".
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new ServerException("Server answered " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the body in 4 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;)
				answer.write(buffer, 0, n);
			in.close();
			return answer.toString("UTF-8");
		} catch (ServerException e) {
			throw e;
		} catch (Exception e) {
			throw new ServerException("Server unreachable: " + e.getMessage());
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}

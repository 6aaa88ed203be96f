package com.geniteam.roleplayinggame.images;

import android.graphics.drawable.Drawable;

import com.geniteam.roleplayinggame.net.ServerRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the game's images from the server's images page, by key.
 */
public class AssetLoader {

	/** The image stored under key; throws when the server has none or can't be reached. */
	public static Drawable loadDrawable(String key) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerRequest.baseUrl + "images/" + key
				+ ".png").openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("No image " + key);
			InputStream in = connection.getInputStream();
			Drawable drawable = Drawable.createFromStream(in, key);
			in.close();
			if (drawable == null)
				throw new IOException("Not an image: " + key);
			return drawable;
		} finally {
			connection.disconnect();
		}
	}
}

package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Reads resources of the application jar.
public class ResourceReader {

	// the bytes of a resource, or null when it cannot be read
	public static byte[] readBytes(String path) {
		InputStream in = ResourceReader.class.getResourceAsStream(path);
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	// a UTF-8 text resource, or "" when it cannot be read
	public static String readText(String path) {
		byte[] data = readBytes(path);
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

/*
 * Builds PNG bytes from an Image by hand, storing the rows in uncompressed zlib blocks with an
 * Adler-32 trailer and a CRC-32 per chunk. It also sends a blocking HTTP GET or POST and returns
 * the UTF-8 response split into lines.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

final class Utils {
	
	/**
	 * Encodes the image as a PNG file (8 bit RGB, stored deflate blocks, as
	 * CLDC has no compressor).
	 */
	static byte[] encodeImage(final Image image) throws IOException {
		final int width = image.getWidth();
		final int height = image.getHeight();
		final int[] row = new int[width];
		// Each row is a filter byte plus 3 bytes per pixel, so a 160×120 image needs 481×120 =
		// 57720 bytes.
		final byte[] raw = new byte[(1 + width * 3) * height];
		int p = 0;
		
		for (int y = 0; y < height; y++) {
			image.getRGB(row, 0, width, 0, y, width, 1);
			raw[p++] = 0; // filter type none
			for (int x = 0; x < width; x++) {
				// The byte casts keep red, green and blue and drop any alpha in the top byte.
				raw[p++] = (byte)(row[x] >> 16);
				raw[p++] = (byte)(row[x] >> 8);
				raw[p++] = (byte)row[x];
			}
		}
		
		final ByteArrayOutputStream zlib = new ByteArrayOutputStream();
		// zlib header for deflate with a 32K window; 0x7801 = 30721 = 31×991 passes the header
		// check.
		zlib.write(0x78);
		zlib.write(0x01);
		int offset = 0;
		do {
			// Stored blocks hold at most 65535 bytes: 57720 fits in one block, while 200000 takes
			// four (3×65535 + 3395); the do-while still writes one empty final block for a
			// zero-size image.
			final int length = Math.min(0xFFFF, raw.length - offset);
			// 1 sets BFINAL with block type 00 (stored); write keeps only the low 8 bits, so LEN
			// and its complement NLEN go out little-endian.
			zlib.write(offset + length == raw.length ? 1 : 0);
			zlib.write(length);
			zlib.write(length >> 8);
			zlib.write(~length);
			zlib.write(~length >> 8);
			zlib.write(raw, offset, length);
			offset += length;
		} while (offset < raw.length);
		// Adler-32 of the uncompressed bytes, written big-endian after the last block as zlib
		// requires.
		int a = 1, b = 0;
		for (int i = 0; i < raw.length; i++) {
			a = (a + (raw[i] & 0xFF)) % 65521;
			b = (b + a) % 65521;
		}
		new DataOutputStream(zlib).writeInt((b << 16) | a);
		
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte)137, 'P', 'N', 'G', 13, 10, 26, 10 });
		final ByteArrayOutputStream header = new ByteArrayOutputStream();
		final DataOutputStream headerOut = new DataOutputStream(header);
		headerOut.writeInt(width);
		headerOut.writeInt(height);
		// Bit depth 8 and color type 2 (truecolor), followed by compression, filter and interlace
		// set to 0.
		headerOut.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bit RGB, no interlace
		writeChunk(out, "IHDR", header.toByteArray());
		writeChunk(out, "IDAT", zlib.toByteArray());
		writeChunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}
	
	private static void writeChunk(final DataOutputStream out, final String type, final byte[] data) throws IOException {
		final byte[] typeBytes = type.getBytes();
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		// The CRC covers the type and the data but not the length; it starts at all ones and is
		// inverted at the end.
		out.writeInt(~crc(crc(0xFFFFFFFF, typeBytes), data));
	}
	
	private static int crc(int c, final byte[] data) {
		for (int i = 0; i < data.length; i++) {
			c ^= data[i] & 0xFF;
			for (int k = 0; k < 8; k++)
				c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
		}
		return c;
	}
	
	/**
	 * Sends a GET, or a POST of the body when there is one, and answers the lines
	 * of the response.
	 */
	static Vector request(final String url, final String contentType, final byte[] body) throws IOException {
		HttpConnection conn = null;
		LineReader reader = null;
		
		try {
			conn = (HttpConnection)Connector.open(url);
			conn.setRequestMethod(body == null ? HttpConnection.GET : HttpConnection.POST);
			conn.setRequestProperty("Connection", "close");
			
			if (contentType != null)
				conn.setRequestProperty("Content-Type", contentType);
			
			if (body != null) {
				final OutputStream os = conn.openOutputStream();
				os.write(body);
				os.close();
			}
			
			// Any status other than 200, redirects included, becomes an IOException.
			if (conn.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			
			reader = new LineReader(new InputStreamReader(conn.openInputStream(), "UTF-8"));
			final Vector lines = new Vector();
			String line;
			
			while ((line = reader.readLine()) != null)
				lines.addElement(line);
			
			return lines;
		} finally {
			// If opening failed, reader or conn is still null; the empty catch absorbs that along
			// with any close error.
			try { reader.close(); } catch (Throwable t) { }
			try { conn.close(); } catch (Throwable t) { }
		}
	}
}

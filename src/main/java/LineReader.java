/*
 * Buffered character reader that adds readLine on top of another Reader. Reads are served from an
 * internal buffer that fill refills, keeping characters from a mark onward when one is set. When a
 * device-specific Siemens class loads, no buffer is allocated and readLine pulls characters one at
 * a time straight from the source.
 */
import java.io.IOException;
import java.io.Reader;

public final class LineReader extends Reader {
	private Reader source;
	private char [] buffer;
	private int limit, position, markPosition = -1, pendingLength = 0;
	private static int DEFAULT_BUFFER_SIZE = 8 * 1024, LINE_HINT_SIZE = 80;
	private boolean fastMode = false;

	private LineReader(final Reader source, final int bufferSize) {
		super(source);

		if (bufferSize <= 0)
			throw new IllegalArgumentException("Buffer size <= 0");

		this.source = source;
		this.limit = 0;
		this.position = 0;

		// Only probes for the class; any failure, including a missing class, leaves fastMode
		// false.
		try {
			Class.forName("com.siemens.mp.game.Sound");
			this.fastMode = true;
		} catch (final Throwable t) {
		}

		if (!this.fastMode)
			this.buffer = new char[bufferSize];
	}

	public LineReader(final Reader source) {
		this(source, DEFAULT_BUFFER_SIZE);
	}

	private void ensureOpen() throws IOException {
		if (this.source == null)
			throw new IOException("Stream closed");
	}

	private void fill() throws IOException {
		final int bufferOffset;

		// Without a mark the buffer is reused from index 0. With one, characters from the mark to
		// the position move to the front (into a larger array if pendingLength exceeds the buffer)
		// and new data follows them; once that distance reaches pendingLength the mark is dropped
		// as -2.
		if (this.markPosition <= -1) {
			bufferOffset = 0;
		} else {
			final int delta = this.position - this.markPosition;
			if (delta >= this.pendingLength) {
				this.markPosition = -2;
				this.pendingLength = 0;
				bufferOffset = 0;
			} else {
				if (this.pendingLength <= this.buffer.length) {
					System.arraycopy(this.buffer, this.markPosition, this.buffer, 0, delta);
					this.markPosition = 0;
					bufferOffset = delta;
				} else {
					final char []	nb = new char[this.pendingLength];
					System.arraycopy(this.buffer, this.markPosition, nb, 0, delta);
					this.buffer = nb;
					this.markPosition = 0;
					bufferOffset = delta;
				}
			}
		}

		int n;
		// Retries while the source returns no characters; at end it returns -1 and limit and
		// position stay unchanged, so callers see position >= limit and report end of stream.
		do {
		   n = this.source.read(this.buffer, bufferOffset, this.buffer.length - bufferOffset);
		} while (n == 0);

		if (n > 0) {
			this.limit = bufferOffset + n;
			this.position = bufferOffset;
		}
	}

	public final int read() throws IOException {
	    synchronized(this.lock) {
	    	this.ensureOpen();
	        if (this.position >= this.limit) {
	            this.fill();

	            if (this.position >= this.limit)
	                return -1;
	        }

	        return this.buffer[this.position++];
	    }
	}

	public final int read(final char [] out, final int offset, final int length) throws IOException {
		synchronized(this.lock) {
			this.ensureOpen();
			if (this.position >= this.limit) {
				// A request at least as large as the buffer, with nothing buffered and no mark,
				// goes straight to the source.
				if (length >= this.buffer.length && this.markPosition <= -1)
					return this.source.read(out, offset, length);

				this.fill();
			}

			if (this.position >= this.limit)
				return -1;

			// Returns at most what remains buffered, so the count can be below length before the
			// end.
			final int readLength = Math.min(length, this.limit - this.position);
			System.arraycopy(this.buffer, this.position, out, offset, readLength);
			this.position += readLength;
			return readLength;
		}
	}

	public final String readLine() throws IOException {
		if (this.fastMode)
			return this.readLineUnbuffered();

		final StringBuffer out = new StringBuffer(LINE_HINT_SIZE);

		synchronized (this.lock) {
			this.ensureOpen();

			do {
				if (this.position >= this.limit)
					this.fill();

				// A last line without a terminator is still returned; null only when nothing was
				// collected.
				if (this.position >= this.limit)
					return out.length() > 0 ? out.toString() : null;

				boolean eol = false;
				char ch = 0;
				int i;

				for (i = this.position; i < this.limit; i++) {
					if (( ch = this.buffer[i] ) == '\n' || ch == '\r') {
						eol = true;
						break;
					}
				}

				out.append(this.buffer, this.position, i - this.position);
				this.position = i;

				if (eol) {
					this.position += 1;
					// After '\r' the next character is peeked, refilling if needed, so "\r\n"
					// counts as one line end.
					if (ch == '\r') {
						if (this.position >= this.limit)
							this.fill();

						if (this.position < this.limit && this.buffer[this.position] == '\n')
							this.position += 1;
					}

					break;
				}
			} while (true);

			return out.toString();
		}
	}

	public final void close() throws IOException {
		synchronized(this.lock) {
			if (this.source == null)
				return;
			else {
				this.source.close();
				this.source = null;
				this.buffer = null;
			}
		}
	}

	/**
	 * Skips every '\r' and stops at '\n', so "a\r\nb" yields "a"; read errors end the line
	 * silently, and null comes only at end of stream with nothing read.
	 */
	private String readLineUnbuffered() {
		final StringBuffer out = new StringBuffer(LINE_HINT_SIZE);
		int i = -1;

		try {
			while ( (i = this.source.read()) != -1 ) {
				final char ch = (char)i;

				if (ch == '\r')
					continue;

				if (ch == '\n')
					break;

				out.append(ch);
			}
		} catch (final Throwable t) { }

		return i == -1 && out.length() == 0 ? null : out.toString();
	}
}

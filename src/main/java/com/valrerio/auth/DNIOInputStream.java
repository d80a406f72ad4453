/*
 * Decrypts a stream lazily. The first read, skip or available call drains the wrapped stream and
 * closes it, then decrypts its Base64 text with DNIOOutputStream's key. It then swaps in a
 * byte-array stream of the plain bytes, which every later call reads from.
 */
package com.valrerio.auth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The counterpart of DNIOOutputStream: on the first read it reads the whole underlying stream,
 * decrypts it with the same key, and then serves the plain bytes.
 */
public class DNIOInputStream extends FilterInputStream {

	private boolean decrypted = false;

	public DNIOInputStream(InputStream in) {
		super(in);
	}

	private void decrypt() throws IOException {
		if (decrypted) {
			return;
		}
		decrypted = true;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n = in.read(b); n != -1; n = in.read(b)) {
			buf.write(b, 0, n);
		}
		in.close();
		// Stays empty when the stream had no bytes, so reads then return -1 at once instead of
		// failing in decryption.
		byte[] plain = new byte[0];
		if (buf.size() > 0) {
			try {
				// The bytes are taken as text in the platform charset, and the decrypted text
				// becomes bytes again the same way.
				plain = new CryptData(DNIOOutputStream.encryptKey).decryptionStringData(new String(buf.toByteArray()))
						.getBytes();
			} catch (Exception ex) {
				throw new IOException("the data cannot be decrypted: " + ex.getMessage());
			}
		}
		in = new ByteArrayInputStream(plain);
	}

	public int read() throws IOException {
		decrypt();
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		decrypt();
		return in.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		decrypt();
		return in.skip(n);
	}

	public int available() throws IOException {
		decrypt();
		return in.available();
	}

	public boolean markSupported() {
		return false;
	}
}

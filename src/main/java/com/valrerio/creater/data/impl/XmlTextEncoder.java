/*
 * Escapes characters for XML text and attribute values and writes them to a Writer. It can also
 * keep a copy of the unescaped input in a char buffer that grows as needed. Callers bracket an
 * attribute value with startAttribute and endAttribute, and startAttribute(true) turns copying on.
 * While copying is on, write(char), writeRaw(char[], ...) and the surrogate writers store their
 * raw chars before emitting output. write(char[], ...) passes surrogate pairs through unescaped
 * and sends every other char to the single-char escaper. flush drops the copied text by resetting
 * the count and keeps the array for reuse.
 */
package com.valrerio.creater.data.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

class XmlTextEncoder {
	private Writer textWriter;

	private String encoding;

	/**
	 * Only ever set to a double quote in the constructor, so inside attributes double quotes
	 * become &quot; while apostrophes pass through literally.
	 */
	private char quoteChar;

	/**
	 * True between startAttribute and endAttribute; it makes CR and LF become character references
	 * and enables quote escaping.
	 */
	private boolean inAttribute;

	/**
	 * When true, input is also copied into buffer; endAttribute clears it.
	 */
	private boolean save;

	/**
	 * Starts null with size and used at zero, so the first saving write reaches checkSize and
	 * allocates it.
	 */
	private char[] buffer;

	private int size;

	private int used;

	/**
	 * UTF-16 surrogate ranges: a high unit in 0xD800–0xDBFF comes before a low unit in
	 * 0xDC00–0xDFFF.
	 */
	private static final int HIGH_START = 0xD800;

	private static final int HIGH_END = 0xDBFF;

	private static final int LOW_START = 0xDC00;

	private static final int LOW_END = 0xDFFF;

	public XmlTextEncoder(Writer textWriter, String enc) {
		this.textWriter = textWriter;
		this.encoding = enc;
		quoteChar = '"';
		save = false;
	}

	/**
	 * When len more chars would not fit, grows the buffer to (size + 100 + len) * 2 and keeps the
	 * first used chars; from size 0 with len 1 it allocates 202 chars.
	 */
	private void checkSize(int len) {
		if (used + len > size) {
			int newSize = (size + 100 + len) * 2;
			char[] newBuffer = new char[newSize];
			if (used > 0) {
				System.arraycopy(buffer, 0, newBuffer, 0, used);
			}
			buffer = newBuffer;
			size = newSize;
		}
	}

	final void endAttribute() {
		inAttribute = false;
		save = false;
	}

	/**
	 * Resets only the saved length; the array and its capacity stay for the next attribute.
	 */
	final void flush() {
		used = 0;
	}

	/**
	 * Emits a lowercase hex character reference without touching the save buffer, e.g. 0x1 becomes
	 * &#x1;.
	 */
	private void internalWriteCharEntity(char ch) throws IOException {
		String hex = Integer.toString(ch, 16);
		textWriter.write('&');
		textWriter.write('#');
		textWriter.write('x');
		textWriter.write(hex);
		textWriter.write(';');
	}

	private void internalWriteEntityRef(String name) throws IOException {
		textWriter.write('&');
		textWriter.write(name);
		textWriter.write(';');
	}

	private void internalWriteSurrogateChar(char val, char high) throws IOException {
		textWriter.write(high);
		textWriter.write(val);
	}

	final void startAttribute(boolean save) {
		inAttribute = true;
		this.save = save;
	}

	final void write(char ch) throws IOException {
		// The raw char is saved before escaping, so the buffer holds input text, not entity
		// references.
		if (save) {
			if (used == size) {
				checkSize(1);
			}
			buffer[used++] = ch;
		}
		// Chars below 0x20 other than tab, CR and LF, and U+FFFE and U+FFFF, cannot appear
		// literally in XML, so they become hex references such as &#xb; for 0x0B.
		if ((ch < 0x20 && (ch != 0x9 && ch != 0xD && ch != 0xA))
				|| (ch == 0xFFFE || ch == 0xFFFF)) {
			internalWriteCharEntity(ch);
		} else {
			switch (ch) {
			case '<':
				internalWriteEntityRef("lt");
				return;
			case '>':
				internalWriteEntityRef("gt");
				return;
			// Inside attributes CR and LF become &#xd; and &#xa;, so XML attribute normalization
			// cannot turn them into spaces; in text they fall through and are written as is.
			case '\r':
			case '\n':
				if (inAttribute) {
					internalWriteCharEntity(ch);
					return;
				}
				break;
			case '\'':
				if (inAttribute && (quoteChar == ch)) {
					internalWriteEntityRef("apos");
					return;
				}
				break;
			case '&':
				internalWriteEntityRef("amp");
				return;
			case '"':
				if (inAttribute && (quoteChar == ch)) {
					internalWriteEntityRef("quot");
					return;
				}
				break;
			default:
				break;
			}
			// Reached by tab, ordinary chars, and the quote and newline cases that were not
			// escaped.
			textWriter.write(ch);
		}
	}

	final void write(char[] array, int offset, int count) throws IOException {
		int arrayLength = array.length;
		if (count > (arrayLength - offset)) {
		}
		// endPos is the last index, and the loop stops before it so a high surrogate always has a
		// following char to pair with; with count 0, endPos is offset - 1 and nothing is written.
		int endPos = offset + count - 1;
		int pos;
		for (pos = offset; pos < endPos; pos++) {
			char val = array[pos];
			if (val >= HIGH_START && val <= HIGH_END) {
				// Takes the next char as the low half and moves pos past the pair.
				char next = array[++pos];
				// Arguments go low first, high second; the pair is written as is, in high-low
				// order.
				writeSurrogateChar(next, val);
			} else {
				write(val);
			}
		}
		// the last char is written on its own unless it was consumed as a low surrogate
		if (pos <= endPos) {
			char val = array[pos];
			write(val);
		}
	}

	/**
	 * Writes ch as a lowercase hex character reference whatever its value.
	 */
	final void writeCharEntity(char ch) throws IOException {
		String hex = Integer.toString(ch, 16);
		int count = hex.length();
		if (save) {
			checkSize(count);
			if (buffer != null) {
				used += count;
			}
		}
		textWriter.write('&');
		textWriter.write('#');
		textWriter.write('x');
		textWriter.write(hex);
		textWriter.write(';');
	}

	final void writeEntityRef(String name) throws IOException {
		if (save) {
			checkSize(name.length());
			if (buffer != null) {
				used += name.length();
			}
		}
		textWriter.write('&');
		textWriter.write(name);
		textWriter.write(';');
	}

	/**
	 * Writes value without escaping, and null writes nothing; this overload declares no checked
	 * exception, so an IOException is rethrown as UncheckedIOException.
	 */
	final void writeRaw(String value) {
		if (value != null && save) {
			checkSize(value.length());
			if (buffer != null) {
				used += value.length();
			}
		}
		if (value != null) {
			try {
				textWriter.write(value);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	final void writeRaw(char[] array, int offset, int count) throws IOException {
		if (count > (array.length - offset)) {
		}
		// Copies the count raw chars into the save buffer, then writes them unescaped.
		if (save) {
			checkSize(count);
			int pos = offset;
			for (int i = 0; i < count; i++) {
				buffer[used++] = array[pos++];
			}
		}
		textWriter.write(array, offset, count);
	}

	private void writeRawText(String text, int offset, int count, char[] buffer) throws IOException {
		if (buffer == null) {
			buffer = new char[256];
		}
		int bufferLength = buffer.length;
		while (count > 0) {
			int num = count;
			if (num > bufferLength) {
				num = bufferLength;
			}
			textWriter.write(buffer, 0, num);
			offset += num;
			count -= num;
		}
	}

	private void writeSurrogateChar(char val, char high) throws IOException {
		if (save) {
			checkSize(2);
			buffer[used++] = high;
			buffer[used++] = val;
		}
		textWriter.write(high);
		textWriter.write(val);
	}

	final void writeSurrogateCharEntity(char next, char val) throws IOException {
		// Joins a pair into its code point. With high 0xD83D and low 0xDE00, (0x3D << 10) +
		// 0x10000 = 0x1F400, and OR 0x200 gives 0x1F600, written as &#x1f600;.
		int surrogate = (next - LOW_START) | (((val - HIGH_START) << 10) + 0x10000);
		writeSurrogateEntity(next, val, surrogate);
	}

	private void writeSurrogateEntity(char next, char val, int surr) throws IOException {
		if (save) {
			checkSize(2);
			buffer[used++] = val; // High char
			buffer[used++] = next;
		}
		textWriter.write('&');
		textWriter.write('#');
		textWriter.write('x');
		textWriter.write(Integer.toString(surr, 16));
		textWriter.write(';');
	}

}

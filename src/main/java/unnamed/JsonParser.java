package unnamed;

import java.util.Hashtable;

/**
 * Reads one JSON object whose values are strings, true, false or numbers.
 */
final class JsonParser {
	private Hashtable values = new Hashtable();
	private String text;
	private int pos;

	JsonParser(String json) throws JsonException {
		text = json;
		expect('{');
		if (peek() == '}') {
			return;
		}
		char c;
		do {
			String key = readString();
			expect(':');
			if (peek() == '"') {
				values.put(key, readString());
			} else {
				values.put(key, readWord());
			}
			c = next();
		} while (c == ',');
		if (c != '}') {
			throw new JsonException("Expected } at " + (pos - 1));
		}
	}

	/** The value of key as text. */
	String getValue(String key) throws JsonException {
		String value = (String) values.get(key);
		if (value == null) {
			throw new JsonException("No value for " + key);
		}
		return value;
	}

	/** The next character that isn't white space, left in place. */
	private char peek() throws JsonException {
		while (pos < text.length() && text.charAt(pos) <= ' ') {
			pos++;
		}
		if (pos >= text.length()) {
			throw new JsonException("Unexpected end");
		}
		return text.charAt(pos);
	}

	private char next() throws JsonException {
		char c = peek();
		pos++;
		return c;
	}

	private void expect(char expected) throws JsonException {
		if (next() != expected) {
			throw new JsonException("Expected " + expected + " at " + (pos - 1));
		}
	}

	private String readString() throws JsonException {
		expect('"');
		StringBuffer sb = new StringBuffer();
		try {
			char c;
			while ((c = text.charAt(pos++)) != '"') {
				if (c == '\\') {
					c = text.charAt(pos++);
					if (c == 'n') {
						c = '\n';
					} else if (c == 't') {
						c = '\t';
					} else if (c == 'r') {
						c = '\r';
					} else if (c == 'u') {
						c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
						pos += 4;
					}
				}
				sb.append(c);
			}
		} catch (RuntimeException e) {
			throw new JsonException("Bad string at " + pos);
		}
		return sb.toString();
	}

	/** true, false or a number: the text up to the next comma, brace or white space. */
	private String readWord() throws JsonException {
		int start = pos;
		while (pos < text.length() && text.charAt(pos) > ' ' && text.charAt(pos) != ',' && text.charAt(pos) != '}') {
			pos++;
		}
		if (pos == start) {
			throw new JsonException("No value at " + pos);
		}
		return text.substring(start, pos);
	}
}

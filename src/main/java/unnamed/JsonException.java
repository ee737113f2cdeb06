package unnamed;

import java.io.IOException;

/**
 * A reply that isn't a JSON object, or a key that it doesn't hold.
 */
final class JsonException extends IOException {
	JsonException(String message) {
		super(message);
	}
}

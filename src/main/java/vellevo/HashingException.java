package vellevo;

/**
 * Raised when a row cannot be placed in a hash table.
 */
public class HashingException extends Exception {

	private static final long serialVersionUID = 1L;

	public HashingException(String message) {
		super(message);
	}
}

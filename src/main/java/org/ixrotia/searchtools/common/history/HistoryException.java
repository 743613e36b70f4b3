/*
 * Unchecked exception that HistoryFile throws when its file fails validation, holds a malformed
 * line, or cannot be read or written.
 */
package org.ixrotia.searchtools.common.history;

/**
 * Indicates a problem recording or using history.
 */
public class HistoryException extends RuntimeException {

	public HistoryException() {
		super();
	}

	public HistoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public HistoryException(String message) {
		super(message);
	}

	public HistoryException(Throwable cause) {
		super(cause);
	}
}

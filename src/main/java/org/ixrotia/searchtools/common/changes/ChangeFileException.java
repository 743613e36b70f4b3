/*
 * Unchecked exception that ChangeFile throws when a change file cannot be read, or a line lacks a
 * blank or has an unparseable date.
 */
package org.ixrotia.searchtools.common.changes;

/**
 * Indicates a problem with a ChangeFile.
 */
public class ChangeFileException extends RuntimeException {

	public ChangeFileException() {
		super();
	}

	public ChangeFileException(String message, Throwable cause) {
		super(message, cause);
	}

	public ChangeFileException(String message) {
		super(message);
	}

	public ChangeFileException(Throwable cause) {
		super(cause);
	}

}

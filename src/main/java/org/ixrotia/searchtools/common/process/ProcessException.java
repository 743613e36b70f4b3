package org.ixrotia.searchtools.common.process;

/**
 * Indicates a problem running an external command.
 */
public class ProcessException extends Exception {

	/**
	 * Checked, so callers of {@link CommandRunner#run(java.util.List)} must
	 * handle a failed run.
	 */
	public ProcessException() {
		super();
	}

	public ProcessException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProcessException(String message) {
		super(message);
	}

	public ProcessException(Throwable cause) {
		super(cause);
	}
}

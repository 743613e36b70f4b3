package org.ixrotia.searchtools.common.process;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs an external command as a real process, and keeps its return code,
 * stdout and stderr.
 */
public class CommandRunnerImpl extends CommandRunner {

	/**
	 * Get a new instance; each caller gets its own, so that no caller sees
	 * another's results.
	 */
	public static CommandRunnerImpl getInstance() {
		return new CommandRunnerImpl();
	}

	/** Added to the inherited environment of the process. */
	private final Map<String, String> environment = new HashMap<String, String>();

	/** Null means the current directory. */
	private File workingDirectory;

	private int returnCode;
	private String stdOut;
	private String stdErr;

	/** Nobody else should instantiate CommandRunnerImpl */
	private CommandRunnerImpl() {
		// To block public instantiation.
	}

	@Override
	public void setWorkingDirectory(File workingDirectory) {
		this.workingDirectory = workingDirectory;
	}

	@Override
	public void setEnvironmentVariable(String key, String value) {
		environment.put(key, value);
	}

	@Override
	public void run(List<String> command) throws ProcessException {
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(workingDirectory);
		builder.environment().putAll(environment);
		try {
			Process process = builder.start();
			// Both streams are read at once, so neither pipe fills up and stalls
			// the process.
			StreamReader outReader = new StreamReader(process.getInputStream());
			StreamReader errReader = new StreamReader(process.getErrorStream());
			stdOut = outReader.getText();
			stdErr = errReader.getText();
			returnCode = process.waitFor();
		} catch (IOException e) {
			throw new ProcessException("Failed to run " + command, e);
		} catch (InterruptedException e) {
			throw new ProcessException("Interrupted while running " + command, e);
		}
	}

	@Override
	public int getReturnCode() {
		return returnCode;
	}

	@Override
	public String getStdErr() {
		return stdErr;
	}

	@Override
	public String getStdOut() {
		return stdOut;
	}

	/** Reads a stream to its end on a thread of its own. */
	private static class StreamReader extends Thread {
		private final InputStream stream;
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private IOException problem;

		StreamReader(InputStream stream) {
			this.stream = stream;
			start();
		}

		@Override
		public void run() {
			byte[] buffer = new byte[8192];
			int howMany;
			try {
				while (-1 != (howMany = stream.read(buffer))) {
					bytes.write(buffer, 0, howMany);
				}
			} catch (IOException e) {
				problem = e;
			}
		}

		/** Wait for the end of the stream, and return all that was read. */
		String getText() throws IOException, InterruptedException {
			join();
			if (problem != null) {
				throw problem;
			}
			return bytes.toString();
		}
	}
}

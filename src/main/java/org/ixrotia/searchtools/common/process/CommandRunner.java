package org.ixrotia.searchtools.common.process;

import java.io.File;
import java.util.List;

import org.ixrotia.searchtools.common.InstanceFactory;

/**
 * Process an external command. We can hand it a list of strings, intending it
 * to be run as a program with arguments.
 */
public abstract class CommandRunner {

	/** The implementation is built with no constructor arguments. */
	private static final Class<?>[] PARAMETER_TYPES = {};
	/**
	 * Empty arrays select the no-argument constructor of whatever implementation the factory
	 * picks.
	 */
	private static final Object[] PARAMETER_VALUES = {};

	/**
	 * Get an instance of CommandRunner from the InstanceFactory, using
	 * CommandRunnerImpl as the default implementation.
	 */
	public static CommandRunner getInstance() {
		// Each call asks the factory again; since run keeps its results in the runner, callers
		// that share one instance would see each other's results.
		return InstanceFactory.getInstance(CommandRunner.class,
				CommandRunnerImpl.class, PARAMETER_TYPES, PARAMETER_VALUES);
	}
	
	/** Set the working directory. */
	public abstract void setWorkingDirectory(File workingDirectory);
	
	/** Set an environment variable */
	public abstract void setEnvironmentVariable(String key, String value);

	/**
	 * Run the command in a single synchronous call. Afterwards the results can
	 * be found through {@link #getStdErr()}, {@link #getStdOut()} and
	 * {@link #getReturnCode()}.
	 * 
	 * @param command
	 *            The command to execute.
	 * @throws ProcessException
	 *             if anything went wrong with the execution.
	 */
	public abstract void run(List<String> command) throws ProcessException;

	/** Get the return code returned by the external process */
	public abstract int getReturnCode();

	/** Get the stderr result of the external process */
	public abstract String getStdErr();

	/** Get the stdout result of the external process */
	public abstract String getStdOut();
}

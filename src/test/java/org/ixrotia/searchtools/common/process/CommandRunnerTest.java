/*
 * Checks CommandRunner's default implementation against a real shell: the working directory, the
 * added environment variable, stdout, stderr and the return code. It also checks that a program
 * that cannot start gives ProcessException, and that setting the implementation property makes
 * getInstance hand out the mock, which records the command. The After method clears the property
 * for later tests.
 */
package org.ixrotia.searchtools.common.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import mock.nsdl.searchtools.common.process.MockCommandRunner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandRunnerTest {

	private static final String PROPERTY = CommandRunner.class.getName() + ".implementation";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void clearImplementation() {
		System.clearProperty(PROPERTY);
	}

	@Test
	public void runsARealCommand() throws Exception {
		CommandRunner runner = CommandRunner.getInstance();
		File directory = temp.newFolder();
		runner.setWorkingDirectory(directory);
		runner.setEnvironmentVariable("GREETING", "hello");
		// pwd -P prints the physical directory, so it is compared with the canonical path in case
		// the temporary folder sits behind a symbolic link.
		runner.run(Arrays.asList("sh", "-c", "pwd -P; echo $GREETING; echo oops >&2; exit 3"));
		assertEquals(directory.getCanonicalPath() + "\nhello\n", runner.getStdOut());
		assertEquals("oops\n", runner.getStdErr());
		// A nonzero exit is reported through getReturnCode, not as an exception.
		assertEquals(3, runner.getReturnCode());
	}

	@Test
	public void missingProgramIsAProcessException() {
		// The process cannot be started, so the IOException from starting it arrives wrapped in a
		// ProcessException.
		assertThrows(ProcessException.class,
				() -> CommandRunner.getInstance().run(Arrays.asList("no-such-program-here")));
	}

	@Test
	public void mockRecordsTheCommand() throws Exception {
		System.setProperty(PROPERTY, MockCommandRunner.class.getName());
		List<String> command = Arrays.asList("index", "-all");
		CommandRunner.getInstance().run(command);
		// With the property set, getInstance hands out the same mock each time, so the command it
		// records can be read back here.
		assertSame(MockCommandRunner.getInstance(), CommandRunner.getInstance());
		assertEquals(command, MockCommandRunner.getInstance().getCommand());
	}
}

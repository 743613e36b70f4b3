/*
 * Checks AbstractParameterParser through a small subclass that reads a positional command, then
 * options. Good arguments give their values, an absent optional gives null and a flag gives a
 * boolean. Each bad argument list makes the parser call usage once and then throw
 * IllegalArgumentException.
 */
package org.ixrotia.searchtools.common.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AbstractParameterParserTest {

	/** Takes a command, a required -name, an optional -age and a -verbose flag. */
	private static class Parser extends AbstractParameterParser {
		int usageShown;
		String command;
		String name;
		String age;
		boolean verbose;

		/**
		 * The command is read first, and the map is built from index 1 so the command is not taken
		 * as an option. Unknown options are rejected before any value is read.
		 */
		Parser parse(String... args) {
			command = getRequiredPositionalParameter("command", args, 0);
			buildParameterMap(args, 1);
			rejectUnrecognizedParms(new String[] {"-name", "-age", "-verbose"});
			name = getRequiredParameterValue("-name");
			age = getOptionalParameterValue("-age");
			verbose = checkEmptyParameter("-verbose");
			return this;
		}

		@Override
		protected void usage() {
			usageShown++;
		}
	}

	@Test
	public void parsesValuesFlagsAndPositions() {
		Parser parser = new Parser().parse("index", "-name", "cat", "-verbose");
		assertEquals("index", parser.command);
		assertEquals("cat", parser.name);
		assertNull(parser.age);
		assertTrue(parser.verbose);
		parser = new Parser().parse("index", "-age", "7", "-name", "cat");
		assertEquals("7", parser.age);
		assertFalse(parser.verbose);
		assertEquals(0, parser.usageShown);
	}

	@Test
	public void badArgumentsShowUsageAndThrow() {
		// The cases are: no command; -name with no value; a value after a flag; a stray word; an
		// unknown option; and -age with no value.
		String[][] cases = {{}, {"index", "-name"}, {"index", "-name", "cat", "-verbose", "yes"},
				{"index", "-name", "cat", "stray"}, {"index", "-name", "cat", "-colour", "red"},
				{"index", "-name", "cat", "-age"}};
		for (String[] args : cases) {
			Parser parser = new Parser();
			assertThrows(String.join(" ", args), IllegalArgumentException.class, () -> parser.parse(args));
			// usage runs exactly once before the exception, for each case.
			assertEquals(1, parser.usageShown);
		}
	}
}

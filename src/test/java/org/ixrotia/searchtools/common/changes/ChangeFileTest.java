/*
 * Checks that ChangeFile reads lines made of a GMT date, a blank and a URL, and skips comment and
 * empty lines. It also checks that a line missing the URL, or giving its date in another form,
 * makes getInstance throw ChangeFileException.
 */
package org.ixrotia.searchtools.common.changes;

import static org.ixrotia.searchtools.common.changes.ChangesWrapperTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChangeFileTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void readsDatesAndUrls() throws IOException {
		File file = temp.newFile("changes.0");
		// The "#" line and the empty line give no entries. Leading blanks are allowed, and
		// everything after the first blank, spaces included, is kept as the URL.
		write(file, "# harvest\n\n2010-11-30T15:40:34Z http://a.example/x y\n"
				+ "  2010-11-30T16:00:00Z http://b.example/\n2010-11-29T00:00:00Z http://c.example/\n");
		ChangeFile changeFile = ChangeFile.getInstance(file);
		assertEquals(Arrays.asList(new ChangeFile.Line(new Date(1291131634000L), "http://a.example/x y"),
				new ChangeFile.Line(new Date(1291132800000L), "http://b.example/"),
				new ChangeFile.Line(new Date(1290988800000L), "http://c.example/")),
				new ArrayList<ChangeFile.Line>(changeFile.getLines()));
		// The newest date in the file wins, here the second line's 16:00:00, not the last line's.
		assertEquals(new Date(1291132800000L), changeFile.getMostRecentChangeDate());
	}

	@Test
	public void badLinesAreRefused() throws IOException {
		File file = temp.newFile("changes.0");
		for (String line : new String[] {"2010-11-30T15:40:34Z\n", "30/11/2010 http://a.example/\n"}) {
			write(file, line);
			assertThrows(line, ChangeFileException.class, () -> ChangeFile.getInstance(file));
		}
	}
}

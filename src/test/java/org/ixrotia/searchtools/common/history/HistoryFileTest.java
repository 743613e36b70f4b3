/*
 * Checks that HistoryFile reads lines made of a GMT timestamp, a blank and an event name, and that
 * it appends new events to the file. It refuses a missing file, a line without a blank and a line
 * with an unreadable date. With a null file, reading works but recording is unsupported.
 */
package org.ixrotia.searchtools.common.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HistoryFileTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File historyWith(String text) throws IOException {
		File file = temp.newFile();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	@Test
	public void recordsEventsInTheFile() throws IOException {
		File file = historyWith("2010-11-30T15:40:34Z first event\n");
		HistoryFile history = HistoryFile.getInstance(file);
		assertEquals(new Date(1291131634000L), history.getEventDate("first event"));
		assertFalse(history.isEventPresent("second"));

		// The recorded time keeps whole seconds only, so the lower bound is rounded down to one;
		// for example, 1291131634567 becomes 1291131634000.
		long before = System.currentTimeMillis() / 1000 * 1000;
		history.recordEvent("second");
		String text = new String(Files.readAllBytes(file.toPath()));
		// The new event is appended after the existing line, which stays intact.
		assertTrue(text, text.startsWith("2010-11-30T15:40:34Z first event\n"));
		// reload rereads the file, so the date checked is the one that was written to disk.
		history.reload();
		long recorded = history.getEventDate("second").getTime();
		assertTrue(recorded >= before && recorded <= System.currentTimeMillis());
	}

	@Test
	public void badFilesAreRefused() throws IOException {
		assertThrows(HistoryException.class, () -> HistoryFile.getInstance(new File(temp.getRoot(), "missing")));
		File bad = historyWith("no-blank-here\n");
		assertThrows(HistoryException.class, () -> HistoryFile.getInstance(bad));
		File badDate = historyWith("yesterday event\n");
		assertThrows(HistoryException.class, () -> HistoryFile.getInstance(badDate));
		// getInstance accepts null, and the failure only comes with recordEvent.
		assertThrows(UnsupportedOperationException.class, () -> HistoryFile.getInstance(null).recordEvent("x"));
	}
}

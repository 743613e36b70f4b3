/*
 * Builds a changes folder holding two directories named by timestamps, a directory with another
 * name and a plain file named like a timestamp. It then checks that ChangesWrapper lists only the
 * timestamped directories, oldest first, and skips those named in the history file. It also checks
 * creating and looking up directories, taking the most recent change date from the change files,
 * and recording a scan so the next directory becomes the oldest unindexed.
 */
package org.ixrotia.searchtools.common.changes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChangesWrapperTest {

	/**
	 * Directory names use dashes in the time, while dates inside change and history files use
	 * colons.
	 */
	private static final String OLDER = "2010-11-30T15-40-34Z";
	private static final String NEWER = "2010-12-01T08-00-00Z";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File parent;
	private File history;

	@Before
	public void makeChangesFolder() throws IOException {
		parent = temp.newFolder("changes");
		new File(parent, NEWER).mkdir();
		new File(parent, OLDER).mkdir();
		// Neither this directory nor the plain file below appears among the change directories.
		new File(parent, "not-a-change-directory").mkdir();
		new File(parent, "2010-10-01T00-00-00Z").createNewFile();
		history = temp.newFile("history");
	}

	/**
	 * Replaces the whole contents of the file; ChangeFileTest also uses it through a static
	 * import.
	 */
	static void write(File file, String text) throws IOException {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	@Test
	public void findsChangeDirectoriesOldestFirst() throws IOException {
		// A history line naming OLDER counts it as indexed, so NEWER is the oldest unindexed
		// directory.
		write(history, "2011-01-01T00:00:00Z " + OLDER + "\n");
		ChangesWrapper changes = new ChangesWrapper(parent, history);
		assertEquals(Arrays.asList(new File(parent, OLDER), new File(parent, NEWER)),
				Arrays.asList(changes.getChangeDirectories()));
		assertEquals(NEWER, new File(changes.getOldestUnindexedDirectory().getPath()).getName());
	}

	@Test
	public void createsAndFindsChangeDirectories() throws IOException {
		ChangesWrapper changes = new ChangesWrapper(parent, history);
		// The name must have the timestamp form and must not exist yet, or createChangeDirectory
		// throws IOException.
		assertThrows(IOException.class, () -> changes.createChangeDirectory("bad-name"));
		assertThrows(IOException.class, () -> changes.createChangeDirectory(OLDER));
		String name = "2011-01-01T00-00-00Z";
		changes.createChangeDirectory(name);
		assertEquals(new File(parent, name).getPath(), changes.getDirectoryWrapper(name).getPath());
		String path = new File(parent, OLDER).getPath();
		// getDirectoryWrapper accepts either a bare name under the parent or a full path. A name
		// with no directory gives FileNotFoundException.
		assertEquals(path, changes.getDirectoryWrapper(path).getPath());
		assertThrows(FileNotFoundException.class,
				() -> changes.getDirectoryWrapper("2012-01-01T00-00-00Z"));
	}

	@Test
	public void mostRecentChangeDateComesFromTheNewestFile() throws IOException {
		ChangesWrapper changes = new ChangesWrapper(parent, history);
		// With no change files at all, the result is the epoch, new Date(0).
		assertEquals(new Date(0), changes.getMostRecentChangeDate());
		write(new File(parent, OLDER + "/changes.0"), "2010-12-31T00:00:00Z http://a.example/\n");
		File newer = new File(parent, NEWER);
		write(new File(newer, "changes.9"), "2010-12-30T00:00:00Z http://b.example/\n");
		write(new File(newer, "changes.10"), "2010-12-01T09:00:00Z http://c.example/\n"
				+ "2010-12-01T10:00:00Z http://d.example/\n");
		// 1291197600000 is the 10:00 line of changes.10 in NEWER. The later dates in OLDER and in
		// changes.9 are not used, so the newest directory's highest-numbered file decides.
		assertEquals(new Date(1291197600000L), changes.getMostRecentChangeDate());
	}

	@Test
	public void listsChangeFilesAndRecordsScanning() throws IOException {
		ChangesWrapper changes = new ChangesWrapper(parent, history);
		ChangeDirectoryWrapper older = changes.getDirectoryWrapper(OLDER);
		File directory = new File(older.getPath());
		for (String name : new String[] {"changes.9", "changes.10", "notes.txt"}) {
			new File(directory, name).createNewFile();
		}
		// Change files sort by number, highest first, so changes.10 comes before changes.9.
		// notes.txt is left out.
		assertEquals(Arrays.asList(new File(directory, "changes.10"), new File(directory, "changes.9")),
				older.getChangeFiles());
		// The next number is one past the highest present: 10 + 1 = 11.
		assertEquals(new File(directory, "changes.11"), older.createNextChangeFile());

		older.setScanned();
		// setScanned writes OLDER to the history file, so NEWER becomes the oldest unindexed
		// directory.
		assertEquals(new File(parent, NEWER).getPath(), changes.getOldestUnindexedDirectory().getPath());
	}

	@Test
	public void missingParentIsRefused() {
		// The parent folder must exist when the wrapper is built.
		assertThrows(IllegalStateException.class,
				() -> new ChangesWrapper(new File(parent, "missing"), history));
	}
}

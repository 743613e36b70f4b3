package org.ixrotia.searchtools.common.changes;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ixrotia.searchtools.common.history.HistoryFile;

/**
 * Wraps a change directory.
 * 
 * Provides methods to examine the change files within the directory and to
 * create new change files.
 */
public class ChangeDirectoryWrapper {

	/**
	 * Only names of "changes." followed by one or more digits are treated as change files, so
	 * getFileIndex can always parse the suffix.
	 */
	public static final String CHANGEFILE_NAME_PATTERN = "changes\\.[0-9]+";
	public static final String CHANGEFILE_NAME_PREFIX = "changes.";

	private final File changeDirectory;
	private final HistoryFile changeHistory;

	public ChangeDirectoryWrapper(File changeDirectory, HistoryFile changeHistory) {
		this.changeDirectory = changeDirectory;
		this.changeHistory = changeHistory;
	}

	public String getPath() {
		return this.changeDirectory.getPath();
	}

	/**
	 * Get a list of all of the change files in this directory.
	 * 
	 * @return a list of {@link File} objects.
	 */
	public List<File> getChangeFiles() {
		// listFiles returns null when the path is not a directory or cannot be read, not an empty
		// array.
		File[] files = changeDirectory.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().matches(CHANGEFILE_NAME_PATTERN);
			}
		});

		// If there are none, return an empty list now.
		if (files == null) {
			return Collections.emptyList();
		}

		// If there are some, sort them so the most recent is at the front.
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File o1, File o2) {
				// Descending by index, so index 10 sorts before 9; subtracting two non-negative
				// ints cannot overflow.
				return getFileIndex(o2) - getFileIndex(o1);
			}
		});

		return Arrays.asList(files);
	}

	/**
	 * Create a new change file with an incremented index.
	 * 
	 * The new file will be returned, but will not exist, and its status is not
	 * recorded.
	 * 
	 * @return the {@link File} object for the new change file.
	 * @throws IOException
	 */
	public File createNextChangeFile() throws IOException {
		// Starts at 0, so an empty directory yields "changes.0"; gaps are not reused, since with
		// files 0 and 5 the next is 6.
		int nextIndex = 0;
		for (File file : getChangeFiles()) {
			int index = getFileIndex(file);
			if (index >= nextIndex) {
				nextIndex = index + 1;
			}
		}

		return new File(changeDirectory, CHANGEFILE_NAME_PREFIX + nextIndex);
	}

	/**
	 * Set a flag noting that this directory has been through the indexing
	 * procedure.
	 */
	public void setScanned() {
		// The event is keyed by the directory's simple name, the same key ChangesWrapper checks in
		// getOldestUnindexedDirectory.
		changeHistory.recordEvent(this.changeDirectory.getName());
	}

	/** Get the numeric index from a change file name. */
	private int getFileIndex(File file) {
		String indexString = file.getName().substring(
				CHANGEFILE_NAME_PREFIX.length());
		// The pattern allows any number of digits, so a suffix beyond the int range throws
		// NumberFormatException.
		return Integer.parseInt(indexString);
	}

}

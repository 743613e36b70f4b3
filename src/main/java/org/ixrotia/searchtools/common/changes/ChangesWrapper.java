package org.ixrotia.searchtools.common.changes;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.ixrotia.searchtools.common.history.HistoryFile;

/**
 * Represents the directory holding the changes folders.
 * 
 * This directory has sub-directories, each with a timestamp in the name. Each
 * of those directories holds one or more files, each of which records information
 * about some changes to the data.
 * 
 * The changes directory is represented by a directory parent.
 * 
 * The methods here allow you to find each harvest folder and the files within
 * it.
 * 
 * A shared instance is available through {@link #getInstance(File, File)}.
 */
public class ChangesWrapper {

	/** The name of a change directory needs to match this pattern. */
	public static final String DIRECTORY_NAME_PATTERN = "[-0-9]{10}T[-0-9]{8}Z";

	/** Singleton instance */
	private static ChangesWrapper instance;

	/** Get the singleton instance */
	public static synchronized ChangesWrapper getInstance(File parentDirectory,
			File historyFile) {
		// The arguments count only on the first call; later calls return the first instance even
		// when given other paths.
		if (instance == null) {
			instance = new ChangesWrapper(parentDirectory, historyFile);
		}
		return instance;
	}

	private final File parentDirectory;
	private final HistoryFile changeHistory;

	/**
	 * Create the instance.
	 * 
	 * Verifies that the parent directory exists and is a directory.
	 */
	public ChangesWrapper(File parentDirectory, File historyFile) {
		// Both checks run at construction so later listFiles calls only fail if the directory
		// vanishes afterwards.
		if (!parentDirectory.exists()) {
			throw new IllegalStateException("parent directory '"
					+ parentDirectory.getPath() + "' does not exist.");
		}

		if (!parentDirectory.isDirectory()) {
			throw new IllegalStateException("parent directory '"
					+ parentDirectory.getPath() + "' is not a directory.");
		}

		this.parentDirectory = parentDirectory;
		// Shared per path through HistoryFile's registry, so every wrapper over the same file sees
		// the same events.
		this.changeHistory = HistoryFile.getInstance(historyFile);
	}

	/**
	 * Get the oldest of the change directories that have not yet been indexed.
	 * 
	 * @return a {@link ChangeDirectoryWrapper}, or null.
	 */
	public ChangeDirectoryWrapper getOldestUnindexedDirectory() {
		// Directories come oldest first, so the first one without a history event is the oldest
		// unindexed one.
		for (File harvest : getChangeDirectories()) {
			if (!changeHistory.isEventPresent(harvest.getName())) {
				return new ChangeDirectoryWrapper(harvest, changeHistory);
			}
		}

		return null;
	}

	/**
	 * Get the harvest directories in the changes folder.
	 * 
	 * @return array of {@link File} objects.
	 */
	public File[] getChangeDirectories() {
		// listFiles returns null if the parent is gone or unreadable, and the sort below would
		// then throw NullPointerException.
		File[] harvests = parentDirectory.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isDirectory()
						&& pathname.getName().matches(DIRECTORY_NAME_PATTERN);
			}
		});

		// Plain string order equals time order only because the name pattern fixes field widths.
		Arrays.sort(harvests, new Comparator<File>() {
			public int compare(File first, File second) {
				return first.getName().compareTo(second.getName());
			}
		});
		return harvests;
	}

	/**
	 * Get a wrapper for a particular change directory.
	 * 
	 * If the directory name does not exist as-is, then it will be considered to
	 * be relative to the parent directory. If neither of these resolves, a
	 * FileNotFoundException will be thrown.
	 * 
	 * @param directoryName
	 *            the name (and path) or the directory to be wrapped.
	 * @return the wrapped directory.
	 * @throws FileNotFoundException
	 *             if the change directory cannot be found.
	 */
	public ChangeDirectoryWrapper getDirectoryWrapper(String directoryName)
			throws FileNotFoundException {
		// Tried as given first, so an absolute path or a path relative to the working directory
		// wins over the parent directory.
		File changeDirectory = new File(directoryName);
		if (changeDirectory.exists() && changeDirectory.isDirectory()) {
			return new ChangeDirectoryWrapper(changeDirectory, changeHistory);
		}

		changeDirectory = new File(parentDirectory, directoryName);
		if (changeDirectory.exists() && changeDirectory.isDirectory()) {
			return new ChangeDirectoryWrapper(changeDirectory, changeHistory);
		}

		throw new FileNotFoundException("Cannot find change directory '"
				+ directoryName + "'");
	}

	/**
	 * Create a change directory.
	 * 
	 * The name must match the pattern, and must not duplicate an existing
	 * change directory.
	 */
	public ChangeDirectoryWrapper createChangeDirectory(String directoryName)
			throws IOException {
		if (!directoryName.matches(DIRECTORY_NAME_PATTERN)) {
			throw new IOException("Invalid name for a change directory: '"
					+ directoryName
					+ "'; directory names must match this regular expression: '"
					+ DIRECTORY_NAME_PATTERN + "'");
		}

		File changeDirectory = new File(parentDirectory, directoryName);
		// The existence check and mkdir are two steps, so a directory made between them shows up
		// as a failed create.
		if (changeDirectory.exists()) {
			throw new IOException("Directory already exists: '"
					+ changeDirectory.getPath() + "'");
		}

		boolean created = changeDirectory.mkdir();
		if (!created) {
			throw new IOException("Failed to create directory: '"
					+ changeDirectory.getPath() + "'");
		}

		return new ChangeDirectoryWrapper(changeDirectory, changeHistory);
	}

	/**
	 * Get the date of the most recent change recorded in the most recent
	 * harvest file.
	 * 
	 * Returns a very early date if there are no directories, no files, or no
	 * lines.
	 * 
	 * @return a date.
	 */
	public Date getMostRecentChangeDate() {
		Date result = new Date(0);

		try {
			File[] directories = getChangeDirectories();
			if (directories.length != 0) {
				// The last entry in sorted order is the newest directory.
				File directory = directories[directories.length - 1];
				String dirName = directory.getPath();
				// Passes the full path, which resolves on the first lookup in getDirectoryWrapper.
				ChangeDirectoryWrapper latestDir = getDirectoryWrapper(dirName);

				List<File> files = latestDir.getChangeFiles();
				if (!files.isEmpty()) {
					// Index 0 is the highest-numbered change file, because getChangeFiles sorts in
					// descending order.
					ChangeFile changeFile = ChangeFile.getInstance(files.get(0));
					result = changeFile.getMostRecentChangeDate();
				}
			}
		} catch (FileNotFoundException e) {
			// The directory was just listed, so this is not expected.
			// result is not changed, the early date is returned.
		}

		return result;
	}

}

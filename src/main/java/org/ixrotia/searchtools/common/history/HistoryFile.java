package org.ixrotia.searchtools.common.history;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.ixrotia.searchtools.common.DateUtil;

/**
 * Wraps the file that records history.
 * 
 * It records the fact that an event has happened and when that event happened.
 * 
 * <p>
 * Singleton: instances are registered for each history file path.
 * 
 * <p>
 * The ChangeDirectoryWrapper uses this class to track changes that have been
 * indexed. The events are named by the directory name for those changes.
 */
public class HistoryFile {
	private static final Logger LOG = Logger.getLogger(HistoryFile.class);
	private static final Map<String, HistoryFile> instances = new HashMap<String, HistoryFile>();

	/** Get a singleton instance of a HistoryFile for a particular History file */
	public static HistoryFile getInstance(File historyFile) {
		// A null file gets the key "null" and an empty, read-only instance.
		String key = (historyFile == null)
				? "null"
				: historyFile.getPath();
		// The registry is unsynchronized, so concurrent first calls for one path can create two
		// instances.
		if (!instances.containsKey(key)) {
			instances.put(key, new HistoryFile(historyFile));
		}
		return instances.get(key);
	}

	private final File historyFile;

	/**
	 * We load the registry of events into a map, from event name to timestamp.
	 * 
	 * For items with duplicate names in the file, the last line read wins.
	 */
	private final Map<String, Date> events;

	/*
	 * One line of the history file: a timestamp and an event name.
	 */
	private static class Line {
		/**
		 * Dates use the same yyyy-MM-dd'T'HH:mm:ss'Z' format as change files.
		 */
		private final Date date;
		private final String eventName;

		/** Write an event as a Line into the file */
		static void writeLine(Writer writer, Date date, String eventName)
				throws IOException {
			String dateString = DateUtil.getInstance().formatDate(date,
					DateUtil.ISO8601_DATE_TIME_Z);
			writer.write(dateString + " " + eventName + "\n");
		}

		/**
		 * Parse a line that was read from an Event file. SYNTAX:
		 * 2001-01-01T00:00:00Z EventName
		 * 
		 * @throws HistoryException
		 *             on parse errors
		 */
		Line(String string) {
			// Splits at the first space, so event names can contain spaces; a blank line has none
			// and throws.
			string = string.trim();
			int blankHere = string.indexOf(' ');
			if (blankHere == -1) {
				throw new HistoryException("Invalid line in history file, '"
						+ string + "'");
			}
			String dateString = string.substring(0, blankHere);
			try {
				date = DateUtil.getInstance().parseDate(dateString,
						DateUtil.ISO8601_DATE_TIME_Z);
			} catch (ParseException e) {
				throw new HistoryException(
						"Can't parse timestamp in history file, '" + dateString
								+ "', in line '" + string + "'");
			}
			eventName = string.substring(blankHere + 1);
		}

		public Date getDate() {
			return date;
		}

		public String getEventName() {
			return eventName;
		}

	}

	/**
	 * Constructor. If the file is null, the instance holds no events and
	 * cannot record any.
	 */
	private HistoryFile(File historyFile) {
		if (historyFile == null) {
			this.historyFile = null;
			// Immutable empty map, so reload on this instance throws, and recordEvent rejects it
			// earlier.
			this.events = Collections.emptyMap();
		} else {
			validateHistoryFile(historyFile);
			this.historyFile = historyFile;
			this.events = loadEventsFromFile(historyFile);
		}
	}

	/**
	 * Verify that the events file exists, can be read, and can be written.
	 */
	private void validateHistoryFile(File historyFile) {
		if (!historyFile.exists()) {
			throw new HistoryException("History file does not exist: '"
					+ historyFile.getPath() + "'");
		}
		if (!historyFile.isFile()) {
			throw new HistoryException("History file is not a plain file: '"
					+ historyFile.getPath() + "'");
		}
		if (!historyFile.canRead()) {
			throw new HistoryException("History file is not readable: '"
					+ historyFile.getPath() + "'");
		}
		if (!historyFile.canWrite()) {
			throw new HistoryException("History file is not writeable: '"
					+ historyFile.getPath() + "'");
		}
	}

	/**
	 * Open the historyFile, read it, and load the map.
	 * 
	 * @throws HistoryException
	 *             on any errors.
	 */
	private Map<String, Date> loadEventsFromFile(File historyFile) {
		// A TreeMap keeps names sorted, so recordEvent rewrites the file in name order; with
		// time-stamped directory names that is also time order.
		Map<String, Date> map = new TreeMap<String, Date>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(historyFile));
			String string = null;
			while (null != (string = reader.readLine())) {
				Line line = new Line(string);
				// For a repeated event name, the last line read wins.
				map.put(line.getEventName(), line.getDate());
			}

		} catch (IOException e) {
			throw new HistoryException("Can't read the history file: "
					+ historyFile, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LOG.error("Failed to close reader", e);
				}
			}
		}

		return map;
	}

	/**
	 * Throw away the current set of events, and reload from the history file.
	 * 
	 * On any errors, do nothing, DO NOT change anything.
	 */
	public void reload() {
		// Loaded into a separate map first, so a read or parse error throws before the current
		// events are cleared.
		Map<String, Date> loaded = loadEventsFromFile(this.historyFile);
		this.events.clear();
		this.events.putAll(loaded);
	}

	/** Get access to the path to this File */
	public String getPath() {
		return this.historyFile.getPath();
	}

	/** Search for an event */
	public boolean isEventPresent(String eventName) {
		return events.containsKey(eventName);
	}

	/** Get the date for an event. */
	public Date getEventDate(String eventName) {
		return events.get(eventName);
	}

	/** Update the event file to note this event */
	public void recordEvent(String eventName) {
		if (this.historyFile == null) {
			throw new UnsupportedOperationException(
					"Attempting to write to 'null' HistoryFile instance.");
		}
		// The map is updated before the write, so after a failed write it holds an event that the
		// file lacks.
		events.put(eventName, new Date());
		BufferedWriter writer = null;

		try {
			// The whole file is rewritten from the map rather than appended, which also drops
			// duplicate lines in the file.
			writer = new BufferedWriter(new FileWriter(this.historyFile));
			for (Map.Entry<String, Date> entry : this.events.entrySet()) {
				Line.writeLine(writer, entry.getValue(), entry.getKey());
			}
			// Closed here, so a failed final flush throws like any other write error.
			writer.close();
		} catch (IOException e) {
			throw new HistoryException(
					"Can't write the harvest history file: " + this.historyFile,
					e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					LOG.error("Failed to close writer.", e);
				}
			}
		}
	}
}

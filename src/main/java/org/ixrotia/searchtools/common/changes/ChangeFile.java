package org.ixrotia.searchtools.common.changes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.ixrotia.searchtools.common.DateUtil;

/**
 * Represents a file of changes.
 * 
 * Instances are really just value objects, so a new one is created for each
 * request.
 * 
 * The constructor is private so instances must be created with
 * {@link #getInstance(File)}.
 */
public class ChangeFile {
	/** Get an instance for this file. */
	public static ChangeFile getInstance(File changeFile) {
		// Each call rereads and reparses the whole file; no instance is cached.
		return new ChangeFile(changeFile);
	}

	/** List of the lines read from the file. */
	private final List<Line> lines = new ArrayList<Line>();

	/**
	 * The parent file, needed for error messages.
	 */
	private final File changefile;

	/**
	 * Represents one change, as the date and the URL where the data changed.
	 */
	public static class Line {
		private final Date date;
		private final String url;

		public Line(Date date, String url) {
			this.date = date;
			this.url = url;
		}

		public Date getDate() {
			return date;
		}

		public String getUrl() {
			return url;
		}

		@Override
		public String toString() {
			return "Line["
					+ DateUtil.getInstance().formatDate(date,
							DateUtil.ISO8601_DATE_TIME_Z) + ", '" + url
					+ "']";
		}

		/** A line is equal if the date and the URL both match. */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Exact class comparison keeps equals symmetric if Line is subclassed.
			if (!getClass().equals(obj.getClass())) {
				return false;
			}
			return equivalent(date, ((Line) obj).date)
					&& equivalent(url, ((Line) obj).url);
		}

		/** Supports equals(). */
		private boolean equivalent(Object o1, Object o2) {
			return (o1 == null) ? (o2 == null) : o1.equals(o2);
		}

		/** Combination of the hashes of date and URL. */
		@Override
		public int hashCode() {
			// Consistent with equals: equal date and url give equal hashes, and a null field
			// contributes 0.
			return hashIt(date) ^ hashIt(url);
		}

		/** Supports hashCode() */
		private int hashIt(Object o) {
			return (o == null) ? 0 : o.hashCode();
		}
	}

	/**
	 * Open and parse the change file.
	 */
	private ChangeFile(File changeFile) {
		this.changefile = changeFile;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(changeFile));

			String string = null;
			// Blank and comment lines yield null and are skipped, so the line list can be shorter
			// than the file.
			while (null != (string = reader.readLine())) {
				Line line = parseLine(string);
				if (line != null) {
					this.lines.add(line);
				}
			}
		} catch (IOException e) {
			// Wrapped in an unchecked exception because the constructor is reached through
			// getInstance, which declares no IOException.
			throw new ChangeFileException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parse one line of a change file.
	 * 
	 * Format of a line is: 1. date/time that the change occurred, in ISO 8601
	 * format, followed by one space. 2. the URL where the change occurred. Can
	 * be a file.
	 * 
	 * For example: 2010-11-30T15:40:34Z
	 * http://harvest.example/oai_dc/sample/0/008c002938e.xml
	 * 
	 * @return null if the line is blank or is a comment.
	 */
	private Line parseLine(String raw) {
		String trimmed = raw.trim();
		// A line is a comment only when '#' is its first non-blank character; a '#' later in the
		// line is kept as part of the URL.
		if (trimmed.length() == 0 || trimmed.charAt(0) == '#') {
			return null;
		}

		// Splits at the first space, so the URL keeps any spaces after it; extra spaces after the
		// date stay at the front of the URL.
		int blankHere = trimmed.indexOf(' ');
		if (blankHere == -1) {
			throw new ChangeFileException("invalid line in changeFile '"
					+ this.changefile.getPath() + "' -- no blank:\n" + raw);
		}

		String dateString = trimmed.substring(0, blankHere);
		String url = trimmed.substring(blankHere + 1);
		Date date = null;

		try {
			date = DateUtil.getInstance().parseDate(dateString,
					DateUtil.ISO8601_DATE_TIME_Z);
		} catch (ParseException e) {
			throw new ChangeFileException("invalid line in changeFile '"
					+ this.changefile.getPath()
					+ "' -- can't parse date:\n" + raw);
		}

		return new Line(date, url);
	}

	public Collection<Line> getLines() {
		return Collections.unmodifiableList(this.lines);
	}

	/**
	 * Get the date of the most recent change noted in this file.
	 * 
	 * @return the date. 1970-01-01T00:00:00Z if there are no lines in the file.
	 */
	public Date getMostRecentChangeDate() {
		// The epoch is the floor, so an empty file or dates before 1970 all return
		// 1970-01-01T00:00:00Z.
		Date result = new Date(0);

		for (Line line : lines) {
			Date thisDate = line.getDate();
			if (result.before(thisDate)) {
				result = thisDate;
			}
		}

		return result;
	}

}

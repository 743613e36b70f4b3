package org.ixrotia.searchtools.common.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Utility methods for dealing with files and file streams.
 */
public class FileUtil {

	/** Our logger */
	Logger LOG = Logger.getLogger(FileUtil.class);

	/** Get a new instance. */
	public static FileUtil getInstance() {
		return new FileUtil();
	}

	/** Nobody else should instantiate FileUtil */
	private FileUtil() {
		// To block public instantiation.
	}

	/**
	 * Get the contents of a file as a simple string.
	 * 
	 * @param inputFile
	 *            the file to be read.
	 * @return the complete contents of the file.
	 * @throws IOException
	 *             if there is a problem reading the file, or if the file
	 *             doesn't exist, or if it is a directory.
	 */
	public String getContents(File inputFile) throws IOException {
		BufferedInputStream inStream = null;
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			inStream = new BufferedInputStream(new FileInputStream(inputFile));
			byte[] buffer = new byte[8192];
			int howMany;
			while (-1 != (howMany = inStream.read(buffer))) {
				// The bytes are gathered and decoded once with the platform charset, so a multi-byte
				// character split across an 8192-byte boundary stays whole.
				result.write(buffer, 0, howMany);
			}
			return result.toString();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					LOG.error("Failed to close input file stream on '"
							+ inputFile.getPath() + "'", e);
				}
			}
		}
	}

	/**
	 * Move a file. This will first try to perform a "rename" operation, but it
	 * will also cover the situation where the source and target are on
	 * different file-systems, by using a copy and a delete.
	 * 
	 * @param fromFile
	 *            the file to be moved
	 * @param toFile
	 *            the destination of the move.
	 * @throws IOException
	 *             if the move doesn't work
	 */
	public void moveFile(File fromFile, File toFile) throws IOException {
		// renameTo reports failure by returning false, not by throwing, so a false result is the
		// only signal to fall back.
		boolean renamed = fromFile.renameTo(toFile);
		if (renamed) {
			return;
		}

		// Any failure in the copy throws before the delete, so the source is kept whenever the
		// copy did not finish.
		copyFile(fromFile, toFile);
		boolean deleted = fromFile.delete();
		if (!deleted) {
			throw new IOException("Failed to delete source file '"
					+ fromFile.getPath() + "'");
		}
	}

	/**
	 * Copy a file.
	 * 
	 * @param fromFile
	 *            the file to be copied
	 * @param toFile
	 *            the destination of the copy.
	 * @throws IOException
	 *             if the copy doesn't work
	 */
	public void copyFile(File fromFile, File toFile) throws IOException {
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		try {
			inStream = new BufferedInputStream(new FileInputStream(fromFile));
			outStream = new BufferedOutputStream(new FileOutputStream(toFile));
			byte[] buffer = new byte[8192];
			int howMany;
			while (-1 != (howMany = inStream.read(buffer))) {
				outStream.write(buffer, 0, howMany);
			}
		} finally {
			// The output is closed first so buffered bytes reach the file before the lengths are
			// compared below.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					LOG.error("Failed to close output file stream on '"
							+ toFile.getPath() + "'", e);
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					LOG.error("Failed to close input file stream on '"
							+ fromFile.getPath() + "'", e);
				}
			}
		}
		// Close errors are only logged, so this length comparison is what turns an unflushed or
		// short copy into an exception.
		if (fromFile.length() != toFile.length()) {
			throw new IOException("Copy from '" + fromFile.getPath() + "' to '"
					+ toFile.getPath() + "' failed: source length is "
					+ fromFile.length() + " but target length is "
					+ toFile.length());
		}
	}

	/**
	 * Verify that the specified full path is a writable directory.
	 * 
	 * @param dirName
	 *            the full pathname of the directory
	 * @return true if it exists and is a directory and can be written; false
	 *         otherwise.
	 */
	public boolean isWritableDirectory(String dirName) {
		File file = new File(dirName);
		// A path that does not exist is not a directory, so it gives false rather than an error.
		return file.isDirectory() && file.canWrite();
	}
}

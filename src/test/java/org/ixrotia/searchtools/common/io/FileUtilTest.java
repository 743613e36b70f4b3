/*
 * Checks FileUtil's reading, copying, moving and writable-directory test on files in a temporary
 * folder.
 */
package org.ixrotia.searchtools.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void readsCopiesAndMovesFiles() throws IOException {
		FileUtil util = FileUtil.getInstance();
		File from = temp.newFile("from");
		StringBuilder text = new StringBuilder();
		// "line " plus the number plus a newline makes 7 to 10 bytes per line, 18890 bytes in all,
		// so reading takes several 8192-byte reads.
		for (int i = 0; i < 2000; i++) {
			text.append("line ").append(i).append('\n');
		}
		Files.write(from.toPath(), text.toString().getBytes());
		assertEquals(text.toString(), util.getContents(from));

		File copy = new File(temp.getRoot(), "copy");
		util.copyFile(from, copy);
		assertEquals(text.toString(), util.getContents(copy));

		File moved = new File(temp.newFolder("sub"), "moved");
		util.moveFile(copy, moved);
		// The move removes the source, and reading the source afterwards throws IOException.
		assertFalse(copy.exists());
		assertEquals(text.toString(), util.getContents(moved));

		assertThrows(IOException.class, () -> util.getContents(copy));

		// A two-byte character across the 8192-byte read boundary.
		File accented = temp.newFile("accented");
		// With UTF-8 as the default charset, 8191 single-byte characters put the first byte of the
		// é at offset 8191 and its second byte at 8192. Decoding each buffer on its own would
		// split the character.
		String straddling = new String(new char[8191]).replace('\0', 'x') + "\u00e9";
		Files.write(accented.toPath(), straddling.getBytes());
		assertEquals(straddling, util.getContents(accented));
	}

	@Test
	public void checksWritableDirectories() throws IOException {
		FileUtil util = FileUtil.getInstance();
		assertTrue(util.isWritableDirectory(temp.getRoot().getPath()));
		// A plain file and a missing path both give false.
		assertFalse(util.isWritableDirectory(temp.newFile().getPath()));
		assertFalse(util.isWritableDirectory(new File(temp.getRoot(), "missing").getPath()));
	}
}

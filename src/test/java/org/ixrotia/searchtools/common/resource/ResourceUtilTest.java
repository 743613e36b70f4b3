/*
 * Tests that ResourceUtil.getInstance() reads classpath resources by default, and that setting the
 * system property named after ResourceUtil plus ".implementation" to MockResourceUtil makes it
 * serve only in-memory resources that the test set. The @After method undoes both the property and
 * the mock's contents after each test.
 */
package org.ixrotia.searchtools.common.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.util.Scanner;

import mock.nsdl.searchtools.common.resource.MockResourceUtil;

import org.junit.After;
import org.junit.Test;

public class ResourceUtilTest {

	private static final String PROPERTY = ResourceUtil.class.getName() + ".implementation";
	private static final String NAME = "org/ixrotia/searchtools/common/resource/sample.txt";

	@After
	public void clearImplementation() {
		// System properties are JVM-wide, so a leftover value would hand the mock to
		// readsClasspathResources if it ran next.
		System.clearProperty(PROPERTY);
		MockResourceUtil.reset();
	}

	private static String read(InputStream stream) {
		try (Scanner scanner = new Scanner(stream)) {
			// Only the first line is compared, and try-with-resources closing the Scanner also
			// closes the stream.
			return scanner.nextLine();
		}
	}

	@Test
	public void readsClasspathResources() {
		assertEquals("hello from the classpath", read(ResourceUtil.getInstance().getResourceAsStream(NAME)));
		assertNull(ResourceUtil.getInstance().getResourceAsStream("no/such/resource.txt"));
	}

	@Test
	public void mockServesWhatWasSet() {
		System.setProperty(PROPERTY, MockResourceUtil.class.getName());
		MockResourceUtil.getInstance().setResource("config.txt", "set by the test");
		assertEquals("set by the test", read(ResourceUtil.getInstance().getResourceAsStream("config.txt")));
		// The mock does not fall back to the classpath, so a real resource comes back null.
		assertNull(ResourceUtil.getInstance().getResourceAsStream(NAME));
	}
}

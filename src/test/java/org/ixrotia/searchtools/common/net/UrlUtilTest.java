/*
 * Checks that UrlUtil.normalize rewrites equivalent URLs to one form and refuses paths that climb
 * above the root, and that normalizeOrNot returns text that is not a URL unchanged.
 */
package org.ixrotia.searchtools.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.MalformedURLException;

import org.junit.Test;

public class UrlUtilTest {

	@Test
	public void normalizesUrls() throws MalformedURLException {
		UrlUtil util = UrlUtil.getInstance();
		// The host is lowercased, the default port 80 is dropped, "." and ".." are resolved, and
		// percent escapes are uppercased.
		assertEquals("http://search.example/a/c/%2Fx%3A?q=%2A%2B",
				util.normalize("http://Search.EXAMPLE:80/a/./b/../c/%2fx%3a?q=%2a%2b"));
		assertEquals("https://search.example:8443/a/", util.normalize("https://search.example:8443/a/"));
		assertEquals("http://search.example/", util.normalize("http://search.example/a/.."));
	}

	@Test
	public void badUrlsAreRefusedOrLeftAlone() {
		UrlUtil util = UrlUtil.getInstance();
		// Each ".." here rises above the root, so normalize throws MalformedURLException.
		assertThrows(MalformedURLException.class, () -> util.normalize("http://search.example/a/../../x"));
		assertThrows(MalformedURLException.class, () -> util.normalize("http://search.example/a/../.."));
		assertEquals("not a url", util.normalizeOrNot("not a url"));
	}
}

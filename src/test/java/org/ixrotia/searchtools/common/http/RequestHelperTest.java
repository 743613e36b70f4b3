/*
 * Checks RequestHelper's URL building on a mock request with a host, port and request path set,
 * using an anonymous subclass to supply the servlet path.
 */
package org.ixrotia.searchtools.common.http;

import static org.junit.Assert.assertEquals;

import mock.javax.servlet.http.MockHttpServletRequest;

import org.junit.Test;

public class RequestHelperTest {

	/** A request whose servlet path is given, as a container would give it. */
	private static MockHttpServletRequest request(final String servletPath) {
		MockHttpServletRequest request = new MockHttpServletRequest() {
			@Override
			public String getServletPath() {
				return servletPath;
			}
		};
		request.setRequestInfo("search.example", 8080, "app/search");
		return request;
	}

	@Test
	public void assemblesTheRequestUrl() {
		MockHttpServletRequest request = request("/search");
		// With no query string, the URL ends at the path; once one is set, it follows a "?".
		assertEquals("http://search.example:8080/app/search", RequestHelper.assembleRequestUrl(request));
		request.setQueryString("q=cat&n=2");
		assertEquals("http://search.example:8080/app/search?q=cat&n=2",
				RequestHelper.assembleRequestUrl(request));
	}

	@Test
	public void extractsTheBaseUrl() {
		// "/search" ends the request path and is cut off for the base URL. "/browse" does not, so
		// the whole path is kept.
		assertEquals("http://search.example:8080/app", RequestHelper.extractBaseUrl(request("/search")));
		assertEquals("http://search.example:8080/app/search",
				RequestHelper.extractBaseUrl(request("/browse")));
	}
}

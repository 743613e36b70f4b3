package org.ixrotia.searchtools.common.http;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * For those weird little HTTP things that seem to be needed over and over.
 */
public class RequestHelper {

	private static final Logger LOG = Logger.getLogger(RequestHelper.class);
	
	/**
	 * Reconstruct the request URL, including any query-string.
	 * 
	 * @param request
	 *            the servlet request
	 * @return the reconstructed request URL
	 */
	public static String assembleRequestUrl(HttpServletRequest request) {
		// getRequestURL returns a fresh buffer holding scheme, host, port and path but never the
		// query string, so appending here leaves the request untouched.
		StringBuffer buffer = request.getRequestURL();
		String query = request.getQueryString();
		// A request with no query yields null, and then no bare '?' is added.
		if (query != null) {
			buffer.append('?').append(query);
		}
		return buffer.toString();
	}

	/**
	 * Get the base of the request URL. If it doesn't end with the servlet path,
	 * just return the request URL with a warning.
	 * 
	 * @param request
	 *            the servlet request
	 * @return the URL that gets us to the servlet root.
	 */
	public static String extractBaseUrl(HttpServletRequest request) {
		String url = request.getRequestURL().toString();
		String servletPath = request.getServletPath();
		if (url.endsWith(servletPath)) {
			int stopHere = url.length() - servletPath.length();
			return url.substring(0, stopHere);
		} else {
			LOG.warn("Couldn't figure base URL: request URL was '" + url
					+ "' and servlet path was '" + servletPath + "'");
			// Callers get a usable, if too long, URL rather than an exception when the path does
			// not match.
			return url;
		}
	}

	/**
	 * The class is just holding utility methods. This constructor is private to
	 * prevent instantiation.
	 */
	private RequestHelper() {
		// Just to block instantiation.
	}

}

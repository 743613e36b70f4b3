package org.ixrotia.searchtools.common.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.jcip.annotations.ThreadSafe;

/**
 * Utility methods for URLs.
 */
@ThreadSafe
public class UrlUtilImpl extends UrlUtil {
	/** The default ports for this limited set of protocols */
	private static final HashMap<String, Integer> defaultPorts = initializeDefaultPorts();

	/** Build the map of default ports by protocol. */
	private static HashMap<String, Integer> initializeDefaultPorts() {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("acap", new Integer(2628));
		map.put("afs", new Integer(1483));
		map.put("dict", new Integer(674));
		map.put("ftp", new Integer(21));
		map.put("go", new Integer(1096));
		map.put("gopher", new Integer(70));
		map.put("http", new Integer(80));
		map.put("https", new Integer(443));
		map.put("imap", new Integer(143));
		map.put("ipp", new Integer(631));
		map.put("iris.beep", new Integer(702));
		map.put("ldap", new Integer(389));
		// The map keeps one value per key, so the second "telnet" entry below only overwrites this
		// one with the same port.
		map.put("telnet", new Integer(23));
		map.put("mtqp", new Integer(1038));
		map.put("mupdate", new Integer(3905));
		map.put("nfs", new Integer(2049));
		map.put("nntp", new Integer(119));
		map.put("pop", new Integer(110));
		map.put("prospero", new Integer(1525));
		map.put("rtsp", new Integer(554));
		map.put("smtp", new Integer(25));
		map.put("sip", new Integer(5060));
		map.put("sips", new Integer(5061));
		map.put("snmp", new Integer(161));
		map.put("soap.beep", new Integer(605));
		map.put("soap.beeps", new Integer(605));
		map.put("telnet", new Integer(23));
		map.put("tftp", new Integer(69));
		map.put("vemmi", new Integer(575));
		map.put("wais", new Integer(210));
		map.put("xmlrpc.beep", new Integer(602));
		map.put("xmlrpc.beeps", new Integer(602));
		map.put("z39.50r", new Integer(210));
		map.put("z39.50s", new Integer(210));
		return map;
	}

	/** Our single instance */
	private static final UrlUtilImpl instance = new UrlUtilImpl();

	/** Fetch the singleton instance. */
	public static UrlUtilImpl getInstance() {
		return instance;
	}

	/** This constructor exists to block instantiation. */
	private UrlUtilImpl() {
		// Just to block instantiation.
	}

	/**
	 * If the specified string is a URL, return that URL normalized. If it is
	 * not a URL, return it intact.
	 * 
	 * @param rawUrl
	 *            the string to be normalized.
	 * @return a normalized URL, or an intact string.
	 */
	@Override
	public String normalizeOrNot(String rawUrl) {
		try {
			return normalize(rawUrl);
		} catch (MalformedURLException e) {
			return rawUrl;
		}
	}

	/**
	 * Normalize a URL or throw an exception. The normalized URL's encoded
	 * characters are capitalized.
	 * 
	 * @param rawUrl
	 *            the string to be normalized.
	 * @return the URL after normalization.
	 * @throws MalformedURLException
	 *             if the string cannot be interpreted as a URL.
	 */
	@Override
	public String normalize(String rawUrl) throws MalformedURLException {
		URL url = new URL(rawUrl);
		String protocol = getProtocol(url);
		String host = getHost(url);
		String port = getPort(url);
		String path = getPath(url);
		String query = getQuery(url);
		return protocol + host + port + path + query;
	}

	/**
	 * Get the protocol portion of the URL. This consists of the protocol
	 * followed by "://".
	 */
	private String getProtocol(URL url) {
		return url.getProtocol() + "://";
	}

	/**
	 * Get the host portion of the URL. The host name is converted to lower
	 * case.
	 */
	private String getHost(URL url) {
		return url.getHost().toLowerCase();
	}

	/**
	 * Get the port number of a URL. If it is the default port, ignore it by
	 * returning an empty string. If there was no port specified, also return an
	 * empty string. Otherwise, return a colon plus the port number.
	 */
	private String getPort(URL url) {
		String protocol = url.getProtocol();
		// getPort gives -1 when the URL names no port, which is also the value used below to drop
		// the port.
		int port = url.getPort();
		if (defaultPorts.containsKey(protocol)) {
			// The int is boxed to an Integer, so equals compares numeric values; a protocol absent
			// from the map keeps any explicit port.
			if (defaultPorts.get(protocol).equals(port)) {
				port = -1;
			}
		}
		if (port == -1) {
			return "";
		} else {
			return ":" + port;
		}
	}

	/**
	 * Get the path portion of the URL. Any leading slash is ignored, and any "."
	 * or ".." parts are deleted. Internal doubled slashes are not deleted. The
	 * path starts with a slash, even if the "." refers to the root directory.
	 */
	private String getPath(URL url) throws MalformedURLException {
		String path = url.getPath();
		// Break the path into segments
		List<String> segments = new LinkedList<String>();
		int slashAt = -1;
		for (int i = 0; i < path.length(); i++) {
			if ('/' == path.charAt(i)) {
				// A slash at index 0 starts no segment; any later slash ends one, so "a//b" yields
				// an empty segment that is kept.
				if (i > 0) {
					segments.add(path.substring(slashAt + 1, i));
				}
				slashAt = i;
			}
		}
		// The text after the last slash is always added, so a trailing slash leaves an empty last
		// segment and "/a/" stays "/a/".
		segments.add(path.substring(slashAt + 1));
		
		// remove all current-directory (".") segments
		while (segments.contains(".")) {
			segments.remove(".");
		}

		// remove any previous-directory ("..") segments
		for (int i = 0; i < segments.size(); /* incremented below */) {
			// A ".." in first place has nothing to cancel, so "/../x" is rejected rather than
			// climbing above the root.
			if ("..".equals(segments.get(0))) {
				throw new MalformedURLException("Too many '..' segments in path: " + path);
			}
			if (i + 1 < segments.size() && "..".equals(segments.get(i + 1))) {
				segments.remove(i + 1);
				segments.remove(i);
				if (i > 0) {
					i--;
				}
			} else {
				i++;
			}
		}

		// reassemble the path
		if (segments.isEmpty()) {
			// Only reached when every segment cancelled, as in "/a/..", which becomes "/".
			path = "/";
		} else {
			StringBuilder pathBuilder = new StringBuilder();
			for (String segment : segments) {
				pathBuilder.append('/').append(segment);
			}
			path = pathBuilder.toString();
		}

		return upcaseEncodings(path);
	}

	/**
	 * If the URL has a query part, append it to a question-mark.
	 */
	private String getQuery(URL url) {
		String query = url.getQuery();
		if (query == null) {
			return "";
		} else {
			return upcaseEncodings("?" + query);
		}
	}

	/**
	 * Convert any encoded ASCII characters to upper-case.
	 */
	private String upcaseEncodings(String raw) {
		int length = raw.length();
		// Starting far below zero ensures no character before the first '%' is treated as part of
		// an escape.
		int percentAt = -100;
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			char thisChar = raw.charAt(i);
			if (thisChar == '%') {
				percentAt = i;
			}					
			// Only the two characters after a '%' are raised, so "%2f" becomes "%2F" while plain
			// letters such as "af" stay as they are.
			if ((i <= (percentAt + 2)) && (thisChar >= 'a') && (thisChar <= 'f')) {
				chars[i] = (char) (thisChar - 0x20);
			} else {
				chars[i] = thisChar;
			}
		}
		return new String(chars);
	}
}

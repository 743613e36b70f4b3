package org.ixrotia.searchtools.common.resource;

import java.io.InputStream;

/**
 * Utility methods for dealing with resources found on the classpath.
 */
public class ResourceUtilImpl extends ResourceUtil {
	/** Our instance */
	private static final ResourceUtilImpl instance = new ResourceUtilImpl();

	/** Get the instance */
	public static ResourceUtilImpl getInstance() {
		return instance;
	}

	/**
	 * Return an input stream, given the name of a resource in the system
	 * classpath.
	 * 
	 * @param name
	 *            the name of a file in the classpath.
	 * @return an input stream attached to that file, or null if not found.
	 */
	@Override
	public InputStream getResourceAsStream(String name) {
		// The system class loader is used, not this class's loader, so resources visible only to a
		// web application's loader are not found and give null.
		return ClassLoader.getSystemResourceAsStream(name);
	}
}

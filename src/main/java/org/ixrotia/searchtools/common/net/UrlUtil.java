package org.ixrotia.searchtools.common.net;

import java.net.MalformedURLException;

import org.ixrotia.searchtools.common.InstanceFactory;

/**
 * Normalize URLs, so that equivalent URLs are written the same way.
 */
public abstract class UrlUtil {

	/** The implementation's getInstance takes no arguments. */
	private static final Class<?>[] PARAMETER_TYPES = {};
	/** The implementation's getInstance takes no arguments. */
	private static final Object[] PARAMETER_VALUES = {};

	/**
	 * Get an instance of UrlUtil from the InstanceFactory, using UrlUtilImpl
	 * as the default implementation.
	 */
	public static UrlUtil getInstance() {
		return InstanceFactory.getInstance(UrlUtil.class, UrlUtilImpl.class,
				PARAMETER_TYPES, PARAMETER_VALUES);
	}

	/**
	 * If the specified string is a URL, return that URL normalized. If it is
	 * not a URL, return it intact.
	 */
	public abstract String normalizeOrNot(String rawUrl);

	/**
	 * Normalize a URL or throw an exception.
	 * 
	 * @throws MalformedURLException
	 *             if the string cannot be interpreted as a URL.
	 */
	public abstract String normalize(String rawUrl) throws MalformedURLException;
}

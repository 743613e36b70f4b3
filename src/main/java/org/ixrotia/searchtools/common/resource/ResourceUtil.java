package org.ixrotia.searchtools.common.resource;

import java.io.InputStream;

import org.ixrotia.searchtools.common.InstanceFactory;

/**
 * Find resources on the classpath.
 */
public abstract class ResourceUtil {

	/** The implementation's getInstance takes no arguments. */
	private static final Class<?>[] PARAMETER_TYPES = {};
	/** The implementation's getInstance takes no arguments. */
	private static final Object[] PARAMETER_VALUES = {};

	/**
	 * Get an instance of ResourceUtil from the InstanceFactory, using
	 * ResourceUtilImpl as the default implementation.
	 */
	public static ResourceUtil getInstance() {
		return InstanceFactory.getInstance(ResourceUtil.class,
				ResourceUtilImpl.class, PARAMETER_TYPES, PARAMETER_VALUES);
	}

	/**
	 * Return an input stream, given the name of a resource in the classpath.
	 * 
	 * @return an input stream attached to that resource, or null if not found.
	 */
	public abstract InputStream getResourceAsStream(String name);
}

package org.ixrotia.searchtools.common.parameters;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Parse the command-line parameters of a command-line application into a map of
 * key-to-value pairs, and provide helper methods to some common validation
 * activities.
 * <p>
 * The parameters will be key-value pairs, where the keys start with a dash and
 * the values are separated from their keys by spaces. For example:
 * <code>-v frog -n NameOfCat -age 7</code>.
 * </p>
 */
public abstract class AbstractParameterParser {

	/**
	 * Since we're getting them into a Map and we're assuming keys and values,
	 * any string that starts with a dash is assumed to be a key, and any
	 * immediately following string that does not start with a dash is assumed
	 * to be its value.
	 * <p>
	 * Duplicate keys will result in only the last value for that key being
	 * retained.
	 * </p>
	 */
	protected Map<String, String> parameterMap;

	/** A place to hold site-specific actions to be performed. */
	protected abstract void usage();

	/**
	 * Retrieve a positional parameter that is required. It is an error if not
	 * present.
	 */
	protected String getRequiredPositionalParameter(String description,
			String[] args, int position) {
		// A negative position is not checked and makes the array access throw.
		if (position < args.length) {
			return args[position];
		} else {
			throw problem("No parameter for '" + description + "' in position "
					+ position + ".");
		}
	}

	/**
	 * Build the Map from the program arguments. It is assumed that all the key
	 * parameters are present, and have values.
	 */
	protected void buildParameterMap(String[] args) {
		buildParameterMap(args, 0);
	}

	/** Protected so subclasses that have preliminary parms can use it. */
	protected void buildParameterMap(String[] args, int skip) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		int i = skip;
		while (i < args.length) {
			// Every value has to follow a key, so a leading bare word or a second bare word in a
			// row is rejected.
			if (!isKey(args[i])) {
				throw problem("Argument has no key: '" + args[i] + "'");
			}
			// A key followed by another key or by the end of the list is stored with a null value,
			// which marks a flag.
			if (((i + 1) < args.length) && !isKey(args[i + 1])) {
				map.put(args[i], args[i + 1]);
				i += 2;
			} else {
				map.put(args[i], null);
				i += 1;
			}
		}
		// Insertion order is kept and later duplicates replace earlier values; the map cannot be
		// changed after this point.
		parameterMap = Collections.unmodifiableMap(map);
	}

	/** The map of parameters of the command-line arguments */
	public Map<String, String> getParameterMap() {
		// Callers get a changeable copy, so edits to it never reach the parser's own map.
		return new HashMap<String, String>(parameterMap);
	}

	/**
	 * There can be key-value pairs, where the key begins with a dash, or there
	 * can be single commands, which do not contain a key-value pair. In either
	 * case, all keys will start with a dash.
	 */
	private boolean isKey(String string) {
		return string.startsWith("-");
	}

	/**
	 * There was a problem. Show the usage string and throw an appropriate
	 * exception.
	 */
	protected IllegalArgumentException problem(String message) {
		// usage runs as soon as the exception is built, even before the caller throws it.
		usage();
		return new IllegalArgumentException(message);
	}

	/**
	 * Verify that all parameters have been accounted for. It is an error if any
	 * of the parameters in our map have not been read by now.
	 * 
	 * @param recognized
	 *            the names of all parameters known to the subclass
	 */
	protected void rejectUnrecognizedParms(String[] recognized) {
		Set<String> oddParms = new HashSet<String>(parameterMap.keySet());
		oddParms.removeAll(Arrays.asList(recognized));
		if (!oddParms.isEmpty()) {
			throw problem("Unrecognized parameter(s): " + oddParms);
		}
	}

	/**
	 * Get the value associated with a parameter. It is an error if the
	 * parameter is not present, or has no value.
	 * 
	 * @param key
	 *            the name of the parameter
	 * @return the parameter (never empty or null)
	 */
	protected String getRequiredParameterValue(String key) {
		String value = parameterMap.get(key);
		// A key given with no value, or with only whitespace, counts as missing.
		if ((value == null) || (value.trim().length() == 0)) {
			throw problem("A value for " + key + " is required.");
		}
		return value;
	}

	/**
	 * Get the value associated with a parameter, if it is present.
	 * 
	 * @param key
	 *            the name of the parameter
	 * @return the parameter, if it is present (never empty or null), and null
	 *         otherwise.
	 */
	protected String getOptionalParameterValue(String key) {
		if (!parameterMap.containsKey(key)) {
			return null;
		}
		String value = parameterMap.get(key);
		// Present with no value is an error here, unlike an absent key, which gives null.
		if ((value == null) || (value.trim().length() == 0)) {
			throw problem("If " + key + " is specified, it must have a value.");
		}
		return value;
	}

	/**
	 * Check to see if this parameter is present. It is an error if the
	 * parameter has a value.
	 * 
	 * @param parameterName
	 *            the name of the parameter
	 * @return true if the parameter is present, otherwise false.
	 */
	protected boolean checkEmptyParameter(String parameterName) {
		boolean keyFound = parameterMap.containsKey(parameterName);
		// An absent key also gives null, so this throws only when a value was really supplied.
		if (parameterMap.get(parameterName) != null) {
			throw problem(parameterName + " does not take a value.");
		}
		return keyFound;
	}
}

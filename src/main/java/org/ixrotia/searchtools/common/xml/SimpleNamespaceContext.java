package org.ixrotia.searchtools.common.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

/**
 * A namespace context that holds the prefix bindings added to it.
 */
public class SimpleNamespaceContext implements NamespaceContext {

    private final Map<String, String> uris = new HashMap<String, String>();

    /**
     * Binds a prefix to a namespace URI, replacing any earlier binding of the
     * prefix.
     */
    public void add(String prefix, String uri) {
        uris.put(prefix, uri);
    }

    /**
     * Gets the namespace URI bound to a prefix.
     * 
     * @return The URI, or <code>null</code> if the prefix is not bound
     */
    public String getNamespaceURI(String prefix) {
        return uris.get(prefix);
    }

    /** Gets a prefix bound to the URI, or <code>null</code> if there is none. */
    public String getPrefix(String uri) {
        Iterator<String> prefixes = getPrefixes(uri);
        return prefixes.hasNext() ? prefixes.next() : null;
    }

    /** Gets all the prefixes bound to the URI. */
    public Iterator<String> getPrefixes(String uri) {
        List<String> prefixes = new ArrayList<String>();
        for (Map.Entry<String, String> entry : uris.entrySet()) {
            if (entry.getValue().equals(uri)) {
                prefixes.add(entry.getKey());
            }
        }
        return prefixes.iterator();
    }

}

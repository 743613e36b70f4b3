package org.ixrotia.searchtools.common.xml;

/**
 * A namespace prefix bound to a namespace URI, for use in XPath expressions.
 */
public class NamespaceBinding {

    private final String prefix;

    private final String uri;

    /**
     * Creates a new instance.
     * 
     * @param prefix The prefix used in XPath expressions
     * @param uri The namespace URI that the prefix stands for
     */
    public NamespaceBinding(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }

    /** Gets the prefix. */
    public String getPrefix() {
        return prefix;
    }

    /** Gets the namespace URI. */
    public String getUri() {
        return uri;
    }

}

/*
 * Static helpers that read child elements, text and attributes from DOM elements, returning null
 * for a null element or a missing match instead of throwing. Child lookup runs through
 * getChildElements, which filters a parent's child nodes down to elements via NodeLister. The
 * name-matching methods compare namespace and local name with the null-aware equivalent helper,
 * and the namespace-less variants delegate with a null namespace.
 */
package org.ixrotia.searchtools.common.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Convenience methods for working with DOM elements. 
 */
public class XmlUtil {

    /** The parser feature ID that enables namespace processing. */
    public static final String NAMESPACES_FEATURE_ID = 
        "http://xml.org/sax/features/namespaces";

    /**
     * Gets all the child elements of an element.
     * @param parent The element to search
     * @return The child elements in the order encountered, which may be empty
     */
    public static List<Element> getChildElements(Element parent) {
        List<Element> elements = new ArrayList<Element>();
        // Children are walked in document order, and text, comment and other non-element nodes are
        // skipped, so <p>hi<b/></p> gives a one-item list holding b.
        for (Node child : new NodeLister(parent.getChildNodes())) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) child);
            }
        }
        return elements;        
    }

    /**
     * Gets the first child element of an element with a given namespace-less 
     * name. The result will be <code>null</code> if no such element is found.  
     */
    public static Element getChildByName(Element parent, String name) {
        // A null namespace matches only elements whose namespace URI is null, so a child in a
        // default namespace is not found here.
        return getChildByNameNS(parent, null, name);
    }

    /**
     * Gets the first child element of an element matching the given namespace
     * and local name. The result will be <code>null</code> if no such element 
     * is found.
     *  
     * @param parent The parent element
     * @param namespace The namespace to match (must match exactly, may be 
     *        <code>null</code> for match exclusively on empty namespace)
     * @param name The local name to match (must match exactly)
     * @return The element, or <code>null</code> if nor such element could be 
     *         found
     */
    public static Element getChildByNameNS(Element parent, String namespace, 
            String name) {
        if (parent == null) {
            return null;
        }
        for (Element element : getChildElements(parent)) {
            // Local name and namespace must both match exactly. Without namespace processing in
            // the parser, DOM leaves getLocalName null, so no element matches a non-null name.
            if (equivalent(name, element.getLocalName())
                    && equivalent(namespace, element.getNamespaceURI())) {
                return element;
            }
        }
        return null;        
    }
    
    /**
     * Gets the <em>immediate</em> value of an element. 
     * @param element The target element
     * @return The value, or <code>null</code> if the target element had no 
     *         immediate children that were text data
     */
    public static String getElementValue(Element element) {
        if (element == null) {
            return null;
        }
        // Records whether any text child was seen, so an element with none returns null rather
        // than an empty string.
        boolean gotValue = false;
        StringBuilder text = new StringBuilder();
        NodeLister children = new NodeLister(element.getChildNodes());
        for (Node child : children) {
            // Only direct TEXT_NODE children count, joined in order; nested elements and CDATA
            // sections are skipped, so <a>x<b>y</b>z</a> gives "xz".
            if (child.getNodeType() == Node.TEXT_NODE) {
                text.append(child.getNodeValue());
                gotValue = true;
            }
        }
        if (gotValue) {
            return text.toString();
        }
        return null;        
    }

    /**
     * Gets the value of an attribute on an element.
     * 
     * @param element The element to search
     * @param attributeName The name of the attribute to locate on the element 
     *                      (a namespace-less name)
     * @return The value of the attribute, or <code>null</code> if the 
     *         attribute is not set
     */
    public static String getAttributeValue(Element element, 
            String attributeName) {
        return getAttributeValueNS(element, null, attributeName);
    }

    /**
     * Gets the value of an attribute on an element. 
     * 
     * @param element The element to search
     * @param namespace The namespace URI of the attribute to locate
     * @param attributeName The local name of the attribute to locate
     * @return The value of the attribute, or <code>null</code> if the attribute is not set
     */
    public static String getAttributeValueNS(
            Element element, String namespace, String attributeName) {        
        if (element == null) {
            return null;
        }
        // An absent attribute gives a null Attr, which becomes a null result rather than an empty
        // string.
        Attr attribute = element.getAttributeNodeNS(namespace, attributeName);
        if (attribute == null) {
            return null;
        }
        return attribute.getValue();
    }

    /* A null-safe string equality utility method. */
    private static boolean equivalent(String one, String two) {
        // Two nulls count as equal and a null never equals a non-null, so callers may pass null on
        // either side.
        return (one == null) ? (two == null) : one.equals(two);
    }

}

/*
 * Wraps a DOM NodeList so a for-each loop can walk its items as Element objects. Each iterator()
 * call returns a new private iterator with its own position over the shared list. A null list
 * gives an empty iterator, and removal is refused.
 */
package org.ixrotia.searchtools.common.xml;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An easy way to access the elements of a NodeList with an iterator.
 * 
 */
public class ElementLister implements Iterable<Element> {

    private final NodeList nodeList;

    /**
     * Creates a new instance.
     * 
     * @param nodeList
     *        The NodeList to access
     */
    public ElementLister(NodeList nodeList) {
        this.nodeList = nodeList;
    }

    /** Gets the number of items in the list. */
    public int size() {
        return nodeList.getLength();
    }

    /** Returns the iterator for this list. */
    public Iterator<Element> iterator() {
        // A null list gives an empty iteration rather than failing, so a for-each over a missing
        // result does nothing.
        if (nodeList == null) {
            List<Element> empty = Collections.emptyList();
            return empty.iterator();
        }
        return new ElementIterator(nodeList);
    }

    /** The iterator for this list. */
    private class ElementIterator implements Iterator<Element> {

        private final NodeList nodeList;

        private int pos;

        /**
         * Creates a new instance.
         * 
         * @param nodeList
         *        The NodeList to iterate over
         */
        public ElementIterator(NodeList nodeList) {
            this.nodeList = nodeList;
            this.pos = 0;
        }

        /** Does the iterator have more nodes? */
        public boolean hasNext() {
            // getLength() is read on every call rather than cached, so the end point follows the
            // list's current length.
            return pos < nodeList.getLength();
        }

        /** Gets the next element in the iteration. */
        public Element next() {
            if (hasNext()) {
                Node node = nodeList.item(pos++);
                // The cast assumes every item is an Element; a text or comment node in the list
                // makes next() throw ClassCastException.
                return (Element) node;
            } else {
                throw new NoSuchElementException();
            }
        }

        /** Not supported. */
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

}

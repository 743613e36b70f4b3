/*
 * Wraps a DOM NodeList so a for-each loop can walk its items, of any node type. Each iterator()
 * call returns a new private iterator with its own position over the shared list. A null list
 * gives an empty iterator, and removal is refused.
 */
package org.ixrotia.searchtools.common.xml;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An easy way to access the nodes of a NodeList with an iterator.
 * 
 */
public class NodeLister implements Iterable<Node> {

    private final NodeList nodeList;

    /**
     * Creates a new instance.
     * 
     * @param nodeList
     *        The NodeList to access
     */
    public NodeLister(NodeList nodeList) {
        this.nodeList = nodeList;
    }

    /** Gets the number of items in the list. */
    public int size() {
        return nodeList.getLength();
    }

    /** Returns the iterator for this list. */
    public Iterator<Node> iterator() {
        if (nodeList == null) {
            // The raw EMPTY_LIST iterator is cast to the node type, which holds because it never
            // yields an item.
            return (Iterator<Node>) Collections.EMPTY_LIST.iterator();
        }
        return new NodeIterator(nodeList);
    }

    /** The iterator for this list. */
    private class NodeIterator implements Iterator<Node> {

        private final NodeList nodeList;

        private int pos;

        /**
         * Creates a new instance.
         * 
         * @param nodeList
         *        The NodeList to iterate over
         */
        public NodeIterator(NodeList nodeList) {
            this.nodeList = nodeList;
            this.pos = 0;
        }

        /** Does the iterator have more nodes? */
        public boolean hasNext() {
            return pos < nodeList.getLength();
        }

        /** Gets the next node in the iteration. */
        public Node next() {
            if (hasNext()) {
                // Post-increment returns item pos and then advances. With a list of length 2 the
                // calls return items 0 and 1, and a third call throws NoSuchElementException.
                return nodeList.item(pos++);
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

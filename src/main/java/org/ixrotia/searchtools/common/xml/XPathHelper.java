/*
 * Compiles and evaluates XPath expressions against DOM nodes, resolving prefixes through one
 * namespace context fixed at construction. Every evaluating method first passes its expression
 * text to cacheExpression, which compiles it once with the shared XPath object and then reuses it.
 * Node-set results are wrapped in NodeLister or ElementLister for for-each use, and stringEval
 * builds on nodeEval to read one node's value.
 */
package org.ixrotia.searchtools.common.xml;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Allows an easy way to evaluate XPath expressions. 
 */
public class XPathHelper {

    private final NamespaceContext context;

    private final XPath xpath;

    /**
     * Compiled expressions are keyed by their exact source text, so 'a/b' and 'a / b' are compiled
     * and stored separately; entries are never removed.
     */
    private final Map<String, XPathExpression> expressionCache;

    /**
     * Creates a new instance. 
     */
    public XPathHelper() {
        // Delegates with an empty binding array, so the loop in the array constructor adds nothing
        // to the context.
        this(new NamespaceBinding[0]);
    }

    /**
     * Creates a new instance.
     * 
     * @param bindings The namespace bindings that identify namespace prefixes 
     *        used when writing XPath expressions
     */
    public XPathHelper(NamespaceBinding[] bindings) {
        SimpleNamespaceContext context = new SimpleNamespaceContext();
        // Bindings are added in array order, and the context is filled completely before the XPath
        // object receives it.
        for (NamespaceBinding binding : bindings) {
            context.add(binding.getPrefix(), binding.getUri());
        }
        this.context = context;
        this.xpath = XPathFactory.newInstance().newXPath();
        // The context must be set before any compile, since prefixes in an expression are resolved
        // against it.
        this.xpath.setNamespaceContext(this.context);
        this.expressionCache = new HashMap<String, XPathExpression>();
    }
    
    /**
     * Creates a new instance. 
     * 
     * @param context The namespace context that identifies namespace prefixes 
     *        used when writing XPath expressions
     */
    public XPathHelper(NamespaceContext context) {
        this.context = context;
        this.xpath = XPathFactory.newInstance().newXPath();
        this.xpath.setNamespaceContext(this.context);
        this.expressionCache = new HashMap<String, XPathExpression>();
    }

    /**
     * Gets the namespace URI associated with the given namespace prefix.
     * 
     * @param prefix The prefix
     * @return The corresponding URI, or <code>null</code> 
     *         if no binding exists for the prefix
     */
    public String getNamespaceUri(String prefix) {
        return context.getNamespaceURI(prefix);
    }
    
    /**
     * Gets node set value from an XPath expression.
     * 
     * @param node The item to run the expression against
     * @param expr The XPath expression
     * @return The resulting node set
     * @throws XPathExpressionException The given XPath expression is invalid
     */
    public NodeLister nodeListEval(Node node, String expr)
            throws XPathExpressionException {
        XPathExpression xpe = cacheExpression(expr);
        // The NODESET return type makes evaluate give a NodeList; an expression yielding a number
        // or string raises XPathExpressionException instead.
        NodeList nodeList = (NodeList) xpe.evaluate(node, XPathConstants.NODESET);
        return new NodeLister(nodeList);
    }

    /**
     * Gets node set value from an XPath expression and iterates
     * @param node The item to run the expression against
     * @param expr The XPath expression
     * @return The resulting document element lister
     * @throws XPathExpressionException The given XPath expression is invalid
     */
    public ElementLister elementListEval(Node node, String expr)
            throws XPathExpressionException {
        XPathExpression xpe = cacheExpression(expr);
        NodeList nodeList = (NodeList) xpe.evaluate(node, XPathConstants.NODESET);
        return new ElementLister(nodeList);
    }

    /**
     * Gets node value from an XPath expression.
     * 
     * @param node The item to run the expression against
     * @param expr The XPath expression
     * @return The resulting node
     * @throws XPathExpressionException The given XPath expression is invalid
     */
    public Node nodeEval(Node node, String expr)
            throws XPathExpressionException {
        XPathExpression xpe = cacheExpression(expr);
        // With the NODE return type, evaluate gives the first matching node in document order, or
        // null when nothing matches.
        return (Node) xpe.evaluate(node, XPathConstants.NODE);
    }

    /**
     * Gets string value from the resulting node given by the XPath expression.
     * 
     * @param node The item to run the expression against
     * @param expr The XPath expression
     * @return The resulting string value, or <code>null</code> if no matching 
     *         Node was found
     * @throws XPathExpressionException The given XPath expression is invalid
     */
    public String stringEval(Node node, String expr) 
            throws XPathExpressionException {
        Node resultNode = nodeEval(node, expr);
        // getNodeValue gives the text of an attribute or text node but null for an element. So
        // '@id' or 'title/text()' returns a string, while 'title' returns null even when a match
        // exists.
        return (resultNode == null) ? null : resultNode.getNodeValue();
    }

    /* Caches an XPath expression. The expression is only compiled once, so 
     * it is best in the long run to use the XPathHelper for evaluating a
     * small number of expressions many times. */
    private XPathExpression cacheExpression(String expr) 
            throws XPathExpressionException {
        // An invalid expression throws from compile before put runs, so nothing is cached and
        // every later call with that text compiles and throws again.
        if (!expressionCache.containsKey(expr)) {
            expressionCache.put(expr, xpath.compile(expr));
        }
        return expressionCache.get(expr);
    }

}

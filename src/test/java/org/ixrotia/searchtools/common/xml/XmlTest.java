/*
 * Exercises XPathHelper and XmlUtil against small namespace-aware DOM trees built by parse. XPath
 * prefixes resolve through the NamespaceBinding pairs given to the helper, not through prefixes
 * declared in the document, so the document's "d" element is queried as "dc:title". The XmlUtil
 * test covers child lookup, direct text and attributes, with and without namespaces.
 */
package org.ixrotia.searchtools.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathExpressionException;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTest {

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getLocalName returns null and the NS lookups below would not
        // match.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void xpathHelperEvaluatesExpressions() throws Exception {
        Document doc = parse("<r xmlns:d='urn:dc'><item id='1'>one</item>"
                + "<item id='2'>two</item><d:title>Cats</d:title></r>");
        XPathHelper helper = new XPathHelper(new NamespaceBinding[] {new NamespaceBinding("dc", "urn:dc")});

        List<String> names = new ArrayList<String>();
        for (Node node : helper.nodeListEval(doc, "/r/*")) {
            names.add(node.getLocalName());
        }
        assertEquals("[item, item, title]", names.toString());
        List<String> ids = new ArrayList<String>();
        for (Element element : helper.elementListEval(doc, "/r/item")) {
            ids.add(element.getAttribute("id"));
        }
        assertEquals("[1, 2]", ids.toString());

        assertEquals("2", helper.stringEval(doc, "/r/item[2]/@id"));
        assertEquals("one", helper.stringEval(doc, "/r/item[1]/text()"));
        // The tests expect stringEval to give null when the selected node is an element rather
        // than an attribute or text node.
        assertNull(helper.stringEval(doc, "/r/item[1]"));
        assertEquals("Cats", helper.stringEval(doc, "/r/dc:title/text()"));
        assertEquals("urn:dc", helper.getNamespaceUri("dc"));
        // "d" is declared only inside the document, not bound in the helper, so it does not
        // resolve.
        assertNull(helper.getNamespaceUri("d"));
        assertThrows(XPathExpressionException.class, () -> helper.nodeEval(doc, "/r/["));
    }

    @Test
    public void xmlUtilReadsChildrenTextAndAttributes() throws Exception {
        Element root = parse("<r xmlns:n='urn:n' a='1' n:b='2'>x<c>y</c>z<n:c/></r>").getDocumentElement();
        List<Element> children = XmlUtil.getChildElements(root);
        // Only c and n:c count; the text nodes x and z are skipped.
        assertEquals(2, children.size());
        assertSame(children.get(0), XmlUtil.getChildByName(root, "c"));
        // The plain-name lookup returns the unprefixed c first, while the NS lookup reaches n:c by
        // its URI.
        assertSame(children.get(1), XmlUtil.getChildByNameNS(root, "urn:n", "c"));
        assertNull(XmlUtil.getChildByName(root, "d"));

        // Expected to join the root's direct text children "x" and "z", leaving out the "y" inside
        // c.
        assertEquals("xz", XmlUtil.getElementValue(root));
        assertEquals("y", XmlUtil.getElementValue(children.get(0)));
        assertNull(XmlUtil.getElementValue(children.get(1)));

        assertEquals("1", XmlUtil.getAttributeValue(root, "a"));
        assertEquals("2", XmlUtil.getAttributeValueNS(root, "urn:n", "b"));
        // The plain name "b" does not match the namespaced attribute n:b.
        assertNull(XmlUtil.getAttributeValue(root, "b"));
    }
}

/*
 * Checks the servlet test doubles. The request keeps every value added under a parameter name, in
 * the order added. The response collects its body through either the writer or the output stream,
 * and it refuses the other one once a mode is chosen.
 */
package mock.javax.servlet.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Map;

import org.junit.Test;

public class MockHttpServletTest {

    @Test
    public void requestKeepsMultiValuedParameters() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("q", "cat");
        request.addParameter("q", "dog");
        request.addParameter("n", "2");
        // getParameter gives the first value added, so "cat" and not "dog". A name never added
        // gives null.
        assertEquals("cat", request.getParameter("q"));
        assertArrayEquals(new String[] {"cat", "dog"}, request.getParameterValues("q"));
        assertNull(request.getParameter("none"));
        Map<String, String[]> map = request.getParameterMap();
        // Two entries, "q" and "n", because repeated adds to one name share a single map key.
        assertEquals(2, map.size());
        assertArrayEquals(new String[] {"2"}, map.get("n"));

        // setParameter drops every earlier value of the name instead of adding one more.
        request.setParameter("q", "bird");
        assertArrayEquals(new String[] {"bird"}, request.getParameterValues("q"));
    }

    @Test
    public void responseCapturesTheBodyInOneMode() throws Exception {
        MockHttpServletResponse written = new MockHttpServletResponse();
        written.getWriter().print("written text");
        assertEquals("written text", written.getOutputResult());
        assertThrows(IllegalStateException.class, () -> written.getOutputStream());

        MockHttpServletResponse streamed = new MockHttpServletResponse();
        streamed.getOutputStream().print("streamed ");
        streamed.getOutputStream().write("bytes".getBytes());
        assertEquals("streamed bytes", streamed.getOutputResult());
        assertThrows(IllegalStateException.class, () -> streamed.getWriter());
    }
}

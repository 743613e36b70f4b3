/*
 * Captures servlet response output in memory so tests can read it back as a string. The first call
 * to getOutputStream or getWriter fixes, for the life of the response, whether output is collected
 * as bytes or as text. After that, the other method throws IllegalStateException, just as a
 * servlet container allows only one of them. getOutputResult returns the captured text, and the
 * content type is simply stored. Every other response method throws a RuntimeException naming
 * itself.
 */
package mock.javax.servlet.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import mock.javax.servlet.MockServletOutputStream;

public class MockHttpServletResponse implements HttpServletResponse {
    /**
     * Decides where response output goes. One of the two implementations below is chosen on first
     * use and then answers all three calls.
     */
    private interface ServletResponseOutput {
        public ServletOutputStream getOutputStream();
        public PrintWriter getWriter();
        public String getOutputResult();
    }

    /**
     * Chosen when getOutputStream is called first. Output is collected as bytes, and getWriter
     * throws IllegalStateException from then on.
     */
    private static class ServletResponseOutputStream implements ServletResponseOutput {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /**
         * Given bytes as its target and created once with the instance, so every getOutputStream
         * call returns this same stream.
         */
        private final MockServletOutputStream outputStream = new MockServletOutputStream(bytes);

        @Override
        public String getOutputResult() {
            // Decodes with the platform default charset, so non-ASCII output can read back
            // differently on machines with other defaults.
            return bytes.toString();
        }

        @Override
        public ServletOutputStream getOutputStream() {
            return outputStream;
        }

        @Override
        public PrintWriter getWriter() {
            throw new IllegalStateException("Can't call getWriter() after calling getOutputStream()");
        }
    }

    /**
     * Chosen when getWriter is called first. Text is collected in a StringWriter, and
     * getOutputStream throws IllegalStateException from then on.
     */
    private static class ServletResponsePrintWriter implements ServletResponseOutput {
        private final StringWriter string = new StringWriter();
        private final PrintWriter printWriter = new PrintWriter(string);

        @Override
        public String getOutputResult() {
            // Nothing is cleared, so repeated calls return everything written so far.
            return string.toString();
        }

        @Override
        public ServletOutputStream getOutputStream() {
            throw new IllegalStateException("Can't call getOutputStream() after calling getWriter()");
        }

        @Override
        public PrintWriter getWriter() {
            return printWriter;
        }
    }

    /**
     * Null until the first getOutputStream or getWriter call and never reset afterwards, so that
     * first call decides the mode for this response.
     */
    private ServletResponseOutput output;
    /**
     * Starts as an empty string, so getContentType returns "" rather than null when setContentType
     * was never called.
     */
    private String contentType = "";

    /**
     * Lets a test read what the code under test wrote. Returns "" when neither getOutputStream nor
     * getWriter was ever called.
     */
    public String getOutputResult() {
        if (output == null) {
            return "";
        }
        return output.getOutputResult();
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        // Picks byte mode only on the first call. If getWriter ran earlier, output is already in
        // text mode and the call below throws IllegalStateException.
        if (output == null) {
            output = new ServletResponseOutputStream();
        }
        return output.getOutputStream();
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        // Mirror of getOutputStream: picks text mode on the first call, and throws
        // IllegalStateException if byte mode was already chosen.
        if (output == null) {
            output = new ServletResponsePrintWriter();
        }
        return output.getWriter();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Each remaining HttpServletResponse method throws a RuntimeException naming itself, so
     * cookies, headers, status, redirects and buffer control are never recorded and any use fails
     * at once.
     */
    @Override
    public void addCookie(Cookie arg0) {
        throw new RuntimeException("MockHttpServletResponse.addCookie() not implemented.");
    }

    @Override
    public void addDateHeader(String arg0, long arg1) {
        throw new RuntimeException("MockHttpServletResponse.addDateHeader() not implemented.");
    }

    @Override
    public void addHeader(String arg0, String arg1) {
        throw new RuntimeException("MockHttpServletResponse.addHeader() not implemented.");
    }

    @Override
    public void addIntHeader(String arg0, int arg1) {
        throw new RuntimeException("MockHttpServletResponse.addIntHeader() not implemented.");
    }

    @Override
    public boolean containsHeader(String arg0) {
        throw new RuntimeException("MockHttpServletResponse.containsHeader() not implemented.");
    }

    @Override
    public String encodeRedirectURL(String arg0) {
        throw new RuntimeException("MockHttpServletResponse.encodeRedirectURL() not implemented.");
    }

    @Override
    public String encodeRedirectUrl(String arg0) {
        throw new RuntimeException("MockHttpServletResponse.encodeRedirectUrl() not implemented.");
    }

    @Override
    public String encodeURL(String arg0) {
        throw new RuntimeException("MockHttpServletResponse.encodeURL() not implemented.");
    }

    @Override
    public String encodeUrl(String arg0) {
        throw new RuntimeException("MockHttpServletResponse.encodeUrl() not implemented.");
    }

    @Override
    public void sendError(int arg0) throws IOException {
        throw new RuntimeException("MockHttpServletResponse.sendError() not implemented.");
    }

    @Override
    public void sendError(int arg0, String arg1) throws IOException {
        throw new RuntimeException("MockHttpServletResponse.sendError() not implemented.");
    }

    @Override
    public void sendRedirect(String arg0) throws IOException {
        throw new RuntimeException("MockHttpServletResponse.sendRedirect() not implemented.");
    }

    @Override
    public void setDateHeader(String arg0, long arg1) {
        throw new RuntimeException("MockHttpServletResponse.setDateHeader() not implemented.");
    }

    @Override
    public void setHeader(String arg0, String arg1) {
        throw new RuntimeException("MockHttpServletResponse.setHeader() not implemented.");
    }

    @Override
    public void setIntHeader(String arg0, int arg1) {
        throw new RuntimeException("MockHttpServletResponse.setIntHeader() not implemented.");
    }

    @Override
    public void setStatus(int arg0) {
        throw new RuntimeException("MockHttpServletResponse.setStatus() not implemented.");
    }

    @Override
    public void setStatus(int arg0, String arg1) {
        throw new RuntimeException("MockHttpServletResponse.setStatus() not implemented.");
    }

    @Override
    public void flushBuffer() throws IOException {
        throw new RuntimeException("MockHttpServletResponse.flushBuffer() not implemented.");
    }

    @Override
    public int getBufferSize() {
        throw new RuntimeException("MockHttpServletResponse.getBufferSize() not implemented.");
    }

    @Override
    public String getCharacterEncoding() {
        throw new RuntimeException("MockHttpServletResponse.getCharacterEncoding() not implemented.");
    }

    @Override
    public Locale getLocale() {
        throw new RuntimeException("MockHttpServletResponse.getLocale() not implemented.");
    }

    @Override
    public boolean isCommitted() {
        throw new RuntimeException("MockHttpServletResponse.isCommitted() not implemented.");
    }

    @Override
    public void reset() {
        throw new RuntimeException("MockHttpServletResponse.reset() not implemented.");
    }

    @Override
    public void resetBuffer() {
        throw new RuntimeException("MockHttpServletResponse.resetBuffer() not implemented.");
    }

    @Override
    public void setBufferSize(int arg0) {
        throw new RuntimeException("MockHttpServletResponse.setBufferSize() not implemented.");
    }

    @Override
    public void setCharacterEncoding(String arg0) {
        throw new RuntimeException("MockHttpServletResponse.setCharacterEncoding() not implemented.");
    }

    @Override
    public void setContentLength(int arg0) {
        throw new RuntimeException("MockHttpServletResponse.setContentLength() not implemented.");
    }

    @Override
    public void setLocale(Locale arg0) {
        throw new RuntimeException("MockHttpServletResponse.setLocale() not implemented.");
    }

}

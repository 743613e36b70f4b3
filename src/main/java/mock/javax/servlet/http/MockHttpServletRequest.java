/*
 * Stands in for a servlet request in tests. Callers set the method, host, port, path, query string
 * and parameters through setters, and code under test reads them back through the
 * HttpServletRequest getters. Parameters live in one ListsMap that holds a list of values per
 * name. getParameter, getParameterValues, getParameterMap and getParameterNames each present that
 * list differently. getRequestURL builds its result from the three values given to setRequestInfo.
 * Every other interface method throws a RuntimeException naming itself.
 */
package mock.javax.servlet.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.ixrotia.searchtools.common.ListsMap;

public class MockHttpServletRequest implements HttpServletRequest {
    /**
     * Holds every value given for each parameter name as a list per name. addParameter appends to
     * a name's list and setParameter resets it, and all four parameter getters read from here.
     */
    private final ListsMap<String, String> parameterMap = new ListsMap<String, String>();
    /**
     * Returned as is by getMethod; null until setMethod is called.
     */
    private String method;
    /**
     * serverName, portNumber and path are set together by setRequestInfo and read only by
     * getRequestURL. getServerName and getServerPort do not read them; both throw.
     */
    private String serverName;
    private int portNumber;
    private String path;
    /**
     * Kept apart from parameterMap: setting a query string adds no parameters, and addParameter
     * does not change it. getRequestURL does not include it either.
     */
    private String queryString;

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Supplies the host, port and path that getRequestURL joins. getRequestURL puts a slash in
     * front of path, so a path given with its own leading slash ends up with two.
     */
    public void setRequestInfo(String serverName, int portNumber, String path) {
        this.serverName = serverName;
        this.portNumber = portNumber;
        this.path = path;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    /**
     * Appends to the name's list. Calling it twice with the same key gives getParameterValues two
     * entries, while getParameter still returns the one at index 0.
     */
    public void addParameter(String key, String value) {
        parameterMap.addValue(key, value);
    }

    /**
     * Removing the key first makes value the only one the key holds, unlike addParameter. For
     * example, addParameter("q", "a") followed by setParameter("q", "b") leaves
     * getParameterValues("q") yielding just "b".
     */
    public void setParameter(String key, String value) {
        parameterMap.remove(key);
        parameterMap.addValue(key, value);
    }

    public void removeParameter(String key) {
        parameterMap.remove(key);
    }

    @Override
    public String getMethod() {
        return method;
    }

    /**
     * Returns the value at index 0 of the name's list, or null when that list is empty. It calls
     * isEmpty on the result of get without a null check, so it relies on get returning a list for
     * names never added.
     */
    public String getParameter(String key) {
        List<String> values = parameterMap.get(key);
        if (values.isEmpty()) {
            return null;
        }
        return values.get(0);
    }

    public String getQueryString() {
        return queryString;
    }

    public StringBuffer getRequestURL() {
        StringBuffer buffer = new StringBuffer("http://").append(serverName);
        // Only port 80, the default for http, is left out. Any other value, including 0 when
        // setRequestInfo was never called, is written as ":port".
        if (portNumber != 80) {
            buffer.append(':').append(portNumber);
        }
        buffer.append('/').append(path);
        return buffer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, String[]> getParameterMap() {
        // Builds a new HashMap with new arrays on each call, so a caller that edits the map or its
        // arrays does not change parameterMap. Key order follows HashMap, not the order parameters
        // were added.
        Map<String, String[]> result = new HashMap<String, String[]>();
        for (String key : parameterMap.keySet()) {
            result.put(key, parameterMap.get(key).toArray(new String[0]));
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Enumeration<String> getParameterNames() {
        // Each name appears once, however many values it holds, because it comes from the map's
        // key set.
        return Collections.enumeration(parameterMap.keySet());
    }

    @Override
    public String[] getParameterValues(String name) {
        // Never returns null: a name whose list is empty gives a zero-length array, and otherwise
        // the values come in list order.
        return parameterMap.get(name).toArray(new String[0]);
    }

    /**
     * From here on, each HttpServletRequest method throws a RuntimeException naming itself. Code
     * under test that reads headers, cookies, sessions, attributes, the body or connection details
     * fails at once instead of getting a default value.
     */
    @Override
    public String getAuthType() {
        throw new RuntimeException("MockHttpServletRequest.getAuthType() not implemented.");
    }

    @Override
    public String getContextPath() {
        throw new RuntimeException("MockHttpServletRequest.getContextPath() not implemented.");
    }

    @Override
    public Cookie[] getCookies() {
        throw new RuntimeException("MockHttpServletRequest.getCookies() not implemented.");
    }

    @Override
    public long getDateHeader(String name) {
        throw new RuntimeException("MockHttpServletRequest.getDateHeader() not implemented.");
    }

    @Override
    public String getHeader(String name) {
        throw new RuntimeException("MockHttpServletRequest.getHeader() not implemented.");
    }

    @Override
    public Enumeration<String> getHeaderNames() {
        throw new RuntimeException("MockHttpServletRequest.getHeaderNames() not implemented.");
    }

    @Override
    public Enumeration<String> getHeaders(String name) {
        throw new RuntimeException("MockHttpServletRequest.getHeaders() not implemented.");
    }

    @Override
    public int getIntHeader(String name) {
        throw new RuntimeException("MockHttpServletRequest.getIntHeader() not implemented.");
    }

    @Override
    public String getPathInfo() {
        throw new RuntimeException("MockHttpServletRequest.getPathInfo() not implemented.");
    }

    @Override
    public String getPathTranslated() {
        throw new RuntimeException("MockHttpServletRequest.getPathTranslated() not implemented.");
    }

    @Override
    public String getRemoteUser() {
        throw new RuntimeException("MockHttpServletRequest.getRemoteUser() not implemented.");
    }

    @Override
    public String getRequestURI() {
        throw new RuntimeException("MockHttpServletRequest.getRequestURI() not implemented.");
    }

    @Override
    public String getRequestedSessionId() {
        throw new RuntimeException("MockHttpServletRequest.getRequestedSessionId() not implemented.");
    }

    @Override
    public String getServletPath() {
        throw new RuntimeException("MockHttpServletRequest.getServletPath() not implemented.");
    }

    @Override
    public HttpSession getSession() {
        throw new RuntimeException("MockHttpServletRequest.getSession() not implemented.");
    }

    @Override
    public HttpSession getSession(boolean arg0) {
        // Both getSession overloads throw the same message, so the exception text does not show
        // which one was called.
        throw new RuntimeException("MockHttpServletRequest.getSession() not implemented.");
    }

    @Override
    public Principal getUserPrincipal() {
        throw new RuntimeException("MockHttpServletRequest.getUserPrincipal() not implemented.");
    }

    @Override
    public boolean isRequestedSessionIdFromCookie() {
        throw new RuntimeException("MockHttpServletRequest.isRequestedSessionIdFromCookie() not implemented.");
    }

    @Override
    public boolean isRequestedSessionIdFromURL() {
        throw new RuntimeException("MockHttpServletRequest.isRequestedSessionIdFromURL() not implemented.");
    }

    @Override
    public boolean isRequestedSessionIdFromUrl() {
        throw new RuntimeException("MockHttpServletRequest.isRequestedSessionIdFromUrl() not implemented.");
    }

    @Override
    public boolean isRequestedSessionIdValid() {
        throw new RuntimeException("MockHttpServletRequest.isRequestedSessionIdValid() not implemented.");
    }

    @Override
    public boolean isUserInRole(String arg0) {
        throw new RuntimeException("MockHttpServletRequest.isUserInRole() not implemented.");
    }

    @Override
    public Object getAttribute(String arg0) {
        throw new RuntimeException("MockHttpServletRequest.getAttribute() not implemented.");
    }

    @Override
    public Enumeration<String> getAttributeNames() {
        throw new RuntimeException("MockHttpServletRequest.getAttributeNames() not implemented.");
    }

    @Override
    public String getCharacterEncoding() {
        throw new RuntimeException("MockHttpServletRequest.getCharacterEncoding() not implemented.");
    }

    @Override
    public int getContentLength() {
        throw new RuntimeException("MockHttpServletRequest.getContentLength() not implemented.");
    }

    @Override
    public String getContentType() {
        throw new RuntimeException("MockHttpServletRequest.getContentType() not implemented.");
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        throw new RuntimeException("MockHttpServletRequest.getInputStream() not implemented.");
    }

    @Override
    public Locale getLocale() {
        throw new RuntimeException("MockHttpServletRequest.getLocale() not implemented.");
    }

    @Override
    public Enumeration<Locale> getLocales() {
        throw new RuntimeException("MockHttpServletRequest.getLocales() not implemented.");
    }

    @Override
    public String getLocalAddr() {
        throw new RuntimeException("MockHttpServletRequest.getLocalAddr() not implemented.");
    }

    @Override
    public String getLocalName() {
        throw new RuntimeException("MockHttpServletRequest.getLocalName() not implemented.");
    }

    @Override
    public int getLocalPort() {
        throw new RuntimeException("MockHttpServletRequest.getLocalPort() not implemented.");
    }

    @Override
    public String getProtocol() {
        throw new RuntimeException("MockHttpServletRequest.getProtocol() not implemented.");
    }

    @Override
    public BufferedReader getReader() throws IOException {
        throw new RuntimeException("MockHttpServletRequest.getReader() not implemented.");
    }

    @Override
    public String getRealPath(String arg0) {
        throw new RuntimeException("MockHttpServletRequest.getRealPath() not implemented.");
    }

    @Override
    public String getRemoteAddr() {
        throw new RuntimeException("MockHttpServletRequest.getRemoteAddr() not implemented.");
    }

    @Override
    public String getRemoteHost() {
        throw new RuntimeException("MockHttpServletRequest.getRemoteHost() not implemented.");
    }

    @Override
    public int getRemotePort() {
        throw new RuntimeException("MockHttpServletRequest.getRemotePort() not implemented.");
    }

    @Override
    public RequestDispatcher getRequestDispatcher(String arg0) {
        throw new RuntimeException("MockHttpServletRequest.getRequestDispatcher() not implemented.");
    }

    @Override
    public String getScheme() {
        throw new RuntimeException("MockHttpServletRequest.getScheme() not implemented.");
    }

    @Override
    public String getServerName() {
        throw new RuntimeException("MockHttpServletRequest.getServerName() not implemented.");
    }

    @Override
    public int getServerPort() {
        throw new RuntimeException("MockHttpServletRequest.getServerPort() not implemented.");
    }

    @Override
    public boolean isSecure() {
        throw new RuntimeException("MockHttpServletRequest.isSecure() not implemented.");
    }

    @Override
    public void removeAttribute(String arg0) {
        throw new RuntimeException("MockHttpServletRequest.removeAttribute() not implemented.");
    }

    @Override
    public void setAttribute(String arg0, Object arg1) {
        throw new RuntimeException("MockHttpServletRequest.setAttribute() not implemented.");
    }

    @Override
    public void setCharacterEncoding(String arg0) throws UnsupportedEncodingException {
        throw new RuntimeException("MockHttpServletRequest.setCharacterEncoding() not implemented.");
    }
}

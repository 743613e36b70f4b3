/*
 * Replaces ResourceUtil in tests with an in-memory map from resource name to text content. Tests
 * register content with setResource, code under test reads it through getResourceAsStream, and
 * reset discards the instance and every registered resource.
 */
package mock.nsdl.searchtools.common.resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.ixrotia.searchtools.common.resource.ResourceUtil;

public class MockResourceUtil extends ResourceUtil {

    private static MockResourceUtil instance;

    public static MockResourceUtil getInstance() {
        if (instance == null) {
            instance = new MockResourceUtil();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    private final Map<String,String> resourceMap = new HashMap<String,String>();

    public void setResource(String name, String content) {
        resourceMap.put(name, content);
    }

    public void removeResource(String name) {
        resourceMap.remove(name);
    }

    @Override
    public InputStream getResourceAsStream(String resourceName) {
        if (resourceMap.containsKey(resourceName)) {
            // Every call returns a new stream over the content's bytes in the platform default
            // charset; an unregistered name yields null.
            return new ByteArrayInputStream(resourceMap.get(resourceName).getBytes());
        } else {
            return null;
        }
    }

}

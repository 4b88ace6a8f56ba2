/*
 * Keeps a static registry from tag to class. load walks an XML stream with a pull parser and, for
 * each start tag whose name is registered, asks that class's factory for a new object and fills it
 * through the class's attribute table. Classes must be registered before load is called.
 */
package cn.telvebex.sdk.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

import cn.telvebex.sdk.attribute.StringAttribute;

/**
 * 配置数据的基类：每个注册的ResourceClass对应XML中的一种元素。
 */
public abstract class Resource {

    private static final Map<String, ResourceClass> sClasses = new HashMap<String, ResourceClass>();

    public static void registerSubclass(ResourceClass klass) {
        // Keyed by tag, so a second class for the same tag replaces the first.
        sClasses.put(klass.mTag, klass);
    }

    /**
     * Makes one object per registered element of the stream, in document order, and sets each
     * attribute that its class names. Other elements and attributes are passed over.
     */
    public static List<Resource> load(InputStream in) throws XmlPullParserException, IOException {
        List<Resource> resources = new ArrayList<Resource>();
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect the encoding from the stream.
        parser.setInput(in, null);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Only start tags are looked up and nesting is ignored, so a registered element inside
            // another one still yields its own object.
            ResourceClass klass = event == XmlPullParser.START_TAG ? sClasses.get(parser.getName()) : null;
            if (klass == null)
                continue;
            Resource resource = klass.factory();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                StringAttribute attribute = klass.getAttributes().get(parser.getAttributeName(i));
                // Attribute names that the class does not know are skipped.
                if (attribute != null)
                    attribute.set(resource, parser.getAttributeValue(i));
            }
            resources.add(resource);
        }
        return resources;
    }
}

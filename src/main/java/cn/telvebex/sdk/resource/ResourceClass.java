/*
 * Describes one XML element type for Resource.load: its tag, a factory for fresh objects, and a
 * name-to-attribute map that subclasses fill.
 */
package cn.telvebex.sdk.resource;

import java.util.HashMap;
import java.util.Map;

import cn.telvebex.sdk.attribute.StringAttribute;

/**
 * 描述一种配置元素：标签名、生成对象的工厂以及属性表。
 */
public abstract class ResourceClass {

    final Class<? extends Resource> mClass;
    final String mTag;
    private final Map<String, StringAttribute> mAttributes = new HashMap<String, StringAttribute>();

    public ResourceClass(Class<? extends Resource> klass, String tag) {
        mClass = klass;
        mTag = tag;
    }

    public abstract Resource factory();

    public Map<String, StringAttribute> getAttributes() {
        // Returns the live map, so callers can add attributes to it.
        return mAttributes;
    }
}

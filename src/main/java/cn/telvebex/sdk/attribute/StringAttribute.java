/*
 * A setter and getter pair that Resource.load uses to apply an XML attribute's text to an object.
 */
package cn.telvebex.sdk.attribute;

import cn.telvebex.sdk.resource.Resource;

/**
 * 以字符串读写一个配置属性。
 */
public interface StringAttribute {

    void set(Resource resource, String value);

    String get(Resource resource);
}

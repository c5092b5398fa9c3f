package com.adobe.creativesdk.aviary.http;

import proguard.annotation.Keep;

/**
 * A simple representation of a name-value pair.
 *
 */
@Keep
public interface NameValuePair {

    /**
     * Attribute name
     *
     * @return name The attribute name
     */
    String getName();

    /**
     * Attribute value. May be <tt>null</tt>
     *
     * @return value The attribute value
     */
    String getValue();

}

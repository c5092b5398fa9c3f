/*
 * Immutable name-value pair whose name must be non-null and whose value may be null.
 */
package com.adobe.creativesdk.aviary.http;

import java.io.Serializable;

import proguard.annotation.Keep;

@Keep
public class BasicNameValuePair implements NameValuePair, Serializable, Cloneable {

    private static final long serialVersionUID = -6437800749411518984L;

    private final String name;
    private final String value;

    /**
     * Default Constructor taking a name and a value. The value may be null.
     *
     * @param name  The name.
     * @param value The value.
     */
    public BasicNameValuePair(final String name, final String value) {
        super();
        // Rejecting a null name up front lets toString, equals and hashCode dereference it without
        // checks.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name.
     *
     * @return String name The name
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Returns the value.
     *
     * @return String value The current value.
     */
    @Override
    public String getValue() {
        return this.value;
    }

    /**
     * Get a string representation of this pair.
     *
     * @return A string representation.
     */
    @Override
    public String toString() {
        // A null value prints just the name, with no equals sign.
        if (this.value == null)
            return this.name;
        else {
            // Presizes the builder for the name, the "=" and the value; name "q" with value "cat"
            // needs 1+1+3=5 characters and gives q=cat.
            final int len = this.name.length() + 1 + this.value.length();
            return new StringBuilder(len).append(this.name).append("=").append(this.value).toString();
        }
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BasicNameValuePair)) {
            return false;
        }
        final BasicNameValuePair that = (BasicNameValuePair) object;
        // Names compare directly because they are never null; values go through ObjectUtils.equal
        // because either side may be null.
        return this.name.equals(that.name)
            && ObjectUtils.equal(this.value, that.value);
    }

    @Override
    public int hashCode() {
        // Seeds the hash with 17 and folds in the name and then the value, the same two fields
        // that equals compares.
        int hash = 17;
        hash = ObjectUtils.hash(hash, this.name);
        hash = ObjectUtils.hash(hash, this.value);
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough because both fields are final Strings.
        return super.clone();
    }

}

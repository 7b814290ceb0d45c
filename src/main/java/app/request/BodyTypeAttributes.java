/*
 * Holds a single attribute key named BodyTypeAttributeKey, created once and shared by every
 * caller.
 */
package app.request;

import attributes.AttributeKey;

public abstract class BodyTypeAttributes {

    private static final AttributeKey BODY_TYPE_KEY = new AttributeKey("BodyTypeAttributeKey");

    public static final AttributeKey getBodyTypeKey() {
        return BODY_TYPE_KEY;
    }
}

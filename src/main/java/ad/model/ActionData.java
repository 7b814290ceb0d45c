/*
 * Read-only accessors for an action's settings; most come back as Expression values, the payload
 * as a JSONObject.
 */
package ad.model;

import org.json.JSONObject;

import expression.Expression;

public interface ActionData {
    ActionType getType();

    Expression getLogId();

    Expression getReferer();

    MenuItems getMenuItems();

    Expression getTarget();

    JSONObject getPayload();

    Expression getUrl();

    Expression isEnabled();
}

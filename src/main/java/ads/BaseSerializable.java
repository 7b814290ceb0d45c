/*
 * Abstract base that makes its subclasses Java-serializable without adding members.
 */
package ads;

import java.io.Serializable;

public abstract class BaseSerializable implements Serializable {
}

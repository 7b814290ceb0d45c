/*
 * Abstract class that declares no state or behaviour.
 */
package serialization;

public abstract class ParentContext {
}

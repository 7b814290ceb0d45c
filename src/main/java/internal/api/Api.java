/*
 * Declares no members beyond those inherited from the interface it extends.
 */
package internal.api;

import ef.a_2;

public interface Api extends a_2 {
}

/*
 * Returns an l_2 when isBufferedChannel is true, otherwise a p_2, typed as b_2.
 */
package platform;

import platform.b_2;
import platform.l_2;
import platform.p_2;

public abstract class ChannelFactory {
    public static final b_2 create(boolean isBufferedChannel) {
        return isBufferedChannel ? new l_2() : new p_2();
    }
}

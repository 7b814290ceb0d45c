/*
 * Checks that TrafficCounter adds header and body bytes to the larger of the base and pending
 * sizes: 150 + 20 + 300 gives 470, and raising the base to 200 gives 520.
 */
package app.traffic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrafficCounterTest {
    @Test
    public void totalCountsOnlyTheLargerOfBaseAndPendingSizes() {
        TrafficCounter counter = new TrafficCounter();
        counter.setBaseSize(100);
        counter.setPendingSize(150);
        counter.addHeaderBytes(20);
        counter.addBodyBytes(300);
        assertEquals(470, counter.getTotalBytes());
        counter.setBaseSize(200);
        assertEquals(520, counter.getTotalBytes());
    }
}

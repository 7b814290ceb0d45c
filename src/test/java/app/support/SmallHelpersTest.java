/*
 * Unit tests for small helpers. They cover closing after a possible earlier failure, character
 * lookup tables, null cast checks, LTV event names and groups, map creation,
 * ensureCapacityDefault's handling of an omitted index, and the TaskQueue that runs ad loads under
 * a concurrency limit. The TaskQueue test drives each load by hand. Every fake request joins a
 * blocking queue when it starts, so the test can count how many are running at once.
 */
package app.support;

import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;

import org.junit.Test;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import ads.AdConstants;
import ads.MaxAdRequest;
import ads.CastChecks;
import ads.TaskQueue;
import app.support.text.CharTables;
import io.Closeables;
import platform.MapFactory;
import serialization.GrowableBuffer;

public class SmallHelpersTest {

    @Test
    public void closeFinallyKeepsTheFirstFailure() {
        IOException closeFailure = new IOException("close");
        Closeable failing = () -> {
            throw closeFailure;
        };
        // Two nulls do nothing. With no earlier failure the close exception is thrown as is. With
        // one, the close exception is attached to it as suppressed and nothing is thrown, so the
        // first failure wins.
        Closeables.closeFinally(null, null);
        assertSame(closeFailure, assertThrows(IOException.class, () -> Closeables.closeFinally(failing, null)));
        Throwable cause = new IllegalStateException();
        Closeables.closeFinally(failing, cause);
        assertSame(closeFailure, cause.getSuppressed()[0]);
    }

    @Test
    public void lookupsAndConstantsGiveTheirValues() {
        // Spot checks of both tables: '{' gives 6, 'n' maps to a newline character, and '~' and
        // 'u' yield 0.
        assertEquals(6, CharTables.lookupByte('{'));
        assertEquals(0, CharTables.lookupByte('~'));
        assertEquals('\n', CharTables.lookupChar('n'));
        assertEquals(0, CharTables.lookupChar('u'));

        // requireNull accepts null, while a non-null value, even an empty string, raises
        // ClassCastException.
        CastChecks.requireNull(null);
        assertThrows(ClassCastException.class, () -> CastChecks.requireNull(""));

        // Index 6 gives the one-day top-60-percent event name and index 7 gives null; group 3 has
        // no events.
        assertEquals("AdLTV_OneDay_Top60Percent", AdConstants.getLtvEventName(6));
        assertNull(AdConstants.getLtvEventName(7));
        assertTrue(AdConstants.isLtvEvent("Ad_Impression_Revenue"));
        assertFalse(AdConstants.isLtvEvent("Ad_Click"));
        assertTrue(AdConstants.eventsByGroup.get(3).isEmpty());

        // Filling one map and then finding a new one empty shows that create returns a fresh map
        // rather than a shared one.
        Map first = MapFactory.create();
        first.put("k", 1);
        assertTrue(MapFactory.create().isEmpty());
    }

    @Test
    public void ensureCapacityDefaultFillsTheOmittedIndex() {
        List<Integer> asked = new ArrayList<>();
        // A size of 4 and an ensureCapacity that only records its argument let the test see which
        // index the default helper passes on.
        GrowableBuffer buffer = new GrowableBuffer() {
            public int size() {
                return 4;
            }

            public void ensureCapacity(int index) {
                asked.add(index);
            }

            public Object getValue() {
                return null;
            }
        };
        // With third argument 1 the given 9 is replaced by 5, one more than the size of 4. With 0
        // the 9 passes through. A non-null fourth argument is rejected.
        GrowableBuffer.ensureCapacityDefault(buffer, 9, 1, null);
        GrowableBuffer.ensureCapacityDefault(buffer, 9, 0, null);
        assertEquals(Arrays.asList(5, 9), asked);
        assertThrows(UnsupportedOperationException.class,
                () -> GrowableBuffer.ensureCapacityDefault(buffer, 9, 0, ""));
    }

    /**
     * An ad request that never finishes on its own: load keeps the listener and reports the start,
     * so the test decides when and how each load ends.
     */
    static class Load extends MaxAdRequest {
        final BlockingQueue<Load> started;
        AdRequestListener listener;

        Load(BlockingQueue<Load> started) {
            this.started = started;
        }

        public void load(AdRequestListener listener) {
            this.listener = listener;
            started.add(this);
        }
    }

    @Test
    public void taskQueueKeepsItsLimitAndFirstSuccessClosesIt() throws Exception {
        BlockingQueue<Load> started = new LinkedBlockingQueue<>();
        List<TaskQueue.Task> tasks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            tasks.add(new TaskQueue.Task(new Load(started)));
        }
        List<MaxAdRequest> loaded = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        // Limit 2 with four tasks, so at most two loads may run at once.
        TaskQueue queue = new TaskQueue(2);
        queue.submitTasks(tasks, new TaskQueue.TaskCallback() {
            public void onLoaded(MaxAdRequest adapter) {
                loaded.add(adapter);
            }

            public void onFailed(MaxAdRequest adapter, String error) {
                errors.add(error);
            }
        });
        // Timed polls are used because loads may start on another thread; the empty 100 ms poll
        // proves a third load did not start.
        Load a = started.poll(1, SECONDS);
        Load b = started.poll(1, SECONDS);
        assertNull(started.poll(100, MILLISECONDS));
        // A failure frees a slot, so the third request starts.
        a.listener.onFailed(a, "no fill");
        Load c = started.poll(1, SECONDS);
        assertNull(started.poll(100, MILLISECONDS));
        // The first success closes the queue: c's failure is still reported, but the fourth
        // request never starts.
        b.listener.onLoaded(b);
        c.listener.onFailed(c, "no fill");
        assertNull(started.poll(100, MILLISECONDS));
        assertEquals(Arrays.asList(b), loaded);
        assertEquals(Arrays.asList("no fill", "no fill"), errors);
        assertTrue(queue.closed.get());
    }
}

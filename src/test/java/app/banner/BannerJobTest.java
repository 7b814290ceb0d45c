/*
 * Starts the app's `StartActivity` without calling `TestEnv.startSdk`, so the banner must come
 * from the activity's own startup. It then expects one visible `MaxAdView` in the
 * `banner_container` view.
 */
package app.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.teltano.ad.R;
import com.teltano.ad.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class BannerJobTest {
    @Before
    public void setUp() {
        TestEnv.reset();
    }

    @Test
    public void startShowsTheLoadedBannerInItsContainer() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.banner_container);
        // Waits until exactly one child has been added to the container.
        TestEnv.waitUntil(() -> container.getChildCount() == 1);
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
        assertEquals(android.view.View.VISIBLE, container.getChildAt(0).getVisibility());
    }
}

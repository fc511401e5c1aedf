/*
 * Robolectric tests of ad pacing. The first fetches the ad config from a local ConfigServer and
 * checks which page slots AdManager lets through. The second checks that
 * AdIntervalManager.recordShowDay clears the daily counters only once the stored date is not
 * today.
 */
package com.milelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milelia.server.ConfigServer;
import com.valbelix.sty.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fetchedAdConfigDrivesThePageSlotToggle() throws Exception {
        ConfigServer server = ConfigServer.startFor(app);
        // The server is stopped in finally, so it does not outlive a failed fetch.
        try {
            assertTrue(new AdConfigTask(app).execute(app));
        } finally {
            server.stop();
        }
        AdManager ads = AdManager.getInstance();
        ads.setPageAdToggle(true);

        // As the messages say, an unknown slot is refused and a disabled slot passes. With the
        // toggle on, SLOT_SCREEN_AD_ONE goes refuse, pass, refuse across calls.
        assertFalse("unknown slot", ads.consumePageAdSlot("no_such_slot"));
        assertTrue("disabled slot", ads.consumePageAdSlot(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN));
        assertFalse(ads.consumePageAdSlot(Constant.AD_SLOT_NAME.SLOT_SCREEN_AD_ONE));
        assertTrue(ads.consumePageAdSlot(Constant.AD_SLOT_NAME.SLOT_SCREEN_AD_ONE));
        assertFalse(ads.consumePageAdSlot(Constant.AD_SLOT_NAME.SLOT_SCREEN_AD_ONE));
        assertEquals(5, ads.getAdCountDown());
    }

    @Test
    public void recordShowDayResetsTheCountersOnlyOnANewDay() {
        AppSettings settings = AppSettings.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        settings.setHlgDate(today);
        settings.incrementCount(AppSettings.HlgKeys.BOOST_TIMES);
        AdIntervalManager.getInstance().recordShowDay();
        assertTrue(settings.getIntValue(AppSettings.HlgKeys.BOOST_TIMES) > 0);

        // A past date makes recordShowDay store today's date and set BOOST_TIMES back to zero.
        settings.setHlgDate("2000-01-01");
        AdIntervalManager.getInstance().recordShowDay();
        assertEquals(today, settings.getHlgDate());
        assertEquals(0, settings.getIntValue(AppSettings.HlgKeys.BOOST_TIMES));
    }
}

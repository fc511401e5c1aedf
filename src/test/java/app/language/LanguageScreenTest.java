/*
 * Tests LanguageActivity. Picking a row in lv_language stores that language's name, switches the
 * application's locale and restarts the app at SplashActivity with a cleared task. Picking row 0,
 * Auto, stores AUTO and puts the locale back to the device's own.
 */
package app.language;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.ListView;

import com.milelia.AppSettings;
import com.skiny.huey.okata.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.splash.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageScreenTest {

    private LanguageActivity pick(int position) {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_language);
        // populateItems makes the ListView build its child views, so getChildAt(position) has a
        // view to click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        return activity;
    }

    @Test
    public void choosingALanguageStoresItAppliesItsLocaleAndRestartsAndAutoFollowsTheDevice() {
        String[] languages = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.language);
        assertEquals("Auto", languages[0]);
        // The Spanish row is found by its label rather than by a fixed index, so a reordered array
        // still picks the right row.
        int spanish = java.util.Arrays.asList(languages).indexOf("Español");
        LanguageActivity activity = pick(spanish);

        assertEquals("Español", AppSettings.getInstance().getAutoLanguage(activity));
        assertEquals("es", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());

        // This pick runs after the locale was switched to Spanish, so matching
        // Resources.getSystem() shows that Auto really undoes that switch.
        pick(0);
        assertEquals("AUTO", AppSettings.getInstance().getAutoLanguage(RuntimeEnvironment.getApplication()));
        assertEquals(Resources.getSystem().getConfiguration().locale.getLanguage(),
                RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
    }
}

/*
 * Clicks each settings row and checks that it starts the matching screen. The rows and screens
 * arrays pair by index, so both must change together.
 */
package settings.ui;

import android.app.Activity;

import com.skiny.huey.okata.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.language.LanguageActivity;
import app.privacy.PrivacySettingsPage;
import is.setting.about.AboutActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void eachRowOpensItsScreen() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] rows = {R.id.row_privacy, R.id.row_language, R.id.row_about};
        Class<?>[] screens = {PrivacySettingsPage.class, LanguageActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

/*
 * Checks screens that show only a title and text. The permission screen must put title_permission
 * on its action bar and format the PKG_KEY extra into its text. Six other screens must each show
 * their own title string. The screens and titles arrays pair by index, so a new screen needs its
 * title at the same position.
 */
package ui.permission.check;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.skiny.huey.okata.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import feedback.mail.compose.ui.FeedbackActivity;
import monitor.ui.MonitorActivity;
import msglocker.ui.MessageLockerActivity;
import privacy.browser.ui.BrowserLockActivity;
import ui.feature.main.page.FeatureActivity;
import ui.local.page.LocalActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    @Test
    public void permissionScreenShowsThePackageItWasGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class).putExtra("PKG_KEY", "com.example.chat");
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // Read from the support action bar, so the screen must set one.
        assertEquals(activity.getString(R.string.title_permission), activity.getSupportActionBar().getTitle().toString());
        // The extra's value is formatted into permission_package; a different key would leave the
        // package out.
        assertEquals(activity.getString(R.string.permission_package, "com.example.chat"),
                ((TextView) activity.findViewById(R.id.plain_text)).getText().toString());
    }

    @Test
    public void eachPlainScreenShowsItsTitle() {
        Class<?>[] screens = {MessageLockerActivity.class, BrowserLockActivity.class, MonitorActivity.class,
                FeedbackActivity.class, FeatureActivity.class, LocalActivity.class};
        int[] titles = {R.string.title_message_locker, R.string.title_privacy, R.string.title_monitor,
                R.string.title_feedback, R.string.title_feature, R.string.title_local};
        for (int i = 0; i < screens.length; i++) {
            // The unchecked cast lets buildActivity take the Class<?> entries; each must be an
            // Activity or setup fails.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            // Here the activity title is checked, not an action bar.
            assertEquals(activity.getString(titles[i]), activity.getTitle().toString());
        }
    }
}

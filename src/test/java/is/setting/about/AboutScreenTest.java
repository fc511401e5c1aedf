/*
 * Robolectric tests of AboutActivity's version row and its policy link. Each test saves an update
 * config with a chosen versionCode through CloudConfig before building the activity, so the row's
 * tip and its click follow that value. With 99, the tip is visible and the row opens a market page
 * for this package. With 0, the tip is hidden, a click only toasts, and the policy link opens
 * WebViewActivity.
 */
package is.setting.about;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelia.CloudConfig;
import com.skiny.huey.okata.R;
import com.valbelix.sty.entity.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import web.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    /**
     * This saves a body such as {"versionCode":99} as the UPDATE_CONFIG task.
     */
    private void announce(long versionCode) {
        CloudConfig.getInstance(RuntimeEnvironment.getApplication())
                .save(AppEntity.TaskType.UPDATE_CONFIG, "{\"versionCode\":" + versionCode + "}");
    }

    @Test
    public void showsVersionAndSendsTheUpdateRowToTheMarket() {
        announce(99);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The detail text on the row is the version name, "1.0".
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.content_detail)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_tips).getVisibility());

        activity.findViewById(R.id.layout_item).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The data string is also the failure message, so a mismatch prints the URI that was
        // actually opened.
        assertTrue(market.getDataString(), market.getDataString().contains("id=" + activity.getPackageName()));
    }

    @Test
    public void withoutUpdateTheRowToastsAndTheLinksOpenThePolicyPage() {
        announce(0);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_tips).getVisibility());
        View label = ((ViewGroup) activity.findViewById(R.id.layout_item)).getChildAt(0);
        // The detail must be laid out to the right of the row's first child, the label.
        assertTrue(activity.findViewById(R.id.content_detail).getLeft() > label.getRight());

        activity.findViewById(R.id.layout_item).performClick();
        // No started activity means the click did not open the market.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.upgrade_no_update), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_policy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page is opened with the about_terms string as its "title" extra.
        assertEquals(activity.getString(R.string.about_terms), page.getStringExtra("title"));
    }
}

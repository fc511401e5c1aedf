/*
 * Robolectric tests of shared screen behavior, seen through FeatureActivity. The toolbar carries
 * the feature title and its navigation button finishes the screen. The launch source extra is read
 * both when the screen is created and when a new intent arrives.
 */
package com.milelia;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.valbelix.sty.constant.Constant.ProcessKey;
import com.skiny.huey.okata.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ui.feature.main.page.FeatureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void screenGetsItsToolbarAndBackLeavesIt() {
        FeatureActivity activity = Robolectric.buildActivity(FeatureActivity.class).setup().get();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.title_feature), toolbar.getTitle().toString());
        // The toolbar's back control is found as an ImageButton child, so every ImageButton child
        // is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchSourceIsReadOnCreateAndOnNewIntent() {
        Intent first = new Intent().putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.frompush);
        ActivityController<FeatureActivity> controller =
                Robolectric.buildActivity(FeatureActivity.class, first).setup();
        assertEquals(ProcessKey.ProcessTypeFromSource.frompush, controller.get().launchSource);

        Intent second = new Intent().putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromDialog);
        // newIntent replaces the intent: launchSource follows the second extra, and getIntent
        // returns that same Intent object.
        controller.newIntent(second);
        assertEquals(ProcessKey.ProcessTypeFromSource.fromDialog, controller.get().launchSource);
        assertSame(second, controller.get().getIntent());
    }
}

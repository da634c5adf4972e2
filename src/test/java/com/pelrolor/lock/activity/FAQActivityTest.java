/*
 * Drives FAQActivity. With a cleaner package installed, the first question starts expanded and its
 * set_now button opens notification-listener settings. Tapping the second question expands it and
 * collapses the first, so only its answer text is shown. The menu_youtube item opens a URI whose
 * host is checked.
 */
package com.pelrolor.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelrolor.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Test
    public void aTappedQuestionShowsItsAnswerAloneAndTheLinksOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo cleaner = new PackageInfo();
        cleaner.packageName = "com.cleanmaster.mguard";
        // Only the package name is filled in; the set_now assertion below depends on the activity
        // finding this package installed.
        shadowOf(app.getPackageManager()).installPackage(cleaner);
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class, new Intent(app, FAQActivity.class)).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.faq_expandablelist);
        assertTrue(list.isGroupExpanded(0));

        // a cleaner app is installed: the first answer offers the notification-access page
        activity.findViewById(R.id.set_now).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // Converts group 1's packed position to its flat position, then subtracts the first
        // visible position to get a child index of the list: flat 1 with nothing scrolled gives
        // child 1.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 1);
        // Runs any work the click posted before the group states are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        assertTrue(shows(list, activity.getString(R.string.faq_notification_answer)));
        assertFalse(shows(list, activity.getString(R.string.faq_clean_answer)));

        shadowOf(activity).clickMenuItem(R.id.menu_youtube);
        Uri video = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("www.youtube.com", video.getHost());
    }

    /**
     * Looks only at direct TextView children of the list, so an answer counts as shown only when
     * its row's root view is the TextView holding that text.
     */
    private static boolean shows(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}

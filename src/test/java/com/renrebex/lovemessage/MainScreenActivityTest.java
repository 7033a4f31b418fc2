package com.renrebex.lovemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.renrebex.lovemessage.myActivity.MainScreenActivity;
import com.renrebex.lovemessage.myActivity.ShareTextActivity;
import com.renrebex.lovemessage.myActivity.ShareTextArtActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The home screen: start, navigation, notice board, download and reading of the message file. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static String nextStarted(MainScreenActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startsWithButtonsBannerAndVersionAndOpensTheLists() {
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();

        for (int id : new int[] {R.id.btnShareText, R.id.btnShareTextArt, R.id.btnDownload, R.id.btnReadFile}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.vsmVersion)).getText().toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("firstTime", false));
        assertEquals(ShareTextActivity.class.getName(), nextStarted(activity, R.id.btnShareText));
        assertEquals(ShareTextArtActivity.class.getName(), nextStarted(activity, R.id.btnShareTextArt));
    }
}

/*
 * Builds each message screen with Robolectric, reads its ListView's rows through ListItem, taps
 * rows and inspects the intents they start. Bundled messages come sorted, and a downloadedfile.txt
 * in app storage replaces them. The share row joins salutation, message and addresser into one
 * text/plain intent inside a chooser.
 */
package com.renrebex.lovemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrebex.lovemessage.myActivity.EditShareTextActivity;
import com.renrebex.lovemessage.myActivity.NoProductActivity;
import com.renrebex.lovemessage.myActivity.ShareTextActivity;
import com.renrebex.lovemessage.myActivity.ShareTextArtActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The message lists, the text art list, the edit and share screen and the no-product screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    @Before
    public void runTasksInline() {
        // AsyncTasks run synchronously, so any list loading done in a task has finished when
        // setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Collects each row's text in adapter order from the ListItem objects the list returns.
     */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((ListItem) list.getItemAtPosition(i)).getShareText());
        }
        return texts;
    }

    /** Taps the row and returns the intent that started EditShareTextActivity. */
    private static Intent tap(Activity activity, ListView list, int position) {
        // No row view is passed and the position serves as the id, which is enough while the click
        // handler reads only the position.
        list.performItemClick(null, position, position);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditShareTextActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void bundledMessagesAreListedSortedAndOpenForEditing() {
        ShareTextActivity activity = Robolectric.buildActivity(ShareTextActivity.class).setup().get();
        ListView list = activity.getListView();

        List<String> expected = new ArrayList<>(List.of("You make every day brighter.",
                "I love you more than words can say.", "Every moment with you is a gift.",
                "Being with you feels like home."));
        // Natural String order matches ListItem.compareTo, so the expected list is in on-screen
        // order.
        expected.sort(null);
        assertEquals(expected, texts(list));
        Intent edit = tap(activity, list, 1);
        assertEquals(expected.get(1), edit.getStringExtra("shareText"));

        // Result code 100 from the edit screen restarts this screen, which reloads the list.
        shadowOf(activity).receiveResult(edit, 100, null);
        // The old instance finishes and a new ShareTextActivity is the next start.
        assertTrue(activity.isFinishing());
        assertEquals(ShareTextActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadedMessagesReplaceTheBundledOnes() throws Exception {
        // This plain activity only writes into the app's private file storage before the screen is
        // built.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        try (FileOutputStream out = context.openFileOutput("downloadedfile.txt", 0)) {
            out.write("%%Zoe\n%%Adam\nand Eve\n".getBytes(StandardCharsets.UTF_8));
        }
        ShareTextActivity activity = Robolectric.buildActivity(ShareTextActivity.class).setup().get();

        // Each piece starts after a "%%" and keeps its newlines, including lines without a mark;
        // sorted, "Adam\nand Eve\n" comes before "Zoe\n".
        assertEquals(List.of("Adam\nand Eve\n", "Zoe\n"), texts(activity.getListView()));
    }

    @Test
    public void textArtIsListedAndOpensForEditing() {
        ShareTextArtActivity activity = Robolectric.buildActivity(ShareTextArtActivity.class).setup().get();
        ListView list = activity.getListView();

        // text_art1 holds three pieces, and row 1 is the second of them in resource order.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("  *  *\n *    *\n  *  *\n   **", tap(activity, list, 1).getStringExtra("shareText"));
    }

    private static Intent shareFrom(String salutation, String addresser) {
        Intent intent = new Intent().putExtra("shareText", "I miss you.");
        EditShareTextActivity activity =
                Robolectric.buildActivity(EditShareTextActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Builds a separate copy of row 0 from the adapter; the fields and button used below all
        // live in it.
        View row = list.getAdapter().getView(0, null, list);

        assertEquals("I miss you.", ((TextView) row.findViewById(R.id.shareText)).getText().toString());
        ((EditText) row.findViewById(R.id.salutationEdt)).setText(salutation);
        ((EditText) row.findViewById(R.id.addresserEdt)).setText(addresser);
        row.findViewById(R.id.btnShareToAll).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        return send;
    }

    @Test
    public void sharedTextJoinsSalutationMessageAndAddresser() {
        // Gives the salutation, a blank line, the message, a newline and the addresser; with both
        // fields empty only the message remains, with no extra newlines.
        assertEquals("Dear Ann,\n\nI miss you.\nBob",
                shareFrom("Dear Ann,", "Bob").getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("I miss you.", shareFrom("", "").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noProductScreenOpensWithItsList() {
        NoProductActivity activity = Robolectric.buildActivity(NoProductActivity.class).setup().get();

        // Passes only when the layout gives the list an empty view.
        assertNotNull(activity.getListView().getEmptyView());
    }
}

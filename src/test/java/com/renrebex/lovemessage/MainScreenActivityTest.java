/*
 * Drives MainScreenActivity under Robolectric against a local StaticFileServer that each test
 * fills with files. It checks the buttons, banner, notice dialog, downloading and file reading.
 * Background tasks run inline and the main looper is idled after a press, so dialogs and toasts
 * already exist when asserted. The before and after methods must wrap every test so that the proxy
 * settings and the server don't leak into later tests.
 */
package com.renrebex.lovemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.renrebex.lovemessage.myActivity.MainScreenActivity;
import com.renrebex.lovemessage.myActivity.ShareTextActivity;
import com.renrebex.lovemessage.myActivity.ShareTextArtActivity;

import notice.StaticFileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** The home screen: start, navigation, notice board, download and reading of the message file. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    /**
     * Each test gets a fresh empty folder; a path not yet written by serve gives the app a 404.
     */
    @Rule
    public TemporaryFolder site = new TemporaryFolder();

    private StaticFileServer server;

    /** The app's server is the stand-in over a folder that each test fills. */
    @Before
    public void startServer() throws IOException {
        // AsyncTasks run synchronously on the caller, so request results are in place when the
        // next line asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new StaticFileServer(site.getRoot().toPath());
        // The app's plain HTTP URLs then go through this proxy to the local server, which serves
        // them by request path.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        // Clearing both properties keeps later tests in the same JVM from being sent to a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    /**
     * Writes text at a path under the root and creates its folders, so serve("a/b.txt", ...) is
     * fetched as /a/b.txt; writing again replaces the file.
     */
    private void serve(String path, String text) throws IOException {
        Path file = site.getRoot().toPath().resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    private static MainScreenActivity open() {
        // setup() runs create, start, resume and makes the activity visible, so with tasks inline
        // the notice request made on start has finished.
        return Robolectric.buildActivity(MainScreenActivity.class).setup().get();
    }

    /**
     * Returns the newest AlertDialog as "title: message", so one assertion checks both.
     */
    private static String latestDialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle() + ": "
                + ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    private static String press(MainScreenActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Idling runs the work posted to the main thread, so the dialog this press opens is the
        // latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return latestDialogText();
    }

    private static String nextStarted(MainScreenActivity activity, int button) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startsWithButtonsBannerAndVersionAndOpensTheLists() {
        MainScreenActivity activity = open();

        for (int id : new int[] {R.id.btnShareText, R.id.btnShareTextArt, R.id.btnDownload, R.id.btnReadFile}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.vsmVersion)).getText().toString());
        // Opening the screen stores firstTime as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("firstTime", false));
        assertEquals(ShareTextActivity.class.getName(), nextStarted(activity, R.id.btnShareText));
        assertEquals(ShareTextArtActivity.class.getName(), nextStarted(activity, R.id.btnShareTextArt));
        // The server has no notice here: the failed request shows nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noticeBoardShowsTheNoticeWithItsLinkUnlessItIsZero() throws IOException {
        // A notice row with text, link and link name; the dialog shows the text, a blank line,
        // then the link name carrying the link.
        serve("get_notice.php", "{\"success\":1,\"product\":[{\"notice\":\"New messages are out\","
                + "\"link\":\"http://notice.example/new\",\"linkName\":\"See them\"}]}");
        open();
        assertEquals("Notice: New messages are out\n\nSee them", latestDialogText().trim());
        Spanned message = (Spanned) ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText();
        assertEquals("http://notice.example/new",
                message.getSpans(0, message.length(), URLSpan.class)[0].getURL());

        // Clears the first dialog so that the null check below reflects only the second opening.
        ShadowAlertDialog.reset();
        // A notice whose fields are all "0" shows no dialog.
        serve("get_notice.php", "{\"success\":1,\"product\":[{\"notice\":\"0\",\"link\":\"0\",\"linkName\":\"0\"}]}");
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void downloadSavesTheServersFileOnceUntilItChanges() throws IOException {
        MainScreenActivity activity = open();
        // The server lacks the file: the press fails, and the next one tries again.
        assertEquals("Notice: Download failed, please try again", press(activity, R.id.btnDownload));

        // Once the file is served under this path, the next press succeeds and saves it as
        // downloadedfile.txt.
        serve("foodlogDB_cms/images/abc.txt", "%%Hello\n%%World\n");
        assertEquals("Notice: Updated to newest version", press(activity, R.id.btnDownload));
        assertEquals("%%Hello\n%%World\n",
                Files.readString(activity.getFileStreamPath("downloadedfile.txt").toPath()));
        // A second press in the same activity reports that it is already done; a new activity,
        // with the server's file unchanged, reports the version as current.
        assertEquals("Notice: Already downloaded/updated", press(activity, R.id.btnDownload));
        assertEquals("Notice: The current version is the most updated", press(open(), R.id.btnDownload));

        MainScreenActivity offline = open();
        // With no active network, the press shows the no-internet dialog.
        shadowOf(offline.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("No Internet: Please check internet connection", press(offline, R.id.btnDownload));
    }

    @Test
    public void readFileToastsTheDownloadedTextOrNothing() throws IOException {
        MainScreenActivity activity = open();
        activity.findViewById(R.id.btnReadFile).performClick();
        // With no saved file the toast still appears, with empty text.
        assertEquals("", ShadowToast.getTextOfLatestToast());

        try (FileOutputStream out = activity.openFileOutput("downloadedfile.txt", 0)) {
            out.write("%%Hi\n%%there".getBytes(StandardCharsets.UTF_8));
        }
        activity.findViewById(R.id.btnReadFile).performClick();
        // The toast shows the file line by line, with a newline after each, so "%%Hi\n%%there"
        // gains a final newline.
        assertEquals("%%Hi\n%%there\n", ShadowToast.getTextOfLatestToast());
    }
}

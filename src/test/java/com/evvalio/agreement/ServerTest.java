/*
 * Runs ConversionServer.java as a separate Java process on a free port and drives the app's server
 * features against it: the spreadsheet viewer, the slides viewer that turns slides into a PDF, OCR
 * of a picked image, and email through the editor's JavaScript bridge. The process and its outbox
 * directory are shared by every test of the class, while each test gets a fresh editor and bridge.
 * Server calls finish asynchronously, so the tests wait with until, call, result and started from
 * EditorTest before checking. The last test feeds one unconvertible file to every feature and
 * points email at a closed port.
 */
package com.evvalio.agreement;

import static com.evvalio.agreement.EditorTest.call;
import static com.evvalio.agreement.EditorTest.result;
import static com.evvalio.agreement.EditorTest.started;
import static com.evvalio.agreement.EditorTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.evvalio.agreement.utils.JavascriptInt;
import com.evvalio.agreement.utils.PPTActivity;
import com.evvalio.agreement.utils.XlsActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The viewers, OCR and email against the conversion server's stand-in from stubs/, started here. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * One server process for the whole class, started before the first test and destroyed after
     * the last.
     */
    static Process server;
    static String url;
    /**
     * Passed to the server as its outbox directory, where each sent email becomes one file.
     */
    static File outbox = new File("target/outbox");
    MainActivity editor;
    JavascriptInt bridge;

    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so the
        // server can bind that port itself.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Emptied before the server starts, so the email test can expect exactly one file.
        FileUtils.deleteDirectory(outbox);
        // Started with the running JVM's own java launcher, which runs the single source file
        // directly; stderr is merged into stdout so one reader sees both.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ConversionServer.java",
                String.valueOf(port), outbox.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server prints its line beginning with listening, which it does only
        // after its HTTP server has started, so no test posts before the port answers.
        for (String line = out.readLine(); !line.startsWith("listening"); line = out.readLine()) {
        }
        // The rest of the output is copied to the test's stdout on a thread of its own; reading it
        // keeps the child from stalling on a full output pipe.
        new Thread(() -> out.lines().forEach(System.out::println)).start();
        url = "http://localhost:" + port;
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void open() {
        editor = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "rent")).setup().get();
        bridge = (JavascriptInt) shadowOf(editor.webView).getJavascriptInterface("Android");
        // WHERE_TO_POST is static, so it is set again before each test;
        // whatTheServerCannotTakeGivesNothing changes it to a closed port, and without this reset
        // a later test would post there.
        MainActivity.WHERE_TO_POST = url;
    }

    /** A copy of the test file in txtWord, as the file manager leaves it. */
    static String copy(String name) throws Exception {
        // The millisecond prefix gives each copy its own name under sdcard/txtWord.
        File file = new File(MainActivity.sdcard + "/txtWord/" + System.currentTimeMillis() + name);
        // The resource is looked up at the root of the test classpath.
        FileUtils.copyInputStreamToFile(ServerTest.class.getResourceAsStream("/" + name), file);
        return file.getPath();
    }

    /**
     * Opens viewer with the file path as its path extra and waits with until on shown for the
     * WebView with id webViewxls; sheets end in loadDataWithBaseURL and slides in loadUrl, so
     * callers pass different checks.
     */
    static <T extends Activity> T view(Class<T> viewer, String path, Predicate<ShadowWebView> shown) throws Exception {
        T activity = Robolectric.buildActivity(viewer, new Intent().putExtra("path", path)).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webViewxls));
        until(() -> shown.test(web));
        return activity;
    }

    @Test
    public void spreadsheetShowsItsCells() throws Exception {
        XlsActivity sheet = view(XlsActivity.class, copy("sheet.xls"), web -> web.getLastLoadDataWithBaseURL() != null);
        // The data of the last loadDataWithBaseURL is the HTML the server returned for the sheet.
        String html = shadowOf(sheet.webViewXls).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Alpha") && html.contains("Beta") && html.contains("42"));
    }

    @Test
    public void slidesBecomeASavedPdfInTheViewer() throws Exception {
        PPTActivity slides = view(PPTActivity.class, copy("slides.pptx"), web -> web.getLastLoadedUrl() != null);
        // The viewer replaces path with the PDF it saved under txtWord, named with the output-
        // prefix and a .pdf ending.
        assertTrue(slides.path.startsWith(MainActivity.sdcard + "/txtWord/output-") && slides.path.endsWith(".pdf"));
        // ISO-8859-1 turns each byte into one char, so the PDF header can be checked as text.
        assertTrue(FileUtils.readFileToString(new File(slides.path), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertEquals("file:///android_asset/pdfviewer/index.html?pdf=" + slides.path, shadowOf(slides.webViewXls).getLastLoadedUrl());
        assertEquals(View.VISIBLE, slides.savepdf.getVisibility());

        slides.savepdf.performClick();
        // The save button starts an intent that wraps the one opening the PDF in its EXTRA_INTENT
        // extra, as a chooser intent does.
        Intent open = shadowOf(slides).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(slides.path)), open.getData());
        assertEquals("application/pdf", open.getType());

        // Going back keeps the saved PDF on disk and finishes the viewer.
        slides.onBackPressed();
        assertTrue(new File(slides.path).exists());
        assertTrue(slides.isFinishing());
    }

    @Test
    public void ocrGivesThePrintedWords() throws Exception {
        FutureTask<String> text = call(bridge::getOCR);
        ShadowActivity.IntentForResult request = started(editor);
        assertEquals("image/*", request.intent.getType());
        // The picked image is fed back as a file Uri to a copy of words.png.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(copy("words.png")))));
        // trim drops the whitespace that the recognised text carries around the words.
        assertEquals("HELLO WORLD", result(text).trim());
    }

    @Test
    public void emailReachesTheOutboxAndTheSharedDialogCloses() throws Exception {
        // emailJob gives no value, so the lambda returns null to fit call.
        call(() -> {
            bridge.emailJob("owner@mail.example", "<p>The agreement</p>");
            return null;
        });
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The page learns the outcome through emailDone(true), evaluated as JavaScript in the
        // editor's WebView.
        until(() -> "emailDone(true)".equals(shadowOf(editor.webView).getLastEvaluatedJavascript()));
        File[] mails = outbox.listFiles();
        assertEquals(1, mails.length);
        // The file holds the recipient line, a blank line and the HTML as sent.
        assertEquals("To: owner@mail.example\n\n<p>The agreement</p>", FileUtils.readFileToString(mails[0], StandardCharsets.UTF_8));

        call(() -> {
            // doneShared closes the share dialog and reloads the default page, as the next two
            // checks confirm.
            bridge.doneShared();
            return null;
        });
        until(() -> !share.isShowing());
        assertEquals(MainActivity.FILE_ANDROID_ASSET_DEFAULT_HTM, shadowOf(editor.webView).getLastLoadedUrl());
    }

    @Test
    public void whatTheServerCannotTakeGivesNothing() throws Exception {
        // A properties file is neither a sheet, slides nor an image, so every conversion of it
        // fails.
        String text = copy("robolectric.properties");
        XlsActivity sheet = view(XlsActivity.class, text, web -> web.getLastLoadDataWithBaseURL() != null);
        // On a failed sheet the viewer still loads data, but it is empty.
        assertEquals("", shadowOf(sheet.webViewXls).getLastLoadDataWithBaseURL().data);

        PPTActivity slides = Robolectric.buildActivity(PPTActivity.class, new Intent().putExtra("path", text)).setup().get();
        // The slides viewer shows a toast instead, loads no URL and leaves the save button
        // invisible.
        until(() -> "Conversion failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(slides.webViewXls).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, slides.savepdf.getVisibility());

        FutureTask<String> ocr = call(bridge::getOCR);
        shadowOf(editor).receiveResult(started(editor).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(text))));
        // getOCR gives an empty string for a file that is not an image.
        assertEquals("", result(ocr));

        // Nothing listens on port 1, so the post fails and the page gets emailDone(false) along
        // with an Email not sent toast.
        MainActivity.WHERE_TO_POST = "http://localhost:1";
        call(() -> {
            bridge.emailJob("owner@mail.example", "<p>The agreement</p>");
            return null;
        });
        until(() -> "emailDone(false)".equals(shadowOf(editor.webView).getLastEvaluatedJavascript()));
        assertEquals("Email not sent", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives MainActivity under Robolectric through the same bridge object that the page reaches,
 * testing each editor job from end to end. Each test calls a bridge method on its own thread
 * through call, because blocking bridge calls wait for UI work; until then runs the main looper
 * until a dialog, a started activity or the call's result appears. Results of started activities
 * are fed back by hand with receiveResult, and helper activities such as ManagerFile and
 * CropActivity are built from the intents that the editor started. Files come from test resources
 * copied into external storage.
 */
package com.evvalio.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvalio.agreement.utils.CropActivity;
import com.evvalio.agreement.utils.JavascriptInt;
import com.evvalio.agreement.utils.ManagerFile;
import com.evvalio.agreement.utils.PPTActivity;
import com.evvalio.agreement.utils.SaveManagerFile;
import com.evvalio.agreement.utils.XlsActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job of the editor page, called on the bridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Kept so that a test can recreate the activity.
     */
    ActivityController<MainActivity> controller;
    MainActivity editor;
    JavascriptInt bridge;

    @Before
    public void open() {
        // "rent" selects the rent template, and the second extra fills its placeholder, as the
        // models test checks in the lease text.
        Intent extras = new Intent().putExtra("type", "rent").putExtra("ownerTextFieldEditable", "Mr.Ravi");
        controller = Robolectric.buildActivity(MainActivity.class, extras).setup();
        editor = controller.get();
        // The same object that the page would reach under the name "Android".
        bridge = (JavascriptInt) shadowOf(editor.webView).getJavascriptInterface("Android");
    }

    /** Calls the bridge from a thread with a Looper, as WebView's bridge thread is. */
    static FutureTask<String> call(Callable<String> page) {
        FutureTask<String> task = new FutureTask<>(() -> {
            // Lets code on this thread create Handlers, which throw on a thread without a Looper.
            Looper.prepare();
            return page.call();
        });
        // Returns without waiting; the test must pump the UI thread with until or result, or a
        // blocking call never finishes.
        new Thread(task).start();
        return task;
    }

    /** Runs the UI thread until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // A one-minute limit; the assert fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs the queued UI work, such as runOnUiThread posts, and the sleep lets the
            // bridge thread move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    static String result(FutureTask<String> call) throws Exception {
        // Once the task is done, get does not block, and it rethrows any exception from the call.
        until(call::isDone);
        return call.get();
    }

    static AlertDialog alert() throws InterruptedException {
        // Must also be showing, because a dismissed earlier dialog stays the latest one.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static ShadowActivity.IntentForResult started(Activity activity) throws InterruptedException {
        // Peeking waits without using up the entry; get then removes it, so the next started()
        // sees the activity that follows.
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The data of a data URI. */
    static byte[] data(String uri) {
        // "data:image/png;base64,AQID" gives the bytes 1, 2, 3.
        return Base64.decode(uri.substring(uri.indexOf(',') + 1), Base64.DEFAULT);
    }

    static File external(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // The resource is found by bare file name, so "pictures/words.png" copies /words.png to
        // pictures/words.png; copyInputStreamToFile creates the parent folders.
        FileUtils.copyInputStreamToFile(EditorTest.class.getResourceAsStream("/" + file.getName()), file);
        return file;
    }

    /** The names that the file manager's dialog lists. */
    static List<String> listed() throws InterruptedException {
        ListAdapter rows = alert().getListView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // String.valueOf lets items of any type be compared by name.
            names.add(String.valueOf(rows.getItem(i)));
        }
        return names;
    }

    /** Picks the entry of this name in the file manager's list, as a row that shows its icon. */
    static void pickInFileManager(String name) throws InterruptedException {
        AlertDialog list = alert();
        // indexOf gives -1 for a missing name, and getView then fails the test.
        int which = listed().indexOf(name);
        TextView row = (TextView) list.getListView().getAdapter().getView(which, null, list.getListView());
        assertEquals(name, row.getText().toString());
        // The left compound drawable is the row's icon.
        assertNotNull(row.getCompoundDrawables()[0]);
        shadowOf(list).clickOnItem(which);
    }

    /** Opens the file manager that the editor started and picks the file at this path from its root. */
    ManagerFile fileManager(String... path) throws Exception {
        ShadowActivity.IntentForResult request = started(editor);
        assertEquals(ManagerFile.class.getName(), request.intent.getComponent().getClassName());
        // Built from the editor's own intent, so the manager sees the same extras.
        ManagerFile manager = Robolectric.buildActivity(ManagerFile.class, request.intent).setup().get();
        for (String name : path) {
            pickInFileManager(name);
        }
        // Picking a file must finish the manager.
        assertTrue(manager.isFinishing());
        // Robolectric does not link the two activities, so the manager's result is handed to the
        // editor here.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        return manager;
    }

    @Test
    public void fontDialogsGiveThePickedRow() throws Exception {
        FutureTask<String> font = call(bridge::fontselect);
        until(() -> ShadowDialog.getLatestDialog() != null);
        ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.fontFamilyList);
        // Row 3 is the Courier family; picking it returns its title text.
        assertEquals("courier new, courier", ((TextView) fonts.getAdapter().getView(3, null, fonts).findViewById(R.id.title)).getText().toString());
        shadowOf(fonts).performItemClick(3);
        assertEquals("courier new, courier", result(font));

        FutureTask<String> size = call(bridge::fontsize);
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fontSizeList) != null);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.fontSizeList)).performItemClick(3);
        // The fourth size row gives "14pt".
        assertEquals("14pt", result(size));

        size = call(bridge::fontsize);
        until(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelFontSizeDialog).performClick();
        // Cancelling the size dialog gives "".
        assertEquals("", result(size));
    }

    @Test
    public void coloursGiveThePickOrThePreset() throws Exception {
        FutureTask<String> colour = call(bridge::colorPicker);
        // Item 2 is "Red".
        shadowOf(alert().getListView()).performItemClick(2);
        assertEquals("#ff0000", result(colour));

        FutureTask<String> background = call(bridge::backcolorPicker);
        // Cancelling the background picker returns the white preset.
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("#ffffff", result(background));
    }

    @Test
    public void imageFromTheFileManagerIsCropped() throws Exception {
        external("pictures/words.png");
        FutureTask<String> image = call(bridge::getImageFileManager);
        ShadowActivity.IntentForResult request = started(editor);
        ManagerFile manager = Robolectric.buildActivity(ManagerFile.class, request.intent).setup().get();
        pickInFileManager("pictures");
        // "Up" is listed only inside a subfolder: the root's list has none.
        assertEquals(Arrays.asList("Up", "words.png"), listed());
        pickInFileManager("Up");
        assertTrue(listed().containsAll(Arrays.asList("pictures", "txtWord")));
        assertFalse(listed().contains("Up"));
        pickInFileManager("pictures");
        pickInFileManager("words.png");
        assertTrue(manager.isFinishing());
        // The chosen path lies under txtWord, not under pictures where the file was picked.
        assertTrue(ManagerFile.chooseFilePath.startsWith(MainActivity.sdcard + "/txtWord/"));
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(manager).getResultIntent());

        request = started(editor);
        // The crop gets the same path that the file manager chose.
        assertEquals(ManagerFile.chooseFilePath, request.intent.getStringExtra("BitmapImage"));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        crop.findViewById(R.id.buttonOk).performClick();
        until(crop::isFinishing);
        // The crop's own result code is relayed, so a cancelled crop would end the call too.
        shadowOf(editor).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        String png = result(image);
        assertTrue(png.startsWith("data:image/png;base64,"));
        Bitmap cropped = BitmapFactory.decodeByteArray(data(png), 0, data(png).length);
        // Only rough bounds are checked: the crop's exact size is not fixed.
        assertTrue(cropped.getWidth() > 100 && cropped.getHeight() > 20);

        crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        // With txtWord removed before OK, the crop finishes with RESULT_CANCELED.
        FileUtils.deleteDirectory(new File(MainActivity.sdcard, "txtWord"));
        crop.findViewById(R.id.buttonOk).performClick();
        until(crop::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void imageFromTheGallery() throws Exception {
        FutureTask<String> image = call(bridge::getImage);
        ShadowActivity.IntentForResult request = started(editor);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        File png = external("words.png");
        // A file URI stands in for the gallery's pick.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String uri = result(image);
        assertTrue(uri.startsWith("data:image/png;base64,"));
        // The data URI carries the file's bytes unchanged.
        assertTrue(Arrays.equals(FileUtils.readFileToByteArray(png), data(uri)));
    }

    @Test
    public void paintGivesTheDrawing() throws Exception {
        FutureTask<String> painting = call(bridge::paint);
        AlertDialog dialog = alert();
        View canvas = shadowOf(dialog).getView();
        // Waits for layout, because the bitmap is created only in onSizeChanged.
        until(() -> canvas.getWidth() > 0);
        // Draws one stroke from (10, 10) to (100, 100): (55, 55) lies on it, and (80, 20) does
        // not.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        byte[] png = data(result(painting));
        Bitmap drawing = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(canvas.getWidth(), drawing.getWidth());
        // Opaque black in ARGB; the next assert checks for opaque white.
        assertEquals(0xff000000, drawing.getPixel(55, 55));
        assertEquals(0xffffffff, drawing.getPixel(80, 20));
    }

    @Test
    public void openFileGivesTextOrOpensTheViewers() throws Exception {
        // A .txt file is returned as it is, markup included.
        FileUtils.writeStringToFile(new File(Environment.getExternalStorageDirectory(), "note.txt"), "<p>saved note</p>", StandardCharsets.UTF_8);
        FutureTask<String> text = call(bridge::openFileManagerTxt);
        fileManager("note.txt");
        assertEquals("<p>saved note</p>", result(text));

        external("sheet.xls");
        FutureTask<String> sheet = call(bridge::openFileManagerTxt);
        fileManager("sheet.xls");
        // Spreadsheets give "" and open a viewer instead.
        assertEquals("", result(sheet));
        Intent viewer = started(editor).intent;
        assertEquals(XlsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(ManagerFile.chooseFilePath, viewer.getStringExtra("path"));
        // The viewer is given a path to a file that exists.
        assertTrue(new File(viewer.getStringExtra("path")).isFile());

        external("slides.pptx");
        FutureTask<String> slides = call(bridge::openFileManagerTxt);
        fileManager("slides.pptx");
        assertEquals("", result(slides));
        assertEquals(PPTActivity.class.getName(), started(editor).intent.getComponent().getClassName());

        File gone = new File(Environment.getExternalStorageDirectory(), "gone.txt");
        FileUtils.writeStringToFile(gone, "removed while listed", StandardCharsets.UTF_8);
        FutureTask<String> nothing = call(bridge::openFileManagerTxt);
        ShadowActivity.IntentForResult request = started(editor);
        ManagerFile manager = Robolectric.buildActivity(ManagerFile.class, request.intent).setup().get();
        // Deleted after the list is built but before the pick.
        FileUtils.forceDelete(gone);
        pickInFileManager("gone.txt");
        assertTrue(manager.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(manager).getResultCode());
        // The cancel is relayed with no data, and the call then returns "".
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", result(nothing));
    }

    @Test
    public void loadTextGivesTheFileOrNothingWhenCancelled() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "letter.txt");
        FileUtils.writeStringToFile(file, "Dear tenant", StandardCharsets.UTF_8);
        FutureTask<String> text = call(bridge::loadTxt);
        ShadowActivity.IntentForResult request = started(editor);
        // The plain picker asks for any text type.
        assertEquals("text/*", request.intent.getType());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("Dear tenant", result(text));

        text = call(bridge::loadTxt);
        shadowOf(editor).receiveResult(started(editor).intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick gives "".
        assertEquals("", result(text));
    }

    @Test
    public void findAndReplaceAndModels() throws Exception {
        // Every occurrence of the Find text is replaced.
        FutureTask<String> replaced = call(() -> bridge.searchreplace("Ravi owns; Ravi signs"));
        AlertDialog dialog = alert();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("Ravi");
        ((EditText) fields.getChildAt(1)).setText("Ravi Kumar");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Ravi Kumar owns; Ravi Kumar signs", result(replaced));

        replaced = call(() -> bridge.searchreplace("Ravi owns"));
        // OK with an empty Find field returns the text unchanged.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Ravi owns", result(replaced));

        FutureTask<String> model = call(() -> bridge.models("<p>old</p>"));
        dialog = alert();
        // The first listed template is "lease".
        assertEquals("lease", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog.getListView()).performItemClick(0);
        String lease = result(model);
        assertTrue(lease.contains("LEASE AGREEMENT"));
        // The placeholder is filled from this activity's extras, even though its type is rent.
        assertTrue(lease.contains("between Mr.Ravi, aged"));
    }

    @Test
    public void savedTextComesBackAfterTheActivityIsRecreated() throws Exception {
        // Before any save, getPastText returns the filled rent template.
        assertTrue(bridge.getPastText().contains("RENT AGREEMENT"));
        call(() -> {
            // saveJob returns at once, so get() can simply wait for it.
            bridge.saveJob("<p>kept</p>");
            return null;
        }).get();
        // Recreation passes a saved state, so onCreate reads oldText instead of filling the
        // template again.
        controller.recreate();
        JavascriptInt again = (JavascriptInt) shadowOf(controller.get().webView).getJavascriptInterface("Android");
        assertEquals("<p>kept</p>", again.getPastText());
    }

    /** Gives the asked file name to the dialog that the editor shows. */
    static void name(String fileName) throws InterruptedException {
        AlertDialog dialog = alert();
        ((EditText) shadowOf(dialog).getView()).setText(fileName);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the dismissal so that the save has run before the file is read.
        until(() -> !dialog.isShowing());
    }

    @Test
    public void saveAsTxtHtmlAndDoc() throws Exception {
        File txtWord = new File(MainActivity.sdcard, "txtWord");
        call(() -> {
            // Not awaited: name() answers the dialog that this call shows.
            bridge.saveAsTxt("Plain agreement");
            return null;
        });
        name("plain");
        assertEquals("Plain agreement", FileUtils.readFileToString(new File(txtWord, "plain.txt"), StandardCharsets.UTF_8));
        assertEquals("plain.txt", SaveManagerFile.chooseFileName);

        call(() -> {
            bridge.saveAsHtml("", "<b>Agreement</b>");
            return null;
        });
        // A blank name saves nothing.
        name(" ");
        assertEquals("No file name given: nothing saved", ShadowToast.getTextOfLatestToast());
        assertEquals("", SaveManagerFile.chooseFileName);

        call(() -> {
            bridge.saveAsDoc("contract", "<b>Agreement</b>");
            return null;
        });
        // Item 2, "txt", strips the tags.
        shadowOf(alert().getListView()).performItemClick(2);
        assertEquals("Agreement", FileUtils.readFileToString(new File(txtWord, "contract.txt"), StandardCharsets.UTF_8));
        call(() -> {
            bridge.saveAsDoc("contract", "<b>Agreement</b>");
            return null;
        });
        // Item 0, "doc", keeps the HTML as it is.
        shadowOf(alert().getListView()).performItemClick(0);
        assertEquals("<b>Agreement</b>", FileUtils.readFileToString(new File(txtWord, "contract.doc"), StandardCharsets.UTF_8));
    }

    @Test
    public void voiceSuggestionAndServer() throws Exception {
        call(() -> {
            // mic does not block; the heard text reaches the page through insertMic().
            bridge.mic();
            return null;
        });
        ShadowActivity.IntentForResult request = started(editor);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("rent is due", "rent is blue"));
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("insertMic()", shadowOf(editor.webView).getLastEvaluatedJavascript());
        // The heard phrase is read back through getImage64.
        assertEquals("rent is due", bridge.getImage64());

        call(() -> {
            bridge.sendSuggest();
            return null;
        }).get();
        // sendSuggest starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The bridge reports the server URL setting.
        assertEquals(editor.getString(R.string.where_to_post), bridge.getWhereToPost());
    }
}

/*
 * Hosts the agreement editor page and serves each job that the page asks of its bridge: template
 * filling, pick dialogs, file and gallery pickers, speech input, saves and server posts. Results
 * travel back through the static JavascriptInt.html64 field, and the static done flag ends a
 * waiting bridge call. A job method may clear html64, then posts its UI work with runOnUiThread; a
 * dialog's dismissal, onActivityResult or a worker thread later sets done. Picks that start
 * another activity end in onActivityResult, which hands them to goesOn; goesOn returns true when a
 * later step, a crop or an OCR post, will set done itself. The page text survives recreation
 * through this activity's private preferences under the key oldText.
 */
package com.evvalio.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvalio.agreement.utils.CropActivity;
import com.evvalio.agreement.utils.FontFamilyDialog;
import com.evvalio.agreement.utils.FontSizeDialog;
import com.evvalio.agreement.utils.JavascriptInt;
import com.evvalio.agreement.utils.ManagerFile;
import com.evvalio.agreement.utils.PPTActivity;
import com.evvalio.agreement.utils.SaveManagerFile;
import com.evvalio.agreement.utils.XlsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * The agreement editor: a WebView on assets/default.htm, whose page calls JavascriptInt under the
 * name "Android". It fills the template of the form's "type" from the form's extras, and carries
 * out the bridge's dialogs, pickers, files and posts. Bridge calls arrive on the WebView's bridge
 * thread, so UI work goes to the UI thread. A blocking bridge call waits for done: every path ends
 * by setting JavascriptInt.html64 and then done.
 */
public class MainActivity extends Activity {
    /**
     * Loaded in onCreate only after the bridge object is added, so the page sees "Android" on its
     * first load.
     */
    public static final String FILE_ANDROID_ASSET_DEFAULT_HTM = "file:///android_asset/default.htm";
    /** The conversion server's base URL, from the string setting where_to_post. */
    public static String WHERE_TO_POST;
    /**
     * Root of external storage, set in onCreate; static so that save, goesOn and the tests all
     * build their txtWord paths from the same value.
     */
    public static String sdcard;
    /**
     * Volatile because the UI thread or a worker thread writes it while the waiting bridge thread
     * reads it.
     */
    public static volatile boolean done;
    public WebView webView;
    /**
     * Assigned on the UI thread by doPostEmail and dismissed by removeShareDialog; it stays null
     * until the first email is sent.
     */
    ProgressDialog shareDialog;

    /**
     * Request codes for startActivityForResult; onActivityResult handles SPEECH itself and passes
     * every other code to goesOn.
     */
    static final int PICK_IMAGE = 1, PICK_TEXT = 2, PICK_OCR = 3, FILE_MANAGER = 4, CROP = 5, FILE_MANAGER_TXT = 6, SPEECH = 7;
    /**
     * Parallel to COLORS: the dialog shows COLOR_NAMES[i] and returns COLORS[i], so item 2, "Red",
     * gives "#ff0000". Both arrays must keep the same order and length.
     */
    static final String[] COLOR_NAMES = {"Black", "White", "Red", "Green", "Blue", "Yellow", "Orange", "Purple", "Gray", "Brown"};
    static final String[] COLORS = {"#000000", "#ffffff", "#ff0000", "#008000", "#0000ff", "#ffff00", "#ffa500", "#800080", "#808080", "#a52a2a"};
    /**
     * The order matters: showTypeSaving treats index 2, "txt", as the one that keeps only the text
     * of the HTML.
     */
    static final String[] SAVE_TYPES = {"doc", "html", "txt"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WHERE_TO_POST = getString(R.string.where_to_post);
        sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Creates the folder that every save and the crop result use; mkdirs returns false when it
        // already exists, and that result is ignored.
        new File(sdcard, "txtWord").mkdirs();
        // Static handle that the bridge uses to reach this activity; it is set before the page is
        // loaded.
        JavascriptInt.activity = this;
        // A first start fills the template named by the "type" extra; on recreation,
        // savedInstanceState is non-null and the text kept by storeOldText is used instead, or ""
        // if none was stored.
        JavascriptInt.html = savedInstanceState == null ? fill(getIntent().getStringExtra("type"))
                : getPreferences(MODE_PRIVATE).getString("oldText", "");
        webView = findViewById(R.id.webView);
        // Without JavaScript the page could not call the "Android" bridge at all.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavascriptInt(this), "Android");
        webView.loadUrl(FILE_ANDROID_ASSET_DEFAULT_HTM);
    }

    /**
     * The agreement template of this type (assets/templates) with each {extraKey} replaced by the
     * value of that extra; "" when there is no such template.
     */
    String fill(String type) {
        // The type picks the asset, e.g. "rent" opens templates/rent.htm; a missing asset throws
        // IOException and the method returns "".
        try (InputStream in = getAssets().open("templates/" + type + ".htm")) {
            String text = IOUtils.toString(in, StandardCharsets.UTF_8);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // Every extra is tried, "type" included. With extra ownerTextFieldEditable set
                    // to "X", the text {ownerTextFieldEditable} becomes X. Placeholders with no
                    // matching extra stay as written, and String.valueOf turns a null extra into
                    // "null".
                    text = text.replace("{" + key + "}", String.valueOf(extras.get(key)));
                }
            }
            return text;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void storeOldText() {
        // apply() writes in the background; onCreate reads the same key back when the activity is
        // recreated.
        getPreferences(MODE_PRIVATE).edit().putString("oldText", JavascriptInt.html).apply();
    }

    /** Shows the dialog; however it closes, the waiting bridge call then returns. Runs on the UI thread. */
    void showBlocking(AlertDialog.Builder builder) {
        // The dismiss listener runs after the item or button listener has run, so html64 already
        // holds the pick when done turns true; the added Cancel button gives each blocking dialog
        // a way out.
        builder.setNegativeButton(android.R.string.cancel, null).setOnDismissListener(d -> done = true).show();
    }

    public void fontTypeDialog() {
        // The font dialogs get the WebView and the input method manager to work with; they do not
        // go through showBlocking, so done is not set here.
        runOnUiThread(() -> {
            FontFamilyDialog dialog = new FontFamilyDialog(this);
            dialog.setActivity(this);
            dialog.setWebView(webView);
            dialog.setImm((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            dialog.show();
        });
    }

    public void fontSizeDialog() {
        runOnUiThread(() -> {
            FontSizeDialog dialog = new FontSizeDialog(this);
            dialog.setActivity(this);
            dialog.setWebView(webView);
            dialog.setImm((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            dialog.show();
        });
    }

    /** A pick puts its #rrggbb into html64; otherwise JavascriptInt's preset stays. */
    public void colorPicker() {
        // html64 is not reset here, so Cancel or Back returns whatever it held before the dialog
        // opened.
        runOnUiThread(() -> showBlocking(new AlertDialog.Builder(this).setTitle("Colour")
                .setItems(COLOR_NAMES, (d, which) -> JavascriptInt.html64 = COLORS[which])));
    }

    public void searchreplace(String buff) {
        runOnUiThread(() -> {
            EditText find = new EditText(this);
            EditText replace = new EditText(this);
            find.setHint("Find");
            replace.setHint("Replace with");
            LinearLayout fields = new LinearLayout(this);
            fields.setOrientation(LinearLayout.VERTICAL);
            fields.addView(find);
            fields.addView(replace);
            showBlocking(new AlertDialog.Builder(this).setTitle("Find and replace").setView(fields)
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        // An empty Find field, like Cancel, leaves html64 as it was.
                        // String.replace swaps every literal occurrence, not a pattern: finding
                        // "a" in "a a" with replacement "b" gives "b b".
                        if (find.length() > 0) {
                            JavascriptInt.html64 = buff.replace(find.getText().toString(), replace.getText().toString());
                        }
                    }));
        });
    }

    /** Lists one model per template; the chosen one comes back filled from this activity's extras. */
    public void models(String text) {
        // Cleared first so that a cancelled or failed model pick returns "".
        JavascriptInt.html64 = "";
        runOnUiThread(() -> {
            // Stays empty if listing fails, and the dialog then shows no items.
            String[] models = {};
            try {
                models = getAssets().list("templates");
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < models.length; i++) {
                // "lease.htm" becomes "lease", the bare type that fill expects.
                models[i] = FilenameUtils.getBaseName(models[i]);
            }
            // An effectively final copy for the item listener to capture.
            String[] names = models;
            showBlocking(new AlertDialog.Builder(this).setTitle("Agreement models")
                    .setItems(names, (d, which) -> JavascriptInt.html64 = fill(names[which])));
        });
    }

    public void paint() {
        // Cleared first so that Cancel returns "" rather than an earlier result.
        JavascriptInt.html64 = "";
        runOnUiThread(() -> {
            PaintView canvas = new PaintView(this);
            showBlocking(new AlertDialog.Builder(this).setTitle("Paint").setView(canvas)
                    .setPositiveButton(android.R.string.ok, (d, w) -> JavascriptInt.html64 = canvas.toDataUri()));
        });
    }

    public void openFileManager() {
        // Both file-manager requests start the same ManagerFile; only the request code decides
        // what goesOn does with the chosen path.
        startForResult(new Intent(this, ManagerFile.class), FILE_MANAGER);
    }

    public void openFileManagerTxt() {
        // The request code for loading a document.
        startForResult(new Intent(this, ManagerFile.class), FILE_MANAGER_TXT);
    }

    public void showFileChooserImage() {
        startForResult(pick("image/*"), PICK_IMAGE);
    }

    public void showFileChooser() {
        startForResult(pick("text/*"), PICK_TEXT);
    }

    public void showFileChooserOCR() {
        startForResult(pick("image/*"), PICK_OCR);
    }

    public void showMic() {
        runOnUiThread(() -> {
            try {
                startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM), SPEECH);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No speech recogniser", Toast.LENGTH_SHORT).show();
            }
        });
    }

    static Intent pick(String type) {
        // CATEGORY_OPENABLE limits the picker to content that read() can open as a stream.
        return new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE);
    }

    void startForResult(Intent intent, int requestCode) {
        // Cleared before the picker starts so that a cancelled or failed pick returns "".
        JavascriptInt.html64 = "";
        runOnUiThread(() -> startActivityForResult(intent, requestCode));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Speech does not touch done: on success the first and most likely phrase goes to html64
        // and the page's insertMic() reads it, while a cancel does nothing.
        if (requestCode == SPEECH) {
            if (resultCode == RESULT_OK) {
                JavascriptInt.html64 = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
                webView.evaluateJavascript("insertMic()", null);
            }
            return;
        }
        try {
            // Any exception, such as an unreadable file or a missing crop result, falls through to
            // done with html64 still at the "" that startForResult set.
            if (resultCode == RESULT_OK && goesOn(requestCode, data)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on cancel, on failure, and after a pick that needs no further step; this is what
        // ends the bridge wait.
        done = true;
    }

    /**
     * Puts a picked result into html64; true when the bridge call is not over yet (a crop or a post
     * follows, and that ends it).
     */
    boolean goesOn(int requestCode, Intent data) throws IOException {
        if (requestCode == FILE_MANAGER) {
            // ManagerFile.chooseFilePath holds the chosen image; the CROP branch later reads the
            // crop's output from txtWord/newFile.png.
            startActivityForResult(new Intent(this, CropActivity.class).putExtra("BitmapImage", ManagerFile.chooseFilePath), CROP);
            return true;
        } else if (requestCode == CROP) {
            JavascriptInt.html64 = dataUri("image/png", FileUtils.readFileToByteArray(new File(sdcard + "/txtWord/newFile.png")));
        } else if (requestCode == FILE_MANAGER_TXT) {
            String path = ManagerFile.chooseFilePath;
            String type = FilenameUtils.getExtension(path).toLowerCase(Locale.ROOT);
            // Matches the whole extension, so "xls" or "xlsx"; because it is lower-cased first,
            // "REPORT.XLSX" matches too. The viewers are started without waiting for a result, so
            // html64 stays "" and done is set at once.
            if (type.matches("xlsx?")) {
                startActivity(new Intent(this, XlsActivity.class).putExtra("path", path));
            } else if (type.matches("pptx?")) {
                startActivity(new Intent(this, PPTActivity.class).putExtra("path", path));
            } else {
                JavascriptInt.html64 = FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
            }
        } else if (requestCode == PICK_IMAGE) {
            // Uses the type that the content resolver reports, and falls back to image/png when it
            // reports none.
            String type = getContentResolver().getType(data.getData());
            JavascriptInt.html64 = dataUri(type == null ? "image/png" : type, read(data.getData()));
        } else if (requestCode == PICK_TEXT) {
            JavascriptInt.html64 = new String(read(data.getData()), StandardCharsets.UTF_8);
        } else if (requestCode == PICK_OCR) {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The image bytes are sent as the part "file", with "afile" as its file name.
            entity.addPart("file", new ByteArrayBody(read(data.getData()), "afile"));
            // The network post must stay off the UI thread; this thread sets done itself, which is
            // why goesOn returns true here.
            new Thread(() -> {
                String text = post("/apps-v6/ocr", entity);
                // A failed post gives "" rather than null.
                JavascriptInt.html64 = text == null ? "" : text;
                done = true;
            }).start();
            return true;
        }
        return false;
    }

    byte[] read(Uri uri) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return IOUtils.toByteArray(in);
        }
    }

    static String dataUri(String type, byte[] bytes) {
        // NO_WRAP keeps the base64 on one line, as a data URI needs. Bytes {1, 2, 3} with type
        // image/png give "data:image/png;base64,AQID".
        return "data:" + type + ";base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Posts the parts to the conversion server; its answer, or null unless the status is 200. */
    static String post(String endpoint, MultipartEntity entity) {
        try {
            // The endpoint is appended to the base, e.g. WHERE_TO_POST + "/apps-v6/ocr".
            HttpURLConnection conn = (HttpURLConnection) new URL(WHERE_TO_POST + endpoint).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The Content-Type header carries the multipart boundary; without it the server could
            // not split the parts.
            conn.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
            entity.writeTo(conn.getOutputStream());
            // Any status other than 200 gives null, which every caller treats as failure.
            String answer = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? IOUtils.toString(conn.getInputStream(), StandardCharsets.UTF_8) : null;
            conn.disconnect();
            return answer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Shows the share dialog and posts the message; the page, called back, calls doneShared(). */
    public void doPostEmail(String to, String text) {
        // Posted to the UI thread, so shareDialog is set some time after this method has gone on.
        runOnUiThread(() -> shareDialog = ProgressDialog.show(this, getString(R.string.wait), to));
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("to", new StringBody(to, ContentType.create("text/plain", StandardCharsets.UTF_8)));
        entity.addPart("text", new StringBody(text, ContentType.create("text/plain", StandardCharsets.UTF_8)));
        new Thread(() -> {
            // Any non-null answer, even an empty one, counts as sent.
            boolean sent = post("/apps-v6/email", entity) != null;
            runOnUiThread(() -> {
                Toast.makeText(this, sent ? "Email sent" : "Email not sent", Toast.LENGTH_SHORT).show();
                // Boolean concatenation yields emailDone(true) or emailDone(false).
                webView.evaluateJavascript("emailDone(" + sent + ")", null);
            });
        }).start();
    }

    public void removeShareDialog() {
        runOnUiThread(() -> {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
        });
    }

    /** Asks a file name, then writes html64 to txtWord/name.txt, or .html when txt is false. */
    public void showDialogNameFile(boolean txt) {
        runOnUiThread(() -> {
            EditText name = new EditText(this);
            name.setHint("File name");
            // Not blocking, so done is not touched; the save uses html64 as it is when OK is
            // clicked.
            new AlertDialog.Builder(this).setTitle(txt ? "Save as txt" : "Save as html").setView(name)
                    .setPositiveButton(android.R.string.ok, (d, w) ->
                            save(name.getText().toString(), txt ? "txt" : "html", JavascriptInt.html64))
                    .setNegativeButton(android.R.string.cancel, null).show();
        });
    }

    /** Asks the type, then writes html64 to txtWord/title.type; txt keeps the HTML's text only. */
    public void showTypeSaving() {
        // Index 2 is "txt": Html.fromHtml drops the markup, so "<b>Agreement</b>" is saved as
        // "Agreement". The file name comes from JavascriptInt.title.
        runOnUiThread(() -> new AlertDialog.Builder(this).setTitle("Save as").setItems(SAVE_TYPES, (d, which) ->
                save(JavascriptInt.title, SAVE_TYPES[which],
                        which == 2 ? Html.fromHtml(JavascriptInt.html64).toString() : JavascriptInt.html64)).show());
    }

    void save(String name, String type, String text) {
        // A null or blank name writes nothing and leaves chooseFileName as it was.
        if (name == null || name.trim().isEmpty()) {
            Toast.makeText(this, "No file name given: nothing saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is trimmed: " plan " with type txt becomes "plan.txt". writeStringToFile
        // replaces a file that already has that name.
        String fileName = name.trim() + "." + type;
        try {
            FileUtils.writeStringToFile(new File(sdcard + "/txtWord/" + fileName), text, StandardCharsets.UTF_8);
            SaveManagerFile.chooseFileName = fileName;
            Toast.makeText(this, getString(R.string.saved) + " " + fileName, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** A blank canvas drawn on with a finger. */
    static class PaintView extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Holds only the current stroke; bitmap keeps everything drawn so far.
         */
        final Path path = new Path();
        /**
         * Created in onSizeChanged, which runs once the view is laid out.
         */
        Bitmap bitmap;

        PaintView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            // With no colour set, the paint keeps its default black.
            paint.setStrokeWidth(8);
            // Gives the dialog room to draw in, since the view has no content of its own to
            // measure.
            setMinimumHeight(600);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // A new white bitmap is made on each size change, so anything drawn before is lost.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a fresh stroke; every other event extends it, and the whole
            // stroke is then drawn onto the bitmap again.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.reset();
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            new Canvas(bitmap).drawPath(path, paint);
            invalidate();
            return true;
        }

        String toDataUri() {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            return dataUri("image/png", png.toByteArray());
        }
    }
}

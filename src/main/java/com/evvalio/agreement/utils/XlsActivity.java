package com.evvalio.agreement.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.evvalio.agreement.MainActivity;
import com.evvalio.agreement.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * Main activity for view xls files
 *
 * @see Activity
 */
public class XlsActivity extends Activity {

    /**
     * the current activity
     */
    XlsActivity activity;

    /**
     * Current path to upload
     */
    public String path;

    /**
     * Actual web view for the contents
     */
    public WebView webViewXls;

    /**
     * Simple loading dialog
     */
    ProgressDialog progressDialog;

    /**
     * Check if all was done
     */
    private boolean done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xls);

        webViewXls = findViewById(R.id.webViewxls);
        WebSettings settings = webViewXls.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath("");
        webViewXls.setInitialScale(100);

        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        settings.setSupportZoom(true);

        activity = this;
        Toast.makeText(activity, "Loading...", Toast.LENGTH_SHORT).show();

        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        webViewXls.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                activity.setTitle(getResources().getString(R.string.loading));
                // Activity.setProgress expects 0 to 10000, so the WebView's 0 to 100 is scaled by
                // 100; for example, 50 becomes 5000.
                activity.setProgress(newProgress * 100);
                // Only a progress of 100 restores the viewer title; until then the loading title
                // is reset on every update.
                if (newProgress > 99) {
                    activity.setTitle("Viewer xls");
                }
            }
        });
        new ModernPostXLS().execute("");
    }

    /**
     * Deleting the resources used if user exit
     */
    @Override
    public void onBackPressed() {
        try {
            // The activity closes even if forceDelete throws, for example because the file is
            // missing.
            FileUtils.forceDelete(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Method used to read the stream response and convert it to {@link String}
     *
     * @param is the current stream to read
     * @return the content of the stream as a string
     * @throws IOException
     */
    public static String readStream(InputStream is) throws IOException {
        // The response is always decoded as UTF-8, which matches the encoding passed to
        // loadDataWithBaseURL.
        return IOUtils.toString(is, "UTF-8");
    }

    /**
     * Background task {@link #doInBackground(Object...)} for load the xls file
     * at the html page
     */
    public class ModernPostXLS extends AsyncTask {

        @Override
        public Object doInBackground(Object... params) {

            try {
                // The dialog must be built on the UI thread, and it is not shown if the activity
                // is already finishing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setTitle(getResources().getString(R.string.loading));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage(getResources().getString(R.string.bigFileNeedsMinutes));
                        if (!activity.isFinishing()) {
                            progressDialog.show();
                        }
                    }
                });
                // The whole file is held in memory and sent as the part "file" with the file name
                // "afile".
                final ByteArrayBody body = new ByteArrayBody(FileUtils.readFileToByteArray(new File(path)), "afile");

                MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                mpEntity.addPart("file", body);

                URL myURL = new URL(MainActivity.WHERE_TO_POST + "/apps-v6/xls2html");
                HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
                // 800000 ms is about 13 minutes for both connecting and reading, which leaves room
                // for the slow conversion of large files.
                conn.setReadTimeout(800000);
                conn.setConnectTimeout(800000);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.addRequestProperty("Content-length", mpEntity.getContentLength() + "");
                conn.addRequestProperty(mpEntity.getContentType().getName(), mpEntity.getContentType().getValue());

                // The body is written before connect(); getOutputStream already opens the
                // connection, so connect() adds nothing here.
                mpEntity.writeTo(conn.getOutputStream());
                conn.connect();
                int statusCode = conn.getResponseCode();
                // Any status other than 200 yields an empty string, so the web view loads a blank
                // page and the error body is never read.
                final String html = statusCode == HttpURLConnection.HTTP_OK ? readStream(conn.getInputStream()) : "";
                conn.disconnect();
                XlsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike loadData, this takes '#' and '%' in the page as plain text.
                        webViewXls.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    }
                });
            } catch (Exception e) {
                // Failures are printed and shown; the web view stays unloaded, and onPostExecute
                // closes the dialog.
                e.printStackTrace();
                XlsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Conversion failed", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            XlsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is assigned from a posted runnable, so it may still be null here.
                    if (progressDialog != null)
                        progressDialog.cancel();
                }
            });
        }
    }
}

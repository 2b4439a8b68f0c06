/*
 * Activity that uploads a presentation file to a remote ppt2pdf service and shows the returned PDF
 * in a viewer page inside a WebView. onCreate configures the WebView, reads the input path and
 * starts ModernPostPPT. That task posts the file bytes as multipart, saves a 200 response through
 * savePdf, loads the viewer and reveals the save button. The button sets saveaspdf and hands the
 * PDF to an external viewer. path and saveaspdf are the state these steps share with
 * onBackPressed.
 */
package com.evvalio.agreement.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.evvalio.agreement.MainActivity;
import com.evvalio.agreement.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class PPTActivity extends Activity{
    public WebView webViewXls;
    ProgressDialog progressDialog;
    /**
     * Set only by the save button; onBackPressed skips deletion while it is true.
     */
    public boolean saveaspdf;
    public Button savepdf;
    /**
     * this, kept for use inside the anonymous listeners and runnables.
     */
    PPTActivity activityRef;
    public String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt);
        webViewXls=findViewById(R.id.webViewxls);
        WebSettings webSettings = webViewXls.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath("");
        // Opens at 105 percent; zoom controls let the user change it.
        webViewXls.setInitialScale(105);
        // These two file-URL settings exist only from API 16, so older devices keep their
        // defaults.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(true);
        }

        webSettings.setSupportZoom(true);
        activityRef=this;
        saveaspdf=false;

        savepdf=findViewById(R.id.buttonppt);
        // Hidden until a conversion succeeds, so it can only ever open a saved PDF.
        savepdf.setVisibility(View.INVISIBLE);

        savepdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the viewer opens, so a later back press keeps the file.
                saveaspdf = true;
                activityRef.runOnUiThread(new Runnable() {
                    public void run() {
                        Intent target = new Intent();
                        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        target.setAction(Intent.ACTION_VIEW);
                        final File file = new File(path);
                        // The file URI of path, which by now is the saved PDF.
                        target.setDataAndType(Uri.fromFile(file), "application/pdf");
                        activityRef.startActivity(Intent.createChooser(target, activityRef.getResources().getString(R.string.chooseDocViewer)));
                        Toast.makeText(activityRef, getResources().getString(R.string.saveAsPDF)+" "+path, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });




        Toast.makeText(activityRef, getResources().getString(R.string.wait), Toast.LENGTH_SHORT).show();

        // path starts as the input file. savePdf replaces it with the PDF path only after a 200
        // response, which alone shows the viewer and the button. The back-press deletion follows
        // whichever is current.
        path=getIntent().getStringExtra("path");
        webViewXls.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(WebView view, int progress)
            {
                activityRef.setTitle(getResources().getString(R.string.loading));
                // Window progress runs from 0 to 10000, so the WebView's 0 to 100 is scaled by
                // 100; for example, 50 becomes 5000, a half-full bar.
                activityRef.setProgress(progress * 100); //Make the bar disappear after URL is loaded, and changes string to Loading...
                if (progress > 99) {
                    activityRef.setTitle("Viewer ppt");

                }
            }
        });
        // The empty-string argument is ignored by doInBackground.
        new ModernPostPPT().execute("");
    }


    /**
     * The file at path is deleted first, unless the user saved it as PDF with the button. The
     * activity closes whether or not the deletion succeeds.
     */
    @Override
    public void onBackPressed() {

        try {
            if (!saveaspdf) {
                // forceDelete throws if the file is missing or cannot be removed; that is only
                // printed, and the back press still proceeds.
                FileUtils.forceDelete(new File(path));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }
    /**
     * Creates parent folders as needed and copies the whole stream into the new file, closing the
     * stream.
     */
    public  void savePdf(InputStream is) throws IOException {
        // Names look like output-dd.MM.yyyy.HH.mm.ss.pdf. Two conversions within the same second
        // get the same name, and the later one overwrites the earlier.
        String timeStamp = new SimpleDateFormat("dd.MM.yyyy.HH.mm.ss", Locale.getDefault()).format(new Date());

        // path is reassigned before the copy, so if copying throws, path already names the PDF
        // file.
        path=MainActivity.sdcard+"/txtWord/"+"output-"+timeStamp+".pdf";

        FileUtils.copyInputStreamToFile(is, new File(path));


    }
    /**
     * Raw AsyncTask: the parameters and the result are ignored.
     */
    public class ModernPostPPT extends AsyncTask {



        public Object doInBackground(Object... params) {
            try {

                // doInBackground runs off the UI thread, so the dialog is built by a posted
                // runnable. It is not shown if the activity is already finishing.
                activityRef.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog = new ProgressDialog(activityRef);
                        progressDialog.setTitle(getResources().getString(R.string.loading));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage(getResources().getString(R.string.bigFileNeedsMinutes));
                        if (!activityRef.isFinishing()){
                            progressDialog.show();}// show a progress bar
                    }});

                // The whole file is read into memory and sent as the part named file, with the
                // file name afile.
                byte[] data =  FileUtils.readFileToByteArray(new File(path));

                ByteArrayBody body = new ByteArrayBody( data, "afile");
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE );
                entity.addPart("file", body);

                //Hit the remote REST method with the params
                URL url = new URL(MainActivity.WHERE_TO_POST+ "/apps-v6/ppt2pdf");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // 800000 ms is about 13.3 minutes, for both connecting and reading.
                con.setReadTimeout(800000 );
                con.setConnectTimeout(800000 );
                con.setRequestMethod("POST");
                con.setUseCaches(false);
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setRequestProperty("Connection", "Keep-Alive");
                // The content type taken from the entity carries the multipart boundary the server
                // needs to split the body.
                con.addRequestProperty("Content-length", entity.getContentLength() + "");
                con.addRequestProperty(
                        entity.getContentType().getName(), entity.getContentType().getValue());
                // getOutputStream opens the connection, so the later connect call does nothing
                // more.
                entity.writeTo(con.getOutputStream());

                con.connect();

                int code = con.getResponseCode();
                // Any other status skips saving and fails the conversion, so neither the viewer
                // nor the button shows the unconverted input as a PDF.
                if (code == HttpURLConnection.HTTP_OK) {
                    savePdf(con.getInputStream());
                }
                // Disconnects before the status check throws, so the connection is released on
                // both outcomes.
                con.disconnect();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("ppt2pdf answered " + code);
                }
                // Reached only after a 200 response and a successful save.
                activityRef.runOnUiThread(new Runnable() {
                    public void run() {
                        // The viewer receives the local PDF path as its pdf query parameter,
                        // unencoded.
                        webViewXls.loadUrl("file:///android_asset/pdfviewer/index.html?pdf=" + path);
                        Toast.makeText(activityRef, "Loading...", Toast.LENGTH_SHORT).show();
                        Toast.makeText(activityRef, "Rendering...", Toast.LENGTH_SHORT).show();
                        savepdf.setVisibility(View.VISIBLE);

                    }});

            }
            catch (Exception e) {
                // Covers read, network, status and save failures alike; path may still name the
                // input file or already name the PDF.
                e.printStackTrace();
                activityRef.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activityRef, "Conversion failed", Toast.LENGTH_LONG).show();
                    }});

            }


            return null;
        }
        /**
         * Runs on the UI thread. The null check covers the case where the posted runnable never
         * created the dialog.
         */
        public void onPostExecute(Object result) {
            activityRef.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.cancel();

                    }
                }
            });


        }
    }

}

/*
 * Exposes native actions to JavaScript running in a WebView through @JavascriptInterface methods.
 * Each method forwards its request to the static MainActivity. Methods that return a value then
 * block, polling activity.done every 200 ms. Once done is set, they read the answer the activity
 * left in the static html64 and usually clear html64 and html. The activity must therefore write
 * html64 before it sets done. The save methods do not wait: they stage content in html64 (and
 * title) and open a dialog.
 */
package com.evvalio.agreement.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.evvalio.agreement.MainActivity;
import com.evvalio.agreement.R;

/**
 * Every field except context is static, so all instances share one activity reference and one set
 * of result slots. Most methods dereference activity, so it must be assigned before the page calls
 * them.
 */
public class JavascriptInt {
    Context context;
    public static MainActivity activity;
    public static String pathPdf;
    /**
     * Last text given to saveJobLight, returned by getPastText. Any waiting call that hands back a
     * non-empty result blanks it, so getPastText then returns an empty string.
     */
    public static String html;
    public static int page;
    public static String title;
    /**
     * Single exchange slot between the page and the activity: outgoing content for saving, or the
     * incoming result of a dialog, picker or chooser.
     */
    public static String html64;
    public static int fontSize;
    public static int x;
    public static int y;

    /**
     * Kept for the toasts in getImageFileManager, saveJob and getImage.
     */
    public JavascriptInt(Context mContext) {
        context = mContext;
    }

    @JavascriptInterface
    public String paint(   ) {
        // done is reset before the request, so a true left by an earlier call cannot end the wait
        // at once. The loop blocks the JavaScript bridge thread until the activity sets done. An
        // interrupt is only printed, and the loop keeps waiting.
        activity.done=false;
        activity.paint();
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reset again so the next waiting call also starts from false.
        activity.done=false;
       // An empty html64 means nothing was produced. Otherwise the value is handed over once and
       // both slots are blanked, so a later getImage64 or getPastText does not return it again.
       if (html64.length()==0){
           return  "";
       } else{
           String r=html64;
           html64="";
           html="";
                   return  r;
       }


    }

    @JavascriptInterface
    public String getOCR(  ) {
        // Same wait-and-take pattern as paint, driven by the OCR file chooser.
        activity.done=false;
        activity.showFileChooserOCR();
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.done=false;
      if (html64.length()==0){
          return  "";
      } else{
          String r=html64;
          html64="";
          html="";
          return  r;
      }

    }


    @JavascriptInterface
    public void doneShared(  ) {
        // Returns the WebView to the default asset page before the share dialog is removed.
        activity.webView.loadUrl(MainActivity.FILE_ANDROID_ASSET_DEFAULT_HTM);
        activity.removeShareDialog();
    }

    @JavascriptInterface
    public void saveAsDoc(String fileName,String html ) {
        // Does not wait: the content and name stay in html64 and title for the save-type dialog to
        // pick up.
        html64=html;
        title=fileName;
        SaveManagerFile.chooseFileName = "";

        activity.showTypeSaving();



    }




    @JavascriptInterface
    public void saveAsHtml(String fileName,String html ) {
        SaveManagerFile.chooseFileName = "";
        html64=html;
        activity.showDialogNameFile(false);



    }

    @JavascriptInterface
    public String getWhereToPost(  ) {
        // Same base address that PPTActivity posts conversions to.
        return  MainActivity.WHERE_TO_POST;


    }


    @JavascriptInterface
    public String models(String text) {
        // The page's text goes to the activity as an argument; the reply still comes back through
        // html64.
        activity.done=false;



        activity.models( text);
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.done=false;
        if (html64.length()==0){
            return  "";
        }else {

            String r=html64;
            html64="";
            html="";

            return  r;
        }


    }

    @JavascriptInterface
    public String searchreplace(String buff ) {
        // html64 is preloaded with buff, so the caller gets buff back unless the activity replaces
        // it. The value is returned without clearing the slot.
        html64=buff;

        activity.searchreplace(buff);
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.done=false;
        return  html64;

    }


    @JavascriptInterface
    public void saveAsTxt(String html   ) {
        SaveManagerFile.chooseFileName = "";
     html64=html;
        activity.showDialogNameFile(true);



    }


    @JavascriptInterface
    public void  mic(   ) {
        // Shows a toast, then starts voice input and returns at once; any result must reach the
        // page by another route.
        Toast.makeText(activity, activity.getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();

        activity.showMic();



    }

    @JavascriptInterface
    public void sendSuggest() {
        // Opens a system chooser for a plain-text message with a preset recipient, subject and
        // body.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"suggestions@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "I suggest tw");
        intent.putExtra(Intent.EXTRA_TEXT, "Tell us what you want....");
        activity.startActivity(Intent.createChooser(intent,"Send us email"));
    }

    @JavascriptInterface
    public void emailJob(String to,String text) {

        Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.wait), Toast.LENGTH_SHORT).show();
        // Shows the wait toast first; sending is left to the activity and this method does not
        // wait.
        activity.doPostEmail( to, text);
    }


    @JavascriptInterface
    public String fontselect(  ) {
        // Blanked first, so a dialog that sets done without writing a value yields an empty
        // string. The result is not cleared after return.
        html64="";
        activity.fontTypeDialog();
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.done=false;
        return   html64;
    }

    @JavascriptInterface
    public String  fontsize(  ) {
        // Same contract as fontselect, for the size dialog.
        html64="";
        activity.fontSizeDialog();
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.done=false;
        return   html64;
    }

    @JavascriptInterface
    public String getImageFileManager(  ) {
        activity.done=false;
        // The toast is shown before the wait begins, because the loop below blocks this thread.
        Toast.makeText(context, activity.getResources().getString(R.string.wait), Toast.LENGTH_SHORT).show();
        activity.openFileManager();
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.done=false;
      if (html64.length()==0) {
          return "";
      } else{
          String r= html64 ;
          html64="";
          html="";
          return r;
      }


    }



    @JavascriptInterface
    public String  backcolorPicker(  ) {
        activity.done = false;
        // Preset to white: if the picker sets done without writing a colour, the page receives
        // #ffffff.
        html64 = "#ffffff";
        Toast.makeText(activity, activity.getResources().getString(R.string.loading),Toast.LENGTH_SHORT).show();
        activity.colorPicker();
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.done = false;
        String r=html64;
        html64="";
        html="";
        return r;

    }

    @JavascriptInterface
    public String colorPicker(  ) {
        // Same picker as backcolorPicker; only the preset differs, black here.
        html64="#000000";
        activity.done=false;
        Toast.makeText(activity, activity.getResources().getString(R.string.loading),Toast.LENGTH_SHORT).show();
        activity.colorPicker();
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.done=false;
        String r=html64;
        html64="";
        html="";
        return  r;
    }

    @JavascriptInterface
    public String openFileManagerTxt(  ) {
        activity.done=false;
        // Same wait-and-take pattern, driven by the activity's text file manager.
        activity.openFileManagerTxt();
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.done=false;
        if (html64.length()==0) {
            return "";
        } else{
            String r= html64 ;
            html64="";
            html="";
            return r;
        }


    }



    @JavascriptInterface
    public String loadTxt(  ) {
        activity.done=false;
        // Same pattern, driven by the generic file chooser.
        activity.showFileChooser();
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.done=false;
        if (html64.length()==0) {
            return "";
        } else{
            String r= html64 ;
            html64="";
            html="";
            return r;
        }


    }



    @JavascriptInterface
    public void saveJob(String text) {
        // Stores the text exactly as saveJobLight does, then confirms with a toast.
        saveJobLight( text);
        Toast.makeText(context,activity.getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();

    }

    @JavascriptInterface
    public void saveJobLight(String text) {
        // The text goes into the shared html slot before storeOldText runs.
        html=text;
        activity.storeOldText();


    }



    @JavascriptInterface
    public String getPastText() {
        // Not cleared on read, so repeated calls return the same text until a waiting call blanks
        // it.
        return html;
    }


    @JavascriptInterface
    public String getImage() {
        activity.done=false;
        activity.showFileChooserImage();
        while (!activity.done) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.done=false;
        if (html64.length()==0) {
            return "";
        } else{
            // The wait toast appears only when an image came back.
            Toast.makeText(context, activity.getResources().getString(R.string.wait), Toast.LENGTH_SHORT).show();
            String r= html64 ;
            html64="";
            html="";
            return r;
        }

    }

    @JavascriptInterface
    public String getImage64() {

            String r= html64 ;
            html64="";
            html="";
            return r;


    }

}

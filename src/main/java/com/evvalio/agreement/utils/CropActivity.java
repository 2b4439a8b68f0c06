package com.evvalio.agreement.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.evvalio.agreement.MainActivity;
import com.evvalio.agreement.R;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Loads the image file named by the "BitmapImage" extra into the cropper. It saves the crop as a
 * PNG at a fixed path, then finishes with RESULT_OK.
 */
public class CropActivity extends Activity {
	public Bitmap croppedImage;
	CropImageView cropImageView = null;
	private ProgressDialog dialog;
	private ProgressDialog progress;
	CropActivity cropActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		cropImageView = findViewById(R.id.CropImageView);
		cropActivity=this;
		cropImageView.setGuidelines(CropImageView.DEFAULT_GUIDELINES);
		// The extra is a file path. If it is missing or unreadable, the catch below only logs, and
		// neither button gets a listener.
		String bitmapFile = getIntent().getStringExtra("BitmapImage");
		try {
			byte[] imgBytes = FileUtils.readFileToByteArray(new File(
					bitmapFile));
			cropImageView.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes,
					0, imgBytes.length));
			// buttonKo finishes without calling setResult, so the caller receives RESULT_CANCELED.
			final Button cancelButton = findViewById(R.id.buttonKo);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			final Button okButton = findViewById(R.id.buttonOk);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The crop is taken on the UI thread before the task starts, because
					// doInBackground only reads this field.
					croppedImage = cropImageView.getCroppedImage();
					new SavePicture().execute("");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_crop, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class SavePicture extends AsyncTask {

        ProgressDialog progressDialog;
        
        @Override
        public void onPreExecute() {
                // Create a progressdialog
                progressDialog = new ProgressDialog(cropActivity);
                progressDialog.setMessage(getResources().getString(R.string.bigFileNeedsMinutes));
                progressDialog.setIndeterminate(true);
                // Not cancelable, so the user cannot leave while the PNG is being written.
                progressDialog.setCancelable(false);

                // Show progressdialog
                progressDialog.show();
        }

        @Override
        public void onPostExecute(Object result) {

                if (progressDialog != null) {
                        progressDialog.dismiss();
                }
                Intent intent=new Intent();
    			// RESULT_OK only when the PNG was written, RESULT_CANCELED otherwise. The intent
    			// carries no data, so the caller reads the file at the fixed path.
    			setResult(Boolean.TRUE.equals(result) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
    			finish();
        }

        @Override
        public Object doInBackground(Object... parameters) {
        

		// The fixed name means each save overwrites the last one. The txtWord folder must already
		// exist, or the open throws and the crop is not saved.
		String imagePath = MainActivity.sdcard + "/txtWord/" + "newFile" + ".png";

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagePath);
			// PNG is lossless, so the quality value 100 has no effect.
			boolean saved = croppedImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			return saved;

		} catch (Exception e) {
			e.printStackTrace();
		}
                return false;
        }
}
}

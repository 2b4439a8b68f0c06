/*
 * Shows a list of ten font-family choices that can't be cancelled. Tapping a row closes the
 * dialog, stores that row's title in JavascriptInt.html64 and sets MainActivity.done. The cancel
 * button only sets done. setActivity must be called before the dialog is shown, because onCreate
 * loads every icon and builds the adapter from that activity.
 */
package com.evvalio.agreement.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evvalio.agreement.MainActivity;
import com.evvalio.agreement.R;

import java.util.ArrayList;

public class FontFamilyDialog extends Dialog {

	private ListView fontFamilyList;
	private ArrayList<RowItem> editRowItems;
	private MainActivity activity;
	Dialog thisDialog;
	private WebView webView;
	private InputMethodManager imm;

	public FontFamilyDialog(Context context) {
		super(context);
		// The title is fixed here in the constructor; onCreate does not change it.
		setTitle("Font type");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list_font_family);
		// Back and outside taps can't close the dialog, so it closes only through the cancel
		// button or a row tap, and both set done.
		setCancelable(false);

		final Button cancel = findViewById(R.id.cancelFontFamilyDialog);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel sets done without writing html64, so that field keeps whatever value it
				// had before the dialog opened.
				MainActivity.done = true;
				thisDialog.dismiss();
			}
		});

		fontFamilyList = findViewById(R.id.fontFamilyList);

		editRowItems = new ArrayList<RowItem>();
		// Each title is a comma-separated list of family names with fallbacks, such as 'arial,
		// helvetica, sans-serif'. That exact string is passed on when the row is tapped. The
		// description is only a sample line.
		editRowItems.add(new RowItem(activity.getResources().getDrawable(
				R.drawable.fontselect),
				"arial, helvetica, sans-serif",
				"Arial Arial Arial Arial..."));
		editRowItems.add(new RowItem(activity.getResources().getDrawable(
				R.drawable.fontselect),
				"andale mono, times",
				"Andale mono Andale mono Andale mono..."));
		editRowItems.add(new RowItem(activity.getResources().getDrawable(
				R.drawable.fontselect),
				"book antiqua, palatino",
				"book antiqua book antiqua book antiqua..."));
		editRowItems.add(new RowItem(activity.getResources().getDrawable(
				R.drawable.fontselect),
				"courier new, courier",
				"courier new courier new courier new..."));
		editRowItems
				.add(new RowItem(activity.getResources()
						.getDrawable(R.drawable.fontselect),
						"georgia, palatino", "georgia georgia georgia..."));
		editRowItems.add(new RowItem(activity.getResources().getDrawable(
				R.drawable.fontselect), "symbol", "symbol symbol symbol..."));
		editRowItems.add(new RowItem(activity.getResources().getDrawable(
				R.drawable.fontselect),
				"tahoma, arial, helvetica, sans-serif",
				"tahoma tahoma tahoma tahoma..."));
		editRowItems.add(new RowItem(activity.getResources().getDrawable(
				R.drawable.fontselect),
				"terminal, monaco",
				"terminal terminal terminal terminal..."));
		editRowItems
				.add(new RowItem(activity.getResources().getDrawable(
						R.drawable.fontselect),
						"times new roman, times", "times new roman times new roman..."));
		editRowItems.add(new RowItem(activity.getResources().getDrawable(
				R.drawable.fontselect), "verdana, geneva",
				"verdana verdana verdana..."));

		// The activity is the adapter's context, so rows are inflated with its layout inflater,
		// and it must have been set before onCreate runs.
		CustomListViewAdapter adapter = new CustomListViewAdapter(activity,
				R.layout.list_item, editRowItems);

		fontFamilyList.setAdapter(adapter);

		fontFamilyList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Rows stay in the order they were added, so the position indexes editRowItems
				// directly; for example, position 3 gives 'courier new, courier'.
				RowItem val = (RowItem) parent.getItemAtPosition(position);

				thisDialog.dismiss();
				
				// Only the title string is handed on. The drawable and the preview text are used
				// for display only. It is set before done, which releases the waiting bridge call.
				JavascriptInt.html64 = val.getTitle();
				MainActivity.done = true;

			}
		});

		// set background
		getWindow().setBackgroundDrawableResource(R.drawable.gray);

		
		// It is set last in onCreate, but both listeners read it only when clicked, which happens
		// after onCreate returns, so it is set by then.
		thisDialog = this;

	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public MainActivity getActivity() {
		return activity;
	}

	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}

	public void setImm(InputMethodManager imm) {
		this.imm = imm;
	}

}

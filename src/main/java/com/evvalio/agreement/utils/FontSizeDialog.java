/*
 * Shows a list of eight font sizes, from 8pt to 36pt, that can't be cancelled. Tapping a row
 * closes the dialog, stores the size title such as '14pt' in JavascriptInt.html64 and sets
 * MainActivity.done. Cancel only sets done. setActivity must be called before the dialog is shown,
 * because onCreate loads the icon and builds the adapter from that activity.
 */
package com.evvalio.agreement.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class FontSizeDialog extends Dialog {

	private ArrayList<RowItem> editRowItems;
	private MainActivity activity;
	Dialog thisDialog;
	ListView fontSizeList;
	private WebView webView;
	private InputMethodManager imm;

	public FontSizeDialog(Context context) {
		// No title is set, unlike in the font-family dialog.
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list_font_size);
		// Back and outside taps are blocked, so the dialog closes only through cancel or a row
		// tap, and both set done.
		setCancelable(false);

		final Button cancel = findViewById(R.id.cancelFontSizeDialog);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// html64 is left unchanged here, so it still holds the value from any earlier
				// choice.
				MainActivity.done=true;
				thisDialog.dismiss();
			}
		});

		fontSizeList = findViewById(R.id.fontSizeList);

		editRowItems = new ArrayList<RowItem>();

		// The icon is loaded once and the same Drawable is shared by all eight rows.
		Drawable icon = activity.getResources().getDrawable(R.drawable.fontsize);

		// The title is the value passed on. The description puts sample text inside a font tag,
		// which the adapter reads as markup through Html.fromHtml.
		editRowItems
				.add(new RowItem(
						icon,
						"8pt",
						"<font size='8pt'>Lorem ipsum dolor sit amet, consectetur adipiscing...</font>"));
		editRowItems
				.add(new RowItem(
						icon,
						"10pt",
						"<font size='10pt'>Lorem ipsum dolor sit amet, consectetur adipiscing...</font>"));
		editRowItems
				.add(new RowItem(
						icon,
						"12pt",
						"<font size='12pt'>Lorem ipsum dolor sit amet, consectetur adipiscing...</font>"));
		editRowItems
				.add(new RowItem(
						icon,
						"14pt",
						"<font size='14pt'>Lorem ipsum dolor sit amet, consectetur adipiscing...</font>"));
		editRowItems
				.add(new RowItem(
						icon,
						"16pt",
						"<font size='16pt'>Lorem ipsum dolor sit amet, consectetur adipiscing...</font>"));
		editRowItems
				.add(new RowItem(
						icon,
						"18pt",
						"<font size='18pt'>Lorem ipsum dolor sit amet, consectetur adipiscing...</font>"));
		editRowItems
				.add(new RowItem(
						icon,
						"24pt",
						"<font size='24dip'>Lorem ipsum dolor sit amet, consectetur adipiscing...</font>"));
		editRowItems
				.add(new RowItem(
						icon,
						"36pt",
						"<font size='36dip'>Lorem ipsum dolor sit amet, consectetur adipiscing...</font>"));

		CustomListViewAdapter adapter = new CustomListViewAdapter(activity,
				R.layout.list_item, editRowItems);

		fontSizeList.setAdapter(adapter);

		fontSizeList
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						// Positions follow the order rows were added, so position 6 gives '24pt'.
						RowItem val = (RowItem) parent
								.getItemAtPosition(position);

						thisDialog.dismiss();
						// html64 is written before done, in the same order the font-family dialog
						// uses.
						JavascriptInt.html64 = val.getTitle();
						MainActivity.done=true;

					}
				});

		// set background
		getWindow().setBackgroundDrawableResource(R.drawable.gray);
		
		// It is set last in onCreate, but the listeners read it only on a click, which happens
		// after onCreate returns.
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

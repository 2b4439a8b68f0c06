/*
 * Robolectric tests for the rent and lease forms. Each test builds a form through filled, sets the
 * room counters with click, and presses preview. When the form's checks pass, preview starts
 * MainActivity with the intent the form sent, and editorText reads the agreement that the editor
 * hands its page through the JavaScript bridge. When a check fails, no activity starts and the bad
 * field carries an error message. The helpers are static, and every test begins from a freshly
 * built activity, so no state passes from one test to the next.
 */
package com.evvalio.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvalio.agreement.utils.JavascriptInt;

import edu.counterview.CounterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /** Fills every field that both forms share with valid values, and the rent fields where there are. */
    static <T extends Activity> T filled(Class<T> form) {
        // setup() takes the activity through create, start and resume, so its layout is inflated
        // before any findViewById below.
        T activity = Robolectric.buildActivity(form).setup().get();
        // Pairs of view id and text. The rent and percentage ids may be absent from a form's
        // layout; findViewById then gives null and that pair is skipped, which lets one table
        // serve both forms.
        Object[][] values = {
                {R.id.ownerTextFieldEditable, "Ravi"}, {R.id.ownerageTextFieldEditable, "50"},
                {R.id.ownerFatherFieldEditable, "Mohan"}, {R.id.ownerAddressFieldEditable, "12 Park Road"},
                {R.id.ownerPlaceFieldEditable, "Pune"}, {R.id.ownerStateFieldEditable, "Maharashtra"},
                {R.id.ownerpincodeFieldEditable, "411001"}, {R.id.floor, "first"}, {R.id.doorfacingEditable, "East"},
                {R.id.fixturesEditable, "2 fans"}, {R.id.tenantTextFieldEditable, "Asha"},
                {R.id.tenantageTextFieldEditable, "30"}, {R.id.tenantFatherFieldEditable, "Kumar"},
                {R.id.tenantAddressFieldEditable, "4 Hill Street"}, {R.id.tenantPlaceFieldEditable, "Goa"},
                {R.id.tenantStateFieldEditable, "Goa"}, {R.id.tenantpincodeFieldEditable, "403001"},
                {R.id.advanceTextFieldEditable, "50000"}, {R.id.durationTextFieldEditable, "11"},
                {R.id.rentTextFieldEditable, "9000"}, {R.id.percentageTextFieldEditable, "5"}};
        for (Object[] value : values) {
            // Read as TextView because EditText fields extend it, so setText works for every entry
            // in the table.
            TextView field = activity.findViewById((Integer) value[0]);
            if (field != null) {
                field.setText((String) value[1]);
            }
        }
        ((Button) activity.findViewById(R.id.dateTextField)).setText("05-01-2025");
        ((RadioButton) activity.findViewById(R.id.radioYes)).performClick();
        // With radioYes clicked, the form copies the owner's address into
        // ownerAddressFieldEditableR, as noClearsTheCopiedAddress checks; the date goes straight
        // into the date button's text.
        return activity;
    }

    /**
     * Clicks child number button of a CounterView times times. In the CounterView shown, child 0
     * is minus, 1 the value and 2 plus, and each click moves the value by one from 0: two plus
     * clicks give 2, and three plus clicks then one minus also give 2.
     */
    static void click(Activity activity, int counter, int button, int times) {
        CounterView view = activity.findViewById(counter);
        for (int i = 0; i < times; i++) {
            view.getChildAt(button).performClick();
        }
    }

    /** Presses preview; the editor that it starts, or null when the form stopped it. */
    static MainActivity preview(Activity form) {
        form.findViewById(R.id.preview).performClick();
        // getNextStartedActivity takes the intent off Robolectric's record of started activities;
        // null means the form started nothing, as when a field check fails.
        Intent next = shadowOf(form).getNextStartedActivity();
        // The editor is built with that same intent, so it receives the extras the form put in it.
        return next == null ? null : Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static String editorText(MainActivity editor) {
        ShadowWebView web = shadowOf(editor.webView);
        // Fails unless the editor's WebView last loaded the default asset page.
        assertEquals(MainActivity.FILE_ANDROID_ASSET_DEFAULT_HTM, web.getLastLoadedUrl());
        // The agreement is read from the object registered under the JavaScript name Android,
        // through getPastText, not from the rendered page.
        return ((JavascriptInt) web.getJavascriptInterface("Android")).getPastText();
    }

    @Test
    public void rentFormOpensTheFilledRentAgreement() {
        RentActivity form = filled(RentActivity.class);
        // Plus clicked twice on bedrooms and once on bathrooms, which gives the 2 Bedrooms and 1
        // Bathroom expected below.
        click(form, R.id.cvbedroom, 2, 2);
        click(form, R.id.cvbathroom, 2, 1);
        String text = editorText(preview(form));
        assertTrue(text.contains("RENT AGREEMENT"));
        assertTrue(text.contains("between Mr.Ravi, aged 50"));
        assertTrue(text.contains("AND Mr.Asha, aged 30"));
        assertTrue(text.contains("monthly rent of Rs. 9000"));
        assertTrue(text.contains("increase by 5%"));
        assertTrue(text.contains("consisting of 1 hall,1 kitchen,1 Bathroom,2 Bedrooms,2 fans"));
        // Address, place and state are joined with commas, and the pincode follows a dash.
        assertTrue(text.contains("at 12 Park Road, Pune, Maharashtra - 411001, consisting"));
        assertFalse(text.contains("{"));
    }

    @Test
    public void leaseFormOpensTheFilledLeaseAgreement() {
        LeaseActivity form = filled(LeaseActivity.class);
        // Three plus clicks then one minus leave bedrooms at 2; bathrooms are never clicked and
        // stay at 0, hence 0 Bathroom below.
        click(form, R.id.cvbedroom, 2, 3);
        click(form, R.id.cvbedroom, 0, 1);
        String text = editorText(preview(form));
        assertTrue(text.contains("LEASE AGREEMENT"));
        assertTrue(text.contains("between Mr.Ravi, aged 50"));
        assertTrue(text.contains("Rs. 50000 to the Lessor"));
        assertTrue(text.contains("consisting of 1 hall,1 kitchen,0 Bathroom,2 Bedrooms,2 fans"));
        assertTrue(text.contains("at 12 Park Road, Pune, Maharashtra - 411001, consisting"));
        assertFalse(text.contains("{"));
    }

    @Test
    public void badEntriesStopThePreviewAndMarkTheField() {
        // Both forms run through the same three cases; each case refills a new form so that only
        // one entry is bad at a time.
        for (Class<? extends Activity> type : new Class[]{RentActivity.class, LeaseActivity.class}) {
            Activity form = filled(type);
            EditText advance = form.findViewById(R.id.advanceTextFieldEditable);
            // An empty advance stops the preview and puts the empty-field message on that
            // EditText.
            advance.setText("");
            assertNull(preview(form));
            assertEquals("You can't leave this field empty", advance.getError().toString());

            form = filled(type);
            EditText pincode = form.findViewById(R.id.tenantpincodeFieldEditable);
            // Five digits, one short of the six in the valid pincode, are refused.
            pincode.setText("40300");
            assertNull(preview(form));
            assertEquals("enter a valid pincode", pincode.getError().toString());

            form = filled(type);
            ((Button) form.findViewById(R.id.dateTextField)).setText("31-02-2025");
            // A day that the month does not have also blocks the preview; only the missing editor
            // is checked here, not an error on the date button.
            assertNull(preview(form));
        }
    }

    @Test
    public void noClearsTheCopiedAddress() {
        for (Class<? extends Activity> type : new Class[]{RentActivity.class, LeaseActivity.class}) {
            Activity form = filled(type);
            // The copied address is already there before any check, from the radioYes click in
            // filled.
            EditText copy = form.findViewById(R.id.ownerAddressFieldEditableR);
            assertEquals("12 Park Road", copy.getText().toString());
            ((RadioButton) form.findViewById(R.id.radioNo)).performClick();
            // radioNo empties the copy, and with it empty the form starts no editor.
            assertEquals("", copy.getText().toString());
            assertNull(preview(form));
        }
    }
}

/*
 * Collects the details of a lease agreement on one form screen and passes them to MainActivity as
 * string extras of an Intent. onCreate looks up every view, attaches suggestion lists, a date
 * dialog, room counters, an address-copy radio group and the preview button. When preview is
 * pressed, validateEditTexts checks every required field, and only if all pass are the values
 * copied into extras and the next screen started. isValidFormat supports the date check by parsing
 * the chosen date and formatting it back. The bedroomCount and bathroomCount fields hold state
 * shared between the counter listeners and the preview handler.
 */
package com.evvalio.agreement;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import edu.counterview.CounterListner;
import edu.counterview.CounterView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public class LeaseActivity extends AppCompatActivity {
    ProgressBar progressBar;
    /**
     * Running room totals, changed only by the counter listeners below. They start at 0 to match
     * the counters' start value, so the preview text agrees with what the counters show.
     */
    int bedroomCount=0,bathroomCount=0;
    Button previewButton,dateButton;
    /**
     * Each EditText here pairs with the TextFieldBoxes of the same prefix on the next line. The
     * text is read from the EditText, while validation errors are shown on the box.
     */
    EditText advanceEdit,durationEdit,ownerNameEdit,ownerAgeEdit,ownerAddressEdit,ownerPincodeEdit,ownerFatherEdit,fixturesEdit, ownerAddressREdit,ownerPlaceREdit,ownerPincodeREdit,
            ownerPlaceEdit,tenantPlaceEdit,tenantNameEdit,tenantAgeEdit,tenantAddressEdit,tenantPincodeEdit,tenantFatherEdit,doorFacingEdit;
    TextFieldBoxes advanceBox,durationBox,ownerNameBox,ownerAgeBox,ownerAddressBox,ownerPincodeBox,ownerFatherBox, ownerAddressRBox,ownerPlaceRBox,ownerPincodeRBox,
            ownerPlaceBox,tenantPlaceBox,fixturesBox,tenantNameBox,tenantAgeBox,tenantAddressBox,tenantPincodeBox,tenantFatherBox,doorFacingBox;
    /**
     * Fields that offer a suggestion list but still accept free text. They show errors through
     * TextView.setError because they have no wrapping box.
     */
    AutoCompleteTextView ownerStateREdit,ownerStateEdit,tenantStateEdit,floorEdit;
    Spinner ownerTitleSpinner,tenantTitleSpinner;
    DatePickerDialog datePicker;
    Calendar calendar;
    /**
     * Today's date, overwritten on every click of the date button and used as the dialog's
     * starting date. month is Calendar's zero-based month.
     */
    int year, month, day;
    RadioGroup sameAddressGroup;
    CounterView bedroomCounter,bathroomCounter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lease);
        // Honorifics for both title spinners. The chosen one is joined to the typed name with a
        // dot.
        String[] titles=new String[]{"Mr","Mrs","Ms"};
        String[] states = new String[]{"Andhra Pradesh", "Arunachal Pradesh", "Assam", "Bihar", "Chhattisgarh", "Goa",
                "Gujarat", "Haryana", "Himachal Pradesh", "Jammu", "Kashmir", "Jharkhand", "Karnataka", "Kerala",
                "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland", "Orissa", "Punjab", "Rajasthan",
                "Sikkim", "Tamil Nadu", "Telagana", "Tripura", "Uttaranchal", "Uttar Pradesh", "West Bengal", "Andaman and Nicobar Islands",
                "Chandigarh", "Dadar and Nagar Haveli", "Daman and Diu", "Delhi", "Lakshadeep", "Puducherry"};
        // Floor suggestions for floorEdit, from ground to Twentieth. That is 21 entries in all.
        String[] floors = new String[]{"ground","first","Second","Third","Fourth","Fifth","Sixth","Seventh","Eighth", "Ninth","Tenth","Eleventh","Twelfth",
        "Thirteenth","Fourteenth","Fifteenth","Sixteenth","Seventeenth","Eighteenth","Nineteenth","Twentieth"};
        progressBar = findViewById(R.id.simpleProgressBar);
        // The bar stays hidden until the preview button starts the next screen.
        progressBar.setVisibility(View.GONE);

        // The R fields hold a second owner address that the radio group can fill from the first
        // owner address.
        ownerAddressREdit=findViewById(R.id.ownerAddressFieldEditableR);
        ownerPlaceREdit=findViewById(R.id.ownerPlaceFieldEditableR);
        ownerStateREdit=findViewById(R.id.ownerStateFieldEditableR);
        ownerPincodeREdit=findViewById(R.id.ownerpincodeFieldEditableR);

        ownerAddressRBox=findViewById(R.id.ownerAddressFieldR);
        ownerPlaceRBox=findViewById(R.id.ownerPlaceFieldR);
        ownerPincodeRBox=findViewById(R.id.ownerpincodeFieldR);

        advanceBox=findViewById(R.id.advanceTextField);
        ownerPlaceBox=findViewById(R.id.ownerPlaceField);
        tenantPlaceBox=findViewById(R.id.tenantPlaceField);
        fixturesBox=findViewById(R.id.fixtures);
        fixturesEdit=findViewById(R.id.fixturesEditable);
        previewButton=findViewById(R.id.preview);
        ownerPlaceEdit=findViewById(R.id.ownerPlaceFieldEditable);
        tenantPlaceEdit=findViewById(R.id.tenantPlaceFieldEditable);
        dateButton=findViewById(R.id.dateTextField);
        durationBox=findViewById(R.id.durationTextField);
        durationEdit=findViewById(R.id.durationTextFieldEditable);
        ownerNameBox=findViewById(R.id.ownerTextField);
        ownerAgeBox=findViewById(R.id.ownerageTextField);
        ownerAddressBox=findViewById(R.id.ownerAddressField);
        ownerPincodeBox=findViewById(R.id.ownerpincodeField);
        ownerFatherBox=findViewById(R.id.ownerFatherField);
        tenantNameBox=findViewById(R.id.tenantTextField);
        tenantAgeBox=findViewById(R.id.tenantageTextField);
        tenantAddressBox=findViewById(R.id.tenantAddressField);
        tenantPincodeBox=findViewById(R.id.tenantpincodeField);
        tenantFatherBox=findViewById(R.id.tenantFatherField);
        advanceEdit=findViewById(R.id.advanceTextFieldEditable);
        bathroomCounter=findViewById(R.id.cvbathroom);
        bedroomCounter=findViewById(R.id.cvbedroom);
        ownerNameEdit=findViewById(R.id.ownerTextFieldEditable);
        ownerAgeEdit=findViewById(R.id.ownerageTextFieldEditable);
        ownerAddressEdit=findViewById(R.id.ownerAddressFieldEditable);
        ownerStateEdit=findViewById(R.id.ownerStateFieldEditable);
        ownerPincodeEdit=findViewById(R.id.ownerpincodeFieldEditable);
        ownerFatherEdit=findViewById(R.id.ownerFatherFieldEditable);
        tenantNameEdit=findViewById(R.id.tenantTextFieldEditable);
        tenantAgeEdit=findViewById(R.id.tenantageTextFieldEditable);
        tenantAddressEdit=findViewById(R.id.tenantAddressFieldEditable);
        tenantStateEdit=findViewById(R.id.tenantStateFieldEditable);
        tenantPincodeEdit=findViewById(R.id.tenantpincodeFieldEditable);
        tenantFatherEdit=findViewById(R.id.tenantFatherFieldEditable);
        doorFacingBox=findViewById(R.id.doorfacing);
        doorFacingEdit=findViewById(R.id.doorfacingEditable);

        // NEXT moves focus to the following field. Fields set to DONE end keyboard entry instead.
        advanceEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        durationEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ownerNameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerAgeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerStateEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerPincodeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerAddressEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerFatherEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tenantNameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantAgeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantAddressEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantStateEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantPincodeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantFatherEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ownerPlaceEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantPlaceEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        fixturesEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerStateREdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerPincodeREdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ownerAddressREdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerPlaceREdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        doorFacingEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // The listeners below count clicks instead of reading the counter's value, so this start
        // value must stay in step with the initial 0 of bedroomCount and bathroomCount.
        bathroomCounter.setStartCounterValue("0");
        bedroomCounter.setStartCounterValue("0");

        // A single adapter serves all three state fields, so they suggest the same list.
        ArrayAdapter stateAdapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,states);
        ownerStateEdit.setAdapter(stateAdapter);
        ownerStateREdit.setAdapter(stateAdapter);
        tenantStateEdit.setAdapter(stateAdapter);
        ownerTitleSpinner=findViewById(R.id.nameSpinner);
        tenantTitleSpinner=findViewById(R.id.tenantnameSpinner);
        floorEdit=findViewById(R.id.floor);
        floorEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ArrayAdapter floorAdapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,floors);
        floorEdit.setAdapter(floorAdapter);

        // Each click rebuilds the dialog starting on today's date and writes the chosen date onto
        // the button's own text, which validation and the extras later read.
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                datePicker = new DatePickerDialog(LeaseActivity.this, new DatePickerDialog.OnDateSetListener() {

                    // These parameters shadow the activity's year, month and day fields, so the
                    // fields keep today's values.
                    public void onDateSet(DatePicker view, int year,int month, int day) {
                        String cday="" + day;
                        // Date parts are zero-padded to match the dd-MM-yyyy pattern that
                        // isValidFormat checks. For example, day 5 and month index 2 give "05" and
                        // "03", and the label becomes "05-03-" followed by the year.
                        String cmonth=""+(month+1);
                        if(day<10){
                            cday = "0" + String.valueOf(day);
                        }
                        if((month + 1) < 10){
                            cmonth = "0" + (month + 1);
                        }
                        dateButton.setText(cday + "-" + cmonth + "-" + year);
                    }
                }, year, month, day);
                datePicker.getDatePicker();
                datePicker.show();
            }
        });
        // Each click on the counter's plus or minus button moves bedroomCount by one.
        bedroomCounter.setCounterListener(new CounterListner() {
            @Override
            public void onIncClick(String s) {
                bedroomCount++;
            }

            @Override
            public void onDecClick(String s) {
                bedroomCount--;
            }
        });
        // Same scheme as the bedroom counter, applied to bathroomCount.
        bathroomCounter.setCounterListener(new CounterListner() {
            @Override
            public void onIncClick(String s) {
                bathroomCount++;
            }

            @Override
            public void onDecClick(String s) {
                bathroomCount--;
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes. Otherwise a single toast asks for
                // corrections while the boxes show their own messages.
                if(validateEditTexts()){
                    String bathrooms="",bedrooms="";
                    // Singular or plural wording is chosen by count. Any count of 1 or lower takes
                    // the singular form.
                    if(bathroomCount>1){
                        bathrooms=bathroomCount+" Bathrooms,";
                    }
                    else {
                        bathrooms=bathroomCount+" Bathroom,";
                    }
                    // bedrooms is built on top of bathrooms, so it carries both room phrases. For
                    // example, 1 bathroom and 2 bedrooms give "1 Bathroom,2 Bedrooms,".
                    if(bedroomCount>1){
                        bedrooms=bathrooms+bedroomCount+" Bedrooms,";
                    }
                    else {
                        bedrooms=bathrooms+bedroomCount+" Bedroom,";
                    }
                    // Extra keys mostly repeat the layout id names of the fields they come from.
                    // The receiving screen reads them under these same strings.
                    Intent intent=new Intent(LeaseActivity.this, MainActivity.class);
                    intent.putExtra("dateTextFieldEditable",dateButton.getText().toString());
                    intent.putExtra("ownerPlaceFieldEditable",ownerPlaceEdit.getText().toString());
                    // The selected title and the name are joined with a dot, so "Mrs" plus a typed
                    // name gives "Mrs." followed by that name with no space.
                    intent.putExtra("ownerTextFieldEditable",ownerTitleSpinner.getSelectedItem().toString()+"."+ownerNameEdit.getText().toString());
                    intent.putExtra("ownerageTextFieldEditable",ownerAgeEdit.getText().toString());
                    intent.putExtra("ownerFatherFieldEditable",ownerFatherEdit.getText().toString());
                    intent.putExtra("ownerAddressFieldEditable",ownerAddressEdit.getText().toString());
                    intent.putExtra("ownerPlaceFieldEditable",ownerPlaceEdit.getText().toString());
                    intent.putExtra("ownerStateFieldEditable",ownerStateEdit.getText().toString());
                    intent.putExtra("ownerpincodeFieldEditable",ownerPincodeEdit.getText().toString());
                    intent.putExtra("ownerAddressFieldEditableR",ownerAddressREdit.getText().toString());
                    intent.putExtra("ownerPlaceFieldEditableR",ownerPlaceREdit.getText().toString());
                    intent.putExtra("ownerStateFieldEditableR",ownerStateREdit.getText().toString());
                    intent.putExtra("ownerpincodeFieldEditableR",ownerPincodeREdit.getText().toString());
                    intent.putExtra("tenantTextFieldEditable",tenantTitleSpinner.getSelectedItem().toString()+"."+tenantNameEdit.getText().toString());
                    intent.putExtra("tenantageTextFieldEditable",tenantAgeEdit.getText().toString());
                    intent.putExtra("tenantFatherFieldEditable",tenantFatherEdit.getText().toString());
                    intent.putExtra("tenantAddressFieldEditable",tenantAddressEdit.getText().toString());
                    intent.putExtra("tenantPlaceFieldEditable",tenantPlaceEdit.getText().toString());
                    intent.putExtra("tenantStateFieldEditable",tenantStateEdit.getText().toString());
                    intent.putExtra("tenantpincodeFieldEditable",tenantPincodeEdit.getText().toString());
                    intent.putExtra("advanceTextFieldEditable",advanceEdit.getText().toString());
                    intent.putExtra("durationTextFieldEditable",durationEdit.getText().toString());
                    // Fixtures always begin with one hall and one kitchen, then the room phrase,
                    // then the free text. For example, 1 bathroom, 2 bedrooms and "balcony" give
                    // "1 hall,1 kitchen,1 Bathroom,2 Bedrooms,balcony".
                    intent.putExtra("fixturesEditable","1 hall,1 kitchen," + bedrooms + fixturesEdit.getText().toString());
                    intent.putExtra("floorDetail",floorEdit.getText().toString());
                    intent.putExtra("doorfacing",doorFacingEdit.getText().toString());
                    // Marks the agreement kind for the receiving screen.
                    intent.putExtra("type","lease");
                    startActivity(intent);
                    // The bar is shown after startActivity returns and is hidden by the timer
                    // below.
                    progressBar.setVisibility(View.VISIBLE);

                    // The timer does nothing per tick and hides the bar 2500 ms after it starts.
                    new CountDownTimer(2500,1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }.start();
                }
                else{
                    Toast.makeText(LeaseActivity.this,"Please correct the wrong entries :)",Toast.LENGTH_SHORT).show();
                }
            }
        });
        sameAddressGroup=findViewById(R.id.radioGroup);
        sameAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // "Yes" copies the first owner address, state, pincode and place into the R
                // fields, overwriting whatever they held.
                if(checkedId==R.id.radioYes){
                    ownerAddressREdit.setText("");
                    ownerAddressREdit.setText(ownerAddressEdit.getText().toString());
                    ownerStateREdit.setText("");
                    ownerStateREdit.setText(ownerStateEdit.getText().toString());
                    ownerPincodeREdit.setText("");
                    ownerPincodeREdit.setText(ownerPincodeEdit.getText().toString());
                    ownerPlaceREdit.setText("");
                    ownerPlaceREdit.setText(ownerPlaceEdit.getText().toString());
                }
                else if(checkedId==R.id.radioNo){
                    // "No" clears an R field only while it still equals the owner's value. A value
                    // typed separately is kept; for example, an R pincode that differs from the
                    // owner pincode survives the switch.
                    if(ownerAddressREdit.getText().toString().equals(ownerAddressEdit.getText().toString())){
                        ownerAddressREdit.setText("");
                    }
                    if(ownerStateREdit.getText().toString().equals(ownerStateEdit.getText().toString())){
                        ownerStateREdit.setText("");
                    }
                    if(ownerPincodeREdit.getText().toString().equals(ownerPincodeEdit.getText().toString())){
                        ownerPincodeREdit.setText("");
                    }
                    if(ownerPlaceREdit.getText().toString().equals(ownerPlaceEdit.getText().toString())){
                        ownerPlaceREdit.setText("");
                    }
                }
            }
        });

        // The titles adapter is shared by both spinners. Each spinner starts on the first entry,
        // "Mr", so getSelectedItem has a value when preview is pressed.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                titles);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ownerTitleSpinner.setAdapter(spinnerArrayAdapter);
        tenantTitleSpinner.setAdapter(spinnerArrayAdapter);
    }


    /**
     * Runs every check without stopping at the first failure, so all bad fields are flagged in one
     * pass. Each failure adds one to errorCount, and the method returns true only when the count
     * is still zero.
     */
    public boolean validateEditTexts(){
        int errorCount=0;
        if (TextUtils.isEmpty(advanceEdit.getText().toString())) {
            advanceBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        // The date format is checked only when the button text is non-empty. A failure shows a
        // toast, since the button has no error box.
        if(dateButton.getText().toString().equals("")==false){
            if(!isValidFormat("dd-MM-yyyy",dateButton.getText().toString())){
                Toast.makeText(this,"Please Enter a valid Date",Toast.LENGTH_SHORT).show();
                errorCount++;
            }
        }
        if (TextUtils.isEmpty(ownerNameEdit.getText().toString())) {
            ownerNameBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(ownerAgeEdit.getText().toString())) {
            ownerAgeBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(ownerAddressEdit.getText().toString())) {
            ownerAddressBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(ownerPincodeEdit.getText().toString())) {
            ownerPincodeBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(ownerFatherEdit.getText().toString())) {
            ownerFatherBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(durationEdit.getText().toString())) {
            durationBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(tenantNameEdit.getText().toString())) {
            tenantNameBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(tenantAgeEdit.getText().toString())) {
            tenantAgeBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(tenantAddressEdit.getText().toString())) {
            tenantAddressBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(tenantPincodeEdit.getText().toString())) {
            tenantPincodeBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(tenantFatherEdit.getText().toString())) {
            tenantFatherBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(tenantPlaceEdit.getText().toString())) {
            tenantPlaceBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(ownerPlaceEdit.getText().toString())) {
            ownerPlaceBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(ownerAddressREdit.getText().toString())) {
            ownerAddressRBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(ownerPlaceREdit.getText().toString())) {
            ownerPlaceRBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(ownerPincodeREdit.getText().toString())) {
            ownerPincodeRBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        if (TextUtils.isEmpty(doorFacingEdit.getText().toString())) {
            doorFacingBox.setError("You can't leave this field empty", false);
            errorCount++;
        }
        // These four fields are AutoCompleteTextViews, so the error goes on the view itself. The
        // null argument means no icon is shown with the message.
        if(ownerStateEdit.getText().toString().equals("")){
            ownerStateEdit.setError("You can't leave this field empty",null);
            errorCount++;
        }
        if(ownerStateREdit.getText().toString().equals("")){
            ownerStateREdit.setError("You can't leave this field empty",null);
            errorCount++;
        }
        if(tenantStateEdit.getText().toString().equals("")){
            tenantStateEdit.setError("You can't leave this field empty",null);
            errorCount++;
        }
        if(floorEdit.getText().toString().equals("")){
            floorEdit.setError("You can't leave this field empty",null);
            errorCount++;
        }
        // Pincodes must be exactly six characters long. An empty pincode fails both the empty
        // check above and this one, adding two to errorCount.
        if(tenantPincodeEdit.getText().toString().length()!=6){
            tenantPincodeBox.setError("enter a valid pincode",false);
            errorCount++;
        }
        if(ownerPincodeEdit.getText().toString().length()!=6){
            ownerPincodeBox.setError("enter a valid pincode",false);
            errorCount++;
        }
        if(ownerPincodeREdit.getText().toString().length()!=6){
            ownerPincodeRBox.setError("enter a valid pincode",false);
            errorCount++;
        }

        // Any error at all gives false. The preview handler then skips the Intent and shows the
        // toast.
        return errorCount==0;
    }


    /**
     * Accepts a value only if it parses with the pattern and formatting the result back reproduces
     * the exact same text. For example, "5-3-" plus a year parses but formats back as "05-03-"
     * plus that year, so it is rejected.
     */
    public static boolean isValidFormat(String format, String value) {
        Date date = null;
        try {
            // A new formatter is created per call. It uses the default lenient parsing and the
            // default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(value);
            // Lenient parsing rolls an impossible day such as 31-02 into March. Formatting that
            // result back gives different text, so the round trip rejects it.
            if (!value.equals(sdf.format(date))) {
                date = null;
            }
        } catch (ParseException ex) {
            // Unparseable text leaves date null, so the method returns false rather than throwing.
            ex.printStackTrace();
        }
        return date != null;
    }
}

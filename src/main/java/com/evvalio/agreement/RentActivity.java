/*
 * Collects the details of a rental agreement on one form and sends them as string extras to
 * MainActivity, with "type" set to "rent". onCreate binds each view, sets keyboard actions, and
 * fills the state and floor dropdowns and the title spinners. It then wires the date picker, the
 * room counters, the same-address radio group and the preview button. The preview button runs
 * validateEditTexts, which uses isValidFormat for the date. Only when validation passes does it
 * build the intent, so a failed check sends nothing and shows a toast instead.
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

/**
 * Each view field is assigned once in onCreate and then read by the listeners. The listeners run
 * only after onCreate returns, so every field they touch, including the spinners assigned near the
 * end, is set before any click arrives.
 */
public class RentActivity extends AppCompatActivity {
    Spinner ownerNameSpinner, tenantNameSpinner;
    AutoCompleteTextView ownerStateInput, floorInput, ownerStateCopyInput;
    AutoCompleteTextView tenantStateInput;
    RadioGroup sameOwnerDetailsGroup;
    DatePickerDialog datePickerDialog;
    /**
     * Today's year, month and day, taken fresh each time the date button is clicked, used only as
     * the dialog's starting selection.
     */
    int selectedYear, selectedMonth, selectedDay;
    Calendar calendar;
    Button dateButton, previewButton;
    TextFieldBoxes advanceBox, rentBox, percentageBox, ownerPlaceBox, tenantPlaceBox, ownerNameBox, ownerPincodeBox, ownerAddressBox, ownerAgeBox, ownerFatherBox, durationBox, tenantNameBox, tenantAgeBox, tenantAddressBox, tenantPincodeBox, tenantFatherBox;
    TextFieldBoxes ownerAddressCopyBox, ownerPlaceCopyBox, ownerPincodeCopyBox, doorFacingBox, fixturesBox;
    CounterView bedroomCounter, bathroomCounter;
    EditText fixturesInput, ownerPlaceInput, advanceInput, rentInput, percentageInput, ownerNameInput, ownerAgeInput, ownerAddressInput, ownerPincodeInput, ownerFatherInput, tenantPlaceEditor;
    EditText tenantNameInput, tenantAgeInput, tenantAddressInput, tenantPincodeInput, tenantFatherInput, durationInput, ownerAddressCopyInput, ownerPlaceCopyInput, ownerPincodeCopyInput;
    EditText doorFacingInput;
    ProgressBar progressBar;

    /**
     * Room totals kept by the counter listeners, not read back from the counter views. They start
     * at 0 to match the views' start value of "0", and each increment or decrement click moves
     * them by one.
     */
    int bedroomCount = 0, bathroomCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent);
        // Salutations offered in both name spinners. The chosen one is prefixed to the typed name
        // with a dot when the preview is sent.
        String[] titles = new String[]{
                "Mr", "Mrs", "Ms"
        };
        // Suggestions shared by the owner, owner-copy and tenant state fields through one adapter.
        // Typed text is sent as-is, so a value outside this list is still accepted.
        String[] stateDetails = new String[]{
                "Andhra Pradesh",
                "Arunachal Pradesh",
                "Assam",
                "Bihar",
                "Chhattisgarh",
                "Goa",
                "Gujarat",
                "Haryana",
                "Himachal Pradesh",
                "Jammu",
                "Kashmir",
                "Jharkhand",
                "Karnataka",
                "Kerala",
                "Madhya Pradesh",
                "Maharashtra",
                "Manipur",
                "Meghalaya",
                "Mizoram",
                "Nagaland",
                "Orissa",
                "Punjab",
                "Rajasthan",
                "Sikkim",
                "Tamil Nadu",
                "Telagana",
                "Tripura",
                "Uttaranchal",
                "Uttar Pradesh",
                "West Bengal",

                //union territories
                "Andaman and Nicobar Islands",
                "Chandigarh",
                "Dadar and Nagar Haveli",
                "Daman and Diu",
                "Delhi",
                "Lakshadeep",
                "Puducherry"
        };
        // Suggestions for the floor field. As with states, any typed text passes as long as it is
        // not empty.
        String[] floorDetails = new String[]
                {
                        "ground",
                        "first",
                        "Second",
                        "Third",
                        "Fourth",
                        "Fifth",
                        "Sixth",
                        "Seventh",
                        "Eighth",
                        "Ninth",
                        "Tenth",
                        "Eleventh",
                        "Twelfth",
                        "Thirteenth",
                        "Fourteenth",
                        "Fifteenth",
                        "Sixteenth",
                        "Seventeenth",
                        "Eighteenth",
                        "Nineteenth",
                        "Twentieth"
                };

        // The progress bar stays hidden until a preview is launched.
        progressBar = findViewById(R.id.simpleProgressBar);
        progressBar.setVisibility(View.GONE);


        // The R-suffixed views are a second owner address (address, place, state and pincode). The
        // radio group below can fill them from the owner's main address, and they are validated
        // and sent under keys ending in R.
        ownerAddressCopyInput = findViewById(R.id.ownerAddressFieldEditableR);
        ownerPlaceCopyInput = findViewById(R.id.ownerPlaceFieldEditableR);
        ownerStateCopyInput = findViewById(R.id.ownerStateFieldEditableR);
        ownerPincodeCopyInput = findViewById(R.id.ownerpincodeFieldEditableR);

        ownerAddressCopyBox = findViewById(R.id.ownerAddressFieldR);
        ownerPlaceCopyBox = findViewById(R.id.ownerPlaceFieldR);
        ownerPincodeCopyBox = findViewById(R.id.ownerpincodeFieldR);


        advanceBox = findViewById(R.id.advanceTextField);
        ownerPlaceBox = findViewById(R.id.ownerPlaceField);
        tenantPlaceBox = findViewById(R.id.tenantPlaceField);
        fixturesBox = findViewById(R.id.fixtures);
        fixturesInput = findViewById(R.id.fixturesEditable);
        rentBox = findViewById(R.id.rentTextField);
        percentageBox = findViewById(R.id.percentageTextField);
        ownerPlaceInput = findViewById(R.id.ownerPlaceFieldEditable);
        tenantPlaceEditor = findViewById(R.id.tenantPlaceFieldEditable);
        dateButton = findViewById(R.id.dateTextField);
        durationBox = findViewById(R.id.durationTextField);
        durationInput = findViewById(R.id.durationTextFieldEditable);
        ownerNameBox = findViewById(R.id.ownerTextField);
        ownerAgeBox = findViewById(R.id.ownerageTextField);
        ownerAddressBox = findViewById(R.id.ownerAddressField);
        ownerPincodeBox = findViewById(R.id.ownerpincodeField);
        ownerFatherBox = findViewById(R.id.ownerFatherField);
        tenantNameBox = findViewById(R.id.tenantTextField);
        tenantAgeBox = findViewById(R.id.tenantageTextField);
        tenantAddressBox = findViewById(R.id.tenantAddressField);
        tenantPincodeBox = findViewById(R.id.tenantpincodeField);
        tenantFatherBox = findViewById(R.id.tenantFatherField);
        advanceInput = findViewById(R.id.advanceTextFieldEditable);
        rentInput = findViewById(R.id.rentTextFieldEditable);
        percentageInput = findViewById(R.id.percentageTextFieldEditable);
        previewButton = findViewById(R.id.preview);
        doorFacingBox = findViewById(R.id.doorfacing);
        doorFacingInput = findViewById(R.id.doorfacingEditable);


        ownerNameInput = findViewById(R.id.ownerTextFieldEditable);
        ownerAgeInput = findViewById(R.id.ownerageTextFieldEditable);
        ownerAddressInput = findViewById(R.id.ownerAddressFieldEditable);
        ownerStateInput = findViewById(R.id.ownerStateFieldEditable);
        ownerPincodeInput = findViewById(R.id.ownerpincodeFieldEditable);
        ownerFatherInput = findViewById(R.id.ownerFatherFieldEditable);
        tenantNameInput = findViewById(R.id.tenantTextFieldEditable);
        tenantAgeInput = findViewById(R.id.tenantageTextFieldEditable);
        tenantAddressInput = findViewById(R.id.tenantAddressFieldEditable);
        tenantStateInput = findViewById(R.id.tenantStateFieldEditable);
        tenantPincodeInput = findViewById(R.id.tenantpincodeFieldEditable);
        tenantFatherInput = findViewById(R.id.tenantFatherFieldEditable);

        bathroomCounter = findViewById(R.id.cvbathroom);
        bedroomCounter = findViewById(R.id.cvbedroom);

        // NEXT moves focus to the following field. DONE closes the keyboard on the last field of
        // each group, namely duration, owner's father, tenant's father, the copied pincode and the
        // floor.
        advanceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        rentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        percentageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        durationInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ownerNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerAgeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerStateInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerPincodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerAddressInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerFatherInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tenantNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantAgeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantAddressInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantStateInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantPincodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantFatherInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ownerPlaceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tenantPlaceEditor.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        fixturesInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerStateCopyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerPincodeCopyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ownerAddressCopyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ownerPlaceCopyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        doorFacingInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Both counters show 0 at start, matching the initial bedroomCount and bathroomCount.
        bathroomCounter.setStartCounterValue("0");
        bedroomCounter.setStartCounterValue("0");

        // A single adapter instance serves all three state fields, so each shows the same
        // suggestion list.
        ArrayAdapter<String> stateAdapter
                = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                stateDetails);
        ownerStateInput.setAdapter(stateAdapter);
        ownerStateCopyInput.setAdapter(stateAdapter);
        tenantStateInput.setAdapter(stateAdapter);
        floorInput = findViewById(R.id.floor);
        floorInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ArrayAdapter<String> floorAdapter
                = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                floorDetails);
        floorInput.setAdapter(floorAdapter);

        // Each click re-reads the current date, so the dialog opens on today rather than on the
        // last date picked.
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                selectedYear = calendar.get(Calendar.YEAR);
                selectedMonth = calendar.get(Calendar.MONTH);
                selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(RentActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                        // set day of month , month and year value on the date button
                        String dayOfMonthString, monthOfYearString, yearString;

                        // Pads the day to two digits so the text matches the dd part of the
                        // dd-MM-yyyy pattern checked in validateEditTexts.
                        if (dayOfMonth < 10)
                            dayOfMonthString = "0".concat(String.valueOf(dayOfMonth));
                        else
                            dayOfMonthString = String.valueOf(dayOfMonth);


                        // DatePicker months are zero-based, so 1 is added before padding. For
                        // example, day 5 with month index 0 becomes "05-01-" followed by the year,
                        // which round-trips exactly through isValidFormat.
                        int tempMonth = month + 1;
                        if (tempMonth < 10)
                            monthOfYearString = "0" + (tempMonth);
                        else
                            monthOfYearString = "" + (tempMonth);

                        yearString = String.valueOf(year);

                        // The chosen date is stored only as the button's text. Both validation and
                        // the intent read it back from there.
                        dateButton.setText(dayOfMonthString + "-" + monthOfYearString + "-" + yearString);

                    }
                }, selectedYear, selectedMonth, selectedDay);
                datePickerDialog.getDatePicker();
                datePickerDialog.show();

            }
        });
        // The listener ignores the string the counter passes and only adjusts bedroomCount by one
        // per click.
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
        // Same bookkeeping as the bedroom counter, applied to bathroomCount.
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
            public void onClick(View view) {
                // Every field is checked first. Nothing is sent unless validateEditTexts reports
                // zero errors.
                if (validateEditTexts()) {
                    // Builds the room summary that is prefixed to the fixtures text. A count above
                    // 1 takes the plural word, and 0 or 1 take the singular. For example, 2
                    // bathrooms and 1 bedroom give "1 hall,1 kitchen,2 Bathrooms,1 Bedroom,".
                    String rooms = "1 hall,1 kitchen,";
                    if (bathroomCount > 1) {
                        rooms += bathroomCount + " Bathrooms,";
                    } else {
                        rooms += bathroomCount + " Bathroom,";
                    }
                    if (bedroomCount > 1) {
                        rooms += bedroomCount + " Bedrooms,";
                    } else {
                        rooms += bedroomCount + " Bedroom,";
                    }
                    // Extra keys mirror the layout ids of the source views, and "type" marks the
                    // agreement kind for MainActivity. All values are plain strings taken from the
                    // current text at click time.
                    Intent intent = new Intent(RentActivity.this, MainActivity.class);
                    intent.putExtra("dateTextFieldEditable", dateButton.getText().toString());
                    intent.putExtra("ownerPlaceFieldEditable", ownerPlaceInput.getText().toString());
                    // The title spinner's selection and the typed name are joined with a dot, for
                    // example "Mr" and a typed name become "Mr.<name>". The same is done for the
                    // tenant below.
                    intent.putExtra("ownerTextFieldEditable", ownerNameSpinner.getSelectedItem().toString() + "." + ownerNameInput.getText().toString());
                    intent.putExtra("ownerageTextFieldEditable", ownerAgeInput.getText().toString());
                    intent.putExtra("ownerFatherFieldEditable", ownerFatherInput.getText().toString());
                    intent.putExtra("ownerAddressFieldEditable", ownerAddressInput.getText().toString());
                    intent.putExtra("ownerPlaceFieldEditable", ownerPlaceInput.getText().toString());
                    intent.putExtra("ownerStateFieldEditable", ownerStateInput.getText().toString());
                    intent.putExtra("ownerpincodeFieldEditable", ownerPincodeInput.getText().toString());
                    intent.putExtra("tenantTextFieldEditable", tenantNameSpinner.getSelectedItem().toString() + "." + tenantNameInput.getText().toString());
                    intent.putExtra("tenantageTextFieldEditable", tenantAgeInput.getText().toString());
                    intent.putExtra("tenantFatherFieldEditable", tenantFatherInput.getText().toString());
                    intent.putExtra("tenantAddressFieldEditable", tenantAddressInput.getText().toString());
                    intent.putExtra("tenantPlaceFieldEditable", tenantPlaceEditor.getText().toString());
                    intent.putExtra("tenantStateFieldEditable", tenantStateInput.getText().toString());
                    intent.putExtra("tenantpincodeFieldEditable", tenantPincodeInput.getText().toString());
                    intent.putExtra("advanceTextFieldEditable", advanceInput.getText().toString());
                    intent.putExtra("rentTextFieldEditable", rentInput.getText().toString());
                    intent.putExtra("durationTextFieldEditable", durationInput.getText().toString());
                    intent.putExtra("percentageTextFieldEditable", percentageInput.getText().toString());
                    // The room summary ends with a comma, so the typed fixtures text follows it
                    // directly in one string.
                    intent.putExtra("fixturesEditable", rooms + fixturesInput.getText().toString());
                    intent.putExtra("ownerAddressFieldEditableR", ownerAddressCopyInput.getText().toString());
                    intent.putExtra("ownerPlaceFieldEditableR", ownerPlaceCopyInput.getText().toString());
                    intent.putExtra("ownerStateFieldEditableR", ownerStateCopyInput.getText().toString());
                    intent.putExtra("ownerpincodeFieldEditableR", ownerPincodeCopyInput.getText().toString());
                    intent.putExtra("doorfacing", doorFacingInput.getText().toString());
                    intent.putExtra("floorDetail",floorInput.getText().toString());
                    intent.putExtra("type", "rent");
                    startActivity(intent);
                    // The bar becomes visible after the next activity is started. The timer hides
                    // it again after 2500 ms.
                    progressBar.setVisibility(View.VISIBLE);
                    // Ticks arrive every 1000 ms but do nothing. Only onFinish matters, hiding the
                    // bar once the 2500 ms run out.
                    new CountDownTimer(2500, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }


                        @Override
                        public void onFinish() {

                            // hide the progress bar once the timer is finished

                            progressBar.setVisibility(View.GONE);
                        }
                    }.start();
                } else {
                    // Validation has already marked the individual fields. This toast is the only
                    // feedback that the preview was not sent.
                    Toast.makeText(RentActivity.this, "Please correct the wrong entries :)", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ownerNameSpinner = findViewById(R.id.nameSpinner);
        tenantNameSpinner = findViewById(R.id.tenantnameSpinner);
        sameOwnerDetailsGroup = findViewById(R.id.radioGroup);
        sameOwnerDetailsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // "Yes" copies the owner's address, state, pincode and place into the R fields as
                // they stand at that moment. Later edits to the owner fields are not carried over
                // unless the selection changes again.
                if (checkedId == R.id.radioYes) {
                    ownerAddressCopyInput.setText("");
                    ownerAddressCopyInput.setText(ownerAddressInput.getText().toString());
                    ownerStateCopyInput.setText("");
                    ownerStateCopyInput.setText(ownerStateInput.getText().toString());
                    ownerPincodeCopyInput.setText("");
                    ownerPincodeCopyInput.setText(ownerPincodeInput.getText().toString());
                    ownerPlaceCopyInput.setText("");
                    ownerPlaceCopyInput.setText(ownerPlaceInput.getText().toString());
                } else if (checkedId == R.id.radioNo) {
                    if (ownerAddressCopyInput.getText().toString().equals(ownerAddressInput.getText().toString())) {
                        ownerAddressCopyInput.setText("");
                    }
                    if (ownerStateCopyInput.getText().toString().equals(ownerStateInput.getText().toString())) {
                        ownerStateCopyInput.setText("");
                    }
                    if (ownerPincodeCopyInput.getText().toString().equals(ownerPincodeInput.getText().toString())) {
                        ownerPincodeCopyInput.setText("");
                    }
                    if (ownerPlaceCopyInput.getText().toString().equals(ownerPlaceInput.getText().toString())) {
                        ownerPlaceCopyInput.setText("");
                    }
                }
            }
        });
        // One adapter is shared by both spinners, so both offer the same three titles.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this
                , android.R.layout.simple_spinner_dropdown_item, titles);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        ownerNameSpinner.setAdapter(dataAdapter);
        tenantNameSpinner.setAdapter(dataAdapter);


    }

    /**
     * Checks every required field rather than stopping at the first failure, so all problems are
     * flagged in one pass. Each failure marks its own box or field and adds one to errorCount. The
     * method returns true only when the count is still 0. An empty pincode fails both the empty
     * check and the six-character check, adding two. That only matters in that the total is
     * non-zero.
     */
    public boolean validateEditTexts() {
        int errorCount = 0;
        if (TextUtils.isEmpty(advanceInput.getText().toString())) {
            advanceBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(rentInput.getText().toString())) {
            rentBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(percentageInput.getText().toString())) {
            percentageBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }

        // An empty date text skips the check entirely, so this method does not require a date. Any
        // other text must round-trip through dd-MM-yyyy, and a failure shows a toast instead of
        // marking a field.
        if (!dateButton.getText().toString().equals("")) {
            if (!isValidFormat("dd-MM-yyyy", dateButton.getText().toString())) {
                Toast.makeText(RentActivity.this, "Please Enter a valid Date", Toast.LENGTH_SHORT).show();
                errorCount += 1;
            }
        }
        if (TextUtils.isEmpty(ownerNameInput.getText().toString())) {
            ownerNameBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(ownerAgeInput.getText().toString())) {
            ownerAgeBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(ownerAddressInput.getText().toString())) {
            ownerAddressBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(ownerPincodeInput.getText().toString())) {
            ownerPincodeBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(doorFacingInput.getText().toString())) {
            doorFacingBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(ownerFatherInput.getText().toString())) {
            ownerFatherBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(durationInput.getText().toString())) {
            durationBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(tenantNameInput.getText().toString())) {
            tenantNameBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(tenantAgeInput.getText().toString())) {
            tenantAgeBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(tenantAddressInput.getText().toString())) {
            tenantAddressBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(tenantPincodeInput.getText().toString())) {
            tenantPincodeBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(tenantFatherInput.getText().toString())) {
            tenantFatherBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(tenantPlaceEditor.getText().toString())) {
            tenantPlaceBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(ownerPlaceInput.getText().toString())) {
            ownerPlaceBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(ownerAddressCopyInput.getText().toString())) {
            ownerAddressCopyBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(ownerPlaceCopyInput.getText().toString())) {
            ownerPlaceCopyBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        if (TextUtils.isEmpty(ownerPincodeCopyInput.getText().toString())) {
            ownerPincodeCopyBox.setError("You can't leave this field empty", false);
            errorCount += 1;
        }
        // These four views are AutoCompleteTextViews, not TextFieldBoxes, so they use the
        // framework TextView setError overload with a null icon. Their check compares against ""
        // rather than using TextUtils.isEmpty.
        if (ownerStateInput.getText().toString().equals("")) {
            ownerStateInput.setError("You can't leave this field empty", null);
            errorCount += 1;
        }
        if (floorInput.getText().toString().equals("")){
            floorInput.setError("You can't leave this field empty",null);
            errorCount += 1;
        }
        if (ownerStateCopyInput.getText().toString().equals("")) {
            ownerStateCopyInput.setError("You can't leave this field empty", null);
            errorCount += 1;

        }
        if (tenantStateInput.getText().toString().equals("")) {
            tenantStateInput.setError("You can't leave this field empty", null);
            errorCount += 1;
        }
        // Pincodes must be exactly six characters long. Only the length is checked, not whether
        // the characters are digits.
        if (tenantPincodeInput.getText().toString().length() != 6) {
            tenantPincodeBox.setError("enter a valid pincode", false);
            errorCount += 1;
        }
        if (ownerPincodeInput.getText().toString().length() != 6) {
            ownerPincodeBox.setError("enter a valid pincode", false);
            errorCount += 1;
        }
        if (ownerPincodeCopyInput.getText().toString().length() != 6) {
            ownerPincodeCopyBox.setError("enter a valid pincode", false);
            errorCount += 1;
        }
        // A single missing or malformed field is enough to make the result false.
        if (errorCount == 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Parses value with the given pattern and then formats the parsed date back to text. The value
     * counts as valid only if that text equals the input exactly. This rejects days that lenient
     * parsing rolls over, such as day 31 of month 02 coming back as a March date. It also rejects
     * unpadded forms like "1-3-" plus a year, which formats back with leading zeros. A
     * ParseException leaves date null, so unparseable text returns false.
     */
    public static boolean isValidFormat(String format, String value) {
        Date date = null;
        try {
            // A new formatter is made per call with the default locale. Nothing is shared between
            // calls.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(value);
            // The round-trip comparison is what rejects values the parser accepted leniently.
            if (!value.equals(sdf.format(date))) {
                date = null;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date != null;
    }
}

/*
 * Launch screen that gates on age. On each start it reads the saved age from the default
 * preferences. If there is none, it shows a number-picker dialog whose confirm button goes to
 * AgeSelectListener. Otherwise it opens MainActivity and finishes. onValueChange keeps the age
 * field in step with the picker, and ageDialog lets a later onStart leave an open dialog alone
 * instead of building a second one.
 */
package my.first.app.onepostapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.NumberPicker;

import app.swords.supermod.R;

import app.ui.listing.AgeSelectListener;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {

    public final String ageKey = "USER_AGE";

    public int age = -1;

    private Dialog ageDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning while the age dialog is still open keeps that dialog and the age picked on it.
        if (ageDialog != null && ageDialog.isShowing()) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Reading the age on every start picks up a value saved while the dialog was open or the
        // app was away.
        age = prefs.getInt(ageKey, -1);

        if (age == -1) {
            final String[] nums = new String[101];
            nums[0] = getString(R.string.choose_your_age);

            for (int i = 100; i >= 1; i--) {
                nums[101 - i] = "" + i;
            }

            final Dialog d = new Dialog(this);
            ageDialog = d;
            d.setTitle("NumberPicker");
            d.setContentView(R.layout.age_number_picker);
            Button b1 = d.findViewById(R.id.button1);
            final NumberPicker np = d.findViewById(R.id.numberPicker1);
            b1.setOnClickListener(new AgeSelectListener(this, np, d));
            np.setMinValue(0);
            np.setMaxValue(100);
            // Starting at index 0 shows the prompt rather than an age.
            np.setValue(0);
            np.setDisplayedValues(nums);
            np.setWrapSelectorWheel(false);
            np.setOnValueChangedListener(this);

            d.show();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the splash from the back stack, so going back from the main screen
            // does not return here.
            finish();
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Same index-to-age mapping as MainActivity: index 1 gives 100, index 100 gives 1, and the
        // prompt at 0 gives 101.
        age = 101 - newVal;
    }
}

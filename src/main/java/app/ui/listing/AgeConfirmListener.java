/*
 * storeAge holds the rule that both age dialogs share. It keeps only ages 1 to 100 in default
 * shared preferences under the activity's key and closes the dialog. Its boolean result tells the
 * splash's listener whether to move on.
 */
package app.ui.listing;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.NumberPicker;

import my.first.app.onepostapp.MainActivity;

/**
 * The main screen's age button: stores the picked age and closes the dialog.
 */
public final class AgeConfirmListener implements View.OnClickListener {
    public final MainActivity activity;
    public final NumberPicker picker;
    public final Dialog dialog;

    public AgeConfirmListener(MainActivity activity, NumberPicker picker, Dialog dialog) {
        this.activity = activity;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The age comes from the activity rather than from the picker. For example, a pick showing
        // "31" stores 31, while the prompt leaves the dialog open.
        storeAge(activity, activity.ageKey, activity.age, dialog);
    }

    /**
     * The age is the one the activity keeps from its picker; the prompt (101) or no pick (-1) is no
     * age and stores nothing. Returns whether an age was stored and the dialog closed.
     */
    static boolean storeAge(Context context, String ageKey, int age, Dialog dialog) {
        if (age < 1 || age > 100) {
            return false;
        }
        // apply updates the in-memory preferences at once, so a later read in the same process
        // already sees the age.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ageKey, age).apply();
        dialog.dismiss();
        return true;
    }
}

/*
 * Stores the splash dialog's age through AgeConfirmListener.storeAge and, only when that succeeds,
 * starts the main screen and finishes the splash.
 */
package app.ui.listing;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import my.first.app.onepostapp.MainActivity;
import my.first.app.onepostapp.SplashActivity;

/**
 * The splash's age button: stores the picked age, then opens the main screen and closes the splash.
 */
public final class AgeSelectListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final NumberPicker picker;
    public final Dialog dialog;

    public AgeSelectListener(SplashActivity activity, NumberPicker picker, Dialog dialog) {
        this.activity = activity;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With the prompt still picked, storeAge returns false, so the dialog stays and the splash
        // neither navigates nor finishes.
        if (AgeConfirmListener.storeAge(activity, activity.ageKey, activity.age, dialog)) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            // Finishing keeps the splash out of the back stack.
            activity.finish();
        }
    }
}

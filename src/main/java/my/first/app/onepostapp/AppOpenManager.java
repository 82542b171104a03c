/*
 * Keeps a reference to the activity most recently started or resumed, and logs activity creation
 * and process start. The constructor registers the manager both for per-activity callbacks and
 * with the process-wide lifecycle. Activity start and resume set currentActivity, and destruction
 * clears it. The process ON_START event reaches onStart through AppOpenManager_LifecycleAdapter,
 * which logs the tracked activity.
 */
package my.first.app.onepostapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public final MyAppl application;

    public AppOpenManager(MyAppl application) {
        this.application = application;
        // Because registration happens here, creating an instance is enough to start tracking;
        // MyAppl does this in its onCreate.
        this.application.registerActivityLifecycleCallbacks(this);
        // observe the process-wide lifecycle
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("AppOpenManager", "created: " + activity.toString());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("AppOpenManager", "started: " + activity.toString());
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropping the reference on destruction keeps a finished activity from being held here.
        currentActivity = null;
    }

    /**
     * Called through AppOpenManager_LifecycleAdapter, which checks the logger so that onStart runs
     * once per dispatch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "onStart" + currentActivity.toString());
    }

}

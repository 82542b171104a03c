/*
 * Sets up the process when it starts: it activates the metrics library with an API key from
 * resources, turns on automatic activity tracking, and then creates AppOpenManager.
 */
package my.first.app.onepostapp;

import android.app.Application;

import app.swords.supermod.R;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class MyAppl extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getApplicationContext().getString(R.string.app_metrica_api)).build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);

        // The instance is not stored; it stays reachable through the callbacks it registers.
        new AppOpenManager(this);
    }
}

/*
 * Application subclass that sets the shared AppManager application field before the base onCreate
 * runs, with ACRA sending crash reports silently to a web form.
 */
package com.oblavan.def;

import com.oblavan.base.AppManager;
import com.oblavan.base.BaseApplication;

import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formUri = "https://console.example/index.php?r=webservices/androiderrorreport",
        formKey = "",
        mode = ReportingInteractionMode.SILENT
)
public class ColiseeApplication extends BaseApplication {

    @Override
    public void onCreate() {
        AppManager.getInstance().application = AppManager.APPLICATION_COLISEE;
        super.onCreate();
    }
}

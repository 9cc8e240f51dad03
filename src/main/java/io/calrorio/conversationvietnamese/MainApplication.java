/*
 * Application class that passes itself to ContextInstaller as soon as its base context is
 * attached.
 */
package io.calrorio.conversationvietnamese;

import android.content.Context;

import me.BaseApplication;
import n3.ContextInstaller;

public class MainApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the base context is already set when this application is handed
        // over.
        ContextInstaller.install(this);
    }
}

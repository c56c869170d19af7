package com.mivavan.stranger.chat.rando;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * ChatApplication as Android starts it: Android creates the manifest's content providers (Firebase,
 * WorkManager, TedPermission) before Application.onCreate, which Robolectric leaves out, and
 * libraries that ask for the VM's name (Retrofit, to answer on the main thread) are told Android's.
 */
public class HostApplication extends ChatApplication {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(info.name), info.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

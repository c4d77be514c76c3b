/*
 * Grants permissions, initialises WorkManager and starts SplashActivity from the launcher intent.
 * The test then waits until SysConfigMmkv holds a splash ad record and the image named by its file
 * hash exists under Configs.PATH_BASE_IMAGE. The first start only triggers this caching. A second
 * start from the same intent must show the skip button and draw the ad.
 */
package com.peldeno.cc.common.worker;

import static com.peldeno.cc.modules.login.LaunchToMainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.peldeno.cc.R;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.SplashAdBean;
import com.peldeno.cc.modules.login.SplashActivity;
import com.peldeno.common.config.SysConfigMmkv;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/** The splash enqueues CheckSplashImageWorker, which caches the stand-in's splash ad; the next start shows it. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void adCachedByTheWorkerShowsOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted through the shadow before the first start, so any check of these permissions
        // during the splash finds them granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Initialised with a default configuration before the splash runs and enqueues its worker.
        WorkManager.initialize(app, new Configuration.Builder().build());
        // The same launcher intent serves both starts, as when the app is opened twice from its
        // icon.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // What the next start reads: the stored ad record and the image named by its file hash.
        await("ad image not cached", () -> {
            SplashAdBean ad = SysConfigMmkv.instance().getObject("splash_info_PELDENO", SplashAdBean.class);
            // The record with a non-empty file hash and the hash-named .png file must both exist;
            // a record alone does not count.
            return ad != null && !TextUtils.isEmpty(ad.getFileHash())
                    && new File(Configs.PATH_BASE_IMAGE, ad.getFileHash() + ".png").exists();
        });

        SplashActivity next = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.btn_splash_skip).getVisibility());
        ImageView ad = next.findViewById(R.id.iv_splash_ad);
        // The drawable may be set after setup returns, so it is polled; assertNotNull then repeats
        // the check as a plain assertion.
        await("ad not drawn", () -> ad.getDrawable() != null);
        assertNotNull(ad.getDrawable());
    }
}

package com.belviro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import com.belviro.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Stand-in host: Robolectric plays the Android device. This starts the stand-in backend on 127.0.0.1
 * and points the app's host fields at it, then starts the app as a launcher would: each activity
 * that the package manager lists for MAIN / LAUNCHER (or only the one named by -Dentry), with the
 * manifest's Application; for each it runs the main looper past the splash delay, follows each
 * activity that the app starts and prints each opened screen's class and visible texts.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dentry=activity class]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start().pointApp();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String chosen = System.getProperty("entry");
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launch, 0)) {
            if (chosen == null || chosen.equals(entry.activityInfo.name)) {
                follow(new Intent(launch).setClassName(app, entry.activityInfo.name));
            }
        }
    }

    private static void follow(Intent intent) throws Exception {
        for (int step = 0; intent != null && intent.getComponent() != null && step < 10; step++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            System.out.println("== " + screen.getName());
            printTexts(activity.getWindow().getDecorView());
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

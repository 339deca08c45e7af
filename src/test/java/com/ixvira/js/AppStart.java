/*
 * A run of the app from its first screen. AppFixture.setUp prepares the host's storage first, then
 * SplashActivity is set up, and a pending permission request is answered. After that the looper is
 * advanced past the splash delay, and the screen started next is built from its Intent. Its view
 * tree is walked for visible text, laid out at 720x1280 and drawn into a PNG under target.
 */
package com.ixvira.js;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): runs the app from SplashActivity as a person would, grants storage
 * when asked, waits the splash's 2 s, then prints the screen it reached and writes it as a PNG.
 * Run with `mvn test -Dtest=AppStart`; surefire's default includes leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Runs before the splash is created, so the media store and pictures already exist when
        // the app first looks at storage.
        AppFixture.setUp();
        // setup() takes the activity through create, start and resume, so any permission request
        // has already been made.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        // This is null when the splash asked for no permission, and the grant step is then
        // skipped.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            // the person taps "allow" in the permission dialog
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // The result array has one entry per requested permission, all marked granted, as the
            // system would return after "allow".
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Moves the looper's clock forward 2000 ms, so the splash's delayed switch to the next
        // screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadow.getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> reached = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        // The screen is built with the splash's Intent, so it gets the same extras.
        Activity screen = Robolectric.buildActivity(reached, next).setup().get();
        // The condition is never true, so this always waits the full 1500 ms and lets work posted
        // from io threads land before the screen is read.
        AppFixture.idleUntil(() -> false, 1500);
        System.out.println("Screen reached: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // Measured and laid out by hand at a fixed phone size, because there is no real window to
        // size the decor view.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png);
    }

    private static void printTexts(View view) {
        // Hidden or gone views, and everything under them, are skipped, so only text a person
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

package com.tallanex.privatevpn.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import com.tallanex.privatevpn.splash.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn test -Pstart; left out of the default test run): starts the backend stand-in, the app and
 * its launcher screen under Robolectric, follows the screens the app opens by itself, then prints the screen that
 * shows with its visible texts and saves its picture as target/app-start.png. Quick start (logs in):
 * -Dprivatevpn.email=paid@example.com -Dprivatevpn.password=paid-pass-1 (users: see Backend).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @After
    public void tearDown() throws Exception {
        org.koin.core.context.GlobalContextExtKt.stopKoin();
        Backend.stop();
    }

    @Test
    public void start() throws Exception {
        Backend.start();
        String email = System.getProperty("privatevpn.email");
        if (email != null) {
            Backend.storeLogin(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()),
                    email, System.getProperty("privatevpn.password", ""));
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 20 && Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null); i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next.getComponent() == null) break;
            System.out.println(screen.getClass().getSimpleName() + " opened " + next.getComponent().getShortClassName());
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("basedir", "."), "target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) System.out.println("  " + ((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}

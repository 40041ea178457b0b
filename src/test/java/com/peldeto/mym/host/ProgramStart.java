package com.peldeto.mym.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import makerservers.MakerServers;
import makerservers.RemoteCar;

/**
 * The README's start command (not one of the tests: it runs only when named with -Dtest=ProgramStart).
 * Robolectric creates the manifest's Application; this opens the launcher Activity of the manifest, or the
 * one named by -Dstart.activity with the string extras of -Dstart.extras (key=value,key=value), follows
 * the screens it starts on its own, and prints each screen's texts and writes a PNG of its window to
 * target/start/. The maker's servers' replacement (stubs/makerservers) answers on 127.0.0.1:8080 while it
 * runs, started here unless the port is taken (by one already running), with the remote commands' broker and
 * car, and the maker's hosts reach it as in the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowIdentityHost.class, ShadowMakerHosts.class, ShadowScanMyCarHost.class},
        instrumentedPackages = {"net.openid.appauth.connectivity", "okhttp3.OkHttpClient", "fr.cynenex.scanmycar.workers.HttpFileDownloader"})
public class ProgramStart {

    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        MakerServers servers = MakerServers.start();
        System.out.println(servers == null ? "127.0.0.1:8080 is taken: the program calls what answers there"
                : "The maker's servers' replacement answers on 127.0.0.1:8080 (data: " + MakerServers.DATA + ")");
        // The car of the remote commands: the RCZ broker on 127.0.0.1:8885 with the vehicle, on the store's cars.
        RemoteCar car = servers == null ? null : RemoteCar.start(servers);
        try {
            run();
        } finally {
            if (car != null) car.stop();
            if (servers != null) servers.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher Activity: give -Dstart.activity");
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        File out = new File("target/start");
        out.mkdirs();
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen " + screen + ": " + type.getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            File png = new File(out, "screen-" + screen + ".png");
            writePng(root, png);
            java.nio.file.Files.copy(png.toPath(), new File(out, "screen.png").toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            System.out.println("PNG: " + png.getPath());
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}

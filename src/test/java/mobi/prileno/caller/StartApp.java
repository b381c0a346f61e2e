/*
 * A single Robolectric test method. It starts the stub server and points ServerUrlRewriter at it
 * through a system property. It grants the permissions and service binding the app asks for, then
 * launches MainActivity and follows every screen the app starts by itself. The last screen's decor
 * view is drawn into a bitmap and saved as a PNG.
 */
package mobi.prileno.caller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import mobi.prileno.caller.UI.activity.MainActivity;
import mobi.prileno.caller.service.RequestsHandlingService;
import rewards.zamba.mobi.server.ServerUrlRewriter;
import server.StubServer;

/**
 * The start (not a test): runs MainActivity on Robolectric, the host, against the stub server and
 * writes the screen it reaches to target/start.png. Run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        // Started with port 0 and the port read back below, so the URL uses the port the server
        // actually bound.
        server.start(0);
        // Set before any activity starts, so every request the app builds goes to the stub server.
        System.setProperty(ServerUrlRewriter.SETTING, "http://127.0.0.1:" + server.getPort());
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: the user allows the phone-state and overlay prompts, and bindService
        // gets the service's own binder.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        ShadowSettings.setCanDrawOverlays(true);
        RequestsHandlingService service = Robolectric.setupService(RequestsHandlingService.class);
        // Registers this instance's binder, so the app's bindService to RequestsHandlingService
        // receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RequestsHandlingService.class), service.onBind(new Intent()));

        Activity activity = Robolectric.setupActivity(MainActivity.class);
        Intent next;
        // Follows the screens the app opens by itself.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
        }
        // Runs work the screens posted to the main looper, such as handled server replies, before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view. The NATIVE graphics mode on the class makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: " + activity.getClass().getSimpleName() + " shown, saved to " + png.getAbsolutePath());
        server.stop();
    }
}

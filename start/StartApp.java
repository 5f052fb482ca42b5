/*
 * Follows the launcher's chain of screens. Each activity is started from the intent the previous
 * one started, and the main looper is idled so its startup work runs. nextStarted then gives the
 * next intent, until an activity starts nothing. The last activity's decor view has its texts
 * printed, then is measured and laid out at 1080×1920, drawn into a bitmap and saved as a PNG.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.solradex.sujian.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: stubs/server on 127.0.0.1 with the server setting (SP domain) pointed at it (AppTest),
 * the manifest's launcher activity, then prints what the screen shows and saves a PNG of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        while (intent != null) {
            shown = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // Without idling, work the activity posts during startup would not have run when
            // nextStarted looks for the next intent.
            shadowOf(Looper.getMainLooper()).idle();
            intent = nextStarted(shown);
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " — " + shown.getTitle());
        for (String t : texts(root)) {
            System.out.println("  " + t);
        }
        // Exact specs matching the bitmap below, so the whole tree is laid out at the picture's
        // size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A path relative to the working directory; the target folder must already exist or
        // opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}

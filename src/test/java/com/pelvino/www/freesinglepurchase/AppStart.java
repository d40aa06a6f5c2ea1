package com.pelvino.www.freesinglepurchase;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -B test -Dtest=AppStart` (left out of the default test run). Starts the backend
 * stand-in, points the app's base-URL setting at it and launches MainActivity as the launcher would,
 * through the real MyApplication; a first launch's guide is tapped through as a user would. Prints the
 * texts of the visible screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + server.getBaseUrl());
        // Unlike main(), the first-use flag is not set here, so the guide can show as on a real
        // first launch.
        MainActivity main = launch(MainActivity.class, null);
        settle();
        // the guide's images lie over the tabs, the last children of the screen's root
        ViewGroup top = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The children are visited in order, so a guide view that a tap on an earlier one reveals
        // is still tapped in the same pass if it comes later among them.
        for (int i = 0; i < top.getChildCount(); i++) {
            View guide = top.getChildAt(i);
            if (guide.getId() == R.id.iv_img1 || guide.getId() == R.id.iv_img2) {
                if (guide.isShown()) {
                    System.out.println("guide: " + app.getResources().getResourceEntryName(guide.getId()));
                    guide.performClick();
                    settle();
                }
            }
        }
        // A dialog that shows after the guide is closed through its own button, so the screenshot
        // shows the screen beneath it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            dialog.findViewById(R.id.iv_close).performClick();
            settle();
        }
        // Picasso fetches the pictures from the stand-in, hands them over in batches 200 ms apart and fades
        // them in over 200 ms (looper's clock)
        for (int i = 0; i < 2; i++) {
            quiet();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        View root = main.getWindow().getDecorView();
        System.out.println("screen: " + texts(root));
        // The decor view already has its size here because setup() laid it out at the
        // w360dp-h800dp qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, which under mvn is the module
        // root.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}

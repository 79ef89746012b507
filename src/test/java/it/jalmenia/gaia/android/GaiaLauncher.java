/*
 * Drives the app without a screen and reports what it shows. Once the list and its first photos
 * are ready, each row is read back by view id into one printed line. The decor view is then drawn
 * into an ARGB bitmap and compressed to PNG.
 */
package it.jalmenia.gaia.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test (no assertions; surefire does not pick it up by name): starts the
 * stand-in server, launches MainHomeActivity as the launcher does, prints what the first section
 * shows and saves the screen to target/gaia-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaiaLauncher {

    @Test
    public void start() throws Exception {
        GaiaTestSupport.startServer();
        MainHomeActivity activity = Robolectric.setupActivity(MainHomeActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listItinerari);
        // Done only when the adapter exists and every one of its rows is laid out as a child, so
        // the loops below see all rows.
        GaiaTestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        // the photos of the first two rows (http and https), downloaded in the background,
        // replace the 32-pixel placeholder
        for (int i = 0; i < 2; i++) {
            ImageView photo = (ImageView) list.getChildAt(i).findViewById(R.id.imageMiniItinerario);
            // Each photo is awaited separately; waitUntil idles the main looper, which lets the
            // loader's posted bitmaps land.
            GaiaTestSupport.waitUntil(() -> photo.getDrawable().getIntrinsicWidth() != 32);
        }
        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each line reads: Row n: title [categories] caption.
            System.out.println("Row " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.textTitolo)).getText()
                    + " [" + ((TextView) row.findViewById(R.id.textCategoryItinerario)).getText() + "] "
                    + ((TextView) row.findViewById(R.id.textDidascalia)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, so drawing into it captures the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/gaia-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/gaia-start.png");
    }
}

/*
 * Renders the main screen with real graphics: once a game row exists and two more seconds have
 * passed for images, it walks the visible view tree printing each non-empty text, then draws the
 * decor view into an ARGB bitmap and writes it as a full-quality PNG. print recurses depth first,
 * so texts come out in layout order.
 */
package com.sydera.minigame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): opens MainActivity against the stub
 * server, lets it load, prints the texts on screen and saves target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowMainScreen extends AppTest {

    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();
        waitFor("the first page of games", () -> root.findViewById(R.id.module_item_title) != null);
        long end = System.currentTimeMillis() + 2000;
        // No signal tells when images are in, so a fixed 2 s wait is used.
        waitFor("the images", () -> System.currentTimeMillis() > end);
        print(root);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; without a target folder there the stream
        // cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/main-screen.png");
    }

    private static void print(View view) {
        // A hidden or gone view is skipped with its whole subtree, so texts on unseen pages are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

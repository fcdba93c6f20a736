/*
 * Boots MainActivity under Robolectric with native rendering, lets its start-up work finish, then
 * prints the visible texts of the main window and of the latest dialog if it is still showing.
 * Finally it draws the decor view into a PNG. It uses start, settle and texts inherited from
 * AppTest.
 */
package com.valdafen.ancientbooks;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as its host does and shows its first screen: prints the texts of every window and
 * writes target/screen.png. Not part of the suite; run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException, InterruptedException {
        // Sends android.util.Log output to stdout, so log lines the app or server write during
        // start-up, such as logged SMS codes, appear with the printed texts.
        ShadowLog.stream = System.out;
        MainActivity main = start(MainActivity.class);
        // Waits 1.5 s of real time before settle(), so work that outlasts the start call can
        // finish before the screen is read.
        Thread.sleep(1500);
        settle();
        View screen = main.getWindow().getDecorView();
        System.out.println("== main screen: " + texts(screen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw. White fill keeps transparent areas white in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        screen.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, which is the module root under
        // Maven; the target folder must exist or FileOutputStream fails.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}

package com.renbevia.velderioModule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stub server, launches the app under Robolectric, lets
 * the sports list load and saves a picture of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ListView sports = (ListView) activity.findViewById(R.id.sports_list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // until the first icon has come from the server in place of its placeholder
                return sports.getChildCount() > 0 && shadowOf(((ImageView) sports.getChildAt(0).findViewById(R.id.icon))
                        .getDrawable()).getCreatedFromResId() != R.drawable.empty_flag;
            }
        });
        // past the icons' fade-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("The start screen is in " + file.getAbsolutePath());
    }
}

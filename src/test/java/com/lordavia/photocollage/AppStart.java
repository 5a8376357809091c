/*
 * Checks that the home screen shows six entry views and that its banner slot already holds an ad
 * view, then writes the drawn decor view to a file. Native graphics mode makes drawing produce
 * real pixels, so the saved PNG shows the actual screen rather than a blank bitmap.
 */
package com.lordavia.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.base.BannerAdBase;
import com.lordavia.photocollage.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README: mvn -q test -Dtest=AppStart): opens the launcher activity that the
 * manifest names, as a phone's launcher would, and saves a picture of its screen as
 * target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void startsOnTheHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the package manager, and its component's class is loaded
        // by name and narrowed to Activity so Robolectric can build it with that intent attached.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(home instanceof MainActivity);

        // Every one of these views must be VISIBLE; a GONE or INVISIBLE one fails with its id's
        // value in the message.
        for (int id : new int[]{R.id.models, R.id.free_collage, R.id.edit, R.id.my_photos, R.id.iv_setting, R.id.iv_ad}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        ViewGroup banner = home.findViewById(R.id.layout_bannerView);
        // The banner container's first child must already be an ad view once setup has run.
        assertTrue(banner.getChildAt(0) instanceof BannerAdBase);

        View screen = home.getWindow().getDecorView();
        // Sized from the laid-out decor view; a width or height of 0 would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, so the PNG lands in the target folder under the working directory the
        // tests run from.
        File file = new File("target/home-screen.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen: " + file.getAbsolutePath());
    }
}

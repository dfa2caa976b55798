/*
 * The single test builds the app and saves a screenshot of the menu. It then prints each tab's
 * indicator label and does the same screenshot for the store's activity. screen does the drawing
 * and the PNG file, and printTexts walks the view tree.
 */
package cyvaren.fitpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric against the stub server, writes a screenshot of the main menu
 * and of the store to target/screens/ and prints the texts on them. Run by the README's start
 * command; not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainMenu menu = startApp();
        screen("main_menu", menu);
        for (String tag : new String[]{"Store", "Library", "Internet", "Scrapbook"}) {
            TabHost.TabSpec spec = shadowOf(menu.getTabHost()).getSpecByTag(tag);
            System.out.println("  tab: " + shadowOf(spec).getIndicatorLabel());
        }
        screen("store", StoreView.self);
    }

    private static void screen(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size, because a zero width or height makes
        // createBitmap throw. NATIVE graphics mode is what lets draw paint real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen " + name + " (target/screens/" + name + ".png):");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are skipped, so the texts of unchosen tabs or
        // gone buttons are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            String page = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            // A web page is printed by stripping style blocks and tags, then collapsing
            // whitespace. A WebView filled by URL rather than by loadDataWithBaseURL prints
            // nothing.
            System.out.println("  [web page] " + page.replaceAll("(?s)<style>.*</style>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}

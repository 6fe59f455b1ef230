/*
 * Runs MainActivity2 engines under Robolectric through WallpaperHost.show, changes preferences
 * directly or through the settings screen, and advances the main looper's clock to check what each
 * engine drew. Drawn lines pile up in one canvas history, so assertions count cumulative lines and
 * find the newest frame by index.
 */
package com.priviro.lineslivewallpaper;

import static android.os.Looper.getMainLooper;
import static com.priviro.lineslivewallpaper.WallpaperHost.length;
import static com.priviro.lineslivewallpaper.WallpaperHost.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.Preference;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test
{
    /**
     * Opens an editor on the same file the settings screen writes, so commits here act like
     * choices made there.
     */
    private static SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity2.SHARED_PREFS_NAME, 0).edit();
    }

    /**
     * Runs every main-looper task due within ms of virtual time, which fires scheduled redraws.
     */
    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void drawsLinesFromPreferencesOfEachLengthChoiceAndRedrawsAfterInterval() {
        // The values are stored as strings, and the first assertion shows that "Pocetcastic" set
        // to 7 gives 7 lines per frame.
        prefs().putString("Pocetcastic", "7").putString("FarbaPalicky", String.valueOf(Color.RED))
                .putString("IntervalObnovy", "1000").commit();
        ShadowLegacyCanvas canvas = show(Robolectric.setupService(MainActivity2.class).onCreateEngine());
        assertEquals(7, canvas.getLinePaintHistoryCount());
        idle(999);
        // The interval is 1000 ms, so after 999 ms only the first frame exists; one more
        // millisecond brings the second, giving 14 lines.
        assertEquals(7, canvas.getLinePaintHistoryCount());
        idle(1);
        assertEquals(14, canvas.getLinePaintHistoryCount());
        // Each divisor maps a length choice to line length as (width + height) / divisor, so
        // choice 1 gives 3000 / 20 = 150 px and choice 4 gives 1500 px.
        int[] divisors = {20, 7, 5, 2, 7};
        for (int c = 0; c < 5; c++) {
            prefs().putString("DlzkaPalicky", String.valueOf(c + 1)).commit();
            // Each commit alone draws a new 7-line frame, so choice c+1 ends at 21 + 7c lines.
            assertEquals(21 + 7 * c, canvas.getLinePaintHistoryCount());
            for (int i = 14 + 7 * c; i < 21 + 7 * c; i++) {
                assertEquals(Color.RED, canvas.getDrawnLine(i).paint.getColor());
                // The 1.5 px tolerance allows for rounding, since 3000 / 7 is about 428.6.
                assertEquals((1080 + 1920) / divisors[c], length(canvas, i), 1.5);
            }
        }
    }

    @Test
    public void hiddenOrDestroyedEngineLeavesNoRedrawPendingWhileAnotherShownEngineGoesOn() {
        MainActivity2 service = Robolectric.setupService(MainActivity2.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        ShadowLegacyCanvas canvas = show(engine);
        ShadowLegacyCanvas preview = show(service.onCreateEngine());
        engine.onVisibilityChanged(false);
        idle(300000);
        // With the default 50 lines per frame, the hidden engine drew nothing more in 300 s, while
        // the shown one reached 3 frames.
        assertEquals(50, canvas.getLinePaintHistoryCount());
        assertEquals(150, preview.getLinePaintHistoryCount());
        engine.onVisibilityChanged(true);
        // Becoming visible draws at once.
        assertEquals(100, canvas.getLinePaintHistoryCount());
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        idle(150000);
        // 150 s is at least one default interval, because two redraws fit in 300 s, so any redraw
        // still pending would have added lines.
        assertEquals(100, canvas.getLinePaintHistoryCount());
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        idle(150000);
        // Showing again draws a frame, reaching 150 lines, and onDestroy must drop the redraw it
        // scheduled, or another 150 s would add one more.
        assertEquals(150, canvas.getLinePaintHistoryCount());
    }

    @Test
    public void choosingAColourInSettingsRedrawsTheShownEngineInIt() {
        ShadowLegacyCanvas canvas = show(Robolectric.setupService(MainActivity2.class).onCreateEngine());
        MainActivity2Settings settings = Robolectric.setupActivity(MainActivity2Settings.class);
        Preference colour = settings.findPreference("FarbaPalicky");
        assertEquals("Grey", colour.getSummary());

        // The colour preference is the first item, and clicking it opens its choice dialog;
        // idle(0) runs the posted work.
        settings.getListView().performItemClick(null, 0, 0);
        idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle(0);

        assertEquals("Blue", colour.getSummary());
        int lines = canvas.getLinePaintHistoryCount();
        assertEquals(Color.BLUE, canvas.getDrawnLine(lines - 1).paint.getColor());
        // lines - 51 is the last line of the previous 50-line frame, which was drawn before the
        // change.
        assertEquals(Color.GRAY, canvas.getDrawnLine(lines - 51).paint.getColor());
    }
}

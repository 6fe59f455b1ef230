/*
 * Hosts a MainActivity2 wallpaper under Robolectric: show gives an engine a surface, sizes it to
 * 1080x1920, makes it visible and returns the recorded canvas, and length measures one recorded
 * line. The start test uses both to print one frame's line count, colour and longest line, and the
 * delay until the next queued task.
 */
package com.priviro.lineslivewallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric stands in for Android, which creates MainActivity2, takes its engine,
 * hands it a surface and shows it. Prints the frame. Run: mvn -q test -Dtest=WallpaperHost
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost
{
    /** Hands the engine a 1080x1920 surface and shows it; gives the canvas it draws on. */
    static ShadowLegacyCanvas show(WallpaperService.Engine engine) {
        Surface surface = new Surface(new SurfaceTexture(0));
        // These fields are set by reflection so that the holder has a surface and the engine may
        // draw, before onSurfaceChanged and onVisibilityChanged.
        ReflectionHelpers.setField(engine.getSurfaceHolder(), "mSurface", surface);
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        // The surface hands out the same canvas at each lock.
        Canvas c = surface.lockCanvas(null);
        // The canvas is unlocked again so later draws by the engine can lock it; its history
        // already holds the first frame.
        surface.unlockCanvasAndPost(c);
        return Shadow.extract(c);
    }

    static double length(ShadowLegacyCanvas canvas, int line) {
        // The Euclidean length of recorded line number line, from its start and stop points.
        return Math.hypot(canvas.getDrawnLine(line).stopX - canvas.getDrawnLine(line).startX,
                canvas.getDrawnLine(line).stopY - canvas.getDrawnLine(line).startY);
    }

    @Test
    public void start() {
        WallpaperService.Engine engine = Robolectric.setupService(MainActivity2.class).onCreateEngine();
        ShadowLegacyCanvas canvas = show(engine);
        int lines = canvas.getLinePaintHistoryCount();
        double longest = 0;
        for (int i = 0; i < lines; i++) {
            longest = Math.max(longest, length(canvas, i));
        }
        // The colour prints as ARGB hex, and the delay is the next main-looper task time minus the
        // current uptime.
        System.out.printf("Frame: %d lines, colour #%08X, %.1f px long at most; next redraw in %d ms%n", lines,
                canvas.getDrawnLine(0).paint.getColor(), longest,
                shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
        engine.getSurfaceHolder().getSurface().release();
    }
}

/*
 * Draws a live wallpaper of straight strokes on a black background, each placed at a random start
 * point with a random angle. The engine loads stroke colour, count, redraw delay and length choice
 * from shared preferences when it is built and again on every change, then redraws at once. Draw
 * paints one frame and, while the wallpaper is visible, posts itself again through the service's
 * Handler. Hiding the wallpaper, destroying the surface or destroying the engine removes that
 * pending post, so no frame is queued after them.
 */
package com.priviro.lineslivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Random;

public class MainActivity2 extends WallpaperService
{

    /**
     * The Handler is shared by every engine this service creates, but each engine cancels only its
     * own mDrawLines instance.
     */
    private final Handler mHandler = new Handler();
    public static final String SHARED_PREFS_NAME = "test2";
    @Override
    public Engine onCreateEngine() {
        return new LinesEngine();
    }

    class LinesEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        private final Paint mPaint = new Paint();

        private int lheight;
        private int lwidth;

        private int DlzkaPalicky = 80;
        private int PocetPaliciek = 50;
        private int farbapaliciek = Color.BLUE;
        /**
         * Delay in milliseconds before the next redraw, since it is passed to postDelayed.
         */
        private int dobarefresupaliciek = 50000;

        private SharedPreferences mPrefs;
        private boolean mVisible;


        private final Runnable mDrawLines = new Runnable() {
            public void run() {
                Draw();
            }
        };

        protected LinesEngine() {
            // Setup the paint to be used for drawing
            mPaint.setColor(farbapaliciek);
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(2);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);
            // Calling the listener with a null key loads every setting at once, because the method
            // reads all keys whatever key it is given.
            mPrefs = MainActivity2.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            onSharedPreferenceChanged(mPrefs, null);


        }

        @Override
        public void onVisibilityChanged(boolean visible) {

            super.onVisibilityChanged(visible);
            // mVisible is set before Draw runs so that Draw's rescheduling check sees the new
            // state.
            mVisible = visible;
            if(visible)
            {
                Draw();
            }
            else
            {
                mHandler.removeCallbacks(mDrawLines);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Used as the exclusive upper bounds for random start points in drawRandomLine.
            lheight = height;
            lwidth = width;
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onDestroy() {
            mHandler.removeCallbacks(mDrawLines);
            // Unregistering stops preference edits from reaching an engine that has been
            // destroyed.
            mPrefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            mHandler.removeCallbacks(mDrawLines);
            super.onSurfaceDestroyed(holder);
        }


        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            //-7829368 default color svetlo sivaa

            mPaint.setColor(Integer.parseInt(prefs.getString("FarbaPalicky","-7829368")));
            // Values are stored as strings, so a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            PocetPaliciek = Integer.parseInt(prefs.getString("Pocetcastic","50"));
            dobarefresupaliciek = Integer.parseInt(prefs.getString("IntervalObnovy","150000"));

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            lwidth = display.getWidth();
            lheight = display.getHeight();
            int lengthChoice = Integer.parseInt(prefs.getString("DlzkaPalicky","1"));
            Log.d("22222", String.valueOf(lwidth));
            // For example, a 1080 by 1920 display with choice 1 gives (1080+1920)/20 = 150 pixels.
            switch (lengthChoice){
                case 1:
                    DlzkaPalicky = (lwidth+lheight)/20;
                    break;
                case 2:
                    DlzkaPalicky = (lwidth+lheight)/7;
                    break;
                case 3:
                    DlzkaPalicky = (lwidth+lheight)/5;
                    break;
                case 4:
                    DlzkaPalicky = (lwidth+lheight)/2;
                    break;
                // Any other choice, such as 0, uses the same length as choice 2.
                default:
                    //hodnota default ak by nebola navrtena a bola by iba 0;
                    DlzkaPalicky = (lwidth+lheight)/7;
                    break;
            }


            // Redraws at once so that a changed setting shows without waiting for the delay.
            Draw();




        }


        private void Draw() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;

            try {
                c = holder.lockCanvas();
                // lockCanvas returns null when no surface is available, so the frame is skipped,
                // but the redraw is still rescheduled.
                if (c != null) {

                    c.save();

                    // Draw the background color
                    c.drawColor(Color.BLACK);


                    for(int x=0; x < PocetPaliciek; x++)
                    {
                        drawRandomLine(c);
                    }

                    c.restore();

                }
            }
            finally {
                // Unlocking in finally posts the canvas even if drawing throws, so the surface
                // does not stay locked.
                if (c != null) holder.unlockCanvasAndPost(c);
            }


            // Reschedule the next redraw

            mHandler.removeCallbacks(mDrawLines);

            if (mVisible) {
                mHandler.postDelayed(mDrawLines, dobarefresupaliciek);
            }


        }

        protected void drawRandomLine(Canvas c)
        {

            // The start point falls within [0, lwidth) and [0, lheight); the end point may land
            // off screen and is clipped.
            int startX = new Random().nextInt(lwidth);
            int startY = new Random().nextInt(lheight);

            // The angle is uniform in [0, 2π); with length 150 and angle π/3, dx = (int) 75.0 = 75
            // and dy = (int) 129.9 = 129, truncated toward zero.
            float angle = (float) (new Random().nextFloat() * Math.PI * 2);

            int dx = (int) (Math.cos(angle) * DlzkaPalicky);
            int dy = (int) (Math.sin(angle) * DlzkaPalicky);

            c.drawLine(startX, startY, startX + dx, startY + dy, mPaint);
        }



    }





}

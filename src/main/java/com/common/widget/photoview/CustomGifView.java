/*
 * Plays an animated GIF from a local file path by decoding it with android.graphics.Movie and
 * drawing frames by elapsed time. Calls must come in order: setRes to store the path, then
 * startGif to read the bounds and decode the movie, then optionally setLayoutParamsGif.
 * setLayoutParamsGif divides by the width that startGif fills in. onDraw draws nothing until
 * startGif has run.
 */
package com.common.widget.photoview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义的加载Gif的view 
 */
public class CustomGifView extends ImageView {
    /**
     * Filled by startGif with the GIF's pixel size only (outWidth, outHeight); its being non-null
     * is the signal that drawing may start.
     */
    BitmapFactory.Options options;
    /**
     * Uptime in ms of the first drawn frame; 0 means not started yet.
     */
    long mMovieStart;
    Movie mMovie;
    String mResource;
    Paint paint;
    Matrix mDrawMatrix=null;
    /**按下时的触摸位置*/
    float mWebTouchX=0;
    float mWebTouchY=0;

    public CustomGifView(Context context) {
        super(context);
    }
    public CustomGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**按下及原地抬起时不消费事件，其余事件都消费*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mWebTouchX=event.getX();
                mWebTouchY=event.getY();
                // Returning false on a press leaves the event unconsumed so views below or the
                // parent can take it.
                return false;
            case MotionEvent.ACTION_UP:
                // An up within 5 dp, as converted by Utils.dipPx, of the press point on both axes
                // counts as a tap in place and is left unconsumed; any larger move is consumed.
                if(Math.abs(mWebTouchX-event.getX())< Utils.dipPx(getContext(),5) &&Math.abs(mWebTouchY-event.getY())< Utils.dipPx(getContext(),5) ){
                    return false;
                }
                break;
        }

        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(options==null){
            return;
        }

        final long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0){ // first time
            mMovieStart = now;
        }
        if (mMovie != null){            
            int dur = mMovie.duration();
            // A zero duration, as from a single-frame file, is treated as 1000 ms so the modulo
            // below never divides by zero.
            if (dur == 0){
                dur = 1000;
            }
            // Loops playback by elapsed time. For example, 2500 ms after start with a 1000 ms
            // movie, relTime is 500.
            int relTime = (int)((now - mMovieStart) % dur);
            mMovie.setTime(relTime);
            // Scales each axis on its own to fill the view. For example, a 540-wide GIF in a
            // 1080-wide view gives scaleW 2.0, so the aspect ratio may stretch.
            float scaleW = (float)getWidth() / options.outWidth;
            float scaleH = (float)getHeight() / options.outHeight;
            
            canvas.scale(scaleW, scaleH);
            mMovie.draw(canvas, 0, 0);
            // Invalidating from inside onDraw schedules the next frame, so the animation keeps
            // redrawing for as long as the view is drawn.
            invalidate(); // Force a redraw

        }
    }
    public void setRes(String resource) {
        this.mResource = resource;
        //去掉多余的file://前缀
        if(mResource.startsWith("file://///")){
            mResource=mResource.replace("file:////","");
        }
        if(mResource.startsWith("file:///")){
            mResource=mResource.replace("file://","");
        }
    }
    public void startGif(){
        options = new BitmapFactory.Options();  
        options.inSampleSize = 1;
        // Bounds-only decoding fills outWidth and outHeight without allocating the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mResource, options);
        File f = new File(mResource);
        InputStream i = null;
        try {
            i = new BufferedInputStream(new FileInputStream(f));
            // Marking with the whole file length lets Movie.decodeStream rewind the buffered
            // stream to the start while it parses.
            i.mark((int)f.length()); // 记住当前位置
            mMovie = Movie.decodeStream(i);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } finally {
            if (i != null) {
                try {
                    i.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Movie drawing needs a software layer because hardware-accelerated canvases don't render
        // it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    /**根据Gif宽度调整ImageView的长*/
    public void setLayoutParamsGif(final Context context, FrameLayout.LayoutParams layoutParams) {
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        // Keeps the GIF's aspect ratio at full screen width. For example, with a 1080 px screen
        // and a 540×300 GIF, the height is 1080/540*300 = 600.
        layoutParams.height=(int)((float)context.getResources().getDisplayMetrics().widthPixels/options.outWidth*options.outHeight);
        setLayoutParams(layoutParams);
    }

}

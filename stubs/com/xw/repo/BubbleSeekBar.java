/*
 * Small working replacement for the com.xw.repo.BubbleSeekBar widget, which no registry serves,
 * written from this project's callers: a SeekBar over the range the layout gives (bsb_min,
 * bsb_max). The listener hears every change while the thumb moves, and the release alone.
 */
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.zennomex.dowloadmanagerplus.R;

public class BubbleSeekBar extends FrameLayout {

    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    private final SeekBar seekBar;
    private final int min;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        // Only bsb_min and bsb_max are read; the library's other bsb attributes are ignored here,
        // and no bubble is drawn.
        min = Math.round(a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0));
        int max = Math.round(a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100));
        a.recycle();
        seekBar = new SeekBar(context);
        seekBar.setMax(max - min);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener != null) {
                    // progressFloat always gets the whole-number progress, even where the library
                    // would pass a fraction.
                    listener.onProgressChanged(BubbleSeekBar.this, getProgress(), getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    int progress = getProgress();
                    listener.getProgressOnActionUp(BubbleSeekBar.this, progress, progress);
                    // Sent at once on release, while the library sends it after the thumb settles.
                    listener.getProgressOnFinally(BubbleSeekBar.this, progress, progress);
                }
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb, clamped to the range; only a release calls getProgressOnActionUp. */
    public void setProgress(float progress) {
        seekBar.setProgress(Math.round(progress) - min);
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }
}

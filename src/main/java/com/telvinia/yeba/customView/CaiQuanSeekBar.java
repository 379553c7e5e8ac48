/*
 * A seek bar that listens to its own changes and works in six steps of 20 across progress 0–100.
 * While it moves, it passes the nearest step index to a paired CaiquanSeekBarBackView so that view
 * highlights the matching label. On release it snaps to that step. setCaiquanSeekBarBackView must
 * be called before any progress change, because onProgressChanged calls the back view directly.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CaiQuanSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener{

    private CaiquanSeekBarBackView backView;

    public void setCaiquanSeekBarBackView(CaiquanSeekBarBackView backView){
        this.backView = backView;
    }

    public CaiQuanSeekBar(Context context) {
        super(context);
        init(context);
    }

    public CaiQuanSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CaiQuanSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rounds to the nearest step. Progress 29 gives 39 / 20 = 1 and progress 31 gives 41 / 20
        // = 2, so progress 0–100 maps to indices 0–5.
        int index = (progress + 10) / 20;
        backView.setSelectedIndex(index);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps to the nearest multiple of 20, for example 47 → 57 / 20 = 2 → 40. This setProgress
        // fires onProgressChanged again, so the back view stays on the same index.
        setProgress((seekBar.getProgress() + 10) / 20 * 20 );
    }

    /**
     * Turns a label value from the back view into its step's progress. Any value not in the list
     * leaves the progress unchanged.
     */
    public void setProgressForValue(int value){
        switch (value){
            case 10:
                setProgress(0);
                break;
            case 30:
                setProgress(20);
                break;
            case 50:
                setProgress(40);
                break;
            case 100:
                setProgress(60);
                break;
            case 300:
                setProgress(80);
                break;
            case 500:
                setProgress(100);
                break;
            default:
                break;
        }
    }

}

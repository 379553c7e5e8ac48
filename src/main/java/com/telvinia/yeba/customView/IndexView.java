/*
 * A vertical A–Z and # index bar. Each letter is drawn centred in an equal-height row, and the
 * letter under the finger is highlighted. That letter is reported to the listener and shown in an
 * optional tip TextView. Lifting or cancelling the touch clears the highlight and hides the tip.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;

/**
 * 字母索引的自定义View
 */
public class IndexView extends View {
    public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    /**
     * -1 means no letter is highlighted.
     */
    private int selectedIndex = -1;
    private OnIndexChangedListener listener;
    private Paint paint = new Paint();
    private TextView tipView;
    private int textColor;
    private int highlightColor;

    public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColor = context.getResources().getColor(R.color.text_comment);
        highlightColor = context.getResources().getColor(R.color.light_red);
    }

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Integer row height: a height of 540 gives 20 per row across the 27 entries, and any
        // leftover pixels are unused at the bottom.
        int itemHeight = getHeight() / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            // Every style is set again on each pass because the paint is reset at the end of each
            // iteration.
            paint.setColor(textColor);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(spToPx(12));
            if (i == selectedIndex) {
                paint.setColor(highlightColor);
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline is the bottom of row i, so row 0 draws at y = 20 when rows are 20 tall.
            float yPos = itemHeight * i + itemHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // The reset clears the highlight colour and fake bold so they do not carry over to the
            // next letter.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a row: y = 250 with height 540 gives 12.5, which becomes 12, or "M". The cast
        // truncates toward zero, so a point slightly above the top still maps to row 0. Indices of
        // 27 or more are filtered out below.
        int selectedIndex = (int) ((event.getY() / getHeight()) * LETTERS.length);
        switch (event.getAction()) {
        // ACTION_UP falls through to the cancel handling.
        case MotionEvent.ACTION_UP:

        case MotionEvent.ACTION_CANCEL:
            this.selectedIndex = -1;
            invalidate();
            if (tipView != null) {
                tipView.setVisibility(View.INVISIBLE);
            }
            break;

        default:
            // The listener fires only when the row changes. An out-of-range row is ignored and the
            // previous selection stays.
            if (this.selectedIndex != selectedIndex) {
                if (selectedIndex >= 0 && selectedIndex < LETTERS.length) {
                    if (listener != null) {
                        listener.onLetterSelected(LETTERS[selectedIndex]);
                    }
                    if (tipView != null) {
                        tipView.setText(LETTERS[selectedIndex]);
                        tipView.setVisibility(View.VISIBLE);
                    }
                    this.selectedIndex = selectedIndex;
                    invalidate();
                }
            }
            break;
        }
        // The view always consumes the event, so it keeps receiving moves for the whole gesture.
        return true;
    }

    public float spToPx(float spValue) {
        // Converts using the display metrics, so the result follows the user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    public void setOnChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    public void setTipTv(TextView tipTv) {
        this.tipView = tipTv;
    }

    public static interface OnIndexChangedListener {
        public void onLetterSelected(String letter);
    }
}

/*
 * A custom View that draws the index letters in a column, each in an equal share of the height
 * between the paddings, and maps the vertical touch position to one of those shares. Its only
 * state is the chosen index, which onTouchEvent updates and onDraw highlights with the primary
 * colour in bold. The overlay TextView and the listener are optional; each is used only if set.
 */
package com.telvato.callphone.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvato.callphone.R;

/**
 * 通讯录右侧字母索引条
 * Letters A-Z and #, the first characters of the contacts' PHONEBOOK_LABEL. Touching or dragging
 * over a letter reports it through OnchangeString.getChangeString and shows it in the overlay
 * TextView; letting go hides the overlay. setTextShow tells whether the overlay is shown.
 */
public class SideGameBar extends View {

    /**
     * The array order is the top-to-bottom order, and an index into it is used for both drawing
     * and touch mapping.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnchangeString {
        void getChangeString(String s);

        void setTextShow(boolean istag);
    }

    /**
     * One paint is reused for every letter, with colour and typeface reset per letter in onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnchangeString onchangeString;
    private TextView textView;
    /** Index of the touched letter, -1 while not touched. */
    private int choose = -1;

    public SideGameBar(Context context) {
        this(context, null);
    }

    public SideGameBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideGameBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centre alignment makes the x passed to drawText the letter's horizontal middle, so width
        // / 2 centres it.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** The overlay that shows the touched letter. */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnChangeLis(OnchangeString onchangeString) {
        this.onchangeString = onchangeString;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example 540 px of height gives 540 / 27 = 20 px per letter.
        float itemHeight = (float) height / LETTERS.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean chosen = i == choose;
            paint.setColor(chosen ? getResources().getColor(R.color.colorPrimary) : Color.GRAY);
            paint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Adds the slot's midpoint and subtracts the average of ascent (negative) and descent,
            // which puts the text baseline where the glyphs sit centred in the slot; with 20 px
            // slots and no padding, letter 0 is centred on y = 10.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                // Same split as onDraw: with 540 px of height and no padding, a touch at y = 100
                // gives 100 / 540 * 27 = 5, which is "F"; a zero height maps to "A".
                int index = height <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
                // Clamping makes a drag above the top or below the bottom select "A" or "#"
                // instead of going out of the array.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Only a change of letter updates the overlay and calls the listener, so moving
                // within one slot sends no repeated callbacks.
                if (index != choose) {
                    choose = index;
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    if (onchangeString != null) {
                        onchangeString.getChangeString(LETTERS[index]);
                        onchangeString.setTextShow(true);
                    }
                    invalidate();
                }
                // Returning true on DOWN keeps the view getting the MOVE and UP events of the same
                // gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP, so the highlight and overlay also clear when a parent
                // takes the gesture.
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                if (onchangeString != null) {
                    onchangeString.setTextShow(false);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

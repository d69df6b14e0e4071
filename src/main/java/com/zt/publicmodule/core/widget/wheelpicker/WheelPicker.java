/*
 * Draws a list of values as a vertical wheel and turns touches into a scroll offset. Everything
 * hangs on offset: onDraw places item i at the view's centre plus i rows minus offset, a drag
 * changes it directly, and on release a Scroller animates it to a whole multiple of itemHeight.
 * computeScroll copies the Scroller's position into offset each frame and, when the animation
 * ends, sets the selected position and calls the listener. setData, setItemSpace and
 * setSelectedItemPosition realign offset to the selection without calling the listener.
 */
package com.zt.publicmodule.core.widget.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items, five in view, the middle one being the selection. Dragging or
 * flinging scrolls it; when it comes to rest on an item the listener hears of that item.
 * A disabled wheel ignores touches.
 */
public class WheelPicker extends View {

    /**
     * Number of rows the measured height makes room for.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int OTHER_COLOR = Color.parseColor("#AAAAAA");

    private List<?> data = new ArrayList<Object>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs both the fling and the settling animations; its y value is the offset.
     */
    private final Scroller scroller;
    /**
     * Obtained on the first touch event and recycled on release.
     */
    private VelocityTracker velocityTracker;
    private OnItemSelectedListener listener;
    private int itemSpace;
    /**
     * Row pitch, text height plus itemSpace; all offset arithmetic steps in this unit.
     */
    private int itemHeight;
    /**
     * Item i sits in the middle when offset is i * itemHeight.
     */
    private int offset;
    private int selectedPosition;
    private float lastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text is 18sp so it follows the user's font scale; the spacing is 12dp.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        itemSpace = (int) (12 * getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        // Must run after the text size is set, since the height comes from the paint's font
        // metrics.
        updateItemHeight();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the selected position when it still fits the new data, else selects the last item.
     */
    public void setData(List<?> data) {
        this.data = data;
        // Example: position 7 with 5 new items drops to 4; an empty list gives 0.
        if (selectedPosition > data.size() - 1) {
            selectedPosition = Math.max(0, data.size() - 1);
        }
        // Stops any running scroll; once stopped, computeScroll reports no selection from it.
        scroller.forceFinished(true);
        offset = selectedPosition * itemHeight;
        // The width depends on the longest item, so the view is measured again.
        requestLayout();
        invalidate();
    }

    /**
     * Space in pixels between two items.
     */
    public void setItemSpace(int space) {
        itemSpace = space;
        updateItemHeight();
        // Keeps the same item centred at the new row pitch.
        offset = selectedPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    /**
     * Moves the wheel to position without telling the listener.
     */
    public void setSelectedItemPosition(int position) {
        selectedPosition = position;
        // Halts a fling in progress so it does not carry the wheel away from the new position.
        scroller.forceFinished(true);
        offset = position * itemHeight;
        invalidate();
    }

    private void updateItemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // E.g. ascent -30 and descent 8 with itemSpace 24 give 38 + 24 = 62 px per row.
        itemHeight = (int) (fm.descent - fm.ascent) + itemSpace;
    }

    private int maxOffset() {
        // Offset of the last item; 0 for empty or one-item data.
        return Math.max(0, data.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        // Width is the widest item's text; resolveSize then fits both sizes to the parent's
        // limits.
        for (Object item : data) {
            textWidth = Math.max(textWidth, (int) paint.measureText(String.valueOf(item)));
        }
        int width = textWidth + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        int centerX = getWidth() / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The item nearest the centre is drawn in the darker colour, even mid-scroll.
        int middle = Math.round((float) offset / itemHeight);
        for (int i = 0; i < data.size(); i++) {
            int itemCenter = centerY + i * itemHeight - offset;
            // Skips items lying more than a row beyond the top or bottom edge.
            if (itemCenter < -itemHeight || itemCenter > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == middle ? SELECTED_COLOR : OTHER_COLOR);
            // Subtracting the mean of ascent and descent puts the text's visual middle on
            // itemCenter.
            canvas.drawText(String.valueOf(data.get(i)), centerX, itemCenter - (fm.ascent + fm.descent) / 2, paint);
        }
        // Two lines frame the middle item.
        paint.setColor(OTHER_COLOR);
        // The lines lie half a row above and half a row below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the whole gesture while the wheel is disabled or empty.
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a parent such as a scroll view from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up (y falling) raises the offset and brings later items to the middle;
                // the result is clamped to 0..maxOffset.
                offset = Math.max(0, Math.min(maxOffset(), offset + (int) (lastY - event.getY())));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second; negated below because offset runs opposite to the finger.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A fling is cut to end on an item; a slow release settles on the nearest one.
                scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                // Trace: itemHeight 40, offset 95 and a still release make the fling end at 95,
                // round(2.375) = 2, so the target is 80 and a 200 ms scroll of -15 follows; a
                // faster release keeps its fling but ends on a row.
                int target = Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight;
                // Below 100 px/s the release counts as still.
                if (Math.abs(velocity) < 100) {
                    scroller.forceFinished(true);
                    scroller.startScroll(0, offset, 0, target - offset, 200);
                } else {
                    scroller.setFinalY(target);
                }
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame copies the animated position into offset and redraws, which leads here
            // again until the Scroller ends.
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                // Turns the resting offset back into an item index, e.g. 80 / 40 = 2.
                selectedPosition = Math.round((float) offset / itemHeight);
                if (listener != null) {
                    listener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
                }
            }
        }
    }

    /**
     * Told the item and index the wheel settles on after a touch.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}

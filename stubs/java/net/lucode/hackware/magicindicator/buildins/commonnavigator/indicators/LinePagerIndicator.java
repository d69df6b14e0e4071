// Stand-in for the MagicIndicator library (not on Maven Central): a line along the bottom under
// the selected title, as wide as the title (MODE_MATCH_EDGE) or as its text (MODE_WRAP_CONTENT),
// in the first colour given.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private View target;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Only the first colour is used; the library blends the colours page by page while scrolling.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
        invalidate();
    }

    /**
     * Jumps to the new title at once; the library slides the line with the scroll.
     */
    @Override
    public void onPageSelected(View titleView) {
        target = titleView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null) {
            return;
        }
        float left = target.getLeft();
        float right = target.getRight();
        if (mode == MODE_WRAP_CONTENT && target instanceof TextView) {
            TextView text = (TextView) target;
            float width = text.getPaint().measureText(text.getText().toString());
            float centre = (left + right) / 2;
            left = centre - width / 2;
            right = centre + width / 2;
        }
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}

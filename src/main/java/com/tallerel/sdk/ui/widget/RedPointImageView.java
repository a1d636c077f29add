package com.tallerel.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

// an image with a red dot in its top right corner while showRedPoint is set
public class RedPointImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 until setPointSize runs, so the dot has no size until then.
     */
    private int pointSize;
    private boolean showRedPoint;
    /**
     * Not used in drawing; setting it does not redraw.
     */
    private String version;

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setPointSize(int size) {
        pointSize = size;
        invalidate();
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean show) {
        showRedPoint = show;
        invalidate();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedPoint) {
            float r = pointSize / 2f;
            // Circle of diameter pointSize touching the top and right edges: size 20 on a 100 px
            // wide view is centered at (90, 10).
            canvas.drawCircle(getWidth() - r, r, r, paint);
        }
    }
}

/*
 * Draws an on/off switch in onDraw purely from isChecked: a rounded track (green or grey) and a
 * white knob at the matching end, with no animation. CompoundButton keeps the state and toggles it
 * on click, and setChecked also invalidates so code-driven changes redraw. Its default size is
 * 50×28 dp.
 */
package com.talrivel.ghrouter.view.home.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track, green when checked, with a white knob on the side of its
 * state. A tap toggles it (CompoundButton keeps the state and the listener).
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Clickable, so CompoundButton's click handling toggles the checked state.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the dp default unless the spec is exact or caps it lower; at density 2
        // the default is 100×56 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track height is capped at width/1.6 and centred vertically: 100×56 gives min(56,
        // 62.5)=56 with top 0, while 100×80 gives 62.5 with top 8.75.
        float height = Math.min(getHeight(), getWidth() / 1.6f);
        float top = (getHeight() - height) / 2f;
        float radius = height / 2f;
        track.set(0, top, getWidth(), top + height);
        paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = isChecked() ? getWidth() - radius : radius;
        // The knob's radius is 2 dp smaller than the track's half-height, leaving a ring of track
        // colour around it.
        canvas.drawCircle(cx, top + radius, radius - 2 * density, paint);
    }
}

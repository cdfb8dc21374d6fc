/*
 * Draws a live "time ago" label for a date, with an optional prefix, and redraws itself every
 * animation frame. onDraw does its own drawing with a private Paint instead of calling the
 * TextView's text drawing. The string is rebuilt at most once per second through
 * DeviceEvents.formatTimeAgo. setTime supplies the date and prefix and forces a rebuild.
 * setTextColor keeps the paint colour in step with the view's colour.
 */
package talnevia.nightowlsafe.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.talnevia.nowlsafe.R;

import java.util.Date;

import talnevia.nightowlsafe.models.DeviceEvents;

public class TimeTextView extends AppCompatTextView
{
    private String prefix = null;
    private Date time;
    private String text;
    private long lastUpdate;
    private Paint paint;
    
    public TimeTextView(Context context) {
        super(context);
        this.initPaint();
    }
    
    public TimeTextView(Context context, final AttributeSet set) {
        super(context, set);
        this.initPaint();
    }
    
    public TimeTextView(Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.initPaint();
    }
    
    private void initPaint() {
        this.paint = new Paint();
        // The paint uses the text_menu dimension, not the view's own text size.
        this.paint.setTextSize(this.getResources().getDimension(R.dimen.text_menu));
        this.paint.setAntiAlias(true);
    }
    
    public void setTime(final Date time, final String prefix) {
        this.time = time;
        this.prefix = prefix;
        // The text is built again at the next draw, even within a second of the last one.
        this.lastUpdate = 0;
        // A null or epoch date is replaced with now, so the label starts from zero elapsed time
        // instead of showing nothing.
        if (this.time == null || this.time.getTime() == 0L) {
            this.time = new Date();
        }
        this.postInvalidate();
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        // This only triggers before setTime is first called, because setTime never leaves time
        // null or at the epoch.
        if ((this.time == null) || (this.time.getTime() == 0L)) {
            return;
        }

        // Recompute the relative time text at most once per second
        if (System.currentTimeMillis() - lastUpdate > 1000) {

            if (this.prefix == null) {
                this.text = DeviceEvents.formatTimeAgo(getContext(), this.time);
            } else {
                this.text = String.format("%s%s", this.prefix, DeviceEvents.formatTimeAgo(getContext(), this.time));
            }
            lastUpdate = System.currentTimeMillis();
        }
        
        if (this.text == null) {
            return;
        }

        float x = 0;
        // Only left and start gravity, whatever the vertical gravity with them, draw from the left
        // edge. Every other gravity right-aligns the text against the canvas width.
        int horizontal = this.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        if ((horizontal == Gravity.LEFT) || (horizontal == Gravity.START)) {
            x = 0;
        } else {
            x = canvas.getWidth() - this.paint.measureText(this.text);
        }

        // The baseline is placed at the text size, which puts the text at the top of the canvas.
        canvas.drawText(this.text, x, this.paint.getTextSize(), this.paint);
        // This schedules another draw on the next frame, so the view keeps drawing while shown.
        // The one-second check above limits how often the string is rebuilt.
        this.postInvalidateOnAnimation();
    }
    
    @Override
    public void setTextColor(final int textColor) {
        // The call to super keeps the TextView colour; the paint colour is what onDraw actually
        // uses.
        super.setTextColor(textColor);
        this.paint.setColor(textColor);
    }
}

/*
 * Draws a circular progress indicator: a full-circle track in one colour, an arc in another colour
 * laid over it, and optional fills inside and outside the ring. The paints hold the colours and
 * the stroke width, so the getters and setters read and write the paints directly, while the two
 * angles are plain fields. The constructor sets the initial state from XML attributes, onDraw
 * paints four layers in a fixed order, and SavedState carries all seven values through
 * instance-state saving and restoring.
 */
package com.dortano.batterysaver.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dortano.batterylover.R;

public class CircleView extends View {
    /**
     * Paint for the progress arc; getStrokeWidth reads its width, and setStrokeWidth keeps it
     * equal to the track paint's.
     */
    private final Paint aboveCirclePaint = new Paint();
    private final Paint belowCirclePaint = new Paint();
    private final Paint circleInnerBackgroundPaint = new Paint();
    private final Paint circleOuterBackgroundPaint = new Paint();
    /**
     * Bounds of the ring, inset by half the stroke so the stroke stays inside the view; oval2 is
     * the larger rectangle used for the outer fill.
     */
    private final RectF oval = new RectF();
    private final RectF oval2 = new RectF();
    /**
     * Angles in degrees as Canvas.drawArc takes them: startAngle is measured clockwise from the
     * three o'clock position, and drawAngle is the sweep from there.
     */
    private float startAngle;
    private float drawAngle;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Paint styles are fixed here; only the colours, width and angles come from attributes. Each
     * attribute falls back to a default when absent, for example a 10dp stroke converted to pixels
     * with the display density, and transparent fills so only the ring shows.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        aboveCirclePaint.setAntiAlias(true);
        aboveCirclePaint.setStyle(Paint.Style.STROKE);
        aboveCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        belowCirclePaint.setAntiAlias(true);
        belowCirclePaint.setStyle(Paint.Style.STROKE);
        circleInnerBackgroundPaint.setAntiAlias(true);
        circleInnerBackgroundPaint.setStyle(Paint.Style.FILL);
        circleOuterBackgroundPaint.setAntiAlias(true);
        circleOuterBackgroundPaint.setStyle(Paint.Style.STROKE);

        // The TypedArray must be recycled after the last read below and not used afterwards.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView, defStyle, 0);
        setStartAngle(a.getFloat(R.styleable.CircleView_start_angle, 0));
        setDrawAngle(a.getFloat(R.styleable.CircleView_draw_angle, 0));
        setAboveCircleColor(a.getColor(R.styleable.CircleView_above_circle_color,
                Color.parseColor("#239d39")));
        setBelowCircleColor(a.getColor(R.styleable.CircleView_below_circle_color,
                Color.parseColor("#2a373e")));
        setStrokeWidth(a.getDimension(R.styleable.CircleView_stroke_width,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())));
        setCircleInnerBackgroundColor(a.getColor(R.styleable.CircleView_circle_inner_background_color, Color.TRANSPARENT));
        setCircleOuterBackgroundColor(a.getColor(R.styleable.CircleView_circle_outer_background_color, Color.TRANSPARENT));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The larger side becomes the outer fill's stroke width, so the band is wide enough to
        // reach past every edge of the view.
        final float size = getWidth() < getHeight() ? getHeight() : getWidth();
        // With a stroke as wide as size, the stroke's inner edge lands strokeWidth inside each
        // view edge. Example: a 200x100 view with a 10px stroke gives size 200 and oval2
        // (-90,-90,290,190); half of 200 inward reaches 10px in from each edge, so everything
        // outside that, including the area under the ring, gets the outer colour.
        oval2.set(0 - size / 2 + getStrokeWidth(),
                0 - size / 2 + getStrokeWidth(),
                getWidth() + size / 2 - getStrokeWidth(),
                getHeight() + size / 2 - getStrokeWidth());
        circleOuterBackgroundPaint.setStrokeWidth(size);
        canvas.drawArc(oval2, 0, 360, false, circleOuterBackgroundPaint);

        // Inset by half the stroke so the ring's outer edge touches the view edges and its inner
        // edge lies strokeWidth inside, meeting the outer fill's inner edge.
        oval.set(getStrokeWidth() / 2, getStrokeWidth() / 2, getWidth() - getStrokeWidth() / 2, getHeight() - getStrokeWidth() / 2);
        // Order matters: the inner fill goes over the outer band, the full track over the fill,
        // and the progress arc last so it shows on top of the track.
        canvas.drawOval(oval, circleInnerBackgroundPaint);
        canvas.drawArc(oval, 0, 360, false, belowCirclePaint);
        // Only this arc uses round caps, so its ends reach half a stroke width beyond the swept
        // angle.
        canvas.drawArc(oval, startAngle, drawAngle, false, aboveCirclePaint);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The base View state is wrapped so it travels together with the custom fields.
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);

        ss.startAngle = getStartAngle();
        ss.drawAngle = getDrawAngle();
        ss.aboveCircleColor = getAboveCircleColor();
        ss.belowCircleColor = getBelowCircleColor();
        ss.strokeWidth = getStrokeWidth();
        ss.circleInnerBackgroundColor = getCircleInnerBackgroundColor();
        ss.circleOuterBackgroundColor = getCircleOuterBackgroundColor();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above; the super state goes
        // back to View before the fields are applied.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        setStartAngle(savedState.startAngle);
        setDrawAngle(savedState.drawAngle);
        setAboveCircleColor(savedState.aboveCircleColor);
        setBelowCircleColor(savedState.belowCircleColor);
        setStrokeWidth(savedState.strokeWidth);
        setCircleInnerBackgroundColor(savedState.circleInnerBackgroundColor);
        setCircleOuterBackgroundColor(savedState.circleOuterBackgroundColor);
    }

    /**
     * Colours and width live only in the paints, so the getters return whatever the paint
     * currently holds.
     */
    public int getAboveCircleColor() {
        return aboveCirclePaint.getColor();
    }

    public void setAboveCircleColor(int aboveCircleColor) {
        aboveCirclePaint.setColor(aboveCircleColor);
    }

    public int getBelowCircleColor() {
        return belowCirclePaint.getColor();
    }

    public void setBelowCircleColor(int belowCircleColor) {
        belowCirclePaint.setColor(belowCircleColor);
    }

    public float getStrokeWidth() {
        return aboveCirclePaint.getStrokeWidth();
    }

    /**
     * Only the two ring paints take this width; the outer fill's width is recalculated on each
     * draw, and the inner paint fills, so its stroke width is ignored.
     */
    public void setStrokeWidth(float strokeWidth) {
        aboveCirclePaint.setStrokeWidth(strokeWidth);
        belowCirclePaint.setStrokeWidth(strokeWidth);
    }

    public int getCircleInnerBackgroundColor() {
        return circleInnerBackgroundPaint.getColor();
    }

    public void setCircleInnerBackgroundColor(int circleInnerBackgroundColor) {
        circleInnerBackgroundPaint.setColor(circleInnerBackgroundColor);
    }

    public int getCircleOuterBackgroundColor() {
        return circleOuterBackgroundPaint.getColor();
    }

    public void setCircleOuterBackgroundColor(int circleOuterBackgroundColor) {
        circleOuterBackgroundPaint.setColor(circleOuterBackgroundColor);
    }


    /**
     * The angles are plain fields, and setting them does not trigger a redraw.
     */
    public float getDrawAngle() {
        return drawAngle;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setDrawAngle(float drawAngle) {
        this.drawAngle = drawAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Parcel form of the view's state. Fields are written and read in one fixed order, so a new
     * field must go at the same position in both writeToParcel and the Parcel constructor.
     */
    public static class SavedState extends BaseSavedState {
        /**
         * Lets the framework rebuild SavedState objects, and arrays of them, from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public float startAngle;
        public float drawAngle;
        public int aboveCircleColor;
        public int belowCircleColor;
        public float strokeWidth;
        public int circleInnerBackgroundColor;
        public int circleOuterBackgroundColor;

        /**
         * Reads the base state first, then the seven values in exactly the order writeToParcel
         * wrote them.
         */
        public SavedState(Parcel in) {
            super(in);
            startAngle = in.readFloat();
            drawAngle = in.readFloat();
            aboveCircleColor = in.readInt();
            belowCircleColor = in.readInt();
            strokeWidth = in.readFloat();
            circleInnerBackgroundColor = in.readInt();
            circleOuterBackgroundColor = in.readInt();
        }

        /**
         * Used when saving; onSaveInstanceState fills in the fields afterwards.
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The base state must be written first because the Parcel constructor's super call
            // reads it first.
            super.writeToParcel(dest, flags);
            dest.writeFloat(startAngle);
            dest.writeFloat(drawAngle);
            dest.writeInt(aboveCircleColor);
            dest.writeInt(belowCircleColor);
            dest.writeFloat(strokeWidth);
            dest.writeInt(circleInnerBackgroundColor);
            dest.writeInt(circleOuterBackgroundColor);
        }
    }
}

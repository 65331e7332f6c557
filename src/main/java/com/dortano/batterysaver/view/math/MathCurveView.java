/*
 * Draws the most recent maxCounts values of two data series as curves over a dot grid, both scaled
 * against one shared maximum. Data comes in through the point setters and addPrimaryPoint, which
 * trim each list to the window, raise maxValue from the visible series, and turn both lists into
 * pixel points handed to each series' CurveDrawer. onDraw then paints the grid, the optional axis
 * labels and the visible curves. Pixel positions depend on stepX and the view size, so
 * onSizeChanged and setMaxCounts recompute them. The curveRect field is shared and rewritten by
 * every getCurveRect call.
 */
package com.dortano.batterysaver.view.math;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dortano.batterylover.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A curve view drawing two data series over a dotted grid, with an optional axis.
 */
public class MathCurveView extends View implements DataRepository.DataChangeListener {

    /**
     * Parsed with Color.parseColor in applyColors; COLOR_GREY colors the secondary series, the
     * grid dots and the axis text.
     */
    private static final String COLOR_ORANGE = "#65a1fb";
    private static final String COLOR_GREY = "#7eeeeeee";
    private Paint primaryStrokePaint;
    private Paint secondaryStrokePaint;
    private Paint primaryFillPaint;
    private Paint secondaryFillPaint;
    private Paint gridPaint;
    private Paint axisTextPaint;

    /**
     * Shared scale for both series: every value is drawn as a fraction of it, so the two curves
     * stay comparable.
     */
    private BigDecimal maxValue;
    /**
     * Window size: the number of grid columns, of points kept per series and of axis label slots.
     */
    private int maxCounts = 30;
    /**
     * Also used as the radius of each grid dot.
     */
    private int inset;// padding
    private int axisPadding;
    /**
     * Horizontal pixel distance between columns; it stays 0 until the view has a size.
     */
    private float stepX;
    private RectF curveRect;

    //dataset
    private List<BigDecimal> primaryPoints;
    private List<BigDecimal> secondaryPoints;
    private boolean showPrimary = true;
    private boolean showSecondary = true;
    private CurveDrawer primaryDrawer;
    private CurveDrawer secondaryDrawer;
    private boolean showAxis = true;
    private boolean showFullAxis = false;

    public MathCurveView(Context context) {
        this(context, null);
    }

    public MathCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MathCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Registers this view for repository notifications, which arrive in onDataChanged and
        // onStateChanged.
        DataRepository.getInstance().addDataChangeListener(this);
        maxValue = BigDecimal.ZERO;
        primaryPoints = new ArrayList<>();
        secondaryPoints = new ArrayList<>();

        inset = DimenUtil.dpToPx(1, context);
        axisPadding = DimenUtil.dpToPx(6, context);
        curveRect = new RectF();
        primaryDrawer = new CurveDrawer();
        secondaryDrawer = new CurveDrawer();

        initializePaint();
    }

    private void initializePaint() {

        // primary data paint
        primaryStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryStrokePaint.setStyle(Paint.Style.STROKE);
        primaryStrokePaint.setStrokeWidth(DimenUtil.dpToPx(2, getContext()));
        primaryStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        primaryFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //second data paint
        secondaryStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryStrokePaint.setStyle(Paint.Style.STROKE);
        secondaryStrokePaint.setStrokeWidth(DimenUtil.dpToPx(2, getContext()));
        secondaryStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        secondaryFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // axis
        axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/marvel.ttf");
        axisTextPaint.setTypeface(typeface);
        axisTextPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.text_size_small));
        axisTextPaint.setTextAlign(Paint.Align.CENTER);

        // Gradients are built here while getHeight() is still 0; onSizeChanged applies the colors
        // again once the height is known.
        applyColors();
    }

    /**
     * Draws an 11-row by maxCounts-column grid of dots inside the curve rect, then, when showAxis
     * is set, the column labels in the band below it.
     */
    private void drawCircles(Canvas canvas) {
        RectF curveRect = getCurveRect();
        float yInterval = curveRect.height() / 10;
        float yPadding = 0;
        float xPadding = 0;
        // There are 11 rows because the height is split into 10 intervals and both the top and
        // bottom edges get a row; a 200 px high rect puts a row every 20 px.
        for (int i = 0; i < 11; ++i) {
            for (int j = 0; j < maxCounts; ++j) {
                // row
                float x = j * stepX + xPadding + curveRect.left;
                float y = i * yInterval + yPadding + curveRect.top;
                int radius = inset;
                canvas.drawCircle(x, y, radius, gridPaint);
            }
        }

        // draw axises
        if (showAxis) {
            for (int i = 0; i < maxCounts; ++i) {
                float x = curveRect.left + i * stepX;
                String text = DimenUtil.formatTwoDigits(i + 1);
                // Columns are labelled 1-based, and only every fifth one (5, 10, 15, ...) is
                // labelled unless showFullAxis is set.
                if ((i + 1) % 5 == 0 || showFullAxis)
                    canvas.drawText(text, x, getHeight() - inset, axisTextPaint);
            }
        }
    }

    /**
     * Removes the oldest entries from the head, in place, so at most maxCounts remain; with 35
     * points and maxCounts 30, the first 5 are dropped.
     */
    private void trimPoints(List<BigDecimal> dataArray) {
        if (dataArray.size() > maxCounts) {
            int trimmedHead = dataArray.size() - maxCounts;
            dataArray.subList(0, trimmedHead).clear();
        }
    }

    // convert list of points to list of pixel point
    private void calculateScaledPoints(List<BigDecimal> dataArray, CurveDrawer curveDrawer) {

        // Scales each value to a height in pixels within the curve rect, then places the points
        // from the right edge.
        List<Float> scaledValues = new ArrayList<>();
        //map data to [0..height].
        RectF curveRect = getCurveRect();

        float height = curveRect.height();
        // With no positive maximum every point sits on the bottom edge, which also keeps the
        // division below from dividing by zero.
        if (maxValue.floatValue() > 0) {
            for (BigDecimal v : dataArray) {
                // The ratio is rounded to 2 decimals before scaling: v=3, max=8 gives 0.375, which
                // HALF_DOWN rounds to 0.37, and a 200 px height turns that into 74; abs makes
                // negative values plot like positive ones.
                BigDecimal newValue = v.divide(maxValue, 2, BigDecimal.ROUND_HALF_DOWN).multiply(new BigDecimal(height));
                scaledValues.add(newValue.abs().floatValue());
            }
        } else {
            for (int i = 0; i < dataArray.size(); i++) {
                scaledValues.add(0f);
            }
        }
        List<Point> scaledPoints = new ArrayList<>();
        // Right-aligns the series so the newest point lands in the last column; 10 points with
        // maxCounts 30 fill columns 20 to 29.
        int offset = maxCounts - scaledValues.size();
        for (int i = 0; i < scaledValues.size(); ++i) {
            int x = (int) ((i + offset) * stepX + curveRect.left);
            int y = (int) (curveRect.top + curveRect.height() - scaledValues.get(i).intValue()); //NOTE: intValue truncates the value
            Point point = new Point(x, y);
            scaledPoints.add(point);
        }

        // The drawer gets the top and bottom pixel rows of the curve rect along with the points.
        curveDrawer.setPoints(scaledPoints, (int) curveRect.top, (int) (curveRect.top + curveRect.height()));
    }

    private void applyColors() {

        primaryStrokePaint.setColor(Color.parseColor(COLOR_ORANGE));
        primaryFillPaint.setColor(Color.parseColor(COLOR_ORANGE));
        // This alpha replaces the alpha of the parsed color for the fill.
        primaryFillPaint.setAlpha(140);
        // Vertical gradient from the series color at y=0 to fully transparent (color 0) at the
        // view's current height.
        primaryFillPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.parseColor(COLOR_ORANGE),
                0, Shader.TileMode.CLAMP));

        secondaryStrokePaint.setColor(Color.parseColor(COLOR_GREY));
        secondaryFillPaint.setColor(Color.parseColor(COLOR_GREY));
        secondaryFillPaint.setAlpha(140);
        secondaryFillPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.parseColor(COLOR_GREY),
                0, Shader.TileMode.CLAMP));
        gridPaint.setColor(Color.parseColor(COLOR_GREY));

        //text
        axisTextPaint.setColor(Color.parseColor(COLOR_GREY));

    }

    /**
     * Raises maxValue to the largest absolute value in the visible series. It only ever raises the
     * value, so the scale does not shrink when large values are trimmed or a series is hidden.
     */
    private void updateCurves() {
        for (BigDecimal v : primaryPoints) {
            if (showPrimary) {
                if (v.abs().compareTo(maxValue) > 0)
                    maxValue = v.abs();
            }
        }

        for (BigDecimal v : secondaryPoints) {
            if (showSecondary) {
                if (v.abs().compareTo(maxValue) > 0)
                    maxValue = v.abs();
            }
        }
    }

    /**
     * Rewrites and returns the shared curveRect; at 1 px per dp, a 300x200 view with the axis
     * shown gives left 7, right 293, top 1, bottom 183.
     */
    private RectF getCurveRect() {
        curveRect.left = inset;
        curveRect.right = getWidth() - inset;
        curveRect.top = inset;
        curveRect.bottom = getHeight() - inset;

        //if showing axis, then increase bottom inset
        if (showAxis) {
            // Leaves a 16 dp band under the curves for the axis labels, which drawCircles draws at
            // getHeight() - inset.
            curveRect.bottom -= DimenUtil.dpToPx(16, getContext());
            curveRect.left = curveRect.left + axisPadding;
            curveRect.right = curveRect.right - axisPadding;
        }
        return curveRect;
    }

    /**
     * Notifications only recolor and redraw; the data and the scale stay as they are.
     */
    @Override
    public void onDataChanged(String key) {
        applyColors();
        invalidate();
    }

    public void addPrimaryPoint(BigDecimal point) {
        // The order matters: trim, then raise the maximum, then rescale. Both series are rescaled,
        // because the new point may have raised the shared maximum.
        primaryPoints.add(point);
        trimPoints(primaryPoints);
        updateCurves();
        calculateScaledPoints(primaryPoints, primaryDrawer);
        calculateScaledPoints(secondaryPoints, secondaryDrawer);
        invalidate();
    }

    @Override
    public void onStateChanged(boolean state) {
        applyColors();
        invalidate();
    }


    /**
     * The grid is painted first and the secondary curve last, so the secondary curve is drawn over
     * the primary one.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //grid
        drawCircles(canvas);

        //draw primary curve if need
        if (showPrimary) {
            primaryDrawer.drawCurve(canvas, primaryStrokePaint, primaryFillPaint, getCurveRect());
        }

        //draw second curve if need
        if (showSecondary) {
            secondaryDrawer.drawCurve(canvas, secondaryStrokePaint, secondaryFillPaint, getCurveRect());
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Spaces maxCounts columns so the first sits on the rect's left edge and the last on its
        // right: a 286 px width with 30 columns gives about 9.86 px. The spacing is never less
        // than 1.
        stepX = Math.max(getCurveRect().width() / (maxCounts - 1), 1);
        // Rebuilds the fill gradients so they span the new height.
        applyColors();

        calculateScaledPoints(primaryPoints, primaryDrawer);
        calculateScaledPoints(secondaryPoints, secondaryDrawer);
    }


    public void setMaxCounts(int maxCounts) {
        this.maxCounts = maxCounts;

        //if already has size then recalcuate the data
        if (getWidth() > 0) {
            stepX = Math.max(getCurveRect().width() / (maxCounts - 1), 1);
            calculateScaledPoints(primaryPoints, primaryDrawer);
            calculateScaledPoints(secondaryPoints, secondaryDrawer);
            invalidate();
        }
    }

    public void setPrimaryPoints(List<BigDecimal> data) {
        // The caller's list is kept as is, so trimPoints and later addPrimaryPoint calls change
        // that same list.
        this.primaryPoints = data;

        //ensure we only get Max counts
        trimPoints(primaryPoints);

        //update the curve for new data
        updateCurves();

        calculateScaledPoints(primaryPoints, primaryDrawer);
        calculateScaledPoints(secondaryPoints, secondaryDrawer);

        invalidate();
    }

    public void setSecondaryPoints(List<BigDecimal> data) {
        this.secondaryPoints = data;

        //ensure we only get Max counts
        trimPoints(secondaryPoints);

        //update the curve for new data
        updateCurves();

        calculateScaledPoints(primaryPoints, primaryDrawer);
        calculateScaledPoints(secondaryPoints, secondaryDrawer);

        invalidate();
    }

    /**
     * Visibility decides which values count toward maxValue, so the maximum is updated and both
     * series are rescaled.
     */
    public void setShowPrimary(boolean showPrimary) {
        this.showPrimary = showPrimary;

        updateCurves();
        calculateScaledPoints(primaryPoints, primaryDrawer);
        calculateScaledPoints(secondaryPoints, secondaryDrawer);

        invalidate();
    }

    public void setShowSecondary(boolean showSecondary) {
        this.showSecondary = showSecondary;

        updateCurves();
        calculateScaledPoints(primaryPoints, primaryDrawer);
        calculateScaledPoints(secondaryPoints, secondaryDrawer);

        invalidate();
    }

    /**
     * Only the scale is set; the points keep their old positions until the next method that calls
     * calculateScaledPoints, and updateCurves may raise the value again from the data.
     */
    public void setMaxPoint(BigDecimal value) {
        maxValue = value;
    }

    public void setShowAxis(boolean showAxis) {
        this.showAxis = showAxis;
    }

    public void setShowFullAxis(boolean flag) {
        showFullAxis = flag;
    }
}

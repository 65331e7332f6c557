/*
 * Turns a list of points into a smoothed path and draws it as a stroked line with a filled area
 * beneath. setPoints stores the points and value range and builds the path at once. drawCurve
 * copies the measured path into a second path, strokes it, then extends that same path down to the
 * bottom of the given bounds to fill under it. drawCurve does nothing until setPoints has been
 * called.
 */
package com.dortano.batterysaver.view.math;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.List;

public class CurveDrawer {
    private List<Point> points;
    private PathMeasure pathMeasure;
    private Path curvePath;
    /**
     * Holds the smoothed path built by generatePath; pathMeasure is attached to it, and curvePath
     * receives a copy of it on each draw.
     */
    private Path generatedPath;
    private int minValue;
    private int maxValue;

    public CurveDrawer () {
        pathMeasure = new PathMeasure();
        curvePath = new Path();
        generatedPath = new Path();
        minValue = 0;
        maxValue = 0;
    }

    /**
     * Walks the points with a sliding window of previous-previous, previous, current and next,
     * where a missing neighbour at either end repeats the nearest point. Each segment is a cubic
     * whose first control point is previous plus 0.2 of (current minus previous-previous) and
     * whose second is current minus 0.2 of (next minus previous).
     */
    private void generatePath() {
        Path path = generatedPath;
        path.reset();

        float previousPointX = Float.NaN;
        float previousPointY = Float.NaN;
        float previousPreviousPointX = Float.NaN;
        float previousPreviousPointY = Float.NaN;

        float currentPointX = Float.NaN;
        float currentPointY = Float.NaN;

        float nextPointX;
        float nextPointY;

        float firstControl;
        float secondControl;

        // With an empty list the loop does not run and the path stays empty, so drawCurve later
        // finds zero length and returns.
        int size = this.points.size();
        for (int valueIndex = 0; valueIndex < size; valueIndex ++) {
            // The NaN checks load values from the list only on the first pass; after that the
            // window is shifted at the end of the loop.
            if (Float.isNaN(currentPointX)) {
                Point point = this.points.get(valueIndex);
                currentPointX = point.x;
                currentPointY = point.y;
            }

            if (Float.isNaN(previousPointX)) {
                if (valueIndex > 0) {
                    Point point = this.points.get(valueIndex - 1);
                    previousPointX = point.x;
                    previousPointY = point.y;
                } else {
                    previousPointX = currentPointX;
                    previousPointY = currentPointY;
                }
            }
            if (Float.isNaN(previousPreviousPointX)) {
                if (valueIndex > 1) {
                    Point point = this.points.get(valueIndex - 2);
                    previousPreviousPointX = point.x;
                    previousPreviousPointY = point.y;
                } else {
                    previousPreviousPointX = previousPointX;
                    previousPreviousPointY = previousPointY;
                }
            }

            if (valueIndex < size - 1) {
                Point point = this.points.get(valueIndex + 1);
                nextPointX = point.x;
                nextPointY = point.y;
            } else {
                nextPointX = currentPointX;
                nextPointY = currentPointY;
            }

            if (valueIndex == 0) {
                path.moveTo(currentPointX, currentPointY);
            } else {
                // Example with points (0,10),(10,20),(20,10) and range 0..30: at index 1 the
                // controls are (2,12) and (6,20), both in range, so a cubic to (10,20) is added.
                firstControl = currentPointX - previousPreviousPointX;
                secondControl = currentPointY - previousPreviousPointY;
                float firstControlX = previousPointX + firstControl * 0.2f;
                float firstControlY = previousPointY + secondControl * 0.2f;
                float secondControlX = currentPointX - (nextPointX - previousPointX) * 0.2f;
                float secondControlY = currentPointY - (nextPointY - previousPointY) * 0.2f;

                // Fall back to a straight segment when a control point leaves the value range
                if (firstControlY > maxValue || firstControlY < minValue ||
                        secondControlY > maxValue || secondControlY < minValue) {
                    path.lineTo(currentPointX, currentPointY);
                } else {
                    path.cubicTo(firstControlX, firstControlY, secondControlX, secondControlY, currentPointX, currentPointY);
                }
            }

            // Shifts the window one point forward; next becomes current, which is why current is
            // never reloaded from the list.
            previousPreviousPointX = previousPointX;
            previousPreviousPointY = previousPointY;
            previousPointX = currentPointX;
            previousPointY = currentPointY;
            currentPointX = nextPointX;
            currentPointY = nextPointY;
        }

        // Measured as an open path, so the length covers the curve alone without a closing edge.
        pathMeasure.setPath(path, false);
    }

    /**
     * basePath is not copied: the closing lines are appended to the caller's path itself, so it
     * must already have been stroked. The added edges drop from the last point's x to the bottom
     * of the bounds, run across to the first point's x, and close back to the curve's start.
     */
    private void drawClosedPath(Canvas canvas, Path basePath, Paint paint, RectF bounds) {
        Path copyPath = basePath;
        copyPath.lineTo(this.points.get(this.points.size() - 1).x, bounds.top + bounds.height());
        copyPath.lineTo(this.points.get(0).x, bounds.top + bounds.height());
        copyPath.close();

        canvas.drawPath(copyPath, paint);
    }

    public void drawCurve(Canvas canvas, Paint paint, Paint backgroundPaint, RectF bounds) {
        if (this.points == null) {
            return;
        }
        Path curvePath = this.curvePath;
        curvePath.reset();
        // The path starts with a zero-length line at its origin, and the measured segment is then
        // appended with its own moveTo.
        curvePath.rLineTo(0, 0);
        // getSegment returns false for a zero-length curve, such as one built from an empty or
        // single-point list, so nothing is drawn then.
        if (!pathMeasure.getSegment(0, pathMeasure.getLength(), curvePath, true)) {
            return;
        }

        // Stroke first: drawClosedPath extends this same path, and the fill is then painted over
        // the stroke.
        canvas.drawPath(curvePath, paint);
        drawClosedPath(canvas, curvePath, backgroundPaint, bounds);
    }

    /**
     * The list is kept by reference and the path is rebuilt immediately; minValue and maxValue
     * bound the control points' y values, not the points themselves.
     */
    public void setPoints(List<Point> points, int minValue, int maxValue) {
        this.points = points;
        this.minValue = minValue;
        this.maxValue = maxValue;
        generatePath();
    }
}

/*
 * Static helpers for density conversion, drawable rasterising, layout inflation and zero-padded
 * numbers.
 */
package com.dortano.batterysaver.view.math;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DimenUtil {
	/**
	 * Adds 0.5 before truncating in order to round: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
	 * Truncation goes toward zero, so -3dp gives -4.
	 */
	public static int dpToPx(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap drawableToBitmap (Drawable drawable) {
		// A drawable without an intrinsic size reports -1, which Bitmap.createBitmap rejects. The
		// drawable's bounds change as a side effect.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		drawable.setBounds(0, 0, width, height);
		// Opaque drawables get the 16-bit format without alpha; all others keep alpha.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * With no parent, layout_ attributes on the layout's root are not applied. The cast is
	 * unchecked, so a wrong T fails where the result is assigned.
	 */
	public static <T extends View> T inflateView(Context context, int resId) {
		return ((T) LayoutInflater.from(context).inflate(resId, null));
	}

	public static <T extends View> T inflateInGroup(ViewGroup parent, int resId) {
		return inflateInGroupAttach(parent, resId, false);
	}

	/**
	 * When attach is true, inflate returns parent rather than the new view, so T must then match
	 * the parent's type.
	 */
	public static <T extends View> T inflateInGroupAttach(ViewGroup parent, int resId, boolean attach) {
		return  ((T) LayoutInflater.from(parent.getContext()).inflate(resId, parent, attach));
	}

	/**
	 * Pads with at most one zero: 5 gives "05", 123 stays "123", and -3 gives "0-3".
	 */
	public static String formatTwoDigits(int number) {
		return ((number < 10 ? "0" : "") + number);
	}
}

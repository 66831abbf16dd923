/*
 * Draws a source drawable recolored with one tint color. The constructor rasterizes the source
 * once; each draw clears a second bitmap, copies the source in, paints the tint with SRC_ATOP so
 * only non-transparent pixels take it, and blits the result. The tint comes only from
 * setColorFilter(int, Mode), whose mode is not read.
 */
package valrarix._engine30;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class TintedDrawable extends Drawable {
	private Bitmap sourceBitmap;
	private Bitmap tintedBitmap;
	private Canvas tintCanvas;
	private int tintColor;

	public TintedDrawable(Drawable srcDrawable) {
		// Intrinsic width and height must be positive, since Bitmap.createBitmap throws for sizes
		// of 0 or less.
		sourceBitmap = Bitmap.createBitmap(srcDrawable.getIntrinsicWidth(),
				srcDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas srcCanvas = new Canvas(sourceBitmap);
		srcDrawable.draw(srcCanvas);

		tintedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		tintCanvas = new Canvas(tintedBitmap);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Centered across, with the bitmap's middle at three quarters of the height: bounds 100 by
		// 100 and a 40 by 40 bitmap give x 30 and y 55.
		float x = (bounds.width() - sourceBitmap.getWidth()) / 2.0f;
		float y = bounds.height() * 0.75f - (sourceBitmap.getHeight() / 2.0f);
		tintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		tintCanvas.drawBitmap(sourceBitmap, 0, 0, null);
		// tintColor starts at 0, fully transparent, and SRC_ATOP with alpha 0 leaves the copied
		// source unchanged until a color is set.
		tintCanvas.drawColor(tintColor, PorterDuff.Mode.SRC_ATOP);
		canvas.drawBitmap(tintedBitmap, x, y, null);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		tintColor = color;
	}
}

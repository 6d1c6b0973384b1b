package com.jalsano.dreamcurtains.preparation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;

/**
 * The brush-up layer over the environment photo. Strokes take their pixels from the photo, so the
 * saved layer holds the parts of the room that the editor shows in front of the curtains. Strokes
 * are round or square, of the chosen size; the eraser clears them again. The strokes lie on their
 * own transparent bitmap above the image given to setImage.
 */
public class DrawingView extends ImageView {

	private Paint drawPaint;
	private Canvas drawCanvas;
	private Bitmap canvasBitmap;
	private float lastBrushSize;
	private float lastX, lastY;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawPaint = new Paint();
		drawPaint.setAntiAlias(true);
		drawPaint.setColor(Color.WHITE);
		drawPaint.setStyle(Paint.Style.STROKE);
		setBrushRect(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			Bitmap strokes = canvasBitmap;
			canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			drawCanvas = new Canvas(canvasBitmap);
			// The strokes so far are kept, stretched as the photo under them is, e.g. when a banner
			// above the step shows or hides.
			if (strokes != null)
				drawCanvas.drawBitmap(strokes, null, new Rect(0, 0, w, h), null);
		}
	}

	/**
	 * Takes over the strokes of the view this one replaces, when the step's view is built again.
	 */
	public void keepStrokes(DrawingView previous) {
		if (previous != null)
			canvasBitmap = previous.canvasBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvasBitmap != null)
			canvas.drawBitmap(canvasBitmap, 0, 0, null);
	}

	/**
	 * A tap leaves one dab; a drag joins the points it passes with lines of the brush width.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawCanvas == null)
			return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPhotoShader();
				drawCanvas.drawPoint(x, y, drawPaint);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				drawCanvas.drawLine(lastX, lastY, x, y, drawPaint);
				break;
			default:
				return false;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	/**
	 * PreparationBrushUp sets the photo as the background of environment_image_full, which lies
	 * under this view at the same size, stretched over it; the shader is stretched the same way.
	 * Without a photo the strokes are white.
	 */
	private void setPhotoShader() {
		Drawable background = PreparationBrushUp.environment_image_full == null ? null
				: PreparationBrushUp.environment_image_full.getBackground();
		Bitmap photo = background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap() : null;
		if (photo == null) {
			drawPaint.setShader(null);
			return;
		}
		BitmapShader shader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setScale((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
		shader.setLocalMatrix(matrix);
		drawPaint.setShader(shader);
	}

	public void setErase(boolean isErase) {
		drawPaint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
	}

	/**
	 * The size is in dp.
	 */
	public void setBrushSize(float newSize) {
		float brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, getResources().getDisplayMetrics());
		drawPaint.setStrokeWidth(brushSize);
	}

	public void setLastBrushSize(float lastSize) {
		lastBrushSize = lastSize;
	}

	/**
	 * true paints square dabs and square-ended lines, false round ones.
	 */
	public void setBrushRect(boolean isRect) {
		drawPaint.setStrokeCap(isRect ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
		drawPaint.setStrokeJoin(isRect ? Paint.Join.MITER : Paint.Join.ROUND);
	}

	/**
	 * Shows the picture in this file under the strokes. A path that names no picture file but an
	 * android.resource one, "android.resource:/<package>/<type>/<name>" once File has folded its
	 * double slash, shows that resource.
	 */
	public void setImage(File image) {
		Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		File type = image.getParentFile();
		File resPackage = type == null ? null : type.getParentFile();
		if (resPackage != null)
			setImageResource(getResources().getIdentifier(image.getName(), type.getName(), resPackage.getName()));
	}
}

/*
 * A View that draws two draggable lines, one width line between blue handles and one height line
 * between amber handles, and on every draw writes their pixel lengths to EnvironmentImages. The
 * constructor seeds four endpoints in listX and listY. onDraw draws them and rebuilds the four
 * handle rectangles. onTouchEvent hit-tests those rectangles on ACTION_DOWN, moves the chosen
 * endpoint on ACTION_MOVE and requests a redraw. A touch before the first onDraw would find the
 * rectangles still null.
 */
package com.jalsano.dreamcurtains.preparation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.editori.PerdeObject;
import com.jalsano.dreamcurtains.helpers.EnvironmentImages;

import java.util.ArrayList;

public class DimensionView extends View {
	
	private Bitmap bitmap;
	/**
	 * Half the side of each square hit box around a handle. The constructor multiplies it by
	 * level, giving 14 px, or 28 px on wide screens.
	 */
	private int rectOffset = 14;
	private RectF rectLeft;
	private RectF rectRight;
	private RectF rectTop;
	private RectF rectBottom;
	/**
	 * Which handle is being dragged: 0 means none, and 1 to 4 mean left, right, top, bottom, which
	 * are list indexes 0 to 3.
	 */
	private int circleOnMove = 0;
	private ArrayList<Float> xDP = new ArrayList<Float>();
	private boolean drawWidth;
	private boolean drawHeight;
	private Context context;
	private Paint paintObject;
	private Paint paintPikatWidth;
	private Paint paintPikatHeight;
	/**
	 * Endpoint coordinates in pairs: indexes 0 and 1 are the width line's ends, and indexes 2 and
	 * 3 are the height line's ends.
	 */
	private ArrayList<Float> listX;
	private ArrayList<Float> listY;
	EditText widthEditText;
	EditText heithtEditText;
	public ArrayList<PerdeObject> bitmapList;

	
	public DimensionView(Bitmap bitmap, EditText widthEditText, EditText heithtEditText) {
		super(DCApplication.getInstance().getApplicationContext());
		context = DCApplication.getInstance().getApplicationContext();
		this.bitmap = bitmap;
		this.widthEditText = widthEditText;
		this.heithtEditText = heithtEditText;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// On displays wider than 2000 px, level is 2, which doubles the stroke width, the handle
		// size and the starting positions. For example, a 2560 px wide screen starts the width
		// line from x=200 to x=600.
		int level = 1;
		if (width > 2000) {
			level = 2;
		}
		
		paintObject = new Paint();
		paintObject.setAntiAlias(true);
		paintObject.setStrokeWidth(level * 10);
		paintObject.setColor(Color.argb(130, 0, 0, 0));

		paintPikatWidth = new Paint();
		paintPikatWidth.setAntiAlias(true);
		paintPikatWidth.setColor(Color.argb(180, 21, 106, 235));
		
		
		paintPikatHeight = new Paint();
		paintPikatHeight.setAntiAlias(true);
		paintPikatHeight.setColor(Color.argb(180, 255, 185, 14));
				
		listX = new ArrayList<Float>();
		listY = new ArrayList<Float>();
		bitmapList = new ArrayList<PerdeObject>();
		
		rectOffset = rectOffset * level;
		listX.add(100f * level);
		listX.add(300f * level);
		listY.add(100f * level);
		listY.add(100f * level);
		
		// The height line starts vertical at x=200·level, running from y=150·level to y=300·level.
		// The first draw therefore reports a width of 200·level px and a height of 150·level px.
		listX.add(200f * level);
		listX.add(200f * level);
		listY.add(150f * level);
		listY.add(300f * level);
		
	}
	
	@Override
	  protected void onDraw(Canvas canvas) {
	      super.onDraw(canvas);
	      
	      canvas.drawLine(listX.get(0), listY.get(0),  listX.get(1), listY.get(1), paintObject);
	      canvas.drawLine(listX.get(2), listY.get(2),  listX.get(3), listY.get(3), paintObject);

	      // The rectangles are rebuilt on every draw so that touch tests match the handles'
	      // current positions. Each one spans 2·rectOffset, centred on its endpoint.
	      rectLeft = new RectF(listX.get(0) - rectOffset, listY.get(0) - rectOffset,  listX.get(0) + rectOffset, listY.get(0) + rectOffset);
	      rectRight = new RectF(listX.get(1) - rectOffset, listY.get(1) - rectOffset,  listX.get(1) + rectOffset, listY.get(1) + rectOffset);
	      canvas.drawOval(rectLeft, paintPikatWidth);
	      canvas.drawOval(rectRight, paintPikatWidth);

	      rectTop = new RectF(listX.get(2) - rectOffset, listY.get(2) - rectOffset,  listX.get(2) + rectOffset, listY.get(2) + rectOffset);
	      rectBottom = new RectF(listX.get(3) - rectOffset, listY.get(3) - rectOffset,  listX.get(3) + rectOffset, listY.get(3) + rectOffset);	   
	      canvas.drawOval(rectTop, paintPikatHeight);
	      canvas.drawOval(rectBottom, paintPikatHeight);

	      // Only absolute axis differences are stored. A slanted width line counts just its
	      // horizontal span, and handles dragged past each other still give a positive length.
	      EnvironmentImages.setDimenWidthPx((int) Math.abs(listX.get(1)- listX.get(0)));
	      EnvironmentImages.setDimenHeightPx((int) Math.abs(listY.get(3)- listY.get(2)));
	  
	  }

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tests run in the order left, right, top, bottom, so where hit boxes overlap the
			// earlier handle wins. A touch outside all four boxes clears the selection.
			if (rectLeft.contains(event.getX(), event.getY())) {
				circleOnMove = 1;
			} else if (rectRight.contains(event.getX(), event.getY())) {
				circleOnMove = 2;
			} else if (rectTop.contains(event.getX(), event.getY())) {
				circleOnMove = 3;
			} else if (rectBottom.contains(event.getX(), event.getY())) {
				circleOnMove = 4;
			} else {
				circleOnMove = 0;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			try {
				// A move to a coordinate of 0 or below is ignored, so a handle cannot be placed on
				// or past the left or top edge. circleOnMove - 1 turns the handle number into its
				// list index.
				if (circleOnMove != 0 && event.getX() > 0
						&& event.getY() > 0) {
					listX.set(circleOnMove - 1, event.getX());
					listY.set(circleOnMove - 1, event.getY());
				}
				
				invalidate();
			} catch (Exception e) {
				e.printStackTrace();
				invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
			invalidate();
			break;
		}

		// Returning true for every action claims the gesture, so the later move and up events keep
		// arriving here.
		return true;
	}
}

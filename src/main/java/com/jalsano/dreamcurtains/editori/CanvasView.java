/*
 * Lays out curtain and blind images on a touch canvas, each warped through an 8 by 8 bitmap mesh
 * whose four corners the user drags, and renders chosen fabric patterns onto them. Entries live in
 * bitmapList and are drawn in list order; the index in id marks the selected entry, whose handles
 * onDraw paints. ACTION_DOWN arms one handle through selectedPerde and SetRectsEnable. ACTION_MOVE
 * then edits the corner coordinates, and calculateObjectVerts refills the inner mesh points from
 * them. The verts field is shared working state read by calculateObjectVerts and calcMiddle, so
 * callers point it at the right array first. Pattern methods parse centimetre sizes out of file
 * names and scale them through the AmbientEditor pixel ratios.
 */
package com.jalsano.dreamcurtains.editori;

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
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jalsano.dreamcurtains.sync.models.PartModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Part type ids from getTypePartId steer behaviour throughout: 2 repeats its image sideways, 5 and
 * 9 get a second overlaid image, 6, 7 and 8 hide some handles, 6 and 7 stretch edges while keeping
 * their slant, and 1, 4 and 5 duplicate side by side.
 */
public class CanvasView extends View {

    /**
     * Draw order and touch priority both follow list position: later entries paint on top, and the
     * ACTION_DOWN hit test starts from the end. Positions are also the ids used by id, clickPerde,
     * removePerde, showHideObject and changeOrder.
     */
    public ArrayList<PerdeObject> bitmapList;

    /**
     * Scratch results of the latest pattern render; each render overwrites them, and the finished
     * bitmap is handed to the entry with setBitmap.
     */
    private Canvas patternCanvas;
    private Bitmap bitmapPerde;
    private Bitmap pattern;


    private BitmapShader mShader;
    /**
     * Side length in pixels of the handle rects built in selectedPerde; the constructor doubles it
     * on screens wider than 2000 px.
     */
    private int ovalSize = 20;
    private Paint paintPikat;
    private Paint paintPerde;
    private Paint paintObject;
    /**
     * Each *enable flag marks the handle the current gesture drags, and SetRectsEnable keeps at
     * most one of them true. clickPerde sets draggPerdeBehind so that the next touch first tests
     * the entry picked from the list, even when other entries cover it.
     */
    private boolean isDragging = false,
            draggPerdeBehind = false,
            xy1enable, xy2enable, xy3enable, xy4enable,
            moveEnable, bottomEnable, topEnable,
            leftEnable, rightEnable;

    /**
     * 8 by 8 cells, so each entry carries 9 by 9 points as 162 floats row by row. Point (row r,
     * column c) has its x at index (r*9+c)*2 and its y one after. The corners are at 0, 16, 144
     * and 160.
     */
    private int meshWidth = 8;
    private int meshHeight = 8;
    /**
     * Working vertex array for calculateObjectVerts and calcMiddle. onTouchEvent points it at the
     * touched entry's array; addImage, addBrushUpImage and duplicateObject assign a fresh one
     * before building a new entry.
     */
    public float[] verts;
    private RectF xy1, xy2, xy3, xy4, left, top, right, bottom, movePoint;
    /**
     * List position of the selected entry; every method that acts on the selection indexes
     * bitmapList with it.
     */
    private int id;
    private boolean isPerdeEnabled = false;
    private int transparent = 100;
    /**
     * How many times addImage repeats a type 2 image side by side.
     */
    private int numOfFallta = 5;

    /**
     * Half the offset between the two corners of each edge, captured at ACTION_DOWN so the stretch
     * drags for types 6 and 7 keep an edge's slant. Example: top-left y 100 and top-right y 140
     * give middleVerticalOfTopPoints 20.
     */
    public int
            middleVerticalOfTopPoints = 0,
            middleVerticalOfBottomPoints = 0,
            middleHorizontalOfLeftPoints = 0,
            middleHorizontalOfRightPoints = 0;

    /**
     * State for clickPerde's one, two and three tap cycle on the same entry; -1 means no cycle is
     * running.
     */
    public int objectClickedOnceId = 0;
    public int objectClickedTwiceId = 0;

    private int cordinatesX, cordinatesY;

    private Context context;
    private PerdeObject object2, object;



    public CanvasView(Context context, Bitmap image) {
        super(context);
    }

    /**
     * The list and the three paints are created here; the other two constructors do not create
     * them.
     */
    public CanvasView(Context context) {
        super(context);

        this.context = context;
        // Larger handles on wide screens keep them easy to hit.
        if (AmbientEditor.screenWidth > 2000)
            ovalSize = 40;

        bitmapList = new ArrayList<>();
        paintPikat = new Paint();
        paintPikat.setAntiAlias(true);
        // Translucent black for the handles; onDraw switches it to translucent orange while the
        // selected entry is in animation mode.
        paintPikat.setColor(Color.argb(120, 0, 0, 0));

        paintPerde = new Paint();
        paintPerde.setAntiAlias(true);

        paintObject = new Paint();
        paintObject.setAntiAlias(true);

    }

    public CanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tiles the bitmap n times side by side on a new ARGB_8888 bitmap of the same height. Example:
     * a 50 by 200 source with n 5 gives 250 by 200, with copies at x 0, 50, 100, 150 and 200. With
     * n 0 the width is 0, which Bitmap.createBitmap rejects with an exception.
     */
    public static Bitmap multiplyBitmap(Bitmap bitmap, int n) {
        // Drawing from an ARGB_8888 copy leaves the caller's bitmap as it is and matches the
        // target's pixel format.
        Bitmap b2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = b2.getWidth();
        Bitmap b = Bitmap.createBitmap(n * w, b2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(b);
        for (int i = 0; i < n; i++) {
            comboImage.drawBitmap(b2, i * w, 0f, null);
        }
        return b;
    }


    /**
     * Paints all visible entries first, then overlays the selected entry's handles and outline so
     * they sit above every image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmapList.size() >= 0) {
            drawTheBitmap(canvas);
        }

        if (isPerdeEnabled) {
            try {
                // Any failure, such as id past the end of the list, is caught and printed; the
                // frame then shows the images without handles.
                PerdeObject obj = bitmapList.get(id);

                // Handles are drawn only for a visible entry. The circles come from the entry's
                // own rects, while the squares come from view fields that only selectedPerde sets;
                // before its first call those are null, so drawRect throws and the catch ends the
                // pass. The outline joins only the four corners (0/1, 16/17, 144/145, 160/161),
                // not the inner mesh points.
                if (obj.getPart().isChecked()) {

                    if (obj.isOnAnimationMode())
                        paintPikat.setColor(Color.argb(120, 213, 97, 0));
                    else
                        paintPikat.setColor(Color.argb(120, 0, 0, 0));

                    //the circles
                    canvas.drawOval(obj.getXy1(), paintPikat);
                    canvas.drawOval(obj.getXy2(), paintPikat);
                    canvas.drawOval(obj.getXy3(), paintPikat);
                    canvas.drawOval(obj.getXy4(), paintPikat);

                    //the squares
                    canvas.drawRect(left, paintPikat);
                    canvas.drawRect(top, paintPikat);
                    canvas.drawRect(right, paintPikat);
                    canvas.drawRect(bottom, paintPikat);
                    canvas.drawRect(movePoint, paintPikat);

                    //the line between the points
                    //top line
                    canvas.drawLine(obj.getVertsPerde()[0], obj.getVertsPerde()[1], obj.getVertsPerde()[16], obj.getVertsPerde()[17], paintPikat);

                    //bottom line
                    canvas.drawLine(obj.getVertsPerde()[144], obj.getVertsPerde()[145], obj.getVertsPerde()[160], obj.getVertsPerde()[161], paintPikat);

                    //left line
                    canvas.drawLine(obj.getVertsPerde()[0],obj.getVertsPerde()[1], obj.getVertsPerde()[144], obj.getVertsPerde()[145], paintPikat);

                    //right line
                    canvas.drawLine(obj.getVertsPerde()[16], obj.getVertsPerde()[17], obj.getVertsPerde()[160], obj.getVertsPerde()[161], paintPikat);
               }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Warps each visible entry's bitmap through its 162-float vertex array with drawBitmapMesh, in
     * list order so later entries cover earlier ones. Hidden entries keep their shape and are only
     * skipped here.
     */
    private void drawTheBitmap(Canvas canvas) {
        for (int i = 0; i < bitmapList.size(); i++) {

            if (bitmapList.get(i).getPart().isChecked()) {

                 canvas.drawBitmapMesh(
                        bitmapList.get(i).getBitmap(),
                        meshWidth,
                        meshHeight,
                        bitmapList.get(i).getVertsPerde(),
                        0,
                        null,
                        0,
                        paintObject);
            }
        }
    }

    /**
     * Routes one gesture: ACTION_DOWN picks the entry and arms a handle, ACTION_MOVE reshapes the
     * selected entry by the armed handle, and ACTION_UP disarms. The result is isDragging, which
     * stays false until the first move or updateView and is never reset here. A false result on
     * ACTION_DOWN tells Android the view does not take the rest of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (bitmapList.size() >= 0) {
                    // Walks from the last entry down, so the topmost drawn entry under the finger
                    // wins. Every miss before a hit runs the deselect branch below, and each break
                    // leaves only this loop, not the switch.
                    for (int i = bitmapList.size() - 1; i >= 0; i--) {

                        try {
                            PerdeObject object = bitmapList.get(i);
                            verts = object.getVertsPerde();

                            // After clickPerde, the first touch tests only the entry at id,
                            // whatever i is. A hit keeps it selected even when it lies under
                            // others. A miss clears the flag and ends the loop, so this touch
                            // picks nothing new and the next one runs the normal test.
                            if (draggPerdeBehind) {
                                PerdeObject objBehind = bitmapList.get(id);

                                // The body test is the box from the entry's stored x and y to the
                                // top-right x (index 16) and the bottom-left y (index 145). The
                                // handle rects widen it, so touches just outside a corner or an
                                // edge middle still select.
                                if ((event.getX() >= objBehind.getX() && event.getY() >= objBehind.getY() &&
                                        event.getX() <= objBehind.getVertsPerde()[16] && event.getY() <= objBehind.getVertsPerde()[145])
                                ||
                                      (objBehind.getXy1().contains(event.getX(), event.getY()) ||
                                                objBehind.getXy2().contains(event.getX(), event.getY()) ||
                                                objBehind.getXy3().contains(event.getX(), event.getY()) ||
                                                objBehind.getXy4().contains(event.getX(), event.getY()) ||
                                                objBehind.getLeft().contains(event.getX(), event.getY()) ||
                                                objBehind.getTop().contains(event.getX(), event.getY()) ||
                                                objBehind.getRight().contains(event.getX(), event.getY()) ||
                                                objBehind.getBottom().contains(event.getX(), event.getY())) && draggPerdeBehind ) {

                                    isPerdeEnabled = true;

                                    // Example: top-left y 100 and top-right y 160 give
                                    // middleVerticalOfTopPoints 30; the stretch drags in
                                    // ACTION_MOVE place the two corners this far either side of
                                    // the finger.
                                    middleVerticalOfTopPoints = (int) Math.abs((objBehind.getVertsPerde()[17] - objBehind.getVertsPerde()[1]) / 2);
                                    middleVerticalOfBottomPoints = (int) Math.abs((objBehind.getVertsPerde()[161] - objBehind.getVertsPerde()[145]) / 2);
                                    middleHorizontalOfLeftPoints = (int) Math.abs((objBehind.getVertsPerde()[144] - objBehind.getVertsPerde()[0]) / 2);
                                    middleHorizontalOfRightPoints = (int) Math.abs((objBehind.getVertsPerde()[160] - objBehind.getVertsPerde()[16]) / 2);

                                    // selectedPerde rebuilds the handle rects from the current
                                    // corners and arms whichever one contains the touch.
                                    selectedPerde(event);

                                    // Keeps the opacity control in step with the selected entry.
                                    AmbientEditor.setSeekBarProgress(objBehind.getOpacity());

                                    invalidate();
                                    break;
                                } else {

                                    // Even on a miss the handles stay shown for the entry at id,
                                    // and no other entry is tested on this touch.
                                    isPerdeEnabled = true;

                                    draggPerdeBehind = false;

                                    selectedPerde(event);
                                    break;
                                }
                            }
                            //Hit test against the object bounds and its handles
                            else if ((event.getX() >= object.getX() && event.getY() >= object.getY() &&
                                    event.getX() <= object.getVertsPerde()[16] && event.getY() <= object.getVertsPerde()[145]) ||
                                     (object.getXy1().contains(event.getX(), event.getY()) ||
                                     object.getXy2().contains(event.getX(), event.getY()) ||
                                     object.getXy3().contains(event.getX(), event.getY()) ||
                                     object.getXy4().contains(event.getX(), event.getY()) ||
                                     object.getLeft().contains(event.getX(), event.getY()) ||
                                     object.getTop().contains(event.getX(), event.getY()) ||
                                     object.getRight().contains(event.getX(), event.getY()) ||
                                     object.getBottom().contains(event.getX(), event.getY()))) {

                                // The hit entry becomes the selection and any pending clickPerde
                                // state is dropped, so later touches run the normal test.
                                id = i;
                                draggPerdeBehind = false;
                                isPerdeEnabled = true;


                                middleVerticalOfTopPoints = (int) Math.abs((object.getVertsPerde()[17] - object.getVertsPerde()[1]) / 2);
                                middleVerticalOfBottomPoints = (int) Math.abs((object.getVertsPerde()[161] - object.getVertsPerde()[145]) / 2);
                                middleHorizontalOfLeftPoints = (int) Math.abs((object.getVertsPerde()[144] - object.getVertsPerde()[0]) / 2);
                                middleHorizontalOfRightPoints = (int) Math.abs((object.getVertsPerde()[160] - object.getVertsPerde()[16]) / 2);

                                selectedPerde(event);

                                AmbientEditor.setSeekBarProgress(object.getOpacity());

                                invalidate();
                                break;
                            } else {
                                // Miss for entry i: clears the selection and hides the editor
                                // panels. Because the loop goes on, a hit further down the list
                                // selects that entry after this has run for every entry above it.
                                isPerdeEnabled = false;
                                draggPerdeBehind = false;

                                AmbientEditor.hideAllLayouts();

                                // Re-stores the x and y of the entry at id as the smaller
                                // left-edge corner coordinates, so the next body test starts its
                                // box at the current left corners. Example: left corners (120, 90)
                                // and (100, 400) give x 100 and y 90. The check skips the entry at
                                // position 0.
                                if (id != 0) {
                                    PerdeObject obj = bitmapList.get(id);

                                    if (obj.getVertsPerde()[144] > obj.getVertsPerde()[0]) { //X
                                        obj.setX(obj.getVertsPerde()[0]);
                                    } else {
                                        obj.setX(obj.getVertsPerde()[144]); //X
                                    }

                                    if (obj.getVertsPerde()[1] < obj.getVertsPerde()[145]) { //Y
                                        obj.setY(obj.getVertsPerde()[1]);
                                    } else {
                                        obj.setY(obj.getVertsPerde()[145]);
                                    }


                                    middleVerticalOfTopPoints = (int) Math.abs((obj.getVertsPerde()[17] - obj.getVertsPerde()[1]) / 2);
                                    middleVerticalOfBottomPoints = (int) Math.abs((obj.getVertsPerde()[161] - obj.getVertsPerde()[145]) / 2);
                                    middleHorizontalOfLeftPoints = (int) Math.abs((obj.getVertsPerde()[144] - obj.getVertsPerde()[0]) / 2);
                                    middleHorizontalOfRightPoints = (int) Math.abs((obj.getVertsPerde()[160] - obj.getVertsPerde()[16]) / 2);
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            // Lifting the finger disarms every handle, so ACTION_MOVE changes no corner until a
            // new ACTION_DOWN arms one.
            case MotionEvent.ACTION_UP:
                SetRectsEnable("none");

                this.postInvalidate();
                this.invalidate();

                break;

            case MotionEvent.ACTION_MOVE:

                try {
                    // MOVE always edits the entry at id, not the one under the finger. With no
                    // handle armed it still refills the mesh and rebuilds the handle rects at the
                    // end.
                    PerdeObject obj = bitmapList.get(id);

                    verts = obj.getVertsPerde();

                    isDragging = true;

                    if (isPerdeEnabled) {
                        int pTypeId = obj.getPart().getTypePartId();

                        //Move 4 points together
                        if (moveEnable) {
                            // The move square collapses to the finger point; selectedPerde
                            // rebuilds it below.
                            movePoint.left = (int) event.getX();
                            movePoint.right = (int) event.getX();
                            movePoint.top = (int) event.getY();
                            movePoint.bottom = (int) event.getY();

                            //Calculate the sizes in case of stretched perde
                            float width1to2 = verts[16] - verts[0];
                            float width3to4 = verts[160] - verts[144];

                            float heightLeft = verts[145] - verts[1];
                            float heightRight = verts[161] - verts[17];

                            // Each calcMiddle call reads only corners not yet rewritten, so the
                            // order of these lines matters; subtracting half an edge centres the
                            // shape on the finger. Example: corners (100,100), (300,100),
                            // (100,400), (300,400) with the finger at (250,300) become (150,150),
                            // (350,150), (150,450), (350,450).
                            verts[0] = event.getX() - calcMiddle("p1x");
                            verts[1] = event.getY() - calcMiddle("p1y");

                            verts[16] = verts[0] + width1to2;
                            verts[17] = event.getY() - calcMiddle("p2y");

                            verts[144] = event.getX() - calcMiddle("p3x");
                            verts[145] = verts[1] + heightLeft;

                            verts[160] = verts[144] + width3to4;
                            verts[161] = verts[17] + heightRight;

                            // The inner points must follow the new corners before the handles are
                            // rebuilt; the break leaves the whole switch, skipping the
                            // single-handle branches and the pattern refit.
                            calculateObjectVerts();
                            selectedPerde(event);
                            invalidate();
                            break;
                        }

                        //Move point 1
                        if (xy1enable) {

                            // Only this corner moves; the inner points catch up in
                            // calculateObjectVerts at the end. The stored x follows too, since the
                            // body hit test starts its box there.
                            verts[0] = event.getX();
                            verts[1] = event.getY();
                            bitmapList.get(id).setX(event.getX());

                            // The handle rect reaches half a handle above and left of the point
                            // but a full handle below and right, the same shape selectedPerde
                            // builds.
                            xy1.left = event.getX() - ovalSize / 2;
                            xy1.top = event.getY() - ovalSize / 2;
                            xy1.right = event.getX() + ovalSize;
                            xy1.bottom = event.getY() + ovalSize;

                            invalidate();
                            this.postInvalidate();
                        }

                        //Move point 2
                        if (xy2enable) {

                            verts[16] = event.getX();
                            verts[17] = event.getY();

                            xy2.left = event.getX() - ovalSize / 2;
                            xy2.top = event.getY() - ovalSize / 2;
                            xy2.right = event.getX() + ovalSize;
                            xy2.bottom = event.getY() + ovalSize;

                            invalidate();
                            this.postInvalidate();

                        }

                        //Move point 3
                        if (xy3enable) {

                            verts[144] = event.getX();
                            verts[145] = event.getY();

                            xy3.left = event.getX() - ovalSize / 2;
                            xy3.top = event.getY() - ovalSize / 2;
                            xy3.right = event.getX() + ovalSize;
                            xy3.bottom = event.getY() + ovalSize;

                            invalidate();
                            this.postInvalidate();
                        }

                        //Move point 4
                        if (xy4enable) {

                            verts[160] = event.getX();
                            verts[161] = event.getY();

                            xy4.left = event.getX() - ovalSize / 2;
                            xy4.top = event.getY() - ovalSize / 2;
                            xy4.right = event.getX() + ovalSize;
                            xy4.bottom = event.getY() + ovalSize;

                            invalidate();
                            this.postInvalidate();
                        }

                        //Move the middle point on the right WIDTH-STRETCH
                        if (rightEnable) {

                            // Type 7 keeps the right edge's slant: both x values go the captured
                            // half offset either side of the finger, each on the side it already
                            // had. Example: top x 300 and bottom x 280 give offset 10, so with the
                            // finger at 350 the top goes to 360 and the bottom to 340.
                            if (pTypeId == 7) { //Stretch
                                if (verts[160] < verts[16]) {
                                    verts[16]  = event.getX() + middleHorizontalOfRightPoints;
                                    verts[160] = event.getX() - middleHorizontalOfRightPoints;
                                } else {
                                    verts[16]  = event.getX() - middleHorizontalOfRightPoints;
                                    verts[160] = event.getX() + middleHorizontalOfRightPoints;
                                }
                            } else {
                                // Other types snap the whole right edge to the finger's x.
                                verts[16]  = event.getX();
                                verts[160] = event.getX();

                                if (pTypeId == 6) { //Keep the distance between the right points
                                    // heightRight is taken before verts[17] changes, so the edge
                                    // keeps its length while its centre follows the finger's y.
                                    float heightRight =  verts[161] - verts[17];
                                    verts[17] = event.getY() - calcMiddle("p2y");
                                    verts[161] = verts[17] + heightRight;
                                }
                            }
                            // Only the horizontal sides of these rects move here; selectedPerde
                            // recomputes all of them after the pattern step.
                            xy4.left = event.getX() - ovalSize / 2;
                            xy4.right = event.getX() + ovalSize;

                            xy2.left = event.getX() - ovalSize / 2;
                            xy2.right = event.getX() + ovalSize;

                            right.right = event.getX() + ovalSize / 2;
                            right.left = event.getX() - ovalSize / 2;

                            invalidate();
                            this.postInvalidate();
                        }

                        //Move the middle point on the LEFT WIDTH-STRETCH
                        if (leftEnable) {

                            // Same as the right-edge drag, applied to the left corners at 0 and
                            // 144 with the left offset.
                            if (pTypeId == 7) { // Stretch
                                if (verts[144] < verts[0]) {
                                    verts[0]   = event.getX() + middleHorizontalOfLeftPoints;
                                    verts[144] = event.getX() - middleHorizontalOfLeftPoints;
                                } else {
                                    verts[0]   = event.getX() - middleHorizontalOfLeftPoints;
                                    verts[144] = event.getX() + middleHorizontalOfLeftPoints;
                                }
                            } else {
                                verts[0]   = event.getX();
                                verts[144] = event.getX();

                                if (pTypeId == 6) { //Keep the distance between the left points

                                    float heightLeft =  verts[145] - verts[1];
                                    verts[1] = event.getY() - calcMiddle("p1y");
                                    verts[145] = verts[1] + heightLeft;
                                }
                            }

                            xy1.left = event.getX() - ovalSize / 2;
                            xy1.right = event.getX() + ovalSize;

                            xy3.left = event.getX() - ovalSize / 2;
                            xy3.right = event.getX() + ovalSize;

                            left.right = event.getX() + ovalSize / 2;
                            left.left = event.getX() - ovalSize / 2;

                            invalidate();
                            this.postInvalidate();
                        }

                        //Move the middle point at the top HEIGHT-STRETCH
                        if (topEnable) {

                            // For the top edge the roles swap: type 6 keeps the edge's slant with
                            // the captured vertical offset, and type 7 also slides the edge
                            // sideways, keeping its width centred on the finger's x.
                            if (pTypeId == 6) {

                                if (verts[17] < verts[1]) {
                                    verts[1]  = event.getY() + middleVerticalOfTopPoints;
                                    verts[17] = event.getY() - middleVerticalOfTopPoints;
                                } else {
                                    verts[1] = event.getY() - middleVerticalOfTopPoints;
                                    verts[17] = event.getY() + middleVerticalOfTopPoints;
                                }

                            } else {

                                verts[1]  = event.getY();
                                verts[17] = event.getY();

                                if (pTypeId == 7) { //Stretch
                                    float widthTop =  verts[16] - verts[0];
                                    verts[0] = event.getX() - calcMiddle("p1x");
                                    verts[16] = verts[0] + widthTop;
                                }
                            }

                            xy1.top = event.getY() - ovalSize / 2;
                            xy1.bottom = event.getY() + ovalSize;

                            xy2.top = event.getY() - ovalSize / 2;
                            xy2.bottom = event.getY() + ovalSize;

                            top.top = event.getY() - ovalSize / 2;
                            top.bottom = event.getY() + ovalSize / 2;

                            invalidate();
                            this.postInvalidate();
                        }

                        //Move the middle point at the bottom
                        if (bottomEnable) {
                            // Bottom-edge version of the top-edge drag, using corners 144/145 and
                            // 160/161 and the bottom offset.
                            if (pTypeId == 6) {
                                if (verts[161] < verts[145]) {
                                    verts[145] = event.getY() + middleVerticalOfBottomPoints;
                                    verts[161] = event.getY() - middleVerticalOfBottomPoints;

                                } else {
                                    verts[145] = event.getY() - middleVerticalOfBottomPoints;
                                    verts[161] = event.getY() + middleVerticalOfBottomPoints;

                                }
                            } else { // Just move the bottom points

                                verts[145] = event.getY();
                                verts[161] = event.getY();

                                if (pTypeId == 7) { // Stretch

                                    float widthBottom =  verts[160] - verts[144];
                                    verts[144] = event.getX() - calcMiddle("p3x");
                                    verts[160] = verts[144] + widthBottom;
                                }
                            }

                            xy3.top = event.getY() - ovalSize / 2;
                            xy3.bottom = event.getY() + ovalSize;

                            xy4.top = event.getY() - ovalSize / 2;
                            xy4.bottom = event.getY() + ovalSize;

                            bottom.top = event.getY() - ovalSize / 2;
                            bottom.bottom = event.getY() + ovalSize / 2;

                            this.invalidate();
                            this.postInvalidate();

                        }


                        //Pattern&Multiply while you dragg a point
                        if (leftEnable || rightEnable || topEnable || bottomEnable) {
                            if ((pTypeId != 5 && pTypeId != 9) || ((pTypeId == 5 && bitmapList.get(id).hasPattern())
                                    || (pTypeId == 9 && bitmapList.get(id).hasPattern()))) {

                                Bitmap fitBitmap;
                                // Type 2 rebuilds from its single image repeated to fill the
                                // width; other types start from getBitmap2.
                                if (pTypeId == 2) { //Fallta

                                    fitBitmap = bitmapList.get(id).getFalltaBitmap();
                                } else {
                                    fitBitmap = bitmapList.get(id).getBitmap2();
                                }

                                int fitBitmapWidth = fitBitmap.getWidth();
                                int fitBitmapHeight = fitBitmap.getHeight();

                                // num is how many whole image widths fit between the right edges
                                // of the left and right handle rects. Example: a 600 px span and a
                                // 150 px image give 4. A span under one width gives 0;
                                // multiplyBitmap then throws, and the catch leaves the bitmap and
                                // handle rects as they were for this event.
                                int num = (int) (obj.getRight().right - obj.getLeft().right) / fitBitmapWidth;

                                // The target size is measured between the edge midpoints of the
                                // corners set above, as in setPattern, since types 6, 7 and 8
                                // park their edge rects.
                                int objectWidth;
                                int objectHeight;
                                float[] objVerts = obj.getVertsPerde();
                                //set objectWidth & objectHeight on each part type
                                objectWidth = (int) Math.abs((objVerts[16] + objVerts[160] - objVerts[0] - objVerts[144]) / 2);
                                objectHeight = (int) Math.abs((objVerts[145] + objVerts[161] - objVerts[1] - objVerts[17]) / 2);

                                //Fallta: repeat the bitmap to fill the width
                                if (pTypeId == 2) { //Fallta
                                    // The repeated strip's own width replaces the measured one, so
                                    // the copies are not squeezed to the span.
                                    fitBitmap = multiplyBitmap(fitBitmap, num);
                                    objectWidth = fitBitmap.getWidth();
                                }

                                // Type 2 in animation mode keeps its current bitmap while
                                // dragging.
                                if (pTypeId != 2 || !obj.isOnAnimationMode()) {

                                    // With a stored pattern, the pattern is multiplied onto the
                                    // rebuilt image; without one, the rebuilt image is used as it
                                    // is.
                                    if (bitmapList.get(id).getCurrentBitmapPattern() != null) {

                                        setPatternWhileDragging(
                                                fitBitmap,
                                                bitmapList.get(id).getCurrentBitmapPattern(),
                                                objectWidth,
                                                objectHeight);
                                    } else {
                                        bitmapList.get(id).setBitmap(fitBitmap);
                                    }
                                }
                            }
                        }

                        // Runs after every single-handle drag. selectedPerde then rebuilds the
                        // handle rects, and since it gets the event it can re-arm a different
                        // handle if the finger now sits over one.
                        calculateObjectVerts();

                        selectedPerde(event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return isDragging;
    }

    /**
     * Fills the 77 inner points of the field verts from its four corners by repeated halving,
     * giving a grid spaced evenly along each edge. Columns 0 and 8 are filled first between their
     * corner pairs (rows 4, then 2, 1, 3, 6, 5, 7), and then each row is filled the same way
     * between its two end points. Each value is a - (a - b) / 2 inside Math.abs, which equals (a +
     * b) / 2 whenever that mean is not negative.
     */
    public void calculateObjectVerts() {
        float[] v = verts;

        // Left column: index r*18 holds row r's x, so 72 is row 4, halfway between corners 0 and
        // 144. Example: y values 100 and 500 give row 4 at 300, row 2 at 200 and row 1 at 150.
        v[72] = Math.abs(v[0] - ((v[0] - v[144])/2));
        v[73] = Math.abs(v[1] - ((v[1] - v[145])/2));

        v[36] = Math.abs(v[0] - ((v[0] - v[72])/2));
        v[37] = Math.abs(v[1] - ((v[1] - v[73])/2));

        v[18] = Math.abs(v[0] - ((v[0] - v[36])/2));
        v[19] = Math.abs(v[1] - ((v[1] - v[37])/2));

        v[54] =  Math.abs(v[36] - ((v[36] - v[72])/2));
        v[55] =  Math.abs(v[37] - ((v[37] - v[73])/2));

        v[108] =  Math.abs(v[72] - ((v[72] - v[144])/2));
        v[109] =  Math.abs(v[73] - ((v[73] - v[145])/2));

        v[90] =  Math.abs(v[72] - ((v[72] - v[108])/2));
        v[91] =  Math.abs(v[73] - ((v[73] - v[109])/2));

        v[126] =  Math.abs(v[108] - ((v[108] - v[144])/2));
        v[127] =  Math.abs(v[109] - ((v[109] - v[145])/2));

        //-------------------------------------------------------

        v[88] =  Math.abs(v[16] - ((v[16] - v[160])/2));
        // Right column, index r*18+16 for row r: row 4 (88/89) lies halfway between corners 16 and
        // 160, and rows 2, 1, 3, 6, 5 and 7 follow by halving as on the left.
        v[89] =  Math.abs(v[17] - ((v[17] - v[161])/2));

        v[52] =  Math.abs(v[16] - ((v[16] - v[88])/2));
        v[53] =  Math.abs(v[17] - ((v[17] - v[89])/2));

        v[34] =  Math.abs(v[16] - ((v[16] - v[52])/2));
        v[35] =  Math.abs(v[17] - ((v[17] - v[53])/2));

        v[70] =  Math.abs(v[52] - ((v[52] - v[88])/2));
        v[71] =  Math.abs(v[53] - ((v[53] - v[89])/2));

        v[124] =  Math.abs(v[88] - ((v[88] - v[160])/2));
        v[125] =  Math.abs(v[89] - ((v[89] - v[161])/2));

        v[106] =  Math.abs(v[88] - ((v[88] - v[124])/2));
        v[107] =  Math.abs(v[89] - ((v[89] - v[125])/2));

        v[142] =  Math.abs(v[124] - ((v[124] - v[160])/2));
        v[143] =  Math.abs(v[125] - ((v[125] - v[161])/2));

        // fill every row from its left and right edge points

        int [][] listOfNumbers = new int [9][2]; //x & y index of the middle point of each row
        // Each entry holds the x and y index of column 4 in row i (i*18+8); the row's ends sit 8
        // floats either side, at columns 0 and 8.
        listOfNumbers[0][0] = 8; listOfNumbers[0][1] = 9;
        listOfNumbers[1][0] = 26; listOfNumbers[1][1] = 27;
        listOfNumbers[2][0] = 44; listOfNumbers[2][1] = 45;
        listOfNumbers[3][0] = 62; listOfNumbers[3][1] = 63;
        listOfNumbers[4][0] = 80; listOfNumbers[4][1] = 81;
        listOfNumbers[5][0] = 98; listOfNumbers[5][1] = 99;
        listOfNumbers[6][0] = 116; listOfNumbers[6][1] = 117;
        listOfNumbers[7][0] = 134; listOfNumbers[7][1] = 135;
        listOfNumbers[8][0] = 152; listOfNumbers[8][1] = 153;

        for (int i = 0; i < 9; i++) {

            //Get the information and insert the calculated center x&y
            int currentxNumber = listOfNumbers[i][0];
            int currentyNumber = listOfNumbers[i][1];
            int beforeNumberX = currentxNumber - 8;
            int beforeNumberY = currentyNumber - 8;
            int nextNumberX = currentxNumber + 8;
            int nextNumberY = currentyNumber + 8;

            // Within a row the halving order matches the columns: column 4 first, then columns 2,
            // 1, 3, 6, 5 and 7 at offsets -4, -6, -2, +4, +2 and +6. Example: ends at x 100 and
            // 500 give 300, 200, 150, 250, 400, 350 and 450.
            v[currentxNumber] =  Math.abs(v[beforeNumberX] - ((v[beforeNumberX] - v[nextNumberX])/2));
            v[currentyNumber] =  Math.abs(v[beforeNumberY] - ((v[beforeNumberY] - v[nextNumberY])/2));

            v[currentxNumber - 4] =  Math.abs(v[beforeNumberX] - ((v[beforeNumberX] - v[currentxNumber])/2));
            v[currentyNumber - 4] =  Math.abs(v[beforeNumberY] - ((v[beforeNumberY]  - v[currentyNumber])/2));

            v[currentxNumber - 6] =  Math.abs(v[beforeNumberX] - ((v[beforeNumberX] - v[currentxNumber - 4])/2));
            v[currentyNumber - 6] =  Math.abs(v[beforeNumberY] - ((v[beforeNumberY] - v[currentyNumber - 4])/2));

            v[currentxNumber - 2] =  Math.abs(v[currentxNumber - 4] - ((v[currentxNumber - 4] - v[currentxNumber])/2));
            v[currentyNumber - 2] =  Math.abs(v[currentyNumber - 4] - ((v[currentyNumber - 4] - v[currentyNumber])/2));

            v[currentxNumber + 4] =  Math.abs(v[currentxNumber] - ((v[currentxNumber] - v[nextNumberX])/2));
            v[currentyNumber + 4] =  Math.abs(v[currentyNumber] - ((v[currentyNumber] - v[nextNumberY])/2));

            v[currentxNumber + 2] =  Math.abs(v[currentxNumber] - ((v[currentxNumber] - v[currentxNumber + 4])/2));
            v[currentyNumber + 2] =  Math.abs(v[currentyNumber] - ((v[currentyNumber] - v[currentyNumber + 4])/2));

            v[currentxNumber + 6] =  Math.abs(v[currentxNumber + 4] - ((v[currentxNumber + 4] - v[nextNumberX])/2));
            // currentxNumber + 5 is the same index as currentyNumber + 4, the y of column 6, since
            // each y index is its x index plus one.
            v[currentyNumber + 6] =  Math.abs(v[currentxNumber + 5] - ((v[currentxNumber + 5] - v[nextNumberY])/2));

        }
    }

    /**
     * Builds a new entry from a part. It loads the image, sizes it from the centimetre size in the
     * file name, and places its top-left corner at (100, 100). It then appends the entry and
     * selects it through a synthetic touch. Any exception is printed, and if it comes before the
     * add, no entry is created.
     */
    public void addImage(PartModel partModel) {
        try {

            // Part id -3 marks a brush-up image, whose path comes from getPartImage rather than
            // the local image paths.
            boolean isBrushUpImage = partModel.getPartId() == -3;
            boolean isFallta = (partModel.getTypePartId() == 2);
            boolean isZebra = (partModel.getTypePartId() == 5);
            boolean isPlisse = (partModel.getTypePartId() == 9);

            int idx = 0;
            String partWithBacklite;
            String path;

            //if is fallta bitmap turn on or get the first image
            if (isFallta){
                // Type 2 takes its second local image as the source; it is repeated sideways
                // further down.
                partWithBacklite = partModel.getLocalPartImage2Path();
            } else {
                partWithBacklite = partModel.getLocalPartImagePath();
            }

            // region  Split the name to get the image cordiantes in cm from the name of the image
            if (partWithBacklite.contains("DCGallery")) {
                // Paths containing "DCGallery" carry the WxH size in the first dash-separated
                // piece of the file name; other paths carry it in the third (index 2).
                idx = 0;
            }else{
                idx = 2;
            }

            if (isBrushUpImage) {
                String imageName = partModel.getPartImage();

                idx = 0;
                //Get the last path name
                Integer cordCount = imageName.split("/").length;
                partWithBacklite = imageName.split("/")[cordCount - 1];
                path = imageName;
            } else {
                path = partWithBacklite;
            }
            //endregion

            //region Get the width&height of image cordinates in cm
            int widthCm = Integer.valueOf(new File(partWithBacklite).getName().split("-")[idx].split("x")[0]);
            int heightCm = Integer.valueOf(new File(partWithBacklite).getName().split("-")[idx].split("x")[1]);
            //endregion

            //region Convert to pixels

            int width = (int) (AmbientEditor.width_px * widthCm / AmbientEditor.width_cm * AmbientEditor.calcDimensWidth);

            // Centimetres become pixels through the editor's pixel-per-centimetre ratio for each
            // axis times its calcDimens factor; the width on the line above uses the same form.
            int height = (int) (AmbientEditor.height_px * heightCm / AmbientEditor.height_cm * AmbientEditor.calcDimensHeight);

            new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            // Decoded at full size (sample size 1), then scaled exactly to the computed pixel
            // size.
            Bitmap bm = getBitmapFromLocalPath(path, 1);
            Bitmap resizeBitmap = fitBitmap(bm, width, height);

            // Types 5 and 9 load their second local image for the overlay; other types reuse the
            // sized image.
            Bitmap secondImageForZebra = !isZebra && !isPlisse
                    ? resizeBitmap
                    : getBitmapFromLocalPath(partModel.getLocalPartImage2Path(), 1);

            // Type 2 is repeated numOfFallta (5) times side by side, so it ends up five times the
            // computed width.
            if (isFallta)
                resizeBitmap = multiplyBitmap(resizeBitmap, numOfFallta);

            // A fresh array of (8+1)*(8+1)*2 = 162 floats; the four corners are set below, and
            // calculateObjectVerts fills the rest through the shared verts field.
            verts = new float[(meshWidth + 1) * (meshHeight + 1) * 2];

            float bitmapWidth = resizeBitmap.getWidth();
            float bitmapHeight = resizeBitmap.getHeight();

            // The corners form an upright rectangle of the bitmap's size at (100, 100); the same
            // point goes in as the entry's x and y, so the body hit test lines up with the mesh.
            verts[0] = 100;
            verts[1] = 100;
            verts[16] = bitmapWidth + 100;
            verts[17] =  100;
            verts[144] =  100;
            verts[145] = bitmapHeight + 100;
            verts[160] = bitmapWidth + 100;
            verts[161] = bitmapHeight + 100;

            calculateObjectVerts();

            object = new PerdeObject(resizeBitmap, 100, 100, path, verts, partModel, secondImageForZebra);
            object.setPart(partModel);
            bitmapList.add(object);

            // The selection touch lands 30 px inside the top-left corner, or 2 px for types 6 and
            // 7.
            int offsetX = 30;
            int offsetY = 30;

            if (partModel.getTypePartId() == 6 || partModel.getTypePartId() == 7) {
                offsetX = 2;
                offsetY = 2;
            }

            // Must run after the add, so the synthetic touch finds the new entry, and with
            // clickPerde's selection cleared, so it does not test that entry first.
            draggPerdeBehind = false;
            updateView(isZebra, isPlisse, resizeBitmap, 100, 100, offsetX, offsetY);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a file with BitmapFactory, downsampled by scaleSize (1 keeps full size, 2 halves
     * each side). Returns null when the file cannot be decoded or decoding throws.
     */
    public static Bitmap getBitmapFromLocalPath(String path, int scaleSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scaleSize;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Selects the newest entry by feeding the view a synthetic ACTION_DOWN at (x + offsetX, y +
     * offsetY); because the hit test starts at the end of the list, the new entry is tested first.
     * The handle that touch armed is then cleared, so moves drag nothing until a real touch arms
     * one. Types 5 and 9 then get their overlay drawn onto resizeBitmap.
     */
    private void updateView(boolean isZebra, boolean isPlisse, Bitmap resizeBitmap, float x, float y, int offsetX, int offsetY) {
        this.dispatchTouchEvent(MotionEvent.obtain(5, 1, MotionEvent.ACTION_DOWN, x + offsetX, y + offsetY, 0));

        SetRectsEnable("none");

        if (isZebra || isPlisse)
            setZebraSecondImage(resizeBitmap);

        // From here on the touch handler reports events as consumed.
        isDragging = true;

        this.invalidate();
    }

    /**
     * Appends an entry spanning the whole screen, with a new visible PartModel of type 0. Being
     * last in the list, it draws over every other entry.
     */
    public void addBrushUpImage(Bitmap bitmap) {
        try {
            verts = new float[(meshWidth + 1) * (meshHeight + 1) * 2];

            float screenWidth = AmbientEditor.screenWidth;
            float screenHeight = AmbientEditor.screenHeight;

            verts[0] = 0;
            verts[1] = 0;
            verts[16] = screenWidth;
            verts[17] =  0;
            verts[144] =  0;
            verts[145] = screenHeight;
            verts[160] = screenWidth;
            verts[161] = screenHeight;

            calculateObjectVerts();

            PartModel partModel = new PartModel();
            partModel.setTypePartId(0);
            partModel.setChecked(true);
            object = new PerdeObject(bitmap, 0, 0, "BrushUpImage", verts, partModel, bitmap);

            bitmapList.add(object);
            // The synthetic touch at (-150, -150) lies outside the new entry's box, so that entry
            // is not selected.
            this.dispatchTouchEvent(MotionEvent.obtain(5, 1, MotionEvent.ACTION_DOWN, -150, -150, 0));
            this.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes whatever entry is last, which is the brush-up entry only while nothing was appended
     * after it. On an empty list the index -1 throws and is caught.
     */
    public void removeBrushUpImage() {
        try {
            int lastIndex = bitmapList.size() - 1;
            bitmapList.remove(lastIndex);
            this.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the selected entry's zebra bitmap, scaled to the size of its current bitmap, over a
     * mutable copy of firstImage, and installs the result as the entry's bitmap. The shader
     * repeats, so if firstImage is larger than the current bitmap the overlay tiles.
     */
    public void setZebraSecondImage(Bitmap firstImage) {
        try {
            PerdeObject obj = bitmapList.get(id);

            int objWidth = obj.getBitmap().getWidth();
            int objHeight = obj.getBitmap().getHeight();

            Bitmap fittedZebra = fitBitmap(obj.getZebraBitmap(), objWidth, objHeight);

            Bitmap bitmap = firstImage.copy(firstImage.getConfig(), true);
            patternCanvas = new Canvas(bitmap);
            mShader = new BitmapShader(fittedZebra, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(mShader);
            // setColor(TRANSPARENT) also zeroes the alpha, so setAlpha(255) must follow it. With a
            // shader set, only that alpha is taken from the colour, so the zebra image covers the
            // copy wherever it is opaque.
            paint.setColor(Color.TRANSPARENT);
            paint.setAlpha(255);

            patternCanvas.drawPaint(paint);
            bitmapList.get(id).setBitmap(bitmap);

            invalidate();
            this.postInvalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the selected entry's handle rects from its corners, stores them on the entry and in
     * the view fields onDraw uses, then hides the handles the type does not allow. Given an event,
     * it arms the handle that contains it; later checks win, so where rects overlap the order is
     * corners, move, left/right, then top/bottom.
     */
    private void selectedPerde(MotionEvent event) {

        PerdeObject obj = bitmapList.get(id);

        float[] perdVerts = obj.getVertsPerde();


        int pTypeId = obj.getPart().getTypePartId();

        //draw the circles
        //Point number 1
        int l = ovalSize;
        // Example with l 20 and a corner at (100, 100): the rect is (90, 90, 120, 120).
        float cord1x = perdVerts[0] - (l / 2);
        float cord1y = perdVerts[1] - (l / 2);
        float cord1x2 = perdVerts[0] + l;
        float cord1y2 = perdVerts[1] + l;
        xy1 = new RectF(cord1x, cord1y, cord1x2, cord1y2);
        obj.setXy1(xy1);

        //Point number 2
        float cord2x = perdVerts[16] - (l / 2);
        float cord2y = perdVerts[17] - (l / 2);
        float cord2x2 = perdVerts[16] + l;
        float cord2y2 = perdVerts[17] + l;
        xy2 = new RectF(cord2x, cord2y, cord2x2, cord2y2);
        obj.setXy2(xy2);

        //Point number 3
        float cord3x = perdVerts[144] - (l / 2);
        float cord3y = perdVerts[145] - (l / 2);
        float cord3x2 = perdVerts[144] + l;
        float cord3y2 = perdVerts[145] + l;
        xy3 = new RectF(cord3x, cord3y, cord3x2, cord3y2);
        obj.setXy3(xy3);

        //Point number 4
        float cord4x = perdVerts[160] - (l / 2);
        float cord4y = perdVerts[161] - (l / 2);
        float cord4x2 = perdVerts[160] + l;
        float cord4y2 = perdVerts[161] + l;
        xy4 = new RectF(cord4x, cord4y, cord4x2, cord4y2);
        obj.setXy4(xy4);

        // Half the distances from corner 1 to corners 2 and 3, used to centre the move square.
        cordinatesX = ((int) (xy2.left - xy1.left) / 2);
        cordinatesY = ((int) (xy3.top - xy1.top) / 2);

        //Put the STRETCH (Léft&Right) and Smart STRECTH SQUARES in the middle of two points
        //Left square
        int x1 = (int) perdVerts[0];
        int x3 = (int) perdVerts[144];

        // Midpoint x of the left edge, computed as x0 - (x0 - x3) / 2 with integer halving;
        // vertically the square sits halfway between the bottom of handle 1 and the top of handle
        // 3.
        int leftMiddleX = (int) Math.abs(perdVerts[0] - ((x1 - x3) / 2));

        float left = (float) leftMiddleX - (l / 2);
        float top = xy1.bottom + (xy3.top - xy1.bottom) / 2 - (l / 2);
        float right = leftMiddleX + (l / 2);
        float bottom = xy1.bottom + (xy3.top - xy1.bottom) / 2 + (l / 2);
        this.left = new RectF(left, top, right, bottom);
        obj.setLeft(this.left);


        //Top square
        int y1 = (int) perdVerts[1];
        int y2 = (int) perdVerts[17];
        int topMiddleY = (int) Math.abs(perdVerts[1] - ((y1 - y2) / 2));

        left = xy1.right + ((xy2.left - xy1.right) / 2) - (l / 2);
        top = topMiddleY - (l / 2);
        right = (xy1.right + ((xy2.left - xy1.right) / 2)) + (l / 2);
        bottom = topMiddleY + l / 2;
        this.top = new RectF(left, top, right, bottom);
        obj.setTop(this.top);

        //Right square
        int x2 = (int) perdVerts[16];
        int x4 = (int) perdVerts[160];
        int rightMiddleX = (int) Math.abs(perdVerts[16] - ((x2 - x4) / 2));

        left = rightMiddleX - (l / 2);
        top = (xy2.bottom + ((xy4.top - xy2.bottom) / 2)) - (l / 2);
        bottom = (xy2.bottom + ((xy4.top - xy2.bottom) / 2)) + (l / 2);
        right = rightMiddleX + (l / 2);
        this.right = new RectF(left, top, right, bottom);
        bitmapList.get(id).setRight(this.right);

        //bottom square
        int y3 =  (int) perdVerts[145];
        int y4 = (int) perdVerts[161];
        int bottomMiddleY = (int) Math.abs(perdVerts[145] - ((y3 - y4) / 2));

        left = xy3.right + ((xy4.left - xy3.right) / 2) - (l / 2);
        top = bottomMiddleY - (l / 2);
        right = (xy3.right + ((xy4.left - xy3.right) / 2)) + (l / 2);
        bottom = bottomMiddleY + (l / 2);
        this.bottom = new RectF(left, top, right, bottom);
        obj.setBottom(this.bottom);

        //Move point square
        float moveLeft = xy1.left + cordinatesX - (l / 4);
        float moveTop = xy1.top + cordinatesY - (l / 4);
        float moveRight = xy1.right + cordinatesX + (l / 4);
        float moveBottom = xy1.bottom + cordinatesY + l / 4;

        movePoint = new RectF(moveLeft, moveTop, moveRight, moveBottom);

        // Types 6, 7 and 8 park handles at (-100, -100) with zero size. RectF.contains is false
        // for an empty rect, so parked handles can be neither hit nor armed, and drawing them
        // shows nothing. Type 6 keeps left, right and move; type 7 keeps top, bottom and move;
        // type 8 keeps only move.
        if (pTypeId == 6 || pTypeId == 7 || pTypeId == 8) {

            xy1 = new RectF(-100, -100, -100, -100);
            obj.setXy1(xy1);

            xy2 = new RectF(-100, -100, -100, -100);
            obj.setXy2(xy2);

            xy3 = new RectF(-100, -100, -100, -100);
            obj.setXy3(xy3);

            xy4 = new RectF(-100, -100, -100, -100);
            obj.setXy4(xy4);

            if (pTypeId == 6 || pTypeId == 8) {
                this.top = new RectF(-100, -100, -100, -100);
                obj.setTop(this.top);

                this.bottom = new RectF(-100, -100, -100, -100);
                obj.setBottom(this.bottom);
            }

            if (pTypeId == 7 || pTypeId == 8) {
                this.left = new RectF(-100, -100, -100, -100);
                obj.setLeft(this.left);

                this.right = new RectF(-100, -100, -100, -100);
                obj.setRight(this.right);
            }
        }


        if (event != null) {

            if (obj.getXy1().contains(event.getX(), event.getY()))
                SetRectsEnable("xy1enable");

            if (obj.getXy2().contains(event.getX(), event.getY()))
                SetRectsEnable("xy2enable");

            if (obj.getXy3().contains(event.getX(), event.getY()))
                SetRectsEnable("xy3enable");

            if (obj.getXy4().contains(event.getX(), event.getY()))
                SetRectsEnable("xy4enable");

            if (movePoint.contains(event.getX(), event.getY()))
                SetRectsEnable("moveEnable");

            // Edge handles are also gated by type here, matching the parking above.
            if (pTypeId != 7 && pTypeId != 8) {
                if (obj.getLeft().contains(event.getX(), event.getY()))
                    SetRectsEnable("leftEnable");

                if (obj.getRight().contains(event.getX(), event.getY()))
                    SetRectsEnable("rightEnable");
            }

            if (pTypeId != 6 && pTypeId != 8) {
                if (obj.getTop().contains(event.getX(), event.getY()))
                    SetRectsEnable("topEnable");


                if (obj.getBottom().contains(event.getX(), event.getY()))
                    SetRectsEnable("bottomEnable");
            }
        }
    }

    /**
     * Clears every handle flag, then sets the one named by cords; any other string, such as
     * "none", leaves all of them cleared.
     */
    public void SetRectsEnable(String cords) {

        xy1enable = false;
        xy2enable = false;
        xy3enable = false;
        xy4enable = false;
        moveEnable = false;
        leftEnable = false;
        topEnable = false;
        rightEnable = false;
        bottomEnable = false;

        switch (cords) {
            case "xy1enable":
                xy1enable = true;
                break;
            case "xy2enable":
                xy2enable = true;
                break;
            case "xy3enable":
                xy3enable = true;
                break;
            case "xy4enable":
                xy4enable = true;
                break;
            case  "moveEnable":
                moveEnable = true;
                break;
            case "leftEnable":
                leftEnable = true;
                break;
            case "topEnable":
                topEnable = true;
                break;
            case "rightEnable":
                rightEnable = true;
                break;
            case "bottomEnable":
                bottomEnable = true;
                break;
        }
    }

    /**
     * Redraws the selected entry as bitmap fitted to wWidth by wHeight, with the pattern at
     * patternPath multiplied over it at its centimetre size. Unlike setPattern, it takes the base
     * image and the target size from the caller and does not set the sd-card or has-pattern flags.
     */
    public void setPatternWhileDragging(Bitmap bitmap, String patternPath, int wWidth, int wHeight) {
        try {
            PerdeObject obj = bitmapList.get(id);
            File file = new File(patternPath);
            String widthPredictName = file.getName();

            int rotataionGrade = obj.getPatternRotationGrade();

            int idx = 0;
            int pType = obj.getPart().getTypePartId();

            // The size piece is the first for DCGallery paths and sd-card patterns and the third
            // otherwise, as in addImage.
            if (patternPath.contains("DCGallery") || obj.isPatternFromSdCard())
                idx = 0;
            else
                idx = 2;

            int widthCm = Integer.valueOf(widthPredictName.split("-")[idx].split("x")[0]);
            int heightCm = Integer.valueOf(widthPredictName.split("-")[idx].split("x")[1]);

            //Scalling all types of images
            int width = (int) (AmbientEditor.width_px * widthCm / AmbientEditor.width_cm * AmbientEditor.calcDimensWidth);
            int height = (int) (AmbientEditor.height_px * heightCm / AmbientEditor.height_cm * AmbientEditor.calcDimensHeight);
            pattern = BitmapFactory.decodeFile(patternPath);

            pattern = fitBitmap(pattern, width, height);

            // Rotation applies only to angles that are not a multiple of 360. A quarter turn swaps
            // width and height, so height is read again for the bottom alignment below.
            if (rotataionGrade % 360 != 0) {
                Matrix m = new Matrix();
                m.postRotate(rotataionGrade, pattern.getWidth(), pattern.getHeight());
                pattern = Bitmap.createBitmap(pattern, 0, 0, pattern.getWidth(), pattern.getHeight(), m, true);
                height = pattern.getHeight();
            }

            int prog;

            // Type 5 in animation mode builds two layers. bitmapPerde gets the pattern turned 180
            // degrees multiplied on at alpha prog+105, zebraBitmap gets the unturned pattern at
            // prog+155, and zebraBitmap is then painted over bitmapPerde at prog+155.
            if (pType == 5 && obj.isOnAnimationMode()) {
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                Bitmap resizedBitmap = fitBitmap(bitmap, wWidth, wHeight);
                bitmapPerde = resizedBitmap.copy(resizedBitmap.getConfig(), true);
                Bitmap zebraBitmap = resizedBitmap.copy(resizedBitmap.getConfig(), true);

                patternCanvas = new Canvas(bitmapPerde);
                mShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                BitmapShader zMShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                paintPerde = new Paint();
                paintPerde.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                paintPerde.setShader(mShader);
                paintPerde.setColor(Color.WHITE);

                prog = bitmapList.get(id).getOpacity();
                // Alpha is the opacity plus 155, so an opacity of 0 still draws the pattern at 155
                // of 255.
                paintPerde.setAlpha(prog + 155);
                paintPerde.setStyle(Paint.Style.FILL);

                Paint paintZebra = new Paint();
                paintZebra.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                paintZebra.setShader(zMShader);
                paintZebra.setColor(Color.WHITE);
                paintZebra.setAlpha(prog + 155);
                paintZebra.setStyle(Paint.Style.FILL);


                Matrix m = new Matrix();
                m.postRotate(180, pattern.getWidth(), pattern.getHeight());
                pattern = Bitmap.createBitmap(pattern, 0, 0, pattern.getWidth(), pattern.getHeight(), m, true);
                mShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                paintPerde.setShader(mShader);
                paintPerde.setAlpha(prog + 105);

                // Translating the canvas shifts the repeating shader's origin, so a whole tile
                // ends flush with the bottom edge. Example: wHeight 500 and a 120 px tile give
                // 380, so the tiles span 380 to 500, 260 to 380 and so on upward.
                patternCanvas.translate(0, wHeight - height);

                patternCanvas.drawPaint(paintPerde);

                Canvas patternZebra = new Canvas(zebraBitmap);
                patternZebra.drawPaint(paintZebra);

                Canvas canvas = new Canvas(bitmapPerde);
                mShader = new BitmapShader(zebraBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(mShader);
                paint.setColor(Color.TRANSPARENT);
                paint.setAlpha(prog + 155);
                paint.setStyle(Paint.Style.FILL);

                canvas.drawPaint(paint);
            }
            else {
                // All other cases: a single pattern layer multiplied over a copy of the fitted
                // base image, aligned to the bottom edge.
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                Bitmap resizedBitmap = fitBitmap(bitmap, wWidth, wHeight);
                bitmapPerde = resizedBitmap.copy(resizedBitmap.getConfig(), true);
                Bitmap zebraBitmap = resizedBitmap.copy(resizedBitmap.getConfig(), true);

                patternCanvas = new Canvas(bitmapPerde);
                mShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                paintPerde = new Paint();
                paintPerde.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                paintPerde.setShader(mShader);
                paintPerde.setColor(Color.WHITE);

                prog = bitmapList.get(id).getOpacity();
                paintPerde.setAlpha(prog + 155);
                paintPerde.setStyle(Paint.Style.FILL);

                patternCanvas.translate(0, wHeight - height);
                patternCanvas.drawPaint(paintPerde);
            }

            // The entry takes the rendered bitmap; types 5 and 9 then get their zebra overlay
            // drawn on top.
            obj.setBitmap(bitmapPerde);

            obj.setCurrentBitmapPattern(patternPath);


            if (pType == 5 || pType == 9)
                setZebraSecondImage(bitmapPerde);

            invalidate();
            this.postInvalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the pattern file at patternPath to the selected entry and records the path, the
     * sd-card flag and hasPattern on it. The base image comes from getBitmap2, or for type 2
     * outside animation mode from its single image repeated across the current span. It is fitted
     * to the entry's on-screen size before the pattern is multiplied on. setOpacity, rotatePattern
     * and clickPerde call this again with the stored path to re-render.
     */
    public void setPattern(String patternPath, boolean usingSdCard) {
        try {
            PerdeObject obj = bitmapList.get(id);
            File file = new File(patternPath);
            String widthPredictName = file.getName();

            int rotataionGrade = obj.getPatternRotationGrade();

            int idx = 0;
            int pType = obj.getPart().getTypePartId();

            if (patternPath.contains("DCGallery") || usingSdCard)
                idx = 0;
            else
                idx = 2;

            int widthCm = Integer.valueOf(widthPredictName.split("-")[idx].split("x")[0]);
            int heightCm = Integer.valueOf(widthPredictName.split("-")[idx].split("x")[1]);

            //Scalling all types of puttern
            int width = (int) (AmbientEditor.width_px * widthCm / AmbientEditor.width_cm * AmbientEditor.calcDimensWidth);

            int height = (int) (AmbientEditor.height_px * heightCm / AmbientEditor.height_cm * AmbientEditor.calcDimensHeight);
            pattern = BitmapFactory.decodeFile(patternPath);

            pattern = fitBitmap(pattern, width, height);

            if (rotataionGrade % 360 != 0) {
                Matrix m = new Matrix();
                m.postRotate(rotataionGrade, pattern.getWidth(), pattern.getHeight());
                pattern = Bitmap.createBitmap(pattern, 0, 0, pattern.getWidth(), pattern.getHeight(), m, true);
                height = pattern.getHeight();
            }

            bitmapPerde = obj.getBitmap();

            // The on-screen size is taken from the edge midpoints of the corners, so it follows
            // them also for types 6, 7 and 8, whose edge handles are parked.
            float[] objVerts = obj.getVertsPerde();
            int widthObj = (int)Math.abs((objVerts[16] + objVerts[160] - objVerts[0] - objVerts[144]) / 2);
            int heightObj = (int)Math.abs((objVerts[145] + objVerts[161] - objVerts[1] - objVerts[17]) / 2);
            int prog;

            Bitmap fitBitmap;

            if ((pType == 2) && !obj.isOnAnimationMode()) {

                fitBitmap = bitmapList.get(id).getFalltaBitmap();
                int fitBitmapWidth = fitBitmap.getWidth();
                int fitBitmapHeight = fitBitmap.getHeight();

                // Same count as during dragging: whole image widths that fit between the right
                // edges of the left and right handle rects. The strip keeps its own width, and
                // only its height is fitted.
                float s = (obj.getRight().right - obj.getLeft().right);
                int num = (int) s / fitBitmapWidth;

                fitBitmap = multiplyBitmap(fitBitmap, num);
                fitBitmap = fitBitmap(fitBitmap, fitBitmap.getWidth(), heightObj);
            }

            else {
                // Other types, and type 2 in animation mode, start from getBitmap2 fitted to the
                // on-screen width and height.
                fitBitmap = obj.getBitmap2();
                fitBitmap = fitBitmap(fitBitmap, widthObj, heightObj);
            }

            prog = bitmapList.get(id).getOpacity();

            if (pType == 5 && obj.isOnAnimationMode()) {
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);

                bitmapPerde = fitBitmap.copy(fitBitmap.getConfig(), true);
                Bitmap zebraBitmap = fitBitmap.copy(fitBitmap.getConfig(), true);
                patternCanvas = new Canvas(bitmapPerde);
                mShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                BitmapShader zMShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                paintPerde = new Paint();
                paintPerde.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                paintPerde.setShader(mShader);
                paintPerde.setColor(Color.WHITE);
                paintPerde.setAlpha(prog + 155);
                paintPerde.setStyle(Paint.Style.FILL);

                Paint paintZebra = new Paint();
                paintZebra.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                paintZebra.setShader(zMShader);
                paintZebra.setColor(Color.WHITE);
                paintZebra.setAlpha(prog + 155);
                paintZebra.setStyle(Paint.Style.FILL);


                Matrix m = new Matrix();
                m.postRotate(180, pattern.getWidth(), pattern.getHeight());
                pattern = Bitmap.createBitmap(pattern, 0, 0, pattern.getWidth(), pattern.getHeight(), m, true);
                mShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                paintPerde.setShader(mShader);
                paintPerde.setAlpha(prog + 105);
                // Bottom-aligns the tiles against the fitted height, as in
                // setPatternWhileDragging.
                patternCanvas.translate(0, heightObj - height);
                patternCanvas.drawPaint(paintPerde);

                Canvas patternZebra = new Canvas(zebraBitmap);
                patternZebra.drawPaint(paintZebra);
                Canvas canvas = new Canvas(bitmapPerde);
                mShader = new BitmapShader(zebraBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(mShader);
                paint.setColor(Color.TRANSPARENT);
                paint.setAlpha(prog + 155);
                paint.setStyle(Paint.Style.FILL);

                canvas.drawPaint(paint);
            }
            else {

                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                bitmapPerde = fitBitmap.copy(fitBitmap.getConfig(), true);
                Bitmap zebraBitmap = fitBitmap.copy(fitBitmap.getConfig(), true);
                patternCanvas = new Canvas(bitmapPerde);
                mShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                paintPerde = new Paint();
                paintPerde.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                paintPerde.setShader(mShader);
                paintPerde.setColor(Color.WHITE);
                paintPerde.setAlpha(prog + 155);
                paintPerde.setStyle(Paint.Style.FILL);
                patternCanvas.translate(0, heightObj - height);
                patternCanvas.drawPaint(paintPerde);
            }

            obj.setBitmap(bitmapPerde);

            // The zebra overlay is redrawn over the new bitmap before the pattern path is stored.
            if (pType == 5 || pType == 9)
                setZebraSecondImage(bitmapPerde);

            obj.setCurrentBitmapPattern(patternPath);
            obj.setPatternFromSdCard(usingSdCard);
            obj.setHasPattern(true);
            this.invalidate();
            this.postInvalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the selected entry's opacity, or 100 when id is 0 or below, so the entry at position
     * 0 always reports 100.
     */
    public int getSelectedObjectOpacity() {
        int p;
        if (id > 0) {
            p = bitmapList.get(id).getOpacity();
        } else {
            p = 100;
        }

        return p;
    }

    /**
     * Stores the value and re-renders with the stored pattern so the new alpha takes effect. With
     * no stored path, new File(null) in setPattern throws and is caught there, so only the stored
     * value changes.
     */
    public void setOpacity(int opacity) {
        try {
            bitmapList.get(id).setOpacityValue(opacity);
            setPattern(bitmapList.get(id).getCurrentBitmapPattern(), bitmapList.get(id).isPatternFromSdCard());
            this.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes by list position. Entries after position move down one place.
     */
    public void removePerde(int position) {
        try {
            bitmapList.remove(position);
            this.invalidate();
            this.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects an entry picked from outside the canvas and runs a tap cycle for types 2 and 5.
     * Example from -1: tapping 3 sets once to 3; tapping 3 again sets twice to 3 and turns
     * animation on; tapping 3 a third time resets both to -1 and turns it off. A tap on another
     * position turns that entry's animation off and resets both without starting its cycle. Both
     * ids start at 0, so a first tap on position 0 takes the third-tap branch.
     */
    public void clickPerde(int position) {
        try {
            PerdeObject obj = bitmapList.get(position);
            int pTypeId = obj.getPart().getTypePartId();

            if (objectClickedOnceId == -1) {

                if (pTypeId == 2 || pTypeId == 5) {
                    obj.setOnAnimationMode(false);
                }

                //If you first clicked on that object
                objectClickedOnceId = position;
            } else if(objectClickedOnceId == position) {

                if (objectClickedTwiceId == position) {
                    objectClickedOnceId = -1;
                    objectClickedTwiceId = -1;

                    //if you clicked three times on the same ID
                    if (pTypeId == 2 || pTypeId == 5) {
                        obj.setOnAnimationMode(false);
                    }

                    // Type 5 re-renders its pattern so the change of animation mode shows.
                    if (pTypeId == 5) {
                        setPattern(obj.getCurrentBitmapPattern(), obj.isPatternFromSdCard());
                    }

                } else { //if you clicked twice on the same ID
                    objectClickedTwiceId = objectClickedOnceId;

                    if (pTypeId == 2 || pTypeId == 5) {
                        obj.setOnAnimationMode(true);

                        if (pTypeId == 5) {
                            setPattern(obj.getCurrentBitmapPattern(), obj.isPatternFromSdCard());
                        }
                    }
                }
            }
            else { //The second time you clicked on a different id
                if (pTypeId == 2 || pTypeId == 5) {
                    obj.setOnAnimationMode(false);
                }

                objectClickedOnceId = -1;
                objectClickedTwiceId = -1;
            }

            id = position;
            isPerdeEnabled = true;
            // draggPerdeBehind makes the next touch test this entry first, so it can be dragged
            // even when others are drawn over it. selectedPerde gets no event, so no handle is
            // armed.
            draggPerdeBehind = true;

            selectedPerde(null);
            AmbientEditor.setSeekBarProgress(obj.getOpacity());

            this.invalidate();
            this.postInvalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Copies the selected entry into a new entry, appends it and selects it by a synthetic touch,
     * then returns the new PartModel stamped with the current time. Types 1, 4 and 5 are placed
     * edge to edge on the right, and every other type is offset 50 px right and down. The
     * PartModel is returned even if building the entry fails.
     */
    public PartModel duplicateObject() {

        PerdeObject obj = bitmapList.get(id);
        PartModel oldPartModel = obj.getPart();
        int pTypeId = oldPartModel.getTypePartId();


        PartModel newpm = new PartModel();
        newpm.setChecked(oldPartModel.isChecked());
        newpm.setPartName(oldPartModel.getPartName());
        newpm.setTypePartId(oldPartModel.getTypePartId());
        newpm.setPartId(oldPartModel.getPartId());
        newpm.setPartImage(oldPartModel.getPartImage());
        newpm.setPartImage2(oldPartModel.getPartImage2());
        newpm.setChangeTs(new Date());

        verts = new float[(meshWidth + 1) * (meshHeight + 1) * 2];

        float[] perdeVerts = obj.getVertsPerde();

        verts = new float[(meshWidth + 1) * (meshHeight + 1) * 2];

        //New verts with adjustment for the current type of parts
        verts[0] = (pTypeId == 1 || pTypeId == 4 || pTypeId == 5) ? perdeVerts[16] : perdeVerts[0] + 50;
        verts[1] = (pTypeId == 1 || pTypeId == 4 || pTypeId == 5) ? perdeVerts[1] : perdeVerts[1] + 50;
        verts[16] = (pTypeId == 1 || pTypeId == 4 || pTypeId == 5) ? (perdeVerts[16] * 2) - perdeVerts[0] : perdeVerts[16] + 50;
        verts[17] = (pTypeId == 1 || pTypeId == 4 || pTypeId == 5) ? perdeVerts[17] : perdeVerts[17] + 50;
        verts[144] = (pTypeId == 1 || pTypeId == 4 || pTypeId == 5) ? perdeVerts[160] : perdeVerts[144] + 50;
        verts[145] = (pTypeId == 1 || pTypeId == 4 || pTypeId == 5) ? perdeVerts[145] : perdeVerts[145] + 50;
        verts[160] = (pTypeId == 1 || pTypeId == 4 || pTypeId == 5) ? (perdeVerts[160] * 2) - perdeVerts[144] : perdeVerts[160] + 50;
        verts[161] = (pTypeId == 1 || pTypeId == 4 || pTypeId == 5) ? perdeVerts[161] : perdeVerts[161] + 50;

        // Fills the inner points of the new array just assigned to verts; the original's array is
        // only read.
        calculateObjectVerts();



        try {
            isPerdeEnabled = true;
            draggPerdeBehind = false;
            Bitmap zebraBitmap = obj.getZebraBitmap();
            Bitmap secondBitmap = pTypeId == 2 ? obj.getFalltaBitmap() : zebraBitmap;

            // The copy starts at its new top-left corner and keeps the original's pattern,
            // rotation and opacity. Its second image is the original's type 2 image for type 2 and
            // its zebra image otherwise.
            PerdeObject p = new PerdeObject(obj.getBitmap(), verts[0], verts[1], obj.getName(), verts, newpm, secondBitmap);
            p.setCurrentBitmapPattern(obj.getCurrentBitmapPattern());
            p.setPatternFromSdCard(obj.isPatternFromSdCard());
            p.setPart(newpm);
            p.setHasPattern(obj.hasPattern());
            p.setBitmap2(obj.getBitmap2());
            p.setPatternRotationGrade(obj.getPatternRotationGrade());
            p.setOpacityValue(obj.getOpacity());
            bitmapList.add(p);

            int offsetX = 30;
            int offsetY = 30;

            if (oldPartModel.getTypePartId() == 6 || oldPartModel.getTypePartId() == 7) {
                offsetX = 2;
                offsetY = 2;
            }

            // Same selection touch as updateView, offset from the copy's first corner;
            // SetRectsEnable then disarms any handle it armed.
            this.dispatchTouchEvent(MotionEvent.obtain(5, 1, MotionEvent.ACTION_DOWN, verts[0]+offsetX, verts[1]+offsetY, 0));

            SetRectsEnable("none");

            this.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }



        return newpm;
    }

    /**
     * Mirrors the selected entry's images left to right with a -1 x scale: the main bitmap,
     * getBitmap2 and, for type 5, the zebra image. Later renders that start from getBitmap2
     * therefore stay mirrored. The mesh corners do not move.
     */
    public void flipObject() {

        try {
            PerdeObject obj = bitmapList.get(id);

            Matrix matrix = new Matrix();
            matrix.preScale(-1, 1); //Flipping

            Bitmap currentBitmapMirror = Bitmap.createBitmap(obj.getBitmap(), 0, 0, obj.getBitmap().getWidth(),
                    obj.getBitmap().getHeight(), matrix, true);
            obj.setBitmap(currentBitmapMirror);


            Bitmap secondBitmapMirror = Bitmap.createBitmap(obj.getBitmap2(), 0, 0, obj.getBitmap2().getWidth(),
                    obj.getBitmap2().getHeight(), matrix, true);
            obj.setBitmap2(secondBitmapMirror);

            if (obj.getPart().getTypePartId() == 5) { //for zebra

                Bitmap zebraAnim = Bitmap.createBitmap(obj.getZebraBitmap(),
                        0,
                        0,
                        obj.getZebraBitmap().getWidth(),
                        obj.getZebraBitmap().getHeight(),
                        matrix, true);
                obj.setZebraBitmap(zebraAnim);
            }

            selectedPerde(null);
            invalidate();
            this.postInvalidate();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the stored pattern angle by 90 degrees either way and re-renders. The angle
     * accumulates without wrapping, and setPattern skips rotation whenever it is a multiple of
     * 360, such as -360 or 720.
     */
    public void rotatePattern(boolean rotateLeft) {
        try {
            PerdeObject obj = bitmapList.get(id);

            if (rotateLeft)
                obj.setPatternRotationGrade(obj.getPatternRotationGrade() - 90);
            else
                obj.setPatternRotationGrade(obj.getPatternRotationGrade() + 90);

            setPattern(obj.getCurrentBitmapPattern(), obj.isPatternFromSdCard());
            selectedPerde(null);

            invalidate();
            this.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the part's checked flag, which drawTheBitmap and the handle pass in onDraw read.
     */
    public void showHideObject(int genId, boolean isChecked) {
        try {
            bitmapList.get(genId).getPart().setChecked(isChecked);
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the two entries, which swaps both their draw order and their touch priority.
     */
    public void changeOrder(int from, int to) {
        try {
            PerdeObject object1 = bitmapList.get(from);
            PerdeObject object2 = bitmapList.get(to);

            bitmapList.set(from, object2);
            bitmapList.set(to, object1);

            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Half the signed length of one edge of the field verts: p1y and p3y give the left edge's
     * height, p2y and p4y the right edge's, p1x and p2x the top edge's width, and p3x and p4x the
     * bottom edge's. Any other key gives 0. Example: verts[0] 100 and verts[16] 300 make p1x 100.
     */
    public float calcMiddle(String pointNum) {

        float pointValue = 0;

        switch (pointNum) {
            case "p1y":
            case "p3y":
                pointValue = ((verts[145] - verts[1]) / 2);
                break;

            case "p2y":
            case "p4y":
                pointValue = ((verts[161] - verts[17]) / 2);
                break;

            case "p1x":
            case "p2x":
                pointValue = ((verts[16] - verts[0]) / 2);
                break;

            case "p3x":
            case "p4x":
                pointValue = ((verts[160] - verts[144])  / 2);
                break;
        }

        return pointValue;
    }




    /**
     * Scales the bitmap to exactly fitWidth by fitHeight, ignoring aspect ratio and without
     * filtering. Example: 200 by 100 scaled to 300 by 300 uses 1.5 on x and 3 on y.
     */
    public Bitmap fitBitmap(Bitmap bitmap, int fitWidth, int fitHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();

        //Scalling
        float sx = (float) fitWidth / (float) width;
        float sy = (float) fitHeight / (float) height;
        matrix.postScale(sx, sy);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }
}

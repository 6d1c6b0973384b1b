/*
 * Holds the state of one curtain: its bitmaps, position, name, vertex array, selection rectangles,
 * flags, opacity, pattern data and the part model it came from. The full constructor makes two
 * independent mutable copies of the source bitmap. It reads the part's type id to set isFallta and
 * to decide where the extra bitmap argument goes. Every getter and setter hands over the field
 * reference directly, so bitmaps, arrays and rectangles are shared with callers rather than
 * copied.
 */
package com.jalsano.dreamcurtains.editori;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.jalsano.dreamcurtains.sync.models.PartModel;

public class PerdeObject {

    /**
     * In the full constructor these start as two separate ARGB_8888 copies of the same source; the
     * setters replace them with the given objects without copying.
     */
    private Bitmap bitmap, bitmap2;
    private float x, y;
    private String name;
    /**
     * Sized to eight floats by the no-argument constructor; the full constructor and setVertsPerde
     * keep the caller's array itself, so later writes by the caller show up here.
     */
    private float[] vertsPerde;
    private RectF xy1, xy2, xy3, xy4; //vertices of selection points
    /**
     * These and the four corner rectangles above stay null until their setters are called, so
     * their getters can return null on a fresh object.
     */
    private RectF left, top, right, bottom;
    private boolean isChecked; //selected object
    private boolean isOnAnimationMode; //this curtain is moved
    private boolean hasPattern; //this curtain has pattern applied on it
    private String currentBitmapPattern; //the pattern applied on this curtain
    private boolean patternFromSdCard; //that pattern came from the local designs folder
    /**
     * Starts at 100; setOpacityValue stores whatever int it is given, with no clamping.
     */
    private int opacity = 100; // opacity
    private Bitmap falltaBitmap; // the bitmap of the fallta
    private Bitmap zebraBitmap; // the bitmap of the zebra
    private Bitmap falltaPatternBitmap; // the bitmap pattern of a fallta
    /**
     * Assigned only in the full constructor from the part's type id; there is no setter, so it
     * stays fixed afterwards.
     */
    private boolean isFallta = false;
    /**
     * Defaults to 10; the constructors do not change it, only setNumOfFallta does.
     */
    private int numOfFallta = 10;
    private int patternRotationGrade = 0;
    /**
     * Null after the no-argument constructor; the full constructor needs a non-null part because
     * it calls getTypePartId on it.
     */
    private PartModel mPart;


    /**
     * Leaves bitmaps, name, rectangles and part null and x, y at 0; only the vertex array is
     * allocated, filled with zeros.
     */
    public PerdeObject() {
        vertsPerde = new float[8]; //n = 8
    }

    /**
     * bmp and mpart must be non-null, as both are dereferenced. The last bitmap argument becomes
     * falltaBitmap when the type id is 2, or zebraBitmap when it is 5 or 9; for any other id it is
     * dropped. For example, type 9 sets zebraBitmap and leaves isFallta false.
     */
    public PerdeObject(Bitmap bmp, float xPos, float yPos, String objectName, float[] verts, PartModel mpart, Bitmap falltaBitmap) {

        /* Create a mutable copy of the bitmap so the source image is not changed. */
        bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        x = xPos;
        y = yPos;
        name = objectName;
        vertsPerde = verts;
        isFallta = (mpart.getTypePartId() == 2);
        if (mpart.getTypePartId() == 2) {
            this.falltaBitmap = falltaBitmap;
        } else if (mpart.getTypePartId() == 5 || mpart.getTypePartId() == 9) {
            this.zebraBitmap = falltaBitmap;
        }
        // A second, independent copy, so drawing on bitmap leaves bitmap2 unchanged and the other
        // way round.
        bitmap2 = bmp.copy(Bitmap.Config.ARGB_8888, true);
        mPart = mpart;

        this.isOnAnimationMode = false;
        this.patternRotationGrade = 0;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap2() {
        return bitmap2;
    }

    public void setBitmap2(Bitmap bitmap2) {
        this.bitmap2 = bitmap2;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored array itself, not a copy; writing into it changes this object's vertices.
     */
    public float[] getVertsPerde() {
        return vertsPerde;
    }

    public void setVertsPerde(float[] vertsPerde) {
        this.vertsPerde = vertsPerde;
    }

    public RectF getXy1() {
        return xy1;
    }

    public void setXy1(RectF xy1) {
        this.xy1 = xy1;
    }

    public RectF getXy2() {
        return xy2;
    }

    public void setXy2(RectF xy2) {
        this.xy2 = xy2;
    }

    public RectF getXy3() {
        return xy3;
    }

    public void setXy3(RectF xy3) {
        this.xy3 = xy3;
    }

    public RectF getXy4() {
        return xy4;
    }

    public void setXy4(RectF xy4) {
        this.xy4 = xy4;
    }

    public RectF getLeft() {
        return left;
    }

    public void setLeft(RectF left) {
        this.left = left;
    }

    public RectF getTop() {
        return top;
    }

    public void setTop(RectF top) {
        this.top = top;
    }

    public RectF getRight() {
        return right;
    }

    public void setRight(RectF right) {
        this.right = right;
    }

    public RectF getBottom() {
        return bottom;
    }

    public void setBottom(RectF bottom) {
        this.bottom = bottom;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isOnAnimationMode() {
        return isOnAnimationMode;
    }

    public void setOnAnimationMode(boolean onAnimationMode) {
        isOnAnimationMode = onAnimationMode;
    }

    public boolean hasPattern() {
        return hasPattern;
    }

    public void setHasPattern(boolean hasPattern) {
        this.hasPattern = hasPattern;
    }

    public String getCurrentBitmapPattern() {
        return currentBitmapPattern;
    }

    public void setCurrentBitmapPattern(String currentBitmapPattern) {
        this.currentBitmapPattern = currentBitmapPattern;
    }

    public boolean isPatternFromSdCard() {
        return patternFromSdCard;
    }

    public void setPatternFromSdCard(boolean patternFromSdCard) {
        this.patternFromSdCard = patternFromSdCard;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacityValue(int value) {
        this.opacity = value;
    }

    /**
     * Reflects only the type id seen at construction; setPart does not update it.
     */
    public boolean getIsFallta() {
        return this.isFallta;
    }

    public int getNumOfFallta() {
        return this.numOfFallta;
    }

    public void setNumOfFallta(int numOfFallta) {
        this.numOfFallta = numOfFallta;
    }

    public int getPatternRotationGrade() {
        return this.patternRotationGrade;
    }

    public void setPatternRotationGrade(int patternRotationGrade) {
        this.patternRotationGrade = patternRotationGrade;
    }

    public Bitmap getFalltaBitmap() {
        return this.falltaBitmap;
    }

    public void setFalltaBitmap(Bitmap bitmap) {
        this.falltaBitmap = bitmap;
    }

    public Bitmap getZebraBitmap() {
        return this.zebraBitmap;
    }

    public void setZebraBitmap(Bitmap bitmap) {
        this.zebraBitmap = bitmap;
    }

    public Bitmap getFalltaPatternBitmap() {
        return this.falltaPatternBitmap;
    }

    public void setFalltaPatternBitmap(Bitmap bitmap) {
        this.falltaPatternBitmap = bitmap;
    }

    public PartModel getPart() {
        return this.mPart;
    }

    /**
     * Replaces the part only; isFallta and the fallta or zebra bitmap chosen in the constructor
     * are left as they were.
     */
    public void setPart(PartModel part) {
        this.mPart = part;
    }

}

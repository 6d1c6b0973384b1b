package com.jalsano.dreamcurtains.editori;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalsano.dreamcurtains.AppTestCase;
import com.jalsano.dreamcurtains.DreamCurtainsSharedPref;
import com.jalsano.dreamcurtains.MainActivity;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.DCScreenManager;
import com.jalsano.dreamcurtains.helpers.EnvironmentImages;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * Opens the ambient editor as the preparation wizard leaves it: the room photo and the brush-up
 * layer saved, the photo's size on screen and the measured line in px and cm in EnvironmentImages,
 * then DCScreenManager.showEnvironmentEditor's intent. The shop's pictures carry their size in cm
 * in their names, as the editor reads them (part-1-120x250-a.png).
 */
public abstract class EditorTestCase extends AppTestCase {
    protected AmbientEditor editor;
    protected CanvasView canvas;

    /** The wizard's screen px (Robolectric's 320x470 screen) are the editor's divided by scale. */
    protected AmbientEditor openEditor(int scale) {
        server.edit(data -> {
            for (JsonElement e : data.getAsJsonArray("products")) {
                JsonObject product = e.getAsJsonObject();
                product.addProperty("ProductPatternImage", "product-" + product.get("ProductId") + "-40x30-pattern.png");
            }
        });
        MainActivity main = loginAndSync();
        EnvironmentImages.saveDesign(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        EnvironmentImages.saveImageBrushUpLocally(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        EnvironmentImages.setDimenScreenWidthPx(320 / scale);
        EnvironmentImages.setDimenScreenHeightPx(470 / scale);
        EnvironmentImages.setDimenWidthPx(200);
        EnvironmentImages.setDimenHeightPx(150);
        EnvironmentImages.setDimenWidthCm(200);
        EnvironmentImages.setDimenHeightCm(150);
        DCScreenManager.showEnvironmentEditor();
        editor = Robolectric.buildActivity(AmbientEditor.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        canvas = (CanvasView) ((ViewGroup) editor.findViewById(R.id.rl_drawer_pane)).getChildAt(1);
        return editor;
    }

    protected static void tapItem(AdapterView<?> list, int position) {
        frame();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** A type from the types row, then one of its parts. */
    protected PerdeObject placePart(int type, int part) {
        tapItem((AdapterView<?>) editor.findViewById(R.id.list_types), type);
        tapItem((AdapterView<?>) editor.findViewById(R.id.list_parts), part);
        return canvas.bitmapList.get(canvas.bitmapList.size() - 1);
    }

    /** Patterns panel: vendor, collection and category by position. */
    protected void openCategory(int vendor, int collection, int category) {
        if (editor.findViewById(R.id.layout_pattern).getVisibility() != View.VISIBLE) {
            click(editor, R.id.btn_hide_patterns);
        }
        click(editor, R.id.back_to_vendors);
        tapItem((AdapterView<?>) editor.findViewById(R.id.vendor_list), vendor);
        tapItem((AdapterView<?>) editor.findViewById(R.id.collection_list), collection);
        tapItem((AdapterView<?>) editor.findViewById(R.id.categories_list), category);
    }

    /** A finger put down, moved and lifted on the canvas. */
    protected void drag(float x, float y, float toX, float toY) {
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    protected static void frame() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Drags a layer row by its picture (the drag handle) down by rows, through screen touches. */
    protected void dragLayer(ListView layers, int row, float rows) {
        frame();
        View handle = layers.getChildAt(row).findViewById(R.id.drag_handle);
        int[] at = new int[2];
        int[] list = new int[2];
        handle.getLocationOnScreen(at);
        layers.getLocationOnScreen(list);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        float step = layers.getChildAt(row).getHeight() * rows / 10;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 30, action, x, y + Math.min(i, 10) * step, 0);
            event.offsetLocation(-list[0], -list[1]);
            layers.dispatchTouchEvent(event);
            if (i < 11) {
                ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            }
        }
        // The drop animation re-posts itself until its time is up: run it task by task.
        for (int i = 0; i < 20; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        idle();
    }

    protected static AlertDialog lastDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    protected static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The folders the profile screen saves. */
    protected void localFolders(File designs, File objects) throws Exception {
        setStatic(DreamCurtainsSharedPref.class, "sInstance", null);
        DreamCurtainsSharedPref.getSharedInstance(app).saveSdCardPath(designs.getAbsolutePath());
        DreamCurtainsSharedPref.getSharedInstance(app).saveLocalObjectsPath(objects.getAbsolutePath());
    }
}

/*
 * Walks MainActivity's preparation wizard under Robolectric: choosing a room photo from the
 * gallery or the camera, typing width and height, dragging the two measuring lines, painting a
 * brush-up layer, and answering the banner question that starts AmbientEditor. The current step is
 * the fragment tagged DcStatics.ScreenLevelTwoTag. Results are read back from EnvironmentImages,
 * the image files it names, bitmaps drawn from views, banner text, toasts and started intents.
 * atBrushUp chains login, pickPhoto, the next button and setDimensions; pickPhoto and
 * setDimensions each wait for their step's image to get a drawable before the test goes on.
 */
package com.jalsano.dreamcurtains.preparation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsano.dreamcurtains.AppTestCase;
import com.jalsano.dreamcurtains.MainActivity;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.editori.AmbientEditor;
import com.jalsano.dreamcurtains.helpers.DcStatics;
import com.jalsano.dreamcurtains.helpers.EnvironmentImages;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The preparation wizard, the main screen's first screen: photo, dimensions, brush-up, into the editor. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PreparationTest extends AppTestCase {

    /**
     * Opaque red as an ARGB int, the value getPixel returns for Color.RED, which every written
     * photo is filled with.
     */
    private static final int RED = 0xFFFF0000;

    private static String banner(Activity activity) {
        View banner = activity.findViewById(R.id.notificationsContainerRelativeLayout);
        // Gives null while the notifications container is not VISIBLE, so assertNull(banner(...))
        // checks that a question was dismissed, not just that its text changed.
        return banner.getVisibility() != View.VISIBLE ? null
                : ((TextView) activity.findViewById(R.id.messageNotificationTextView)).getText().toString();
    }

    private static Object step(Activity activity) {
        // The wizard step on screen, compared by type against the step fragment classes.
        return activity.getFragmentManager().findFragmentByTag(DcStatics.ScreenLevelTwoTag);
    }

    private static void writePhoto(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        // PNG keeps every pixel exactly red, so pixel checks can compare with RED; the quality
        // argument does not matter for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Picks a 40x30 red room photo in the gallery app that the chooser opens. */
    private void pickPhoto(MainActivity activity) throws Exception {
        File file = new File(app.getCacheDir(), "room.png");
        writePhoto(file, 40, 30);
        click(activity, R.id.image_selection_gallery_button);
        // The gallery button starts an activity for result; its intent is what receiveResult uses
        // to route the picked file back as that request's result.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Cleared so later checks of started activities do not see the gallery request.
        shadowOf(activity).clearNextStartedActivities();
        waitFor(() -> ((ImageView) activity.findViewById(R.id.image_selection_imageView)).getDrawable() != null);
    }

    private static void setDimensions(MainActivity activity) {
        waitFor(() -> ((ImageView) activity.findViewById(R.id.set_dimensions_imageView)).getDrawable() != null);
        // 300 and 250 come back later as the width and height in cm.
        type(activity, R.id.et_width_dimensions, "300");
        type(activity, R.id.et_height_dimensions, "250");
        click(activity, R.id.preparation_next_button);
    }

    /** Logs in and goes through the photo and dimensions steps to the brush-up step. */
    private MainActivity atBrushUp() throws Exception {
        MainActivity activity = loginAndSync();
        pickPhoto(activity);
        click(activity, R.id.preparation_next_button);
        setDimensions(activity);
        return activity;
    }

    /** A finger down at the first point, along the next ones, and up at the last. */
    private static void touch(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last pair UP, the rest MOVE. touch(v, 100,100, 80,100,
            // 60,100, 60,100) sends DOWN (100,100), MOVE (80,100), MOVE (60,100), UP (60,100). A
            // tap repeats its point, as (400,300, 400,300) gives DOWN then UP, because a single
            // pair would send DOWN with no UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, xy[i], xy[i + 1], 0));
        }
        // Runs what the gestures posted before the test reads the result.
        idle();
    }

    /** What the view shows, drawn as the host draws it. */
    private static Bitmap drawn(View view) {
        // The view must already be laid out with a non-zero size, since createBitmap rejects a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void picksTheRoomPhotoFromTheGallery() throws Exception {
        MainActivity activity = loginAndSync();
        assertTrue(step(activity) instanceof PreparationImageSelection);
        click(activity, R.id.preparation_next_button);
        // Next without a photo shows no_image_selected.
        assertEquals(text(R.string.no_image_selected), banner(activity));
        click(activity, R.id.image_selection_camera_button);
        // No camera feature is declared in this test, so the camera button only shows a toast; the
        // camera tests turn the feature on first.
        assertEquals(text(R.string.camera_not_supported), lastToast());

        pickPhoto(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.imageView_before_selection).getVisibility());
        click(activity, R.id.preparation_next_button);
        assertTrue(step(activity) instanceof PreparationSetDimensions);
        // The photo the next step uses is kept as the file EnvironmentImages.getImage names: still
        // 40 px wide and red at its centre (20,15).
        Bitmap kept = BitmapFactory.decodeFile(EnvironmentImages.getImage().getPath());
        assertEquals(40, kept.getWidth());
        assertEquals(RED, kept.getPixel(20, 15));
    }

    @Test
    public void takesTheRoomPhotoWithTheCamera() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity activity = loginAndSync();
        click(activity, R.id.image_selection_camera_button);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A cancelled capture sets no photo, so next still reports no_image_selected.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        click(activity, R.id.preparation_next_button);
        assertEquals(text(R.string.no_image_selected), banner(activity));

        click(activity, R.id.image_selection_camera_button);
        capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Acts as the camera app: a 30x40 portrait photo is written to the EXTRA_OUTPUT path the
        // app asked for, and the result carries no data, so the app must read that file.
        writePhoto(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 40);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> ((ImageView) activity.findViewById(R.id.imageView_before_selection)).getDrawable() != null);
        View photoArea = (View) activity.findViewById(R.id.image_selection_imageView).getParent();
        // The middle of the photo area is drawn red, so the captured photo is what is shown.
        assertEquals(RED, drawn(photoArea).getPixel(photoArea.getWidth() / 2, photoArea.getHeight() / 2));
        click(activity, R.id.preparation_next_button);
        assertTrue(step(activity) instanceof PreparationSetDimensions);
        Bitmap kept = BitmapFactory.decodeFile(EnvironmentImages.getImage().getPath());
        // The kept camera photo is 960x1280, the 30x40 picture scaled 32 times (30*32=960,
        // 40*32=1280) with its 3:4 portrait shape kept.
        assertEquals(960, kept.getWidth());
        assertEquals(1280, kept.getHeight());
    }

    @Test
    public void saysSoWhenTheCameraFolderCannotBeMade() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity activity = loginAndSync();
        // A link to nowhere where the camera's folder would be: it can't be made.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The Pictures folder must exist for the link to be created in it.
        pictures.mkdirs();
        Files.createSymbolicLink(new File(pictures, "DC Camera").toPath(), new File(pictures, "gone").toPath());
        shadowOf(activity).clearNextStartedActivities();
        click(activity, R.id.image_selection_camera_button);
        assertEquals(text(R.string.images_directory_not_saved), lastToast());
        // The failure is told in a toast and the camera is never started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void setsTheDimensionsWithTheTwoLines() throws Exception {
        MainActivity activity = loginAndSync();
        pickPhoto(activity);
        click(activity, R.id.preparation_next_button);
        waitFor(() -> ((ImageView) activity.findViewById(R.id.set_dimensions_imageView)).getDrawable() != null);
        click(activity, R.id.preparation_next_button);
        // Width is checked before height: with neither typed only no_width_dimension shows, and
        // after the width is typed, no_height_dimension.
        assertEquals(text(R.string.no_width_dimension), banner(activity));
        type(activity, R.id.et_width_dimensions, "300");
        click(activity, R.id.preparation_next_button);
        assertEquals(text(R.string.no_height_dimension), banner(activity));
        type(activity, R.id.et_height_dimensions, "250");

        // The blue line runs from (100,100) to (300,100), the amber one from (200,150) to (200,300).
        ViewGroup frame = activity.findViewById(R.id.design_dimension_view);
        // The lines view is the frame's first child; the drags go to it directly.
        View lines = frame.getChildAt(0);
        drawn(lines);
        // Drags the blue line's left end from x=100 to 60 and the amber line's lower end from
        // y=300 to 380. The lines become 300-60=240 px and 380-150=230 px, which the next step
        // stores as the pixel lengths.
        touch(lines, 100, 100, 80, 100, 60, 100, 60, 100);
        touch(lines, 200, 300, 200, 350, 200, 380, 200, 380);
        drawn(lines);
        click(activity, R.id.preparation_next_button);

        assertTrue(step(activity) instanceof PreparationBrushUp);
        assertEquals(240, EnvironmentImages.getDimenWidthPx());
        assertEquals(230, EnvironmentImages.getDimenHeightPx());
        assertEquals(300, EnvironmentImages.getDimenWidthCm());
        assertEquals(250, EnvironmentImages.getDimenHeightCm());
        // The recorded screen size is the frame's laid-out width and height.
        assertEquals(frame.getWidth(), EnvironmentImages.getDimenScreenWidthPx());
        assertEquals(frame.getHeight(), EnvironmentImages.getDimenScreenHeightPx());
    }

    @Test
    public void nextChecksAndKeepsTheStepGoneBackTo() throws Exception {
        MainActivity activity = atBrushUp();
        // Back from brush-up returns to the dimensions step, where the width is changed to 320;
        // next then goes on to brush-up again with 320 cm stored.
        activity.onBackPressed();
        idle();
        type(activity, R.id.et_width_dimensions, "320");
        click(activity, R.id.preparation_next_button);
        assertTrue(step(activity) instanceof PreparationBrushUp);
        assertEquals(320, EnvironmentImages.getDimenWidthCm());
    }

    @Test
    public void brushesUpWithTheSizesShapesAndEraser() throws Exception {
        MainActivity activity = atBrushUp();

        // Sizes 10, 20 and 40 px on this screen; strokes take the photo's red.
        View drawing = activity.findViewById(R.id.drawing);
        // A small brush stroke along y=50, a large one along y=150, a large square tapped at
        // (400,300), and an eraser tap at (100,150) inside the large stroke.
        click(activity, R.id.brush_small);
        touch(drawing, 20, 50, 200, 50);
        click(activity, R.id.brush_large);
        touch(drawing, 20, 150, 200, 150);
        click(activity, R.id.brush_rect_large);
        touch(drawing, 400, 300, 400, 300);
        click(activity, R.id.brush_eraser);
        touch(drawing, 100, 150, 100, 150);
        Bitmap shown = drawn(drawing);
        assertEquals(RED, shown.getPixel(100, 50));
        // 12 px below the small stroke stays transparent (0), while 15 px below the large one, at
        // (150,165), is red, so the two brush sizes differ.
        assertEquals(0, shown.getPixel(100, 62));
        assertEquals(RED, shown.getPixel(150, 165));
        // 17 px right of and below the square's tapped point is still inside it.
        assertEquals(RED, shown.getPixel(417, 317));
        // The eraser leaves a transparent hole in the large stroke.
        assertEquals(0, shown.getPixel(100, 150));

        // The question's banner comes and goes above the step, which changes its size.
        click(activity, R.id.preparation_next_button);
        // Answering no closes the question; a second next answered with yes saves the brush-up
        // image.
        click(activity, R.id.noNotificationButton);
        click(activity, R.id.preparation_next_button);
        click(activity, R.id.yesNotificationButton);
        Bitmap saved = BitmapFactory.decodeFile(EnvironmentImages.getLocalBrushUpImage().getPath());
        // The saved image may differ in size from the view, so view points are scaled by these
        // ratios; if it were half as wide, sx would be 0.5 and x=150 would map to 75.
        float sx = saved.getWidth() / (float) shown.getWidth();
        float sy = saved.getHeight() / (float) shown.getHeight();
        assertEquals(RED, saved.getPixel((int) (150 * sx), (int) (160 * sy)));
        assertEquals(RED, saved.getPixel((int) (400 * sx), (int) (300 * sy)));
        assertEquals(0, saved.getPixel((int) (100 * sx), (int) (150 * sy)));
        // (600,500) was never painted, so it is transparent in the saved image too.
        assertEquals(0, saved.getPixel((int) (600 * sx), (int) (500 * sy)));
    }

    @Test
    public void entersTheEditorAfterTheQuestion() throws Exception {
        MainActivity activity = atBrushUp();
        // A single-point dot at (50,50) that must survive the trip back and forth.
        touch(activity.findViewById(R.id.drawing), 50, 50, 50, 50);

        activity.onBackPressed();
        idle();
        assertTrue(step(activity) instanceof PreparationSetDimensions);
        ViewGroup breadcrumb = activity.findViewById(R.id.breadcrumbLinearLayout);
        breadcrumb.getChildAt(0).performClick();
        idle();
        assertTrue(step(activity) instanceof PreparationImageSelection);
        click(activity, R.id.preparation_next_button);
        // The width typed in atBrushUp is still in the field.
        assertEquals("300", ((TextView) activity.findViewById(R.id.et_width_dimensions)).getText().toString());
        click(activity, R.id.preparation_next_button);
        assertEquals(RED, drawn(activity.findViewById(R.id.drawing)).getPixel(50, 50));

        click(activity, R.id.preparation_next_button);
        assertEquals(text(R.string.enter_in_editor_question), banner(activity));
        click(activity, R.id.noNotificationButton);
        assertNull(banner(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.preparation_next_button);
        click(activity, R.id.yesNotificationButton);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AmbientEditor.class.getName(), editor.getComponent().getClassName());
        // Yes starts exactly one activity, the editor.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The editor takes the photo, the brush-up layer and the sizes that the wizard left.
        AmbientEditor started = Robolectric.buildActivity(AmbientEditor.class, editor).setup().get();
        waitFor(() -> ((ImageView) started.findViewById(R.id.imageView_ambient_editor_view)).getDrawable() != null);
        assertTrue(started.findViewById(R.id.relative_layout_brush_up).getBackground() != null);
        // The 300 cm width reaches the editor scaled by calcDimensWidth, within 1.
        assertEquals(300 * AmbientEditor.calcDimensWidth, AmbientEditor.width_cm, 1);
    }
}

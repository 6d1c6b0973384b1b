/*
 * Robolectric tests that drive the ambient curtain editor through its own views and then check
 * what lands on the CanvasView. Each test first calls openEditor, which fills the shared editor
 * and canvas fields, so every other helper depends on it having run. Parts are placed from the
 * types and parts rows into canvas.bitmapList, and each PerdeObject is checked through its vertex
 * mesh, bitmap, pattern, opacity and pattern rotation. Further tests cover the patterns panel, the
 * layers list, the save dialogs and leaving the editor.
 */
package com.jalsano.dreamcurtains.editori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.SavedDesigns;
import com.jalsano.dreamcurtains.models.ImageListItem;
import com.jalsano.dreamcurtains.util.AppSharedPref;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Every helper used here (openEditor, placePart, openCategory, drag, tapItem, frame, press,
 * lastDialog) comes from EditorTestCase, and all of them act on the editor and canvas fields it
 * sets.
 */
public class EditorTest extends EditorTestCase {

    @Test
    public void placesAPartOfATypeAtItsSizeOnThePhoto() {
        // With scale 1 the wizard's screen size matches the editor's, and the measured line is 200
        // px for 200 cm, so one centimetre of a part is one pixel.
        openEditor(1);
        AdapterView<?> types = editor.findViewById(R.id.list_types);
        assertEquals(3, types.getChildCount());
        // The type's picture as the shop serves it (32 px; the host makes a missing file 100 px).
        assertEquals(32, ((BitmapDrawable) ((ImageView) types.getChildAt(0).findViewById(R.id.parts_img)).getDrawable()).getBitmap().getWidth());
        // Tapping a type fills and shows the parts row for that type.
        tapItem(types, 0);
        AdapterView<?> parts = editor.findViewById(R.id.list_parts);
        assertEquals(View.VISIBLE, parts.getVisibility());
        assertEquals(2, parts.getChildCount());
        tapItem(parts, 1);

        PerdeObject part = canvas.bitmapList.get(0);
        assertEquals("Draped panel", part.getPart().getPartName());
        // 120x250 cm with the measured 200 px for 200 cm, laid at (100,100).
        assertEquals(120, part.getBitmap().getWidth());
        assertEquals(250, part.getBitmap().getHeight());
        // The mesh is a 9x9 grid of x,y pairs in row-major order, so index 160/161 is the
        // bottom-right corner: 100+120=220 and 100+250=350.
        assertEquals(220, part.getVertsPerde()[160], 0);
        assertEquals(350, part.getVertsPerde()[161], 0);
        // Once a part is picked, the parts row hides, the object tools appear and the layers list
        // (android.R.id.list) gains a row.
        assertEquals(View.GONE, parts.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ae_duplicate_object).getVisibility());
        assertEquals(1, ((ListView) editor.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void movesResizesAndWarpsThePartWithItsHandles() {
        openEditor(1);
        // Part 0 of type 0 is also 120x250 at (100,100): its x runs 100..220 and its y runs
        // 100..350, so its centre is (160,225).
        float[] verts = placePart(0, 0).getVertsPerde();
        drag(160, 225, 200, 265); // the centre square
        // Moving the centre by (+40,+40) shifts the whole mesh: the top-left goes to (140,140) and
        // the bottom-right x goes from 220 to 260.
        assertEquals(140, verts[0], 0);
        assertEquals(140, verts[1], 0);
        assertEquals(260, verts[160], 0);
        // After the move the right edge is at x 260 and spans y 140..390. A touch at (260,270)
        // therefore hits its handle, and dragging it to 300 moves both the top-right (index 16)
        // and the bottom-right x.
        drag(260, 270, 300, 270); // the right edge square
        assertEquals(300, verts[16], 0);
        assertEquals(300, verts[160], 0);
        // The bottom-right corner is now at (300,390), so (295,385) falls within its handle. Only
        // that vertex moves, to (330,420), while the bottom-left (index 144/145) stays at
        // (140,390), which warps the shape.
        drag(295, 385, 330, 420); // the bottom-right corner
        assertEquals(330, verts[160], 0);
        assertEquals(420, verts[161], 0);
        assertEquals(140, verts[144], 0);
        assertEquals(390, verts[145], 0);
    }

    @Test
    public void browsesThePatternsAndDrawsTheChosenOneOnThePart() {
        openEditor(1);
        PerdeObject part = placePart(0, 0);
        Bitmap plain = part.getBitmap();
        // The same button both opens and closes the patterns panel.
        click(editor, R.id.btn_hide_patterns);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_pattern).getVisibility());
        // The two vendors, then Gallery, Local Designs and Local Objects: the profile enables them.
        assertEquals(5, ((ListView) editor.findViewById(R.id.vendor_list)).getAdapter().getCount());
        openCategory(0, 0, 0);
        GridView patterns = editor.findViewById(R.id.pattern_lista_grid);
        // The first vendor's first collection and category hold two patterns.
        assertEquals(2, patterns.getAdapter().getCount());

        ((EditText) editor.findViewById(R.id.txt_search_patterns)).setText("voile");
        // waitFor polls until the search for "voile" leaves exactly one pattern in the grid.
        waitFor(() -> patterns.getAdapter().getCount() == 1);
        tapItem(patterns, 0);
        assertTrue(part.hasPattern());
        // openEditor renames every product's pattern image to
        // product-<ProductId>-40x30-pattern.png, so this matches the product with id 1002.
        assertTrue(part.getCurrentBitmapPattern().endsWith("/product-1002-40x30-pattern.png"));
        // Drawing a pattern gives the part a new bitmap object in place of its plain one.
        assertNotSame(plain, part.getBitmap());

        // The valances tab swaps the pattern grid for the valance grid, and the pattern tab swaps
        // it back.
        click(editor, R.id.btnTabFallta);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.pattern_lista_grid_fallta).getVisibility());
        assertEquals(View.GONE, patterns.getVisibility());
        click(editor, R.id.btnTabPattern);
        // Refresh lists both patterns again even though the search text was set.
        click(editor, R.id.btn_refresh_patterns);
        assertEquals(2, patterns.getAdapter().getCount());
    }

    @Test
    public void theValancesTabListsTheCategorysValancesByName() {
        openEditor(1);
        placePart(0, 0);
        // This opens the second collection of the first vendor, which holds a single valance.
        openCategory(0, 1, 0);
        click(editor, R.id.btnTabFallta);
        GridView valances = editor.findViewById(R.id.pattern_lista_grid_fallta);
        assertEquals(1, valances.getAdapter().getCount());
        assertEquals("Velvet Valance Red", ((ImageListItem) valances.getAdapter().getItem(0)).getImageName());
    }

    /** The screen's pixel at x, y with a white wall behind the parts. */
    private int overAWhiteWall(int x, int y) {
        // The bitmap is the size of the canvas view and is filled white, so any transparency in a
        // part shows as lighter pixels.
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        shown.eraseColor(Color.WHITE);
        canvas.draw(new Canvas(shown));
        return shown.getPixel(x, y);
    }

    /**
     * Native graphics mode is needed because the test reads real rendered pixel values.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCurtainsOpacityLetsTheWallShowThrough() {
        openEditor(1);
        PerdeObject part = placePart(0, 0);
        openCategory(0, 0, 0);
        tapItem((AdapterView<?>) editor.findViewById(R.id.pattern_lista_grid), 0);
        // With the part at 100..220 by 100..350, the cast applies to the sum before the integer
        // division: x = 320/2 = 160 and y = 1150/4 = 287, a quarter of the way up from the bottom
        // edge.
        int x = (int) (part.getVertsPerde()[0] + part.getVertsPerde()[16]) / 2;
        int y = (int) (part.getVertsPerde()[1] + 3 * part.getVertsPerde()[145]) / 4;
        int opaque = overAWhiteWall(x, y);
        ((SeekBar) editor.findViewById(R.id.opacity_seekbar)).setProgress(40);
        int blended = overAWhiteWall(x, y);
        // At opacity 40 the part blends with the white wall, so the red, green and blue channels
        // add up to more than at full opacity.
        assertTrue(Color.red(blended) + Color.green(blended) + Color.blue(blended)
                > Color.red(opaque) + Color.green(opaque) + Color.blue(opaque));
    }

    @Test
    public void theOriginalIsPickedWhereItLiesAfterADuplicate() {
        openEditor(1);
        // The copy lies flush right of the original, so a point 20 px right of and 60 px below the
        // original's top-left corner can only hit the original.
        PerdeObject part = placePart(0, 0);
        click(editor, R.id.ae_duplicate_object);
        PerdeObject copy = canvas.bitmapList.get(1);
        float x = part.getVertsPerde()[0] + 20;
        float y = part.getVertsPerde()[1] + 60;
        // A drag that does not move acts as a tap, and it selects the part under the finger for
        // the toolbar actions.
        drag(x, y, x, y);
        click(editor, R.id.ae_rotate_pattern_right);
        assertEquals(90, part.getPatternRotationGrade());
        assertEquals(0, copy.getPatternRotationGrade());
    }

    @Test
    public void usesTheGalleryLocalDesignsAndLocalObjects() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // The leading WxH- in each file name is its size in centimetres. The folders hold the
        // files in the layout of vendor folder, then category, then picture.
        picture(new File(storage, "DCGallery/Linens/50x50-Blue Linen.png"));
        picture(new File(storage, "My Designs/Summer/Stripes/30x60-Red stripe.png"));
        picture(new File(storage, "My Objects/Home/Lamps/40x80-Floor lamp.png"));
        // Sets the profile's Local Designs and Local Objects folders; the gallery folder is read
        // from DCGallery in external storage.
        localFolders(new File(storage, "My Designs"), new File(storage, "My Objects"));
        openEditor(1);
        PerdeObject part = placePart(0, 0);
        GridView patterns = editor.findViewById(R.id.pattern_lista_grid);

        // Vendors 0 and 1 come from the shop, 2 is Gallery, 3 is Local Designs and 4 is Local
        // Objects.
        openCategory(2, 0, 0);
        assertEquals("Linens", ((TextView) ((ListView) editor.findViewById(R.id.categories_list)).getChildAt(0)
                .findViewById(R.id.catalog_list_item_textView)).getText().toString());
        // The list shows the picture's name without its size prefix.
        assertEquals("Blue Linen.png", ((TextView) patterns.getChildAt(0).findViewById(R.id.pattern_item_name)).getText().toString());
        tapItem(patterns, 0);
        assertTrue(part.getCurrentBitmapPattern().endsWith("DCGallery/Linens/50x50-Blue Linen.png"));

        openCategory(3, 0, 0);
        tapItem(patterns, 0);
        assertTrue(part.getCurrentBitmapPattern().endsWith("Stripes/30x60-Red stripe.png"));

        // A Local Objects picture is added as a new part rather than a pattern. Its bitmap is
        // 40x80 px from the 40x80 in its name, at one pixel per centimetre.
        openCategory(4, 0, 0);
        tapItem(patterns, 0);
        PerdeObject lamp = canvas.bitmapList.get(1);
        assertEquals("Floor lamp.png", lamp.getPart().getPartName());
        assertEquals(40, lamp.getBitmap().getWidth());
        assertEquals(80, lamp.getBitmap().getHeight());
    }

    @Test
    public void aGalleryPictureWithoutTheDashIsSkippedAndTheRestListed() throws Exception {
        File gallery = new File(Environment.getExternalStorageDirectory(), "DCGallery");
        new File(gallery, "Linens").mkdirs();
        new File(gallery, "Plains").mkdirs();
        // The folder read first holds the picture without the '-'.
        File[] folders = gallery.listFiles();
        // Whichever folder listFiles returns first gets the nameless picture, so the test does not
        // depend on the order of the folders.
        picture(new File(folders[0], "Plain.png"));
        picture(new File(folders[1], "50x50-Blue Linen.png"));
        openEditor(1);
        placePart(0, 0);
        openCategory(2, 0, 0);
        AdapterView<?> patterns = editor.findViewById(R.id.pattern_lista_grid);
        // The picture with no '-' is dropped, and the other folder's picture is still listed.
        assertEquals(1, patterns.getAdapter().getCount());
        assertEquals("Blue Linen.png", ((ImageListItem) patterns.getAdapter().getItem(0)).getImageName());
    }

    @Test
    public void aPartAddedAfterALayerWasPickedIsTheSelectedOne() {
        openEditor(1);
        PerdeObject straight = placePart(0, 0);
        click(editor, R.id.btn_hide_layers);
        frame();
        ((ListView) editor.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.text).performClick();
        // Adding a part after picking a layer row selects the new part, so the rotation below
        // reaches the draped part only.
        PerdeObject draped = placePart(0, 1);
        click(editor, R.id.ae_rotate_pattern_right);
        assertEquals(90, draped.getPatternRotationGrade());
        assertEquals(0, straight.getPatternRotationGrade());
    }

    @Test
    public void layersAreSelectedHiddenReorderedAndRemoved() {
        openEditor(1);
        PerdeObject straight = placePart(0, 0);
        PerdeObject draped = placePart(0, 1);
        click(editor, R.id.btn_hide_layers);
        ListView layers = editor.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_layers).getVisibility());
        // frame lets the list lay out its rows before getChildAt is used.
        frame();
        // Rows follow bitmapList order, so the second part placed is in row 1.
        assertEquals("Draped panel", ((TextView) layers.getChildAt(1).findViewById(R.id.text)).getText().toString());

        ((CheckBox) layers.getChildAt(0).findViewById(R.id.hidelayer)).setChecked(false);
        // Unchecking a row's box clears only that part's checked flag.
        assertFalse(straight.getPart().isChecked());
        assertTrue(draped.getPart().isChecked());

        layers.getChildAt(0).findViewById(R.id.text).performClick();
        click(editor, R.id.ae_rotate_pattern_right);
        assertEquals(90, straight.getPatternRotationGrade());
        assertEquals(0, draped.getPatternRotationGrade());

        // Dragging row 0 down by 1.5 rows swaps the two parts in bitmapList as well as in the
        // list.
        dragLayer(layers, 0, 1.5f);
        assertSame(draped, canvas.bitmapList.get(0));
        assertSame(straight, canvas.bitmapList.get(1));
        frame();
        assertEquals("Straight panel", ((TextView) layers.getChildAt(1).findViewById(R.id.text)).getText().toString());

        // Row 0 now holds the draped part, so removing it leaves only the straight one.
        layers.getChildAt(0).findViewById(R.id.click_remove).performClick();
        frame();
        assertEquals(1, canvas.bitmapList.size());
        assertSame(straight, canvas.bitmapList.get(0));
        assertEquals(1, layers.getAdapter().getCount());
    }

    @Test
    public void opacityDuplicateFlipRotateAndTheBrushUpOverlay() {
        openEditor(1);
        PerdeObject part = placePart(0, 0);
        ((SeekBar) editor.findViewById(R.id.opacity_seekbar)).setProgress(40);
        assertEquals(40, part.getOpacity());

        Bitmap before = part.getBitmap();
        // Flipping builds a new bitmap for the part.
        click(editor, R.id.ae_flip_object);
        assertNotSame(before, part.getBitmap());
        click(editor, R.id.ae_rotate_pattern_left);
        // Rotating left turns the pattern by -90 degrees; rotating right turns it by +90.
        assertEquals(-90, part.getPatternRotationGrade());

        click(editor, R.id.ae_duplicate_object);
        assertEquals(2, canvas.bitmapList.size());
        assertEquals(2, ((ListView) editor.findViewById(android.R.id.list)).getAdapter().getCount());
        PerdeObject copy = canvas.bitmapList.get(1);
        // A curtain's copy is placed flush right of it, with its opacity and pattern turn.
        assertEquals(part.getVertsPerde()[16], copy.getVertsPerde()[0], 0);
        // The original's right edge is at 220, so the copy runs 220..340 with the same 120 px
        // width.
        assertEquals(340, copy.getVertsPerde()[16], 0);
        assertEquals(40, copy.getOpacity());
        assertEquals(-90, copy.getPatternRotationGrade());

        View overlay = editor.findViewById(R.id.relative_layout_brush_up);
        // The brush-up picture saved by openEditor is shown as the overlay's background.
        assertNotNull(overlay.getBackground());
        click(editor, R.id.btn_show_hide_brush);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        click(editor, R.id.btn_show_hide_brush);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void savesToTheAppAndTheGalleryAndShares() throws Exception {
        openEditor(1);
        placePart(0, 0);
        click(editor, R.id.btn_save_design);
        AlertDialog save = lastDialog();
        ((SeekBar) save.findViewById(R.id.seekbar_quality_image)).setProgress(80);
        // The quality label shows the seek bar's progress in brackets after the quality text.
        assertEquals(text(R.string.quality) + "(80)", ((TextView) save.findViewById(R.id.textView_quality_value)).getText().toString());

        Button resolution = save.findViewById(R.id.button_px);
        // No resolution has been stored yet, so the button reads 0-px.
        assertEquals("0-px", resolution.getText().toString());
        resolution.performClick();
        AlertDialog density = lastDialog();
        density.findViewById(R.id.button_300).performClick();
        press(density, DialogInterface.BUTTON_POSITIVE);
        assertEquals("300-px", resolution.getText().toString());
        // The chosen density is stored in the app's preferences under this key as well as shown on
        // the button.
        assertEquals(300, AppSharedPref.getAppSharedPrefInstance(app).getInt("com.jalsano.dreamcurtainsQUALITY_OF_IMAGE_PX", 0));

        save.findViewById(R.id.imageview_save_on_dc).performClick();
        ((EditText) lastDialog().findViewById(R.id.save_env_dialog_edit_text)).setText("living.room");
        press(lastDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saved", lastToast());
        // Saving as living.room produces a file named livingroom, so the dot is dropped from the
        // name.
        byte[] jpeg = Files.readAllBytes(new File(SavedDesigns.getSavedDesignsFolder(), "livingroom").toPath());
        // A JPEG starts with the bytes FF D8, which is why byte 1 is 0xD8.
        assertEquals(0xD8, jpeg[1] & 0xFF);
        // In a JFIF header, bytes 14 and 15 hold the big-endian horizontal density, which here is
        // the chosen 300.
        assertEquals(300, ((jpeg[14] & 0xFF) << 8) | (jpeg[15] & 0xFF));
        // The brush-up layer was laid on for the picture only.
        assertEquals(1, canvas.bitmapList.size());

        // A gallery save writes the picture as <name>.jpg under the Pictures folder's Dream
        // Curtains Designs folder.
        save.findViewById(R.id.imageView_save_gallery).performClick();
        ((EditText) lastDialog().findViewById(R.id.save_env_dialog_edit_text)).setText("Living room");
        press(lastDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Dream Curtains Designs/Living room.jpg").isFile());

        // Sharing starts a chooser that wraps an ACTION_SEND intent, and its stream is a content
        // URI.
        save.findViewById(R.id.imageView_share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertEquals(1, canvas.bitmapList.size());
    }

    @Test
    public void anEmptyResolutionKeepsTheOneSet() {
        openEditor(1);
        click(editor, R.id.btn_save_design);
        Button resolution = lastDialog().findViewById(R.id.button_px);
        resolution.performClick();
        AlertDialog density = lastDialog();
        ((EditText) density.findViewById(R.id.editText_value)).setText("");
        // An empty value is ignored, and the button keeps the 0-px set before.
        press(density, DialogInterface.BUTTON_POSITIVE);
        assertEquals("0-px", resolution.getText().toString());
    }

    @Test
    public void opensTheCompanionEditorOrItsStorePageAndAsksBeforeLeaving() {
        openEditor(1);
        editor.findViewById(R.id.btn_add_designs_from_editor).performClick();
        // While the companion package is not installed, the button opens a dialog, and its store
        // button opens the companion's store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_playstore).performClick();
        assertEquals(Uri.parse("market://details?id=com.dreamcurtains.designeditor"), shadowOf(editor).getNextStartedActivity().getData());

        PackageInfo companion = new PackageInfo();
        companion.packageName = AmbientEditor.PACKAGE_NAME_DC_DESIGN_EDITOR;
        // The package is installed and given a launcher activity so that its launch intent
        // resolves, and the same button then starts that activity.
        shadowOf(app.getPackageManager()).installPackage(companion);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(companion.packageName);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new android.content.pm.ActivityInfo();
        home.activityInfo.packageName = companion.packageName;
        home.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, home);
        editor.findViewById(R.id.btn_add_designs_from_editor).performClick();
        assertEquals(companion.packageName, shadowOf(editor).getNextStartedActivity().getComponent().getPackageName());

        // Back asks first: No keeps the editor open and Yes finishes it.
        editor.onBackPressed();
        press(lastDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        press(lastDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }
}

/*
 * Checks editor rules for parts placed on the canvas: how a part's size is taken, which handles
 * types six to eight answer to, pattern drawing, hiding and removing layers one at a time, and
 * which pattern sources a profile lists. Tests open the editor with openEditor and place parts
 * through placePart or the add helper. They then act through drags, list taps and clicks, and read
 * back the part's mesh vertices, its bitmap or the canvas's bitmapList.
 */
package com.jalsano.dreamcurtains.editori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.sync.data.Part;
import com.jalsano.dreamcurtains.sync.models.PartModel;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

public class EditorRulesTest extends EditorTestCase {

    @Test
    public void aPartsSizeComesFromItsFileNameScaledFromTheWizardsScreen() {
        // The data folder's path has '-' in it; the size is the third piece of the file name.
        openEditor(2);
        PerdeObject part = placePart(0, 0);
        assertEquals(240, part.getBitmap().getWidth());
        assertEquals(500, part.getBitmap().getHeight());
    }

    /**
     * Takes the first stored part, sets its type and adds it to the canvas. It returns the newest
     * canvas entry, which assumes addPartToCanvas appends to bitmapList.
     */
    private PerdeObject add(int type) {
        PartModel part = new Part().getAll().get(0);
        part.setTypePartId(type);
        editor.addPartToCanvas(part);
        return canvas.bitmapList.get(canvas.bitmapList.size() - 1);
    }

    @Test
    public void typesSixSevenAndEightKeepOnlyTheirHandles() {
        openEditor(1);
        // 8: the centre only.
        float[] verts = add(8).getVertsPerde();
        // The first drag is expected to leave verts[160] at 220. The second, offset by 10 on each
        // axis, is expected to shift the mesh by that same offset.
        drag(215, 345, 260, 400);
        assertEquals(220, verts[160], 0);
        drag(160, 225, 170, 235);
        assertEquals(110, verts[0], 0);
        assertEquals(360, verts[161], 0);

        // 7 (stretch): the top edge stays level and keeps its width, centred on the finger.
        verts = add(7).getVertsPerde();
        // The sideways drag along the top at x 220 moves nothing. The drag from (165, 100) to
        // (200, 60) puts the top edge at y 60 and centres its width of 120 on x 200, giving 140 to
        // 260, while the bottom stays at 350.
        drag(220, 230, 260, 230);
        assertEquals(220, verts[16], 0);
        drag(165, 100, 200, 60);
        assertEquals(60, verts[1], 0);
        assertEquals(60, verts[17], 0);
        assertEquals(140, verts[0], 0);
        assertEquals(260, verts[16], 0);
        assertEquals(350, verts[145], 0);

        // 6: the left edge keeps its height, centred on the finger; no top edge.
        verts = add(6).getVertsPerde();
        // Dragging the top middle leaves y at 100. Dragging the left edge from (100, 230) to (80,
        // 300) sets x to 80 and centres its height of 250 on y 300, giving 175 to 425, while the
        // right side stays at 220.
        drag(165, 100, 165, 50);
        assertEquals(100, verts[1], 0);
        drag(100, 230, 80, 300);
        assertEquals(80, verts[0], 0);
        assertEquals(80, verts[144], 0);
        assertEquals(175, verts[1], 0);
        assertEquals(425, verts[145], 0);
        assertEquals(220, verts[16], 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typesSixSevenAndEightTakeAPatternAndAreRedrawnOnAnEdgeDrag() {
        openEditor(1);
        PerdeObject part = null;
        // Each of types 8, 7 and 6 in turn gets the first pattern of category 0, so the loop ends
        // with part holding the type-6 part.
        for (int type = 8; type >= 6; type--) {
            part = add(type);
            openCategory(0, 0, 0);
            tapItem((AdapterView<?>) editor.findViewById(R.id.pattern_lista_grid), 0);
            assertTrue(part.hasPattern());
        }
        // 6's left edge: the pattern is drawn again at the new size.
        Bitmap before = part.getBitmap();
        // The left-edge drag is expected to replace the bitmap object rather than reuse the old
        // one.
        drag(100, 230, 80, 300);
        assertNotSame(before, part.getBitmap());
    }

    @Test
    public void layersOfOnePartAreHiddenAndRemovedEachOnItsOwn() {
        openEditor(1);
        // The parts row opened again each time, without choosing the type again.
        PerdeObject first = placePart(0, 0);
        // The parts row is reopened to add item 1 and then item 0, which gives three canvas
        // entries.
        click(editor, R.id.btn_hide_parts);
        tapItem((AdapterView<?>) editor.findViewById(R.id.list_parts), 1);
        click(editor, R.id.btn_hide_parts);
        tapItem((AdapterView<?>) editor.findViewById(R.id.list_parts), 0);
        PerdeObject draped = canvas.bitmapList.get(1);
        PerdeObject second = canvas.bitmapList.get(2);
        click(editor, R.id.btn_hide_layers);
        ListView layers = editor.findViewById(android.R.id.list);
        frame();

        ((CheckBox) layers.getChildAt(2).findViewById(R.id.hidelayer)).setChecked(false);
        assertFalse(second.getPart().isChecked());
        assertTrue(first.getPart().isChecked());

        // Removing the middle layer drops the draped part. The hidden part moves up to row 1 and
        // keeps its unchecked box.
        layers.getChildAt(1).findViewById(R.id.click_remove).performClick();
        frame();
        assertEquals(2, canvas.bitmapList.size());
        assertFalse(canvas.bitmapList.contains(draped));
        assertEquals("Straight panel", ((TextView) layers.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertFalse(((CheckBox) layers.getChildAt(1).findViewById(R.id.hidelayer)).isChecked());
        assertTrue(first.getPart().isChecked());
    }

    @Test
    public void aLocalDesignStaysTheSelectedPartsPatternWhileAnotherSourceIsBrowsed() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Writes one picture under Designs/Summer/Stripes and points the local sources at the
        // Designs and Objects folders.
        picture(new File(storage, "Designs/Summer/Stripes/30x60-Red stripe.png"));
        localFolders(new File(storage, "Designs"), new File(storage, "Objects"));
        openEditor(1);
        PerdeObject part = placePart(0, 0);
        // The local design is applied from category 3, then category 0 is opened without choosing
        // anything from it.
        openCategory(3, 0, 0);
        tapItem((AdapterView<?>) editor.findViewById(R.id.pattern_lista_grid), 0);
        openCategory(0, 0, 0);

        // Opacity and rotation still act on the local design: each change gives the part a new
        // bitmap.
        Bitmap before = part.getBitmap();
        ((SeekBar) editor.findViewById(R.id.opacity_seekbar)).setProgress(30);
        assertNotSame(before, part.getBitmap());
        before = part.getBitmap();
        click(editor, R.id.ae_rotate_pattern_right);
        assertNotSame(before, part.getBitmap());
    }

    @Test
    public void galleryAndLocalEntriesAreListedOnlyWhenTheProfileEnablesThem() {
        // With local designs turned off in the first profile, the vendor list holds two entries.
        server.edit(data -> data.getAsJsonArray("profiles").get(0).getAsJsonObject().addProperty("LocalDesignsEnabled", false));
        openEditor(1);
        assertEquals(2, ((ListView) editor.findViewById(R.id.vendor_list)).getAdapter().getCount());
    }
}

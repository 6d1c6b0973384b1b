/*
 * Drives the saved-designs screen of MainActivity under Robolectric, with native graphics on a
 * 1280x800 landscape configuration. A JPEG is written straight into the designs folder, then the
 * main-menu button opens the list. Taps on list rows, buttons and dialogs then check showing,
 * renaming, sharing, copying to the gallery and deleting. Outcomes are read from the notification
 * text, started intents, files on disk and SavedDesigns.getSavedDesigns. openSavedDesigns writes
 * the design before clicking the menu button. Each test taps a row and waits for the detail image
 * before using a button that needs a selected design; with no selection those buttons only report
 * no_image_selected.
 */
package com.jalsano.dreamcurtains.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsano.dreamcurtains.AppTestCase;
import com.jalsano.dreamcurtains.MainActivity;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.SavedDesigns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

/** Saved designs from the main menu: the designs that the editor saved into the app. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SavedDesignsTest extends AppTestCase {

    /**
     * Returns the message text only, whether or not the banner is showing, so each check relies on
     * the action just before it having set a new message.
     */
    private static String banner(Activity activity) {
        return ((TextView) activity.findViewById(R.id.messageNotificationTextView)).getText().toString();
    }

    /** Saves a design as the editor's "save in the app" does: a JPEG named as typed, without dots, in the designs folder. */
    private static void editorSaves(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Dots are removed from the name, so "Living room v1.2" is written as the file "Living
        // room v12", the name the first test expects in the list. No extension is added, since
        // getFullImagePath joins the folder and the name as given.
        FileOutputStream out = new FileOutputStream(SavedDesigns.getFullImagePath(name.replace(".", "")));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private MainActivity openSavedDesigns(String design) throws Exception {
        MainActivity activity = loginAndSync();
        editorSaves(design);
        click(activity, R.id.savedDesigns_mainMenu_btn);
        return activity;
    }

    private static void tapFirst(MainActivity activity) {
        ListView list = activity.findViewById(R.id.saved_designs_listView);
        // Clicks position 0 with id 0 through the first laid-out row, so the list must already
        // have at least one child.
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    private static boolean shown(MainActivity activity) {
        // The detail image gets a drawable once the tapped design has loaded; tests poll this with
        // waitFor before acting on the selection.
        return ((ImageView) activity.findViewById(R.id.saved_designs_imageView)).getDrawable() != null;
    }

    @Test
    public void showsRenamesSharesSavesAndDeletesADesign() throws Exception {
        MainActivity activity = openSavedDesigns("Living room v1.2");
        ListView list = activity.findViewById(R.id.saved_designs_listView);
        assertEquals(1, list.getCount());
        assertEquals("Living room v12", ((TextView) list.getChildAt(0).findViewById(R.id.saved_design_item_name)).getText().toString());

        tapFirst(activity);
        waitFor(() -> shown(activity));
        assertEquals("Living room v12", ((TextView) activity.findViewById(R.id.saved_designs_name_editText)).getText().toString());
        activity.findViewById(R.id.saved_designs_imageView).performClick();
        Dialog fullScreen = ShadowDialog.getLatestDialog();
        assertTrue(fullScreen.isShowing());
        // The full-screen viewer pages through just one image, the selected design.
        assertEquals(1, ((ViewPager) fullScreen.findViewById(R.id.catalog_image_full_screen_viewPager)).getAdapter().getCount());
        fullScreen.dismiss();

        // The surrounding spaces are trimmed, so the design is renamed to "Kitchen", and the name
        // field is emptied after the change.
        type(activity, R.id.saved_designs_name_editText, " Kitchen ");
        click(activity, R.id.saved_designs_change_name);
        assertEquals(Collections.singletonList("Kitchen"), SavedDesigns.getSavedDesigns());
        assertEquals("", ((TextView) activity.findViewById(R.id.saved_designs_name_editText)).getText().toString());

        // Selects the renamed design again and waits for it before sharing and saving.
        tapFirst(activity);
        waitFor(() -> shown(activity));
        click(activity, R.id.saved_designs_share);
        // Sharing starts a chooser; the ACTION_SEND intent travels inside its EXTRA_INTENT, and
        // the image goes as a content Uri rather than a file path.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        click(activity, R.id.saved_designs_save_image_button);
        assertEquals(text(R.string.image_saved_successfully), banner(activity));
        // Saving copies the design into the public Pictures folder under "Dream Curtains Designs"
        // as a PNG whose name starts with the design name; exactly one copy is expected.
        String[] copies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dream Curtains Designs").list();
        assertEquals(1, copies.length);
        assertTrue(copies[0].startsWith("Kitchen") && copies[0].endsWith(".png"));

        click(activity, R.id.saved_designs_delete_button);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.delete_design_message), shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button before the list and the folder are checked.
        idle();
        assertEquals(0, list.getCount());
        assertTrue(SavedDesigns.getSavedDesigns().isEmpty());
    }

    /** A media store that takes no picture, as when the app may not write to it. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void aShareTheMediaStoreRefusesIsTold() throws Exception {
        MainActivity activity = openSavedDesigns("Hall");
        // Registered under the media store authority after login, so only the share that follows
        // meets it; the test then expects unhandled_error and no started activity.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        tapFirst(activity);
        waitFor(() -> shown(activity));
        // Clears earlier starts so the final assertNull sees only what the share started.
        shadowOf(activity).clearNextStartedActivities();
        click(activity, R.id.saved_designs_share);
        assertEquals(text(R.string.unhandled_error), banner(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDesignsFullPathEndsInItsFile() {
        // getFullImagePath gives a direct child of the designs folder named exactly as passed.
        assertEquals(new File(SavedDesigns.getSavedDesignsFolder(), "Hall"), SavedDesigns.getFullImagePath("Hall"));
    }

    @Test
    public void tellsWhatCouldNotBeDone() throws Exception {
        MainActivity activity = openSavedDesigns("Hall");
        // Before any row is tapped, renaming and sharing both report no_image_selected.
        click(activity, R.id.saved_designs_change_name);
        assertEquals(text(R.string.no_image_selected), banner(activity));
        click(activity, R.id.saved_designs_share);
        assertEquals(text(R.string.no_image_selected), banner(activity));

        tapFirst(activity);
        waitFor(() -> shown(activity));

        // An empty new name leaves the design alone and reports name_not_changed.
        type(activity, R.id.saved_designs_name_editText, "");
        click(activity, R.id.saved_designs_change_name);
        assertEquals(text(R.string.name_not_changed), banner(activity));

        click(activity, R.id.saved_designs_delete_button);
        // The negative button dismisses the question and the design stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("Hall"), SavedDesigns.getSavedDesigns());

        // A link to nowhere where the gallery folder would be: it can't be made.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Files.createSymbolicLink(new File(pictures, "Dream Curtains Designs").toPath(), new File(pictures, "gone").toPath());
        click(activity, R.id.saved_designs_save_image_button);
        // The failed folder creation is reported as images_directory_not_saved.
        assertEquals(text(R.string.images_directory_not_saved), banner(activity));
    }
}

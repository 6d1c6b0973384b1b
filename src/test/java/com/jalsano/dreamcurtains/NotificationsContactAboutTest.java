/*
 * Drives three main-menu screens through the activity returned by the base class's loginAndSync
 * and checks each against the fake shop server's data: the notification list and its detail view,
 * the contact form and the message it posts, and the about screen's counts and picture refetch.
 * Each test logs in and syncs first and stores the activity in a field that textOf reads, then
 * clicks and types through base-class helpers. Expected values come from server.getData() and
 * server.getContacts() rather than fixed strings, and background effects are awaited with waitFor
 * instead of being asserted at once.
 */
package com.jalsano.dreamcurtains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;

import org.junit.Test;

import java.io.File;

/** The notifications, contact and about screens of the main menu, with the data of a first sync. */
public class NotificationsContactAboutTest extends AppTestCase {
    /**
     * 53 characters long, so the contact tests can cut it to 49 and to 50 characters to probe the
     * message length limit; it is also compared verbatim with the posted body.
     */
    private static final String MESSAGE = "Please send me the price list for the Riviera sheers.";

    /**
     * Set by each test before textOf runs; textOf would throw NullPointerException while it is
     * still null.
     */
    private MainActivity activity;

    /**
     * The cast assumes the id names a TextView or a subclass such as EditText, so the same helper
     * reads labels and input fields.
     */
    private String textOf(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks a notification up in the sync data by NotificationId so that assertions compare with
     * the source; it fails the test instead of returning null when the id is absent.
     */
    private JsonObject notification(long id) {
        for (JsonElement n : server.getData().getAsJsonArray("notifications")) {
            if (n.getAsJsonObject().get("NotificationId").getAsLong() == id) return n.getAsJsonObject();
        }
        throw new AssertionError("no notification " + id);
    }

    @Test
    public void notificationsListTheSyncedOnesNewestFirstAndShowTheTappedOne() {
        activity = loginAndSync();
        click(activity, R.id.notification_mainMenu_btn);
        ListView list = activity.findViewById(R.id.notifications_listView);
        // Two notifications are synced. The detail pane opens on the one with id 2, so the list
        // shows the newest first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(notification(2).get("NotificationTitle").getAsString(), textOf(R.id.notification_title));

        // Position 1 is the second row, which in newest-first order is notification 1;
        // performItemClick accepts a null view here.
        list.performItemClick(null, 1, 1);
        assertEquals(notification(1).get("NotificationTitle").getAsString(), textOf(R.id.notification_title));
        assertEquals(notification(1).get("NotificationDescription").getAsString(), textOf(R.id.notification_body));
    }

    @Test
    public void contactMessageReachesTheShop() {
        activity = loginAndSync();
        click(activity, R.id.contact_us_mainMenu_btn);
        type(activity, R.id.title_editText, "Price list");
        type(activity, R.id.message_editText, MESSAGE);
        click(activity, R.id.send_button);
        // Success is reported and both fields are cleared at once, while the upload itself is only
        // checked after the wait below.
        assertEquals(text(R.string.feedback_sent), textOf(R.id.messageNotificationTextView));
        assertEquals("", textOf(R.id.title_editText));
        assertEquals("", textOf(R.id.message_editText));

        // The post runs in the background, so the test waits until the server has recorded exactly
        // one contact message.
        waitFor(() -> server.getContacts().size() == 1);
        JsonObject sent = server.getContacts().get(0).getAsJsonObject();
        assertEquals("Price list", sent.get("MessageTitle").getAsString());
        assertEquals(MESSAGE, sent.get("MessageBody").getAsString());
        // The message carries the user id 1 along with the title and body.
        assertEquals(1, sent.get("UserId").getAsInt());
    }

    /** A title of 10 and a message of 50 characters are the least that is sent; then Wi-Fi is needed. */
    @Test
    public void contactChecksTheLengthsFirstThenWifi() {
        activity = loginAndSync();
        click(activity, R.id.contact_us_mainMenu_btn);
        // Wi-Fi is off from the start, so the first two refusals show that the length checks run
        // before the connectivity check.
        setWifi(false);
        // Nine characters, one short of the title minimum of 10.
        type(activity, R.id.title_editText, "123456789");
        type(activity, R.id.message_editText, MESSAGE);
        click(activity, R.id.send_button);
        assertEquals(text(R.string.title_required), textOf(R.id.messageNotificationTextView));

        type(activity, R.id.title_editText, "1234567890");
        // The title now has exactly 10 characters and passes; the 49-character message is what
        // fails.
        type(activity, R.id.message_editText, MESSAGE.substring(0, 49));
        click(activity, R.id.send_button);
        assertEquals(text(R.string.message_required), textOf(R.id.messageNotificationTextView));

        // Exactly 50 characters passes both length checks. Only then is the missing Wi-Fi
        // reported, the title is kept for a retry, and nothing reaches the server.
        type(activity, R.id.message_editText, MESSAGE.substring(0, 50));
        click(activity, R.id.send_button);
        assertEquals(text(R.string.feedback_internet_required), textOf(R.id.messageNotificationTextView));
        assertEquals("1234567890", textOf(R.id.title_editText));
        assertEquals(0, server.getContacts().size());
    }

    @Test
    public void aboutCountsTheSyncedDataAndFetchesMissingPictures() {
        activity = loginAndSync();
        click(activity, R.id.about_mainMenu_bootstrapButton);
        JsonObject data = server.getData();
        // Each line is its string resource formatted with the size of the matching sync-data
        // array; for example, two vendors give the about_vendors text formatted with 2.
        assertEquals(text(R.string.about_vendors, data.getAsJsonArray("vendors").size()), textOf(R.id.about_vendors_textView));
        assertEquals(text(R.string.about_collections, data.getAsJsonArray("collections").size()), textOf(R.id.about_collections_textView));
        assertEquals(text(R.string.about_categories, data.getAsJsonArray("categories").size()), textOf(R.id.about_categories_textView));
        assertEquals(text(R.string.about_products, data.getAsJsonArray("products").size()), textOf(R.id.about_products_textView));
        assertEquals(text(R.string.about_parts, data.getAsJsonArray("parts").size()), textOf(R.id.about_parts_textView));

        JsonArray products = data.getAsJsonArray("products");
        // The first product's ProductFirstImage file inside the product pictures folder; the sync
        // downloads it in the background, hence the wait.
        File picture = new File(ImagesHelper.getProductPicturesFolder(),
                products.get(0).getAsJsonObject().get("ProductFirstImage").getAsString());
        waitFor(picture::exists);
        // Deleting the downloaded file leaves one picture missing, so its return can only come
        // from the sync started below.
        assertTrue(picture.delete());
        click(activity, R.id.about_sync_again_button);
        // The button is disabled while the new sync runs, which also shows that the click started
        // one.
        assertFalse(activity.findViewById(R.id.about_sync_again_button).isEnabled());
        waitFor(picture::exists);
    }
}

/*
 * Tests the main screen after login: the header's request count, user, company, picture and cart
 * badge; which content screen each menu button opens and which button is highlighted; the
 * breadcrumb and Back across catalog, profile and cart; and the banners with OK or Yes/No buttons.
 * content reads the fragment inside the main screen's own container, while shown reads the
 * activity's outer one. later moves the main looper's clock forward so delayed tasks fall due
 * without real waiting.
 */
package com.jalsano.dreamcurtains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsano.dreamcurtains.catalog.CatalogMainFragment;
import com.jalsano.dreamcurtains.fragments.AboutAppDataFragment;
import com.jalsano.dreamcurtains.fragments.ContactUsFragment;
import com.jalsano.dreamcurtains.fragments.NotificationsScreenFragment;
import com.jalsano.dreamcurtains.fragments.SavedDesignsFragment;
import com.jalsano.dreamcurtains.fragments.ShoppingCartFragment;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.helpers.DCNotificationListener;
import com.jalsano.dreamcurtains.preparation.PreparationMainFragment;
import com.jalsano.dreamcurtains.profile.ProfileMainFragment;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.data.Order;
import com.jalsano.dreamcurtains.sync.models.OrderDetailModel;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainMenuTest extends CoreTestCase {

    /**
     * The inner container under the main screen's header and menu, not R.id.container.
     */
    private static Fragment content(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.mainContainerLinearLayout);
    }

    private static String textOf(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void later(int seconds) {
        // idleFor advances the looper's clock by that many seconds and runs every task that falls
        // due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theHeaderShowsTheUserTheRequestsAndTheCart() {
        // Registered in the local database before login, so the cart badge has one line to count
        // after the relaunch.
        Order order = new Order();
        OrderDetailModel line = new OrderDetailModel();
        // The id that registerOrder returns becomes the line's order id, which ties the line to
        // the order.
        line.setOrderId(order.registerOrder());
        order.registerProduct(line);

        MainActivity activity = loginAndSync();
        // The sync that runs every minute: its requests are counted while they run.
        DCApplication.checkSync();
        // The count reaches the screen through the main looper, after whatever was queued before.
        for (int i = 0; i < 20 && textOf(activity, R.id.requests_mainMenu_textView).equals(text(R.string.active_requests, 0)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotEquals(text(R.string.active_requests, 0), textOf(activity, R.id.requests_mainMenu_textView));
        waitFor(() -> !RequestManager.getInstance().requestsInProgress());
        // Once no request runs, the header goes back to showing 0.
        assertEquals(text(R.string.active_requests, 0), textOf(activity, R.id.requests_mainMenu_textView));

        // The next start shows what the sync brought.
        MainActivity again = relaunch();
        // After the relaunch, the header reads the profile and company the sync stored.
        assertEquals("Dana Morris", textOf(again, R.id.name_lastName_tv));
        assertEquals("demo / Morris Interiors", textOf(again, R.id.company_tv));
        // Telling the pictures apart by width, the wait ends only once the ImageView's bitmap
        // width differs from the empty-profile icon's, that is, once the downloaded picture is
        // shown.
        int placeholder = app.getDrawable(R.drawable.ic_profile_empty).getIntrinsicWidth();
        ImageView picture = again.findViewById(R.id.profile_mainMenu_btn);
        waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() != placeholder);

        // The badge is the second child of the parent of invisible_for_badge_view; here it shows 1
        // for the single line registered above.
        View badge = ((ViewGroup) again.findViewById(R.id.invisible_for_badge_view).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", ((TextView) badge).getText().toString());
    }

    @Test
    public void eachMenuButtonOpensItsScreenAndIsHighlighted() {
        // This test registers no order, so the badge stays GONE.
        MainActivity activity = logInWithoutSync();
        assertTrue(content(activity) instanceof PreparationMainFragment);
        View badge = ((ViewGroup) activity.findViewById(R.id.invisible_for_badge_view).getParent()).getChildAt(1);
        assertEquals(View.GONE, badge.getVisibility());

        int[] buttons = {R.id.catalog_mainMenu_btn, R.id.savedDesigns_mainMenu_btn, R.id.notification_mainMenu_btn,
                R.id.contact_us_mainMenu_btn, R.id.cart_mainMenu_btn, R.id.preparation_mainMenu_btn};
        Class<?>[] screens = {CatalogMainFragment.class, SavedDesignsFragment.class, NotificationsScreenFragment.class,
                ContactUsFragment.class, ShoppingCartFragment.class, PreparationMainFragment.class};
        // Only the catalog and the preparation show the breadcrumb.
        boolean[] breadcrumb = {true, false, false, false, false, true};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            assertTrue(screens[i].isInstance(content(activity)));
            for (int button : buttons) {
                // After each click, exactly one menu button is selected: the one just clicked.
                assertEquals(button == buttons[i], activity.findViewById(button).isSelected());
            }
            assertEquals(breadcrumb[i] ? View.VISIBLE : View.GONE, visibility(activity, R.id.breadcrumbLinearLayout));
        }
        Fragment preparation = content(activity);
        click(activity, R.id.preparation_mainMenu_btn);
        // Tapping the current menu button again keeps the same fragment instance.
        assertSame(preparation, content(activity));

        // Each header view opens the profile, starting from About each time so the change is
        // visible; neither screen is in buttons, so no menu button stays selected.
        for (int header : new int[] {R.id.name_lastName_tv, R.id.company_tv, R.id.profile_mainMenu_btn}) {
            click(activity, R.id.about_mainMenu_bootstrapButton);
            assertTrue(content(activity) instanceof AboutAppDataFragment);
            click(activity, header);
            assertTrue(content(activity) instanceof ProfileMainFragment);
        }
        for (int button : buttons) {
            assertFalse(activity.findViewById(button).isSelected());
        }
    }

    @Test
    public void theBreadcrumbAndBackStepThroughTheScreens() {
        MainActivity activity = loginAndSync();
        // At the first step of the preparation, Back stays there.
        activity.onBackPressed();
        idle();
        assertTrue(content(activity) instanceof PreparationMainFragment);
        assertFalse(activity.isFinishing());

        click(activity, R.id.catalog_mainMenu_btn);
        ListView vendors = activity.findViewById(R.id.katalogu_prodhuesi_gridview);
        // Picking the first vendor and tapping Next adds a Collections crumb; the last crumb, the
        // current step, has no click listener.
        vendors.performItemClick(vendors.getAdapter().getView(0, null, vendors), 0, 0);
        click(activity, R.id.catalog_main_next_button);
        LinearLayout breadcrumb = activity.findViewById(R.id.breadcrumbLinearLayout);
        assertEquals(2, breadcrumb.getChildCount());
        assertEquals(text(R.string.label_vendors), ((TextView) breadcrumb.getChildAt(0)).getText().toString());
        assertEquals(text(R.string.label_collections), ((TextView) breadcrumb.getChildAt(1)).getText().toString());
        assertFalse(breadcrumb.getChildAt(1).hasOnClickListeners());
        // Tapping the first crumb goes back to vendors and leaves only its own crumb.
        breadcrumb.getChildAt(0).performClick();
        idle();
        assertEquals(1, breadcrumb.getChildCount());
        assertTrue(activity.findViewById(R.id.katalogu_prodhuesi_gridview).isShown());

        click(activity, R.id.catalog_main_next_button);
        // Back from collections does the same as the first crumb.
        activity.onBackPressed();
        idle();
        assertEquals(1, breadcrumb.getChildCount());
        assertTrue(activity.findViewById(R.id.katalogu_prodhuesi_gridview).isShown());

        // Back closes the profile: the catalog comes back, whole and highlighted.
        click(activity, R.id.name_lastName_tv);
        activity.onBackPressed();
        idle();
        assertTrue(content(activity) instanceof CatalogMainFragment);
        assertTrue(activity.findViewById(R.id.catalog_mainMenu_btn).isSelected());
        assertTrue(activity.findViewById(R.id.katalogu_prodhuesi_gridview).isShown());

        // Back on the cart leaves it open, and the app with it.
        click(activity, R.id.cart_mainMenu_btn);
        // On the cart, Back neither leaves the screen nor finishes the activity.
        activity.onBackPressed();
        idle();
        assertTrue(content(activity) instanceof ShoppingCartFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bannersShowAndClose() {
        MainActivity activity = logInWithoutSync();
        // The preparation's Next with no picture tells so in an OK banner.
        click(activity, R.id.preparation_next_button);
        assertEquals(View.VISIBLE, visibility(activity, R.id.notificationsContainerRelativeLayout));
        assertEquals(text(R.string.no_image_selected), textOf(activity, R.id.messageNotificationTextView));
        // An OK banner has no No button; it is INVISIBLE rather than GONE, so the layout keeps its
        // space.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.noNotificationButton));

        // A question asked 3 s later stays until it is answered.
        later(3);
        List<String> answers = new ArrayList<>();
        DCNotification.showNotification("Enter the editor?", DCNotification.notification_buttons.YesNo);
        // The Yes handler does not close the banner, so No can still be tapped; only No closes it.
        DCNotification.GetButtonClicks(new DCNotificationListener() {
            @Override
            public void OkYesButtonClicked() {
                answers.add("yes");
            }

            @Override
            public void NoButtonClicked() {
                answers.add("no");
                DCNotification.CloseNotification();
            }
        });
        later(3);
        assertEquals(View.VISIBLE, visibility(activity, R.id.notificationsContainerRelativeLayout));
        assertEquals(text(R.string.label_yes), textOf(activity, R.id.yesNotificationButton));
        click(activity, R.id.yesNotificationButton);
        click(activity, R.id.noNotificationButton);
        assertEquals(List.of("yes", "no"), answers);
        assertEquals(View.GONE, visibility(activity, R.id.notificationsContainerRelativeLayout));

        // An OK banner closes with OK, or by itself after 5 s.
        click(activity, R.id.preparation_next_button);
        // In an OK banner, the Yes button acts as OK.
        click(activity, R.id.yesNotificationButton);
        assertEquals(View.GONE, visibility(activity, R.id.notificationsContainerRelativeLayout));
        click(activity, R.id.preparation_next_button);
        // Five seconds are enough for the OK banner to close by itself.
        later(5);
        assertEquals(View.GONE, visibility(activity, R.id.notificationsContainerRelativeLayout));
    }
}

/*
 * Tracks navigation: one parent screen (ScreenLevel1) in the main container, and a list of child
 * screens (ScreenLevel2) shown in the parent's container, each with its own back-stack entry.
 * showParentScreen must run before showChildScreen, because a child's container id comes from
 * parentContainer. Adding or removing children keeps the list and the back stack in step, and the
 * breadcrumb row is redrawn from that list. The shopping cart is one static fragment instance
 * placed in the main container with the breadcrumb hidden.
 */
package com.jalsano.dreamcurtains.helpers;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;

import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.editori.AmbientEditor;
import com.jalsano.dreamcurtains.fragments.ShoppingCartFragment;

import java.util.ArrayList;
import java.util.List;

public class DCScreenManager {

    /*
        Menaxheri ka nje stack fragmentash, duke qene i pari ne nendisk, dhe i fundit ne maje te sakut.
    */

    /* child screens shown inside the current parent screen, in the order they were opened;
     * the breadcrumb is drawn from this list. */
    private static List<ScreenLevel2> childScreens = new ArrayList<>();

    public static List<ScreenLevel2> getChildScreens() {
        return childScreens;
    }

    /**
     * The transaction is committed before the list grows, and the breadcrumb is redrawn last
     * because it reads the list. The child must implement ScreenLevel2, or the cast throws after
     * the transaction has already been committed.
     */
    public static void showChildScreen(Fragment child) {
        showScreen(child, 2);
        childScreens.add((ScreenLevel2) child);
        DCBreadcrumb.stackHasChanged();
    }


    private static ScreenLevel1 parentContainer;

    /**
     * Replacing the list drops the old parent's children, but the breadcrumb is not redrawn here.
     */
    public static void showParentScreen(Fragment child) {
        parentContainer = (ScreenLevel1) child;
        showScreen(child, 1);
        // when switching parents reset the children list
        childScreens = new ArrayList<>();
    }

    public static void showParentScreen(Fragment child, boolean showOrHideBc) {
        DCBreadcrumb.makeVisible(showOrHideBc);
        showParentScreen(child);
    }

    /**
     * Pops one back-stack entry for each child above index. For example, with 4 children and index
     * 1, entries 3 and 2 are removed, leaving 0 and 1, and the parent gets setCurrentObject(2). If
     * index is size-1 or more, nothing is popped.
     */
    public static void showChildScreenAtPosition(int index) {
        int total = childScreens.size();
        for (int i = total - 1; i > index; i--) {
            DCApplication.getMainFragmentManager().popBackStackImmediate();
            childScreens.remove(i);
        }

        parentContainer.setCurrentObject(index + 1);
    }

    /**
     * Level 1 goes into the main container with the level-one tag, and any other level goes into
     * the parent's container with the level-two tag. The back-stack entry is named after the
     * fragment's toString.
     */
    private static void showScreen(Fragment screen, int level) {
        int containerId = (level == 1)
                ? R.id.mainContainerLinearLayout
                : parentContainer.getContainerId();
        String fragmentTag = (level == 1) ? DcStatics.ScreenLevelOneTag : DcStatics.ScreenLevelTwoTag;

        FragmentTransaction transaction = DCApplication.getMainFragmentManager().beginTransaction();
        transaction.addToBackStack(screen.toString());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(containerId, screen, fragmentTag);
        transaction.commit();
    }

    /**
     * With 3 children, last is 1, so child 2 is removed. With a single child, last is -1, and the
     * loop removes child 0 as well, which empties the list.
     */
    public static void makeStepBack() {
        // since current child is shown, the second to last is the parent.
        int last = childScreens.size() - 2;
        showChildScreenAtPosition(last);
        DCBreadcrumb.stackHasChanged();
    }

    public static void setChildPosition(int index) {
        parentContainer.setLastStepManually(index);
    }

    public static void closeMe(Fragment theMe) {
        DCApplication.getMainFragmentManager().popBackStackImmediate();
    }

    static ShoppingCartFragment cartFragment;
    /**
     * The same cart instance is reused each time, so its Order accessor and cached order carry
     * over from one opening to the next.
     */
    public static void showCartScreen() {
        // open the shopping cart

        if(cartFragment == null) {
            cartFragment = new ShoppingCartFragment();
        }

        FragmentTransaction cTransaction = DCApplication.getMainFragmentManager().beginTransaction();
        cTransaction.addToBackStack(DcStatics.ShoppingCartTag);
        cTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        cTransaction.replace(R.id.mainContainerLinearLayout, cartFragment, DcStatics.ShoppingCartTag);
        cTransaction.commit();

        DCBreadcrumb.makeVisible(false);
    }

    /**
     * Pops the back stack only when a ShoppingCartFragment is found under the cart tag.
     */
    public static void closeCart() {
        Fragment cFrag = DCApplication.getMainFragmentManager().findFragmentByTag(DcStatics.ShoppingCartTag);
        if(cFrag != null && cFrag instanceof ShoppingCartFragment) {
            DCApplication.getMainFragmentManager().popBackStackImmediate();
        }
    }

    public static void showEnvironmentEditor() {
        Activity activity = DCApplication.getMainActivity();
        Context context = activity.getApplicationContext();

        Intent intent = new Intent(context, AmbientEditor.class);
        // REORDER_TO_FRONT brings an existing editor activity forward instead of stacking a new
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Calls makeStepBack once for each child counted at the start. With 3 children the steps
     * remove children 2, 1 and then 0, so three entries are popped.
     */
    private static void resetScreen() {
        int total = childScreens.size();
        for (int i = 0; i < total; i++) {
            makeStepBack();
        }

        childScreens = null;
        childScreens = new ArrayList<>();

        DCBreadcrumb.stackHasChanged();
    }

    /**
     * No back-stack entry is added, so Back does not return to the fragment this one replaces.
     */
    public static void showMainParentScreen(Fragment fragment) {
        FragmentTransaction transaction = DCApplication.getMainFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}

/*
 * Draws the breadcrumb as a row of buttons, one for each child screen in DCScreenManager's list,
 * inside a layout held in a static field. registerLayoutAndFragmentManager must be called before
 * stackHasChanged or makeVisible, because both use that layout. Clicking an earlier crumb pops the
 * screens above it through DCScreenManager and then redraws the row.
 */
package com.jalsano.dreamcurtains.helpers;

import android.app.FragmentManager;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalsano.dreamcurtains.DCApplication;

import java.util.List;

public class DCBreadcrumb {
    static LinearLayout mainBreadcrumbLinearLayout;
    static FragmentManager fragmentManager;

    public static void registerLayoutAndFragmentManager(LinearLayout layout, FragmentManager manager) {
        mainBreadcrumbLinearLayout = layout;
        fragmentManager = manager;
    }

    /**
     * The row is rebuilt from scratch on every call, and each button's tag holds its index in the
     * child list.
     */
    private static void drawBreads() {
        mainBreadcrumbLinearLayout.removeAllViews();

        int i = 0;
        List<ScreenLevel2> childScreens = DCScreenManager.getChildScreens();
        int total = childScreens.size();

        for (ScreenLevel2 screen:childScreens) {
            Button bcButton = new Button(DCApplication.getInstance().getApplicationContext());
            bcButton.setTag(i);

            bcButton.setTextColor(Color.argb(255, 19, 128, 226));

            // Earlier crumbs get a transparent background (alpha 0) so they look like links, and
            // the last crumb is made opaque below.
            bcButton.setBackgroundColor(Color.argb(0, 214, 222, 231));

            /* rendering the button */
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 5, 0);
            bcButton.setLayoutParams(params);
            bcButton.setPadding(20, 5, 20, 5);
            // With three screens, buttons 0 and 1 are clickable, and button 2, the screen now
            // shown, is highlighted and gets no listener.
            if (i != total - 1) {
                bcButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking crumb 1 pops every screen above index 1 and redraws, then tells
                        // the parent that its step is now 2.
                        int position = (int) v.getTag();
                        breadcrumbClicked(position);
                        DCScreenManager.setChildPosition(position + 1);
                    }
                });
            } else {
                bcButton.setBackgroundColor(Color.argb(255, 214, 222, 231));
            }

            bcButton.setText(screen.getTitle());

            mainBreadcrumbLinearLayout.addView(bcButton);

            i++;
        }
    }

    private static void breadcrumbClicked(int position) {
        DCScreenManager.showChildScreenAtPosition(position);
        drawBreads();
    }

    public static void stackHasChanged() {
        drawBreads();
    }

    public static void makeVisible(boolean showOrHide) {
        mainBreadcrumbLinearLayout.setVisibility(showOrHide ? View.VISIBLE : View.GONE);
    }
}

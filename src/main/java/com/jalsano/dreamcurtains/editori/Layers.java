/*
 * Toggles the panel with id layout_layers in the given activity. If the panel is shown, it is set
 * GONE. Otherwise it is made VISIBLE and raised above its siblings in the bottom FrameLayout. The
 * three-argument overload also swaps the arrow icon to match the new state. hideLayers sets the
 * panel INVISIBLE rather than GONE, so it keeps its layout space.
 */
package com.jalsano.dreamcurtains.editori;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalsano.dreamcurtains.R;

public class Layers {

    /**
     * Show or hide the layers layout and update the arrows image
     */
    public static void showLayers(Activity activity, FrameLayout dreamCurtainsBottomLayout, ImageView showLayersArrows){

        // isShown is true only when the view and every ancestor are visible, so a panel inside a
        // hidden parent counts as hidden and takes the show branch.
        if(activity.findViewById(R.id.layout_layers).isShown()){
            activity.findViewById(R.id.layout_layers).setVisibility(View.GONE);
            showLayersArrows.setImageResource(R.drawable.layers_arrows_show);
        } else {
            activity.findViewById(R.id.layout_layers).setVisibility(View.VISIBLE);
            showLayersArrows.setImageResource(R.drawable.layers_arrows_hide);
            // bringChildToFront reorders the FrameLayout's children so the panel draws on top; it
            // only has an effect when the panel is a direct child of this layout.
            dreamCurtainsBottomLayout.bringChildToFront(activity.findViewById(R.id.layout_layers));
        }
    }

    /**
     * Show or hide the layers layout
     */
    public static void showLayers(Activity activity, FrameLayout dreamCurtainsBottomLayout){

        if(activity.findViewById(R.id.layout_layers).isShown()){
            activity.findViewById(R.id.layout_layers).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.layout_layers).setVisibility(View.VISIBLE);
            // Same raise step as the other overload, so the panel is not left behind sibling views
            // drawn later.
            dreamCurtainsBottomLayout.bringChildToFront(activity.findViewById(R.id.layout_layers));
        }
    }

    /**
     * Hide the layers layout
     */
    public static void hideLayers(Activity activity, FrameLayout dreamCurtainsBottomLayout){
        activity.findViewById(R.id.layout_layers).setVisibility(View.INVISIBLE);
    }

    public static void changeOpacity() {

    }

    public static void changeOrder(){

    }

    public static void hideLayer(){

    }

    public static void removeLayer(){

    }

}

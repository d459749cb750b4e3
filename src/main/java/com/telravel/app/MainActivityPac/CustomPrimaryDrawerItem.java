/*
 * Drawer item that can carry its own background colour, given either as a colour value or as a
 * colour resource. When the item is bound to its row, it first does the usual primary-item binding
 * and then paints that background on the row; without one, the default look stays.
 */
package com.telravel.app.MainActivityPac;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import java.util.List;

public class CustomPrimaryDrawerItem extends PrimaryDrawerItem {
    public CustomPrimaryDrawerItem withBackgroundColor(@ColorInt int selectedColor) {
        this.background = ColorHolder.fromColor(selectedColor);
        return this;
    }

    public CustomPrimaryDrawerItem withBackgroundRes(@ColorRes int color) {
        this.background = ColorHolder.fromColorRes(color);
        return this;
    }

    /**
     * Null until one of the with methods is called; the later call replaces the earlier one.
     */
    private ColorHolder background;

    @Override public void bindView(AbstractBadgeableDrawerItem.ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);

        //Here we use the background property and the convenient helper method to style our container view
        if (this.background != null) {
            this.background.applyToBackground(viewHolder.itemView);
        }
    }

}

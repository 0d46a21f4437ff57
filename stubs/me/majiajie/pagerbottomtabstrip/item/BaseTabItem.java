// Stands in for the PagerBottomTabStrip item base: a tab view that can be checked.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);

    /**
     * The icon shown while not checked.
     */
    public abstract void setDefaultDrawable(Drawable drawable);

    public abstract String getTitle();
}

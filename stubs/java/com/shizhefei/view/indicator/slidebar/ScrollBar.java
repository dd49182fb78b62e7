// Replaces shizhefei ViewPagerIndicator's ScrollBar (com.shizhefei.view.indicator.slidebar): what an Indicator
// draws under its selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {

    /** Draws the bar under the tab that spans left..right of an indicator whose bottom is at bottom. */
    void draw(Canvas canvas, int left, int right, int bottom);
}

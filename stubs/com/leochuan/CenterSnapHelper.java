/*
 * Stand-in for the snap helper of the ViewPagerLayoutManager library (com.leochuan, not served):
 * written from the app's call (WheelViewInitCoroutine).
 */
package com.leochuan;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Settles a scrolled or flung list with the item nearest its centre at the centre (the centre of
 * the area inside the list's padding, as LinearSnapHelper measures it).
 */
public class CenterSnapHelper extends LinearSnapHelper {
}

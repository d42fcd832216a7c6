/*
 * Identifiers for the two pages that FragmentSwitcher.switchFragment can switch between.
 */
package com.valvitix.selselarestaurantoffline.ui.fragment.control;

public enum PagesFragment {
    LIST_MEALS, MEAL_DETAIL
}

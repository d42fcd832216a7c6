/*
 * Callback contract for asking a host to switch to a PagesFragment page, handing it an untyped
 * data object.
 */
package com.valvitix.selselarestaurantoffline.ui.fragment.control;

public interface FragmentSwitcher {
    void switchFragment(PagesFragment pagesFragment, Object data);
}

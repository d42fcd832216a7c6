/*
 * Callback for a tapped list item, giving the clicked view and its position.
 */
package com.valvitix.selselarestaurantoffline.utility;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);

}

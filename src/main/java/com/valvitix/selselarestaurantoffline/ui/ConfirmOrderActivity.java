/*
 * Shows the message carried in the launching intent's StatusResult, in Arabic or English according
 * to the is_arabic resource. It also offers four buttons, each of which opens CategoryActivity on
 * one category.
 */
package com.valvitix.selselarestaurantoffline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.model.StatusResult;
import com.valvitix.selselarestaurantoffline.utility.AppCompatActivityCustom;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

public class ConfirmOrderActivity extends AppCompatActivityCustom {
    boolean isArabic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityRestaurant.initLanguage(this);
        setContentView(R.layout.activity_confirm_order);
        setSupportBottomBar();
        isArabic = getResources().getBoolean(R.bool.is_arabic);

        // The intent must carry a StatusResult under statusResult; without it the next line fails
        // on a null.
        StatusResult statusResult = (StatusResult) getIntent().getSerializableExtra("statusResult");
        TextView tv_result = findViewById(R.id.txt_result);
        tv_result.setText(isArabic?statusResult.getMsg():statusResult.getMsgEn());
        // tags hold the category id of each button
        Button btn_a= findViewById(R.id.btn_a);
        btn_a.setTag(1);
        Button btn_b= findViewById(R.id.btn_b);
        btn_b.setTag(9);
        Button btn_d = findViewById(R.id.btn_d);
        btn_d.setTag(2);
        Button btn_e= findViewById(R.id.btn_e);
        btn_e.setTag(3);
        // One listener serves all four buttons and passes the tapped button's tag as the category
        // extra. For example, btn_b sends 9, which is also CategoryActivity's default.
        View.OnClickListener openCategory = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ConfirmOrderActivity.this, CategoryActivity.class)
                        .putExtra("category", (int) view.getTag()));
            }
        };
        btn_a.setOnClickListener(openCategory);
        btn_b.setOnClickListener(openCategory);
        btn_d.setOnClickListener(openCategory);
        btn_e.setOnClickListener(openCategory);
    }

    /**
     * Refreshes the parent's bottom bar each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshBottomBar();
    }
}

/*
 * Menu screen for customer settings: each tappable row starts its own settings activity, and the
 * back area closes the menu. The screen joins Data's shared activity list on create and leaves it
 * on destroy.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.SalesOpportunityPermissionUserActivity;
import com.selnotor.businessrun.util.Data;

public class Customermanagement extends Activity implements View.OnClickListener {
    private TextView customer;
    private String jsonString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added so Data can finish this menu along with the other listed screens; onDestroy undoes
        // it.
        Data.activityLists.add(this);
        setContentView(R.layout.customermanagement);
        LinearLayout customeridLayout = (LinearLayout) findViewById(R.id.imgLeft);
        customeridLayout.setOnClickListener(this);

        // Every row is a LinearLayout sharing this activity as its click listener, so onClick
        // tells the rows apart by view id.
        LinearLayout setjobnumber=(LinearLayout)findViewById(R.id.setjobnumber);
        setjobnumber.setOnClickListener(this);

        LinearLayout Customerbasicinformationset=(LinearLayout)findViewById(R.id.Customerbasicinformationset);
        Customerbasicinformationset.setOnClickListener(this);

        LinearLayout customerstatus=(LinearLayout)findViewById(R.id.customerstatus);
        customerstatus.setOnClickListener(this);

        LinearLayout cust_levle=(LinearLayout)findViewById(R.id.cust_levle);
        cust_levle.setOnClickListener(this);

        LinearLayout custom_tab=(LinearLayout)findViewById(R.id.custom_tab);
        custom_tab.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            // The setjobnumber row opens SalesOpportunityPermissionUserActivity.
            case  R.id.setjobnumber:
                Intent intenc=new Intent(Customermanagement.this, SalesOpportunityPermissionUserActivity.class);
                startActivity(intenc);
                break;
            // Opens Customerbasicinformationset, which loads its current show flags as soon as it
            // is created.
            case R.id.Customerbasicinformationset:
                Intent intenx=new Intent(Customermanagement.this,Customerbasicinformationset.class);
                startActivity(intenx);
                break;
            case R.id.customerstatus:
                Intent inteneer=new Intent(Customermanagement.this, TheclientstateManagement.class);
                startActivity(inteneer);
                break;
            case R.id.cust_levle:
                Intent intendd=new Intent(Customermanagement.this, Clientgrade.class);
                startActivity(intendd);
                break;
            case R.id.custom_tab://客户标签
                Intent intentab=new Intent(Customermanagement.this, CustomTabSettingsActivity.class);
                startActivity(intentab);
                break;
        }


    }


    @Override
    protected void onDestroy() {
        // Removes the menu from the shared list it joined in onCreate.
        super.onDestroy();
        Data.removeActivity(this);
    }

}

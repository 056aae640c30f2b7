/*
 * Shows two checkboxes that behave as a single choice. Tapping the first box checks it and clears
 * the second. Tapping the second box checks it, clears the first, opens SelectConnect and then
 * makes the first box unclickable. The screen adds itself to Data.activityLists when created and
 * removes itself when destroyed, and stores itself in the static instance field.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;

//离职选择
public class DischargeOption extends Activity {
    /**
     * Overwritten by every onCreate with the newest screen; onDestroy leaves it pointing at this
     * object.
     */
    public static DischargeOption instance = null;
    private CheckBox checkBox1,checkBox2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data.activityLists.add(this);
        setContentView(R.layout.dischargeoption);
        instance = this;
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DischargeOption.this.finish();
            }
        });
        checkBox1=(CheckBox) findViewById(R.id.checkBox1);
        checkBox2=(CheckBox) findViewById(R.id.checkBox2);
        checkBox1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The listener runs after the box has already toggled itself, so setting both
                // states here keeps a second tap on a checked box from unchecking it.
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
            }
        });
        checkBox2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
                startActivity(new Intent(DischargeOption.this,SelectConnect.class));
                // Once the second option has been taken, tapping the first box does nothing, so
                // the second choice stays checked when the user comes back from SelectConnect.
                checkBox1.setClickable(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        Data.activityLists.remove(this);
        super.onDestroy();
    }
}

/*
 * Read-only profile card: every value comes from string extras supplied by the caller and is shown
 * in its own TextView, with nothing fetched. The sex code is mapped to a label before display, and
 * the back control finishes the activity.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;

public class CompanyXike extends Activity implements View.OnClickListener {
    private LinearLayout imgLeft;
    private TextView work_codeee;
    private TextView emaill;
    private TextView sexxx;
    private TextView homeadress;
    private TextView phonenumber;
    private TextView bumenjj;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.companyxike);
        imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
        // The caller must supply these extras; a missing one reaches its view as null, which shows
        // an empty text.
        Intent getIntent = getIntent();
        final String work_code = getIntent.getStringExtra("work_code");
        final String real_name = getIntent.getStringExtra("real_name");
        final String email = getIntent.getStringExtra("email");
        final String sex = getIntent.getStringExtra("sex");
        final String address = getIntent.getStringExtra("address");
        final String position = getIntent.getStringExtra("position");
        final String departname = getIntent.getStringExtra("departname");
        final String phone = getIntent.getStringExtra("phone");
        phonenumber = (TextView) findViewById(R.id.phonenumber);
        phonenumber.setText(phone);
        title = (TextView) findViewById(R.id.title);
        title.setText(real_name);
        emaill = (TextView) findViewById(R.id.emaill);
        emaill.setText(email);
        sexxx = (TextView) findViewById(R.id.sexxx);
        // Code "1" is shown as female, and any other value is shown as male.
        if(sex.equals("1")){
            sexxx.setText("女");
        }else{sexxx.setText("男");}
        homeadress = (TextView) findViewById(R.id.homeadress);
        homeadress.setText(address);
        work_codeee = (TextView) findViewById(R.id.work_codeee);
        work_codeee.setText(work_code);
        bumenjj = (TextView) findViewById(R.id.bumenjj);

        bumenjj.setText(departname);
        // Looked up as a local variable because only onCreate uses it.
        TextView positions = (TextView) findViewById(R.id.position);

        positions.setText(position);

    }

    @Override
    public void onClick(View v) {
        // Only the back control is wired to this listener, so any other id falls through to
        // default.
        switch (v.getId()) {

            case R.id.imgLeft:
                finish();
                break;

            default:
                break;
        }
    }

}

/*
 * Shows one image: the "imgurl" extra is handed to the shared image loader for the ImageView, and
 * the exit button closes the screen.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;

/**
 * @description：查看图片
 */
public class SeePhoto extends Activity {

    private String imgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seephoto);
        Bundle bundle = getIntent().getExtras();
        // Without extras imgurl stays null and is still passed to the loader.
        if (bundle != null) {
            imgurl = bundle.getString("imgurl");
        }

        Button photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
        photo_bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ImageView1 = (ImageView) findViewById(R.id.ImageView);
        // The loader fills the ImageView itself; this activity keeps no other reference to the
        // image.
        Data.getImageLoaderInstance(this).DisplayImage(imgurl, ImageView1,
                false);
    }
}

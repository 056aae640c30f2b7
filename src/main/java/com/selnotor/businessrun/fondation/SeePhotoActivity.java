/*
 * Shows one image, loaded from the URL passed in the "imgurl" extra, with a button that closes the
 * screen.
 */
package com.selnotor.businessrun.fondation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;

public class SeePhotoActivity extends Activity {

    private String imgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seephoto);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imgurl = bundle.getString("imgurl");
        }

        // 关闭
        Button photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
        photo_bt_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ImageView1 = (ImageView) findViewById(R.id.ImageView);
        // Loading is handed to the image loader that Data provides for this context, which fills
        // the view; the screen itself does no loading.
        Data.getImageLoaderInstance(SeePhotoActivity.this).DisplayImage(imgurl, ImageView1, false);
    }

}

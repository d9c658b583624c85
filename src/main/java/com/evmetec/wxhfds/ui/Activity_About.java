/*
 * About screen. It shows the app's version name from VersionUtil and a line combining the Brand
 * value with the device model. It also wires two menu rows that each open H5Activity with a url
 * extra, one for the user agreement page and one for the privacy agreement page. The back button
 * closes the screen.
 */
package com.evmetec.wxhfds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.evmetec.wxhfds.base.BaseApplication;
import com.zhaisoft.lib.wechat.VOModel.Brand;

import app.media.util.VersionUtil;

public class Activity_About extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_wechat);
        ((TextView)findViewById(R.id.title)).setText("关于我们");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button button = findViewById(R.id.button);


        TextView version= this.findViewById(R.id.version);
       // The version name comes from VersionUtil, using the application context instead of this
       // activity.
       String versionName= VersionUtil.getVersionName(BaseApplication.instance.getApplicationContext());

        version.setText(versionName);

        TextView textBrand= this.findViewById(R.id.brand);

        // The model is upper-cased, so a model of "pixel 5" appears as "PIXEL 5" after "==" and
        // whatever Brand.getBrandByValue().toString() returns.
        textBrand.setText("手机品牌："+ Brand.getBrandByValue().toString()+"=="+android.os.Build.MODEL.toUpperCase());

        TextView version1= this.findViewById(R.id.version1);

        LinearLayout menu1= this.findViewById(R.id.menu1);

        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The page address is passed under the key "url". H5Activity must read that same
                // key.
                bundle.putString("url", "https://service.example/h5/user_protocol.html");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                try {
                    // Class.forName declares the checked ClassNotFoundException, which is why the
                    // try block is needed. The name it resolves comes from H5Activity.class
                    // itself.
                    intent.setClass(Activity_About.this, Class.forName(H5Activity.class.getName()));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout menu2= this.findViewById(R.id.menu2);

        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Same launch path as menu1, but with the privacy agreement page as the url extra.
                bundle.putString("url", "https://service.example/h5/privacy_agreement.html");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                try {
                    intent.setClass(Activity_About.this, Class.forName(H5Activity.class.getName()));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

/*
 * Shows the guide images passed in under the intent extra listjc as a swipeable banner, in a
 * window sized to 80% of the screen width and 70% of its height. Each banner page loads the
 * adv_img URL of the list item at the same position with Glide. Umeng page tracking is paired
 * across onResume and onPause.
 */
package com.telvato.callphone.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.JCGuidBean;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class JiaocActivity extends Activity {
    boolean stopThread = false;
    private XBanner xbanner;
    private List<JCGuidBean> listjc = new ArrayList<>();
    private ImageView img_guid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoc);
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // A 1920-pixel-high, 1080-pixel-wide display gives a 1344 × 864 window.
        p.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        getWindow().setAttributes(p); // 设置生效
        xbanner = findViewById(R.id.xbanner);
        img_guid = findViewById(R.id.img_guid);
        loadData();
    }
    public void loadData(){
        // Expects the extras to hold the list under the key listjc; the unchecked cast means a
        // value of another type fails only when it is used.
        listjc = (List<JCGuidBean>) getIntent().getExtras().get("listjc");
        List<String> titles = new ArrayList<>();
        // One empty title per image keeps the title list the same length as the data list, so no
        // captions are shown.
        for (int i=0;i<listjc.size();i++){
            titles.add("");
        }
        xbanner.setData(listjc,titles);
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The banner position indexes listjc directly, so the banner data and listjc must
                // be the same list.
                String adv_img = listjc.get(position).getAdv_img();

                Glide.with(JiaocActivity.this).load(adv_img).into(((ImageView) view));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

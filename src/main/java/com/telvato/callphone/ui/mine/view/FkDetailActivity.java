/*
 * Detail screen for one feedback entry. It reads the entry id from the intent, asks
 * FkListPresenter for the detail in loadData, and fills the contact, content, images and reply in
 * getFkDetail. It shares FKListContract.View with the list screen, so getListData does nothing
 * here.
 */
package com.telvato.callphone.ui.mine.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.library.DFImage;
import com.callenix.library.base.BaseMvpActivity;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.FkDetailBean;
import com.telvato.callphone.bean.FkListBean;
import com.telvato.callphone.ui.mine.contract.FKListContract;
import com.telvato.callphone.ui.mine.presenter.FkListPresenter;

import java.util.HashMap;
import java.util.List;

public class FkDetailActivity extends BaseMvpActivity<FkListPresenter> implements FKListContract.View {
    private TextView mFkphoneTv, mJianyiTv, mRepyTv, tv_imgtxt, tv_repy_txt;
    private ImageView mImg1Add, mImg2Add, mImg3Add, mImg4Add;
    /**
     * Feedback id from the "id" extra that FkListActivity puts on the intent; it falls back to 0
     * when the extra is absent.
     */
    private int fid;
    private LinearLayout ll_img;

    @Override
    public void initData() {
        super.initData();
        setTitle("反馈详情");
        fid = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void initViews(Bundle mSavedInstanceState) {
        mFkphoneTv = this.findViewById(R.id.tv_fkphone);
        mJianyiTv = this.findViewById(R.id.tv_jianyi);
        mImg1Add = this.findViewById(R.id.add_img1);
        mImg2Add = this.findViewById(R.id.add_img2);
        mImg3Add = this.findViewById(R.id.add_img3);
        mImg4Add = this.findViewById(R.id.add_img4);
        mRepyTv = this.findViewById(R.id.tv_repy);
        ll_img = findViewById(R.id.ll_img);
        tv_imgtxt = findViewById(R.id.tv_imgtxt);
        tv_repy_txt = findViewById(R.id.tv_repy_txt);
    }

    @Override
    public void loadData() {
        super.loadData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("fid", fid);
        // The presenter's detail result comes back through getFkDetail.
        getPresenter().doFkDetail(params, "http://server.example/api/user/feedback_detail");
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_fkdetail;
    }

    @Override
    protected FkListPresenter createPresenter() {
        return new FkListPresenter(this);
    }


    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void loadFailMsg(Object msg) {
        showToastMsg(String.valueOf(msg));
    }

    /**
     * The list callback is unused, because this screen requests only the detail.
     */
    @Override
    public void getListData(List<FkListBean> datalist) {
    }

    @Override
    public void getFkDetail(FkDetailBean bean) {
        // A null bean leaves every view as laid out.
        if (bean != null) {
            mFkphoneTv.setText(bean.getTel());
            mJianyiTv.setText(bean.getContent());
            // An image string that is empty or the literal text "null" hides both the image label
            // and the image row.
            if (!TextUtils.isEmpty(bean.getImg_url()) && !"null".equals(bean.getImg_url())) {
                // A comma-separated value is split and fills the image slots in order. Only split
                // lengths of 2, 3 and 4 have a branch; any other length displays no image. Slots 2
                // to 4 are made visible only when they receive an image.
                if (bean.getImg_url().contains(",")) {
                    String[] imgs = bean.getImg_url().split(",");
                    if (imgs.length == 2) {
                        // An entry containing "http" is loaded as it is; any other entry is
                        // treated as relative and prefixed with the server base, so upload/a.png
                        // becomes the base followed by upload/a.png.
                        if (imgs[0].contains("http")) {
                            DFImage.getInstance().display(mImg1Add, imgs[0]);
                        } else {
                            DFImage.getInstance().display(mImg1Add, "http://server.example/" + imgs[0]);
                        }
                        mImg2Add.setVisibility(View.VISIBLE);
                        if (imgs[1].contains("http")) {
                            DFImage.getInstance().display(mImg2Add, imgs[1]);
                        } else {
                            DFImage.getInstance().display(mImg2Add, "http://server.example/" + imgs[1]);
                        }
                    } else if (imgs.length == 3) {
                        if (imgs[0].contains("http")) {
                            DFImage.getInstance().display(mImg1Add, imgs[0]);
                        } else {
                            DFImage.getInstance().display(mImg1Add, "http://server.example/" + imgs[0]);
                        }
                        mImg2Add.setVisibility(View.VISIBLE);
                        if (imgs[1].contains("http")) {
                            DFImage.getInstance().display(mImg2Add, imgs[1]);
                        } else {
                            DFImage.getInstance().display(mImg2Add, "http://server.example/" + imgs[1]);
                        }
                        mImg3Add.setVisibility(View.VISIBLE);
                        if (imgs[2].contains("http")) {
                            DFImage.getInstance().display(mImg3Add, imgs[2]);
                        } else {
                            DFImage.getInstance().display(mImg3Add, "http://server.example/" + imgs[2]);
                        }
                    } else if (imgs.length == 4) {
                        if (imgs[0].contains("http")) {
                            DFImage.getInstance().display(mImg1Add, imgs[0]);
                        } else {
                            DFImage.getInstance().display(mImg1Add, "http://server.example/" + imgs[0]);
                        }
                        mImg2Add.setVisibility(View.VISIBLE);
                        if (imgs[1].contains("http")) {
                            DFImage.getInstance().display(mImg2Add, imgs[1]);
                        } else {
                            DFImage.getInstance().display(mImg2Add, "http://server.example/" + imgs[1]);
                        }
                        mImg3Add.setVisibility(View.VISIBLE);
                        if (imgs[2].contains("http")) {
                            DFImage.getInstance().display(mImg3Add, imgs[2]);
                        } else {
                            DFImage.getInstance().display(mImg3Add, "http://server.example/" + imgs[2]);
                        }
                        mImg4Add.setVisibility(View.VISIBLE);
                        if (imgs[3].contains("http")) {
                            DFImage.getInstance().display(mImg4Add, imgs[3]);
                        } else {
                            DFImage.getInstance().display(mImg4Add, "http://server.example/" + imgs[3]);
                        }
                    }
                } else {
                    // A value without a comma is a single image and goes into the first slot under
                    // the same http rule.
                    if (bean.getImg_url().contains("http")) {
                        DFImage.getInstance().display(mImg1Add, bean.getImg_url());
                    } else {
                        DFImage.getInstance().display(mImg1Add, "http://server.example/" + bean.getImg_url());
                    }
                }
            } else {
                tv_imgtxt.setVisibility(View.GONE);
                ll_img.setVisibility(View.GONE);
            }
            // With no reply object, the reply label and the reply text are both hidden.
            if (bean.getReply() != null) {
                mRepyTv.setText(bean.getReply().getReply());
            } else {
                tv_repy_txt.setVisibility(View.GONE);
                mRepyTv.setVisibility(View.GONE);
            }
        }
    }
}

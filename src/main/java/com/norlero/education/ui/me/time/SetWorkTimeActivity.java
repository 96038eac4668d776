/*
 * Lets the user tick any of seven rows and turns the ticks into a comma-separated list of day
 * numbers that is passed to SetWorkTimeNextActivity. The tick state lives only in the visibility
 * of each row's ImageView. Tapping a row flips it, and tapping the next button reads all seven
 * back in a fixed order. Views and click handlers are attached by the matching ViewBinding class,
 * which must have run before any click arrives.
 */
package com.norlero.education.ui.me.time;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.utils.ToastUtil;

/**
 * 设置工作日期
 */

public class SetWorkTimeActivity extends BaseActivity {
    /**
     * Next button. Each tap reaches both onViewClicked methods, the no-argument one first.
     */
    @BindView(R.id.setworktime_next)
    Button setworktimeNext;
    /**
     * Tick image for row 1, where visible means the row is selected. Rows 2 to 7 follow the same
     * image and line pairing.
     */
    @BindView(R.id.setworktime_img1)
    ImageView setworktimeImg1;
    @BindView(R.id.setworktime_line1)
    LinearLayout setworktimeLine1;
    @BindView(R.id.setworktime_img2)
    ImageView setworktimeImg2;
    @BindView(R.id.setworktime_line2)
    LinearLayout setworktimeLine2;
    @BindView(R.id.setworktime_img3)
    ImageView setworktimeImg3;
    @BindView(R.id.setworktime_line3)
    LinearLayout setworktimeLine3;
    @BindView(R.id.setworktime_img4)
    ImageView setworktimeImg4;
    @BindView(R.id.setworktime_line4)
    LinearLayout setworktimeLine4;
    @BindView(R.id.setworktime_img5)
    ImageView setworktimeImg5;
    @BindView(R.id.setworktime_line5)
    LinearLayout setworktimeLine5;
    @BindView(R.id.setworktime_img6)
    ImageView setworktimeImg6;
    @BindView(R.id.setworktime_line6)
    LinearLayout setworktimeLine6;
    @BindView(R.id.setworktime_img7)
    ImageView setworktimeImg7;
    @BindView(R.id.setworktime_line7)
    LinearLayout setworktimeLine7;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_set_work_time;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("请设置每周工作日");
    }

    @OnClick(R.id.setworktime_next)
    public void onViewClicked() {
    }

    @OnClick({R.id.setworktime_next, R.id.setworktime_line1, R.id.setworktime_line2, R.id.setworktime_line3, R.id.setworktime_line4, R.id.setworktime_line5, R.id.setworktime_line6, R.id.setworktime_line7})
    public void onViewClicked(View view) {
        // Each row case flips only its own tick. VISIBLE becomes GONE, and anything else, whether
        // GONE or INVISIBLE, becomes VISIBLE.
        switch (view.getId()) {
            case R.id.setworktime_line1:
                if (setworktimeImg1.getVisibility() == View.VISIBLE) {
                    setworktimeImg1.setVisibility(View.GONE);
                } else {
                    setworktimeImg1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setworktime_line2:
                if (setworktimeImg2.getVisibility() == View.VISIBLE) {
                    setworktimeImg2.setVisibility(View.GONE);
                } else {
                    setworktimeImg2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setworktime_line3:
                if (setworktimeImg3.getVisibility() == View.VISIBLE) {
                    setworktimeImg3.setVisibility(View.GONE);
                } else {
                    setworktimeImg3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setworktime_line4:
                if (setworktimeImg4.getVisibility() == View.VISIBLE) {
                    setworktimeImg4.setVisibility(View.GONE);
                } else {
                    setworktimeImg4.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setworktime_line5:
                if (setworktimeImg5.getVisibility() == View.VISIBLE) {
                    setworktimeImg5.setVisibility(View.GONE);
                } else {
                    setworktimeImg5.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setworktime_line6:
                if (setworktimeImg6.getVisibility() == View.VISIBLE) {
                    setworktimeImg6.setVisibility(View.GONE);
                } else {
                    setworktimeImg6.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setworktime_line7:
                if (setworktimeImg7.getVisibility() == View.VISIBLE) {
                    setworktimeImg7.setVisibility(View.GONE);
                } else {
                    setworktimeImg7.setVisibility(View.VISIBLE);
                }
                break;
            // Builds the day list. Row 7 is read first and contributes 0, then rows 1 to 6
            // contribute 1 to 6, so the list always comes out ascending.
            case R.id.setworktime_next:
                StringBuffer s = new StringBuffer();
                if (setworktimeImg7.getVisibility() == View.VISIBLE) {
                    s.append("0");
                }

                if (setworktimeImg1.getVisibility() == View.VISIBLE) {
                    // A comma is added only when the buffer already holds an entry. For example,
                    // rows 7, 1 and 3 ticked give "0,1,3", and rows 2 and 5 alone give "2,5".
                    if (s.length() == 0) {
                        s.append("1");
                    } else {
                        s.append(",1");
                    }
                }
                if (setworktimeImg2.getVisibility() == View.VISIBLE) {
                    if (s.length() == 0) {
                        s.append("2");
                    } else {
                        s.append(",2");
                    }
                }
                if (setworktimeImg3.getVisibility() == View.VISIBLE) {
                    if (s.length() == 0) {
                        s.append("3");
                    } else {
                        s.append(",3");
                    }
                }
                if (setworktimeImg4.getVisibility() == View.VISIBLE) {
                    if (s.length() == 0) {
                        s.append("4");
                    } else {
                        s.append(",4");
                    }
                }
                if (setworktimeImg5.getVisibility() == View.VISIBLE) {
                    if (s.length() == 0) {
                        s.append("5");
                    } else {
                        s.append(",5");
                    }
                }
                if (setworktimeImg6.getVisibility() == View.VISIBLE) {
                    if (s.length() == 0) {
                        s.append("6");
                    } else {
                        s.append(",6");
                    }
                }

                String s1 = s.toString();

                // An empty string means no row is ticked, so the user is told to pick a day and no
                // screen is started.
                if (s1.equals("")) {
                    ToastUtil.show("请选项日期");
                    return;
                } else {
                    // The list travels under the extra key "time", which SetWorkTimeNextActivity
                    // reads back in initView, so both sides must use the same key.
                    Intent intent = new Intent(this, SetWorkTimeNextActivity.class);
                    intent.putExtra("time", s1);
                    startNewAcitvity(intent);
                    actionBackClickEvent();

                }
                break;
        }
    }
}

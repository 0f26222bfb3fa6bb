/*
 * A DetailsTimesView for the market list that resets its scale for each code, fixes the extra
 * arguments, and turns every touch release into a click.
 */
package com.example.tiantiangoldservice.view.market.bill.zidingyiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.example.tiantiangoldservice.tcponn.entiry.TimeShare;

import java.util.List;

/**
 * 行情首页的分时图：与 DetailsTimesView 一样画，以昨收为基准价；点击交给 OnClickListener
 */
public class TimesView extends DetailsTimesView {

    public TimesView(Context context) {
        super(context);
    }

    public TimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTimesList(List<TimeShare> timesList, String open_close_time, Double m_lPreClose1,
            String hislen, double pinzhongbeishu, String code_type) {
        init();// 每个品种按自己的刻度画，如同新的 DetailsTimesView
        // Passes 0 as the second base price, "200" as the index and null for the calendar events.
        setTimesList(timesList, open_close_time, m_lPreClose1, 0, hislen, "200", pinzhongbeishu, code_type, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Fires on every release, including after a drag, before super handles the event.
            performClick();
        }
        return super.onTouchEvent(event);
    }
}

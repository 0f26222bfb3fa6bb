/*
 * Draws an intraday price chart on top of the grid from MyGridChart: a price line and a running
 * average-price line, scale labels, a touch details panel, and numbered markers for calendar
 * events. setTimesList stores the samples and session settings, derives the base price
 * (initialWeightedIndex) and the half-range around it (uperHalfHigh), then asks for a redraw. Each
 * onDraw recomputes the geometry and calls drawLines, drawTitles, drawDetails and drawquanquan in
 * that order. drawLines refills listjunjia and drawTitles sets times2 and time2, which drawDetails
 * and drawquanquan read later in the same pass. onTouchEvent moves the panel, and setMyindex picks
 * which marker is highlighted.
 */
package com.example.tiantiangoldservice.view.market.bill.zidingyiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.example.tiantiangoldservice.entity.information.Calendar_News;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShare;
import com.example.tiantiangoldservice.util.DoubleUtil;
import com.example.tiantiangoldservice.util.market.BasicUtils;
import com.example.tiantiangoldservice.util.market.DensityUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DetailsTimesView extends MyGridChart {

    /**
     * Samples in drawing order; index i is drawn at x = dataSpacing * i + 3, and the panel looks
     * samples up by the same index.
     */
    private List<TimeShare> timesList;
    /**
     * Position in calendar_list of the marker that drawquanquan redraws in orange; set only by
     * setMyindex.
     */
    private int mindex;
    // 最多绘制1380根实时数据
    private final int DATA_MAX_COUNT = 1380;
    // 定义上下表格交接处的底部
    private float uperBottom;
    // 表格的高度，主要用于计算Y坐标比例使用
    private float uperHeight, lowerBottom, lowerHeight, dataSpacing;
    // 涨跌计算的基准价
    private double initialWeightedIndex;
    /**
     * Largest distance of the price list's min or max from initialWeightedIndex; the upper chart
     * spans base ± this value.
     */
    private float uperHalfHigh;
    /**
     * Running max of the integer-truncated prices, set by setTimesList and turned into lowerRate
     * in onDraw.
     */
    private float lowerHigh;
    /**
     * Pixels per price unit in the upper chart, recomputed in onDraw only while uperHalfHigh is
     * positive, so otherwise it keeps its last value.
     */
    private float uperRate;
    private float lowerRate;
    // 是否显示详细的数据
    private boolean showDetails;
    // 手指touch的坐标位置，不一定是曲线的开始坐标
    private float touchX;
    /**
     * Used as the numerator of the base price when index is "200".
     */
    private double m_lPreClose1;
    /**
     * Value returned by BasicUtils.getkaishouTimes for the current session; it picks the divisor
     * for dataSpacing and the branch in drawquanquan.
     */
    private int dd;
    /**
     * Session string that BasicUtils.getString splits into fields; fields 0, 2, 4, 6, 3 and 7 are
     * parsed as minute values.
     */
    private String open_close_time;
    private String hislen;
    /**
     * Chooses the base-price rule in setTimesList: "200" or "100"; any other value leaves base and
     * range unchanged.
     */
    private String index;
    private double preclose;
    /**
     * Opening minute from BasicUtils.getkaipanTimes, set in drawTitles; drawDetails adds the
     * sample index to it to get the shown time.
     */
    private int times2;
    /**
     * Opening time as text, set in drawTitles; drawquanquan turns it back into minutes to offset
     * the event markers.
     */
    private String time2;
    private double pinzhongbeishu;
    /**
     * Chooses the number formatting: "-32512" shows four decimals, "22784" maps the index over
     * four session segments, other values show two decimals.
     */
    private String code_type;
    private List<Calendar_News> calendar_list;

    public List<Calendar_News> getCalendar_list() {
        return calendar_list;
    }

    /**
     * Only stores the list; unlike setTimesList and setMyindex it does not request a redraw, so
     * the markers change on the next draw.
     */
    public void setCalendar_list(List<Calendar_News> calendar_list) {
        this.calendar_list = calendar_list;
    }

    public String getCode_type() {
        return code_type;
    }

    public void setCode_type(String code_type) {
        this.code_type = code_type;
    }

    public double getPinzhongbeishu() {
        return pinzhongbeishu;
    }

    public void setPinzhongbeishu(double pinzhongbeishu) {
        this.pinzhongbeishu = pinzhongbeishu;
    }

    public String getHislen() {
        return hislen;
    }

    public void setHislen(String hislen) {
        this.hislen = hislen;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public double getPreclose() {
        return preclose;
    }

    public void setPreclose(double preclose) {
        this.preclose = preclose;
    }

    public double getM_lPreClose1() {
        return m_lPreClose1;
    }

    public void setM_lPreClose1(double m_lPreClose1) {
        this.m_lPreClose1 = m_lPreClose1;
    }

    public String getOpen_close_time() {
        return open_close_time;
    }

    public void setOpen_close_time(String open_close_time) {
        this.open_close_time = open_close_time;
    }

    public DetailsTimesView(Context context) {
        super(context);
        init();
    }

    public DetailsTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailsTimesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // 初始化变量
    void init() {
        // Turns off the base chart's lower tabs and top titles, then zeroes all geometry and touch
        // state; each constructor calls this, so a new view draws only the grid until data
        // arrives.
        super.setShowLowerChartTabs(false);
        super.setShowTopTitles(false);
        timesList = null;
        uperBottom = 0;
        uperHeight = 0;
        lowerBottom = 0;
        lowerHeight = 0;
        dataSpacing = 0;
        initialWeightedIndex = 0;
        uperHalfHigh = 0;
        lowerHigh = 0;
        uperRate = 0;
        lowerRate = 0;
        showDetails = false;
        touchX = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without samples only the base grid is drawn; every helper below assumes a non-empty
        // timesList.
        if (timesList == null || timesList.size() <= 0) {
            return;
        }
        // Insets of 2–4 px keep the lines and labels inside the grid borders.
        uperBottom = UPER_CHART_BOTTOM - 2;
        uperHeight = getUperChartHeight() - 4;
        lowerBottom = getHeight() - 3;
        lowerHeight = getLowerChartHeight() - 2;
        dd = BasicUtils.getkaishouTimes(open_close_time);
        // dataSpacing is the horizontal pixels per sample; for example a width of 1324 with dd
        // 1320 gives (1324 - 4) / 1320 = 1 px. Any other dd falls back to DATA_MAX_COUNT slots.
        if (dd == 1320) {
            dataSpacing = (float) (getWidth() - 4) * 10 / 10 / 1320;
        } else if (dd == 660) {
            dataSpacing = (float) (getWidth() - 4) * 10 / 10 / 660;
        } else {
            dataSpacing = (float) (getWidth() - 4) * 10 / 10 / DATA_MAX_COUNT;
        }
        // uperHeight covers twice uperHalfHigh, so uperRate maps price units to pixels; for
        // example uperHeight 400 and uperHalfHigh 4 give 400 / 4 / 2 = 50 px per unit.
        if (uperHalfHigh > 0) {
            uperRate = uperHeight / uperHalfHigh / 2;
        }
        if (lowerHigh > 0) {
            lowerRate = lowerHeight / lowerHigh;
        }
        // Order matters: drawLines fills listjunjia and drawTitles sets times2 and time2 before
        // drawDetails and drawquanquan read them.
        drawLines(canvas);
        drawTitles(canvas);
        drawDetails(canvas);
        drawquanquan(canvas);
    }

    // 绘制触摸点的详细数据
    private void drawDetails(Canvas canvas) {
        if (!showDetails) {
            return;
        }
        // The panel is 240 px wide; it sits at the left by default and moves to the right edge
        // when the finger is in the left half, so it does not cover the touched point. For example
        // width 1080 and touchX 300 give left 834 and right 1076.
        float left = 5;
        float top = 4;
        float right = 245;
        float bottom = 183;
        float width = getWidth();
        if (touchX < width / 2) {
            left = width - 4 - 242;
            right = width - 4;
        }
        Paint mPaint = new Paint();
        mPaint.setColor(Color.LTGRAY);
        mPaint.setAlpha(150);
        // Vertical cursor lines through the touch point in both the upper and lower chart areas.
        canvas.drawLine(touchX, 2, touchX, UPER_CHART_BOTTOM, mPaint);
        canvas.drawLine(touchX, lowerBottom - lowerHeight, touchX, lowerBottom,
                mPaint);
        canvas.drawRect(left, top, right, bottom, mPaint);
        Paint pp = new Paint();
        pp.setColor(Color.WHITE);
        pp.setStrokeWidth(2);
        canvas.drawLine(left, top, left, bottom, pp);
        canvas.drawLine(left, top, right, top, pp);
        canvas.drawLine(right, bottom, right, top, pp);
        canvas.drawLine(right, bottom, left, bottom, pp);
        Paint p2 = new Paint();

        p2.setTextSize(32);
        p2.setColor(Color.WHITE);
        p2.setFakeBoldText(true);
        try {
            // 这里选用过滤数据后的list取值
            TimeShare fd = timesList
                    .get((int) ((touchX - 2) / dataSpacing));
            // All three branches draw the same four rows (time, price, change, average) at
            // baselines 32, 76, 120 and 164 and differ only in rounding and time mapping.
            if ("-32512".equals(code_type)) {
                int dd = (int) ((touchX - 2) / dataSpacing);
                // The shown time is times2 + index minutes, converted to milliseconds for
                // BasicUtils.calculatTime; for example times2 360 and index 30 give 390 * 60 *
                // 1000 = 23,400,000.
                int ss = (times2 + dd) * 60 * 1000;
                String times = BasicUtils.calculatTime(ss);
                canvas.drawText("时间: ", left + 10, top + 22 + 10, p2);
                canvas.drawText(times, left + 10 + 77, top + 22 + 10, p2);
                canvas.drawText("价格:", left + 10, top + 66 + 10, p2);

                double price = Double.parseDouble(DoubleUtil.getDoubleToStringFour(fd.getM_lNewPrice()));
                double initialWeightedIndex = Double.parseDouble(DoubleUtil.getDoubleToStringFour(this.initialWeightedIndex));
                // Red above the base, green below, white when equal; both sides are rounded to
                // four places first, so a difference below that rounding shows as white.
                if (price > initialWeightedIndex) {
                    p2.setColor(Color.RED);
                } else if (price < initialWeightedIndex) {
                    p2.setColor(Color.GREEN);
                } else if (price == initialWeightedIndex) {
                    p2.setColor(Color.WHITE);
                }
                canvas.drawText(new DecimalFormat("#.####").format(price), left + 10 + 77, top + 66 + 10, p2);
                p2.setColor(Color.WHITE);
                canvas.drawText("涨跌:", left + 10, top + 110 + 10, p2);
                double newvalues = Double.parseDouble(DoubleUtil.getDoubleToStringFour(fd.getM_lNewPrice()));
                double zuoshou = Double.parseDouble(DoubleUtil.getDoubleToStringFour(initialWeightedIndex));
                // Change is a fraction of the base, shown by "#.##%" as a percentage; for example
                // 101.23 against 100 gives 0.0123, shown as "1.23%".
                double change = (newvalues - zuoshou) / zuoshou;
                if (change > 0) {
                    p2.setColor(Color.RED);
                } else if (change < 0) {
                    p2.setColor(Color.GREEN);
                } else if (change == 0) {
                    p2.setColor(Color.WHITE);
                }
                canvas.drawText(new DecimalFormat("#.##%").format(change), left + 10 + 77, top + 110 + 10, p2);
                p2.setColor(Color.WHITE);
                canvas.drawText("均价:", left + 10, top + 154 + 10, p2);
                p2.setColor(Color.parseColor("#95B003"));
                // listjunjia shares the sample index with timesList but holds at most
                // DATA_MAX_COUNT entries, so a larger index reaches the catch below.
                String junjia = DoubleUtil.getDoubleToStringFour(Double.parseDouble(String.valueOf(listjunjia.get(dd))));
                canvas.drawText(junjia, left + 10 + 77, top + 154 + 10, p2);
            } else if ("22784".equals(code_type)) {
                int dd = (int) ((touchX - 2) / dataSpacing);
                int ss = 0;
                int opentime = Integer.parseInt(BasicUtils.getString(open_close_time).get(0));
                int opentime1 = Integer.parseInt(BasicUtils.getString(open_close_time).get(2));
                int opentime2 = Integer.parseInt(BasicUtils.getString(open_close_time).get(4));
                int opentime3 = Integer.parseInt(BasicUtils.getString(open_close_time).get(6));
                if (dd <= 240) {
                    ss = (opentime + dd) * 60 * 1000;
                } else if (dd > 240 && dd <= 390) {
                    ss = (opentime1 + dd - 240) * 60 * 1000;
                } else if (dd > 390 && dd <= 540) {
                    ss = (opentime2 + dd - 390) * 60 * 1000;
                } else if (dd > 540 && dd <= 660) {
                    ss = (opentime3 + dd - 540) * 60 * 1000;
                }
                String times = BasicUtils.calculatTime(ss);
                canvas.drawText("时间: ", left + 10, top + 22 + 10, p2);
                canvas.drawText(times, left + 10 + 77, top + 22 + 10, p2);
                canvas.drawText("价格:", left + 10, top + 66 + 10, p2);
                double price = Double.parseDouble(DoubleUtil.getDoubleToStringFour(fd.getM_lNewPrice()));
                double initialWeightedIndex = Double.parseDouble(DoubleUtil.getDoubleToStringFour(this.initialWeightedIndex));
                if (price > initialWeightedIndex) {
                    p2.setColor(Color.RED);
                } else if (price < initialWeightedIndex) {
                    p2.setColor(Color.GREEN);
                } else if (price == initialWeightedIndex) {
                    p2.setColor(Color.WHITE);
                }
                canvas.drawText(new DecimalFormat("#.####").format(price), left + 10 + 77, top + 66 + 10, p2);
                p2.setColor(Color.WHITE);
                canvas.drawText("涨跌:", left + 10, top + 110 + 10, p2);
                double newvalues = Double.parseDouble(DoubleUtil.getDoubleToStringFour(fd.getM_lNewPrice()));
                double zuoshou = Double.parseDouble(DoubleUtil.getDoubleToStringFour(initialWeightedIndex));
                double change = (newvalues - zuoshou) / zuoshou;
                if (change > 0) {
                    p2.setColor(Color.RED);
                } else if (change < 0) {
                    p2.setColor(Color.GREEN);
                } else if (change == 0) {
                    p2.setColor(Color.WHITE);
                }
                canvas.drawText(new DecimalFormat("#.##%").format(change), left + 10 + 77, top + 110 + 10, p2);
                p2.setColor(Color.WHITE);
                canvas.drawText("均价:", left + 10, top + 154 + 10, p2);
                p2.setColor(Color.parseColor("#95B003"));
                String junjia = DoubleUtil.getDoubleToStringFour(Double.parseDouble(String.valueOf(listjunjia.get(dd))));
                canvas.drawText(junjia, left + 10 + 77, top + 154 + 10, p2);
            } else {
                // Two-decimal rounding and "#.##" formatting; the time counts from times2 as in
                // the first branch.
                int dd = (int) ((touchX - 2) / dataSpacing);
                int ss = (times2 + dd) * 60 * 1000;
                String times = BasicUtils.calculatTime(ss);
                canvas.drawText("时间: ", left + 10, top + 22 + 10, p2);
                canvas.drawText(times, left + 10 + 77, top + 22 + 10, p2);
                canvas.drawText("价格:", left + 10, top + 66 + 10, p2);
                double price = Double.parseDouble(DoubleUtil.getDoubleToString(fd.getM_lNewPrice()));
                double initialWeightedIndex = Double.parseDouble(DoubleUtil.getDoubleToString(this.initialWeightedIndex));
                if (price > initialWeightedIndex) {
                    p2.setColor(Color.RED);
                } else if (price < initialWeightedIndex) {
                    p2.setColor(Color.GREEN);
                } else if (price == initialWeightedIndex) {
                    p2.setColor(Color.WHITE);
                }
                canvas.drawText(new DecimalFormat("#.##").format(price), left + 10 + 77, top + 66 + 10, p2);
                p2.setColor(Color.WHITE);
                canvas.drawText("涨跌:", left + 10, top + 110 + 10, p2);
                double newvalues = Double.parseDouble(DoubleUtil.getDoubleToString(fd.getM_lNewPrice()));
                double zuoshou = Double.parseDouble(DoubleUtil.getDoubleToString(initialWeightedIndex));
                double change = (newvalues - zuoshou) / zuoshou;
                if (change > 0) {
                    p2.setColor(Color.RED);
                } else if (change < 0) {
                    p2.setColor(Color.GREEN);
                } else if (change == 0) {
                    p2.setColor(Color.WHITE);
                }
                canvas.drawText(new DecimalFormat("#.##%").format(change), left + 10 + 77, top + 110 + 10, p2);
                p2.setColor(Color.WHITE);
                canvas.drawText("均价:", left + 10, top + 154 + 10, p2);
                p2.setColor(Color.parseColor("#95B003"));
                String junjia = DoubleUtil.getDoubleToString(Double.parseDouble(String.valueOf(listjunjia.get(dd))));
                canvas.drawText(junjia, left + 10 + 77, top + 154 + 10, p2);
            }
        } catch (Exception e) {
            canvas.drawText("时间: --", left + 10, top + 22 + 10, p2);
            canvas.drawText("价格: --", left + 10, top + 66 + 10, p2);
            canvas.drawText("涨跌: --", left + 10, top + 110 + 10, p2);
            canvas.drawText("均价: --", left + 10, top + 154 + 10, p2);
        }
    }

    /**
     * Puts five price labels on the left and five percent labels on the right at fixed steps of
     * getLatitudeSpacing from uperBottom, the top pair at y 22. With base 100 and uperHalfHigh 4
     * they read 96, 98, 100, 102, 104 and -4%, -2%, 0%, 2%, 4%, green below the base, white at it,
     * red above. Right labels are shifted left by half of length * 22 to keep them near the edge.
     */
    private void drawTitles(Canvas canvas) {
        float viewWidth = getWidth();
        Paint mPaint = new Paint();
        mPaint.setTextSize(22);
        // "-32512" uses four-decimal price labels; every other code_type uses "#.##".
        if ("-32512".equals(code_type)) {
            mPaint.setColor(Color.GREEN);
            canvas.drawText(DoubleUtil.getDoubleToStringFour(initialWeightedIndex - uperHalfHigh), 2, uperBottom, mPaint);
            String text = new DecimalFormat("#.##%").format(-uperHalfHigh / initialWeightedIndex);
            canvas.drawText(text, viewWidth - 5
                    - (text.length() * 22) / 2, uperBottom, mPaint);
            canvas.drawText(DoubleUtil.getDoubleToStringFour(initialWeightedIndex - uperHalfHigh * 0.5f), 2, uperBottom
                    - getLatitudeSpacing(), mPaint);
            text = new DecimalFormat("#.##%").format(-uperHalfHigh * 0.5f / initialWeightedIndex);
            canvas.drawText(text, viewWidth - 5
                    - (text.length() * 22) / 2, uperBottom
                    - getLatitudeSpacing(), mPaint);

            mPaint.setColor(Color.WHITE);
            canvas.drawText(DoubleUtil.getDoubleToStringFour(initialWeightedIndex), 2, uperBottom
                    - getLatitudeSpacing() * 2, mPaint);
            text = "0.00%";
            canvas.drawText(text, viewWidth - 6
                    - (text.length() * 22) / 2, uperBottom
                    - getLatitudeSpacing() * 2, mPaint);

            mPaint.setColor(Color.RED);
            canvas.drawText(DoubleUtil.getDoubleToStringFour(uperHalfHigh * 0.5f + initialWeightedIndex), 2, uperBottom
                    - getLatitudeSpacing() * 3, mPaint);
            text = new DecimalFormat("#.##%").format(uperHalfHigh * 0.5f / initialWeightedIndex);
            canvas.drawText(text, viewWidth - 6
                    - (text.length() * 22) / 2, uperBottom
                    - getLatitudeSpacing() * 3, mPaint);
            canvas.drawText(DoubleUtil.getDoubleToStringFour(uperHalfHigh + initialWeightedIndex), 2, 22, mPaint);
            text = new DecimalFormat("#.##%").format(uperHalfHigh / initialWeightedIndex);
            canvas.drawText(text, viewWidth - 6
                    - (text.length() * 22) / 2, 22, mPaint);
        } else {
            mPaint.setColor(Color.GREEN);
            canvas.drawText(new DecimalFormat("#.##").format(initialWeightedIndex - uperHalfHigh), 2, uperBottom, mPaint);
            String text = new DecimalFormat("#.##%").format(-uperHalfHigh / initialWeightedIndex);
            canvas.drawText(text, viewWidth - 5
                    - (text.length() * 22) / 2, uperBottom, mPaint);
            canvas.drawText(new DecimalFormat("#.##").format(initialWeightedIndex - uperHalfHigh * 0.5f), 2, uperBottom
                    - getLatitudeSpacing(), mPaint);
            text = new DecimalFormat("#.##%").format(-uperHalfHigh * 0.5f / initialWeightedIndex);
            canvas.drawText(text, viewWidth - 5
                    - (text.length() * 22) / 2, uperBottom
                    - getLatitudeSpacing(), mPaint);

            mPaint.setColor(Color.WHITE);
            canvas.drawText(new DecimalFormat("#.##").format(initialWeightedIndex), 2, uperBottom
                    - getLatitudeSpacing() * 2, mPaint);
            text = "0.00%";
            canvas.drawText(text, viewWidth - 6
                    - (text.length() * 22) / 2, uperBottom
                    - getLatitudeSpacing() * 2, mPaint);

            mPaint.setColor(Color.RED);
            canvas.drawText(new DecimalFormat("#.##").format(uperHalfHigh * 0.5f + initialWeightedIndex), 2, uperBottom
                    - getLatitudeSpacing() * 3, mPaint);
            text = new DecimalFormat("#.##%").format(uperHalfHigh * 0.5f / initialWeightedIndex);
            canvas.drawText(text, viewWidth - 6
                    - (text.length() * 22) / 2, uperBottom
                    - getLatitudeSpacing() * 3, mPaint);
            canvas.drawText(new DecimalFormat("#.##").format(uperHalfHigh + initialWeightedIndex), 2, 22, mPaint);
            text = new DecimalFormat("#.##%").format(uperHalfHigh / initialWeightedIndex);
            canvas.drawText(text, viewWidth - 6
                    - (text.length() * 22) / 2, 22, mPaint);
        }
        // These fields are set on every draw from open_close_time; drawDetails, which runs next,
        // reads times2, and drawquanquan reads time2.
        time2 = BasicUtils.calculatTime(BasicUtils.getkaipanTimes(open_close_time) * 60 * 1000);
        times2 = BasicUtils.getkaipanTimes(open_close_time);
        mPaint.setColor(Color.parseColor("#666666"));
        // Start-time label under the left end of the axis from field 0; the end label comes from
        // field 7 for "22784" and field 3 otherwise.
        canvas.drawText(BasicUtils.calculatTime(Integer.parseInt(BasicUtils.getString(open_close_time).get(0)) * 60 * 1000), 2, uperBottom + 22, mPaint);
        if ("22784".equals(code_type)) {
            canvas.drawText(BasicUtils.calculatTime(Integer.parseInt(BasicUtils.getString(open_close_time).get(7)) * 60 * 1000), viewWidth - 2 - 55, uperBottom
                    + 22, mPaint);
        } else {
            canvas.drawText(BasicUtils.calculatTime(Integer.parseInt(BasicUtils.getString(open_close_time).get(3)) * 60 * 1000), viewWidth - 2 - 55, uperBottom
                    + 22, mPaint);
        }

    }

    private void drawquanquan(Canvas canvas) {

        // 财经日历时间
        List<Double> listcaijingTime = new ArrayList<>();
        if (calendar_list != null) {
            for (int i = 0; i < calendar_list.size(); i++) {
                // Keeps the text between the first 'T' and the last three characters, for example
                // "xxxT14:30:00" gives "14:30", which BasicUtils.getMinutes turns into the minute
                // value used for x.
                String caijingTime = calendar_list.get(i).getFinance_Time();
                String result = caijingTime.substring(caijingTime
                        .indexOf("T") + 1, caijingTime.length() - 3);
                double fenzhongshu = BasicUtils.getMinutes(result);
                listcaijingTime.add(fenzhongshu);
            }
            //灰色圆点文字
            Paint paint22 = new Paint();
            paint22.setTextSize(18);
            paint22.setColor(Color.parseColor("#2a2e36"));
            //灰色圆点
            Paint paint33 = new Paint();
            paint33.setTextSize(18);
            paint33.setColor(Color.parseColor("#9b9b9b"));
            //橘色圆点
            Paint paint44 = new Paint();
            paint44.setTextSize(18);
            paint44.setColor(Color.parseColor("#ff6600"));
            //橘色圆点右边文字
            Paint paint55 = new Paint();
            paint55.setTextSize(18);
            paint55.setColor(Color.parseColor("#ffffff"));
            // The first pass draws every event as a gray circle with its 1-based number; the
            // second pass redraws only the one at mindex in orange on top, so it is not hidden by
            // neighbours.
            for (int i = 0; i < listcaijingTime.size(); i++) {
                if (dd == 1320) {
                    if (listcaijingTime.get(i) < BasicUtils.getMinutes(time2)) {
                        // x is (event minute - start minute) * dataSpacing; an event earlier than
                        // the start gets 1440 added first, so it lands further right. For example
                        // start 360 and event 120 give 1440 - 360 + 120 = 1200 samples. The number
                        // is drawn 5 samples further left.
                        canvas.drawCircle(Float.parseFloat(((1440 - BasicUtils.getMinutes(time2) + listcaijingTime.get(i)) * dataSpacing) + ""),
                                uperBottom + 22 - 20, 12, paint33);
                        canvas.drawText((i + 1) + "", Float.parseFloat(((1440 - BasicUtils.getMinutes(time2) + listcaijingTime.get(i) - 5) * dataSpacing) + ""), uperBottom + 22 - 15, paint22);
                    } else {
                        canvas.drawCircle(Float.parseFloat(((listcaijingTime.get(i) - BasicUtils.getMinutes(time2)) * dataSpacing) + ""),
                                uperBottom + 22 - 20, 12, paint33);
                        canvas.drawText((i + 1) + "", Float.parseFloat(((listcaijingTime.get(i) - BasicUtils.getMinutes(time2) - 5) * dataSpacing) + ""), uperBottom + 22 - 15, paint22);
                    }
                } else {
                    if (listcaijingTime.get(i) < BasicUtils.getMinutes(time2)) {
                        canvas.drawCircle(Float.parseFloat(((1440 - BasicUtils.getMinutes(time2) + listcaijingTime.get(i)) * dataSpacing) + ""),
                                uperBottom + 22 - 20, 12, paint33);
                        canvas.drawText((i + 1) + "", Float.parseFloat(((1440 - BasicUtils.getMinutes(time2) + listcaijingTime.get(i) - 5) * dataSpacing) + ""), uperBottom + 22 - 15, paint22);
                    } else {
                        canvas.drawCircle(Float.parseFloat(((listcaijingTime.get(i) - BasicUtils.getMinutes(time2)) * dataSpacing) + ""),
                                uperBottom + 22 - 20, 12, paint33);
                        canvas.drawText((i + 1) + "", Float.parseFloat(((listcaijingTime.get(i) - BasicUtils.getMinutes(time2) - 5) * dataSpacing) + ""), uperBottom + 22 - 15, paint22);
                    }
                }
            }
            // If mindex matches no event, this pass draws nothing and every marker stays gray.
            for (int i = 0; i < listcaijingTime.size(); i++) {
                if (dd == 1320) {
                    if (listcaijingTime.get(i) < BasicUtils.getMinutes(time2)) {
                        if (i == mindex) {
                            canvas.drawCircle(Float.parseFloat(((1440 - BasicUtils.getMinutes(time2) + listcaijingTime.get(i)) * dataSpacing) + ""),
                                    uperBottom + 22 - 20, 12, paint44);
                            canvas.drawText((i + 1) + "", Float.parseFloat(((1440 - BasicUtils.getMinutes(time2) + listcaijingTime.get(i) - 5) * dataSpacing) + ""), uperBottom + 22 - 15, paint22);
                        }
                    } else if (i == mindex) {
                        canvas.drawCircle(Float.parseFloat(((listcaijingTime.get(i) - BasicUtils.getMinutes(time2)) * dataSpacing) + ""),
                                uperBottom + 22 - 20, 12, paint44);
                        canvas.drawText((i + 1) + "", Float.parseFloat(((listcaijingTime.get(i) - BasicUtils.getMinutes(time2) - 5) * dataSpacing) + ""), uperBottom + 22 - 15, paint22);
                    }
                } else {
                    if (listcaijingTime.get(i) < BasicUtils.getMinutes(time2)) {
                        if (i == mindex) {
                            canvas.drawCircle(Float.parseFloat(((1440 - BasicUtils.getMinutes(time2) + listcaijingTime.get(i)) * dataSpacing) + ""),
                                    uperBottom + 22 - 20, 12, paint44);
                            canvas.drawText((i + 1) + "", Float.parseFloat(((1440 - BasicUtils.getMinutes(time2) + listcaijingTime.get(i) - 5) * dataSpacing) + ""), uperBottom + 22 - 15, paint22);
                        }
                    } else if (i == mindex) {
                        canvas.drawCircle(Float.parseFloat(((listcaijingTime.get(i) - BasicUtils.getMinutes(time2)) * dataSpacing) + ""),
                                uperBottom + 22 - 20, 12, paint44);
                        canvas.drawText((i + 1) + "", Float.parseFloat(((listcaijingTime.get(i) - BasicUtils.getMinutes(time2) - 5) * dataSpacing) + ""), uperBottom + 22 - 15, paint22);
                    }
                }
            }
        }
    }

    // 每个数据点对应的均价
    private List<Float> listjunjia = new ArrayList<>();

    /**
     * 绘制折线
     */
    private void drawLines(Canvas canvas) {
        // x and the two previous Y values carry the last point, so each iteration joins point i-1
        // to point i.
        float x = 0;
        float uperWhiteY = 0;
        float uperYellowY = 0;
        float endYelloY;
        float endWhiteY;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float sumturnover = 0;//总成交额
        float sumvolume = 0;//总成交量
        float averageprice = 0;//均价
        listjunjia.clear();
        // At most DATA_MAX_COUNT samples are drawn, so listjunjia never grows beyond that count.
        for (int i = 0; i < timesList.size() && i < DATA_MAX_COUNT; i++) {
            TimeShare fenshiData = timesList
                    .get(i);
            // 计算点的Y坐标
            endWhiteY = (float) (uperBottom - (fenshiData.getM_lNewPrice() + uperHalfHigh - initialWeightedIndex) * uperRate);
            //计算均价
            float high = Float.parseFloat(fenshiData.getM_lNewPrice() + "");
            float volume = Float.parseFloat(fenshiData.getM_lTotal() + "");
            float Timesum = high * volume;
            sumturnover += Timesum;
            //计算总成交量
            sumvolume += volume;
            averageprice = sumturnover / sumvolume;
            listjunjia.add(averageprice);
            endYelloY = (float) (uperBottom - (uperHalfHigh + averageprice - initialWeightedIndex) * uperRate);
            // The first sample has no predecessor, so lines start from the second one; orange is
            // the price and olive is the average.
            if (i != 0) {
                p.setColor(Color.parseColor("#ff6600"));// 颜色
                p.setStrokeWidth(3);// 线宽
                canvas.drawLine(x, uperWhiteY, dataSpacing * i + 3, endWhiteY, p);
                p.setColor(Color.parseColor("#95B003"));// 颜色
                canvas.drawLine(x, uperYellowY, dataSpacing * i + 3, endYelloY, p);
            }
            x = dataSpacing * i + 3;
            uperWhiteY = endWhiteY;
            uperYellowY = endYelloY;
        }
        Paint p2 = new Paint();
        p2.setColor(Color.parseColor("#95B003"));
        p2.setStrokeWidth(3);
        p2.setTextSize(DensityUtil.sp2px(getContext(), 8.5f));
        int pingmu = getWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        // The label baseline is 18 on 2.0-density screens and 28 on all others; "均价：" sits at 3/8
        // of the width and the value at 3.5/8.
        if (density == 2.0) {
            // 做处理
            canvas.drawText("均价：", pingmu / 8f * 3, 18, p2);
            DecimalFormat df = new DecimalFormat("0.00");
            // averageprice is the last sample's running average; its string form is "NaN" when no
            // volume has accumulated, and then no value is drawn.
            String dd = averageprice + "";
            if (!"NaN".equals(dd)) {
                String f0;
                if ("-32512".equals(code_type)) {
                    f0 = DoubleUtil.getDoubleToStringFour(Double.parseDouble(dd));
                    canvas.drawText(f0, (float) (pingmu / 8f * 3.5), 18, p2);
                } else {
                    // Builds the BigDecimal from the float's string, so "0.00" rounds the printed
                    // digits rather than the binary value.
                    f0 = df.format(new BigDecimal(dd));
                    canvas.drawText(f0, (float) (pingmu / 8f * 3.5), 18, p2);
                }
            }
        } else {
            // 做处理
            canvas.drawText("均价：", pingmu / 8f * 3, 28, p2);
            DecimalFormat df = new DecimalFormat("0.00");
            String dd = averageprice + "";
            if (!"NaN".equals(dd)) {
                String f0;
                if ("-32512".equals(code_type)) {
                    f0 = DoubleUtil.getDoubleToStringFour(Double.parseDouble(dd));
                    canvas.drawText(f0, (float) (pingmu / 8f * 3.5), 28, p2);
                } else {
                    f0 = df.format(new BigDecimal(dd));
                    canvas.drawText(f0, (float) (pingmu / 8f * 3.5), 28, p2);
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // getRawX is the x position on the screen; it equals the view's own x only when
                // the view starts at the left edge of the screen.
                touchX = event.getRawX();
                // Touches within 2 px of either side return false and leave the panel as it was.
                if (touchX < 2 || touchX > getWidth() - 2) {
                    return false;
                }
                // Stores the touch and redraws, so the panel follows the finger on every down and
                // move event.
                showDetails = true;
                postInvalidate();
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Hides the panel and redraws without it.
                showDetails = false;
                postInvalidate();
                break;
            default:
                break;
        }
        // Returning true for handled and ignored actions alike keeps the gesture's later events
        // coming to this view.
        return true;
    }

    /**
     * 设置数据
     *
     * @param timesList
     */
    public void setTimesList(List<TimeShare> timesList, String open_close_time, double m_lPreClose1, double preclose, String hislen, String index, double pinzhongbeishu, String code_type, List<Calendar_News> calendar_list) {
        // An empty or null list is ignored and all previous data, base and range stay in place.
        if (timesList == null || timesList.size() <= 0) {
            return;
        }
        this.m_lPreClose1 = m_lPreClose1;
        this.timesList = timesList;
        this.open_close_time = open_close_time;
        this.preclose = preclose;
        this.index = index;
        this.hislen = hislen;
        this.pinzhongbeishu = pinzhongbeishu;
        this.code_type = code_type;
        this.calendar_list = calendar_list;
        TimeShare firstBegin = timesList.get(0);
        // index must not be null. "200" takes the base as m_lPreClose1 / pinzhongbeishu and "100"
        // takes preclose; any other value stores the new data but keeps the old base and range and
        // requests no redraw.
        if (index.equals("200")) {
            double weightedIndex = m_lPreClose1 / pinzhongbeishu;
            // Min and max over the whole list as given by BasicUtils, not capped at DATA_MAX_COUNT
            // like the drawing loop.
            double nonWeightedIndex = BasicUtils.getMin(BasicUtils.getList(timesList));
            double max = BasicUtils.getMax(BasicUtils.getList(timesList));
            // Prices are truncated to int before entering lowerHigh, for example 97.8 becomes 97.
            float min = (int) Float.parseFloat(timesList.get(0).getM_lNewPrice() + "");
            initialWeightedIndex = weightedIndex;
            lowerHigh = min;
            uperHalfHigh = 0;
            // uperHalfHigh becomes the larger of |min - base| and |max - base|, for example 4 for
            // base 100, min 97 and max 104. It starts from 0 on each call, so each list gets its
            // own range. A list with one sample leaves it at 0.
            for (int i = 1; i < timesList.size() && i < DATA_MAX_COUNT; i++) {
                TimeShare fenshiData = timesList
                        .get(i);
                min = (int) Float.parseFloat(fenshiData.getM_lNewPrice() + "");
                uperHalfHigh = (float) (uperHalfHigh > Math.abs(nonWeightedIndex
                        - initialWeightedIndex) ? uperHalfHigh
                        : Math.abs(nonWeightedIndex - initialWeightedIndex));
                uperHalfHigh = (float) (uperHalfHigh > Math.abs(max
                        - initialWeightedIndex) ? uperHalfHigh : Math
                        .abs(max - initialWeightedIndex));
                // lowerHigh ends as the highest truncated price among the first DATA_MAX_COUNT
                // samples.
                lowerHigh = lowerHigh > min ? lowerHigh : min;
            }
            // Redraw so that onDraw turns the new base and range into uperRate and the new lines.
            postInvalidate();
        } else if (index.equals("100")) {
            // Same derivation as the "200" branch, with preclose used directly as the base.
            double weightedIndex = preclose;
            double nonWeightedIndex = BasicUtils.getMin(BasicUtils.getList(timesList));
            double max = BasicUtils.getMax(BasicUtils.getList(timesList));
            float min = (int) Float.parseFloat(timesList.get(0).getM_lNewPrice() + "");
            initialWeightedIndex = weightedIndex;
            lowerHigh = min;
            uperHalfHigh = 0;
            for (int i = 1; i < timesList.size() && i < DATA_MAX_COUNT; i++) {
                TimeShare fenshiData = timesList
                        .get(i);
                min = (int) Float.parseFloat(fenshiData.getM_lNewPrice() + "");
                uperHalfHigh = (float) (uperHalfHigh > Math.abs(nonWeightedIndex
                        - initialWeightedIndex) ? uperHalfHigh
                        : Math.abs(nonWeightedIndex - initialWeightedIndex));
                uperHalfHigh = (float) (uperHalfHigh > Math.abs(max
                        - initialWeightedIndex) ? uperHalfHigh : Math
                        .abs(max - initialWeightedIndex));
                lowerHigh = lowerHigh > min ? lowerHigh : min;
            }
            postInvalidate();
        }
    }

    /**
     * Stores which event marker to highlight and the event list, then redraws; a position that
     * matches no event leaves every marker gray.
     */
    public void setMyindex(int position, List<Calendar_News> calendar_list) {
        mindex = position;
        this.calendar_list = calendar_list;
        Log.i("Test", "====-=-333=====" + mindex);
        postInvalidate();
    }

}

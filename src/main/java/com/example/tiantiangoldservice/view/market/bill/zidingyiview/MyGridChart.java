/*
 * Draws the empty grid for a time-share chart: an upper price box and a lower volume box, with
 * dashed guides. Heights are recomputed on every onDraw from the view height and the two show
 * flags. The results are kept in fields, so the getters and UPER_CHART_BOTTOM give the current
 * layout to code that draws on top.
 */
package com.example.tiantiangoldservice.view.market.bill.zidingyiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分时图的表格：上面的价格表（四等分的横线），下面的成交量表，两者之间留出时间刻度的位置
 */
public class MyGridChart extends View {
    /** 标题栏的高度 */
    private static final float TOP_TITLE_HEIGHT = 30;
    /** 下表标签栏的高度 */
    private static final float LOWER_CHART_TABS_HEIGHT = 30;
    /** 上下表之间时间刻度的高度 */
    private static final float AXIS_TITLE_HEIGHT = 30;
    /** 上表占两表高度的比例 */
    private static final float UPER_CHART_RATE = 0.75f;
    /** 上表横线的间隔数 */
    private static final int LATITUDE_NUM = 4;
    /** 竖线的间隔数 */
    private static final int LONGITUDE_NUM = 4;

    /** 上表的底部，onDraw 时按视图高度算出 */
    protected float UPER_CHART_BOTTOM;
    private boolean showLowerChartTabs = true;
    private boolean showTopTitles = true;
    private float uperChartHeight;
    private float lowerChartHeight;

    public MyGridChart(Context context) {
        super(context);
    }

    public MyGridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = showTopTitles ? TOP_TITLE_HEIGHT : 1;
        // The two boxes share what is left after the title, the time axis, the optional tabs and a
        // 1 px border; a 400 px view with both flags on leaves 309.
        float charts = getHeight() - top - AXIS_TITLE_HEIGHT - (showLowerChartTabs ? LOWER_CHART_TABS_HEIGHT : 0) - 1;
        uperChartHeight = charts * UPER_CHART_RATE;
        lowerChartHeight = charts - uperChartHeight;
        UPER_CHART_BOTTOM = top + uperChartHeight;
        // Continuing that example: upper 231.75, lower 77.25, upper bottom 261.75 and lower top
        // 321.75, leaving 60 px between them for the axis and the tabs.
        float lowerTop = getHeight() - 1 - lowerChartHeight;
        float right = getWidth() - 1;

        canvas.drawColor(Color.WHITE);
        Paint border = new Paint();
        border.setColor(Color.parseColor("#cccccc"));
        border.setStyle(Paint.Style.STROKE);
        canvas.drawRect(1, top, right, UPER_CHART_BOTTOM, border);
        canvas.drawRect(1, lowerTop, right, getHeight() - 1, border);

        Paint grid = new Paint();
        grid.setColor(Color.parseColor("#e5e5e5"));
        grid.setPathEffect(new DashPathEffect(new float[] { 6, 4 }, 0));
        // Three dashed lines split the upper box into four bands, each getLatitudeSpacing tall,
        // about 57.94 px in the example.
        for (int i = 1; i < LATITUDE_NUM; i++) {
            float y = UPER_CHART_BOTTOM - getLatitudeSpacing() * i;
            canvas.drawLine(1, y, right, y, grid);
        }
        canvas.drawLine(1, lowerTop + lowerChartHeight / 2, right, lowerTop + lowerChartHeight / 2, grid);
        for (int i = 1; i < LONGITUDE_NUM; i++) {
            // Splits the width into four columns, drawing the three inner lines in both boxes.
            float x = right / LONGITUDE_NUM * i;
            canvas.drawLine(x, top, x, UPER_CHART_BOTTOM, grid);
            canvas.drawLine(x, lowerTop, x, getHeight() - 1, grid);
        }
    }

    public float getUperChartHeight() {
        return uperChartHeight;
    }

    public float getLowerChartHeight() {
        return lowerChartHeight;
    }

    /** 上表相邻横线的间距 */
    public float getLatitudeSpacing() {
        return uperChartHeight / LATITUDE_NUM;
    }

    /**
     * Takes effect on the next draw; the setters do not invalidate the view.
     */
    public void setShowLowerChartTabs(boolean showLowerChartTabs) {
        this.showLowerChartTabs = showLowerChartTabs;
    }

    public void setShowTopTitles(boolean showTopTitles) {
        this.showTopTitles = showTopTitles;
    }
}

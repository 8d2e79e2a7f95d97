/*
 * One report row: an item label and a result text. setReport(String, int, int) turns a numeric
 * result into a label using the table picked by flag and greys the result when the code is 0;
 * setReport(String, String) shows both texts as given.
 */
package com.torrolio.xiaomingcar.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;

public class ReportItemView extends LinearLayout {

    /**
     * flag picks a table: FLAG_SURFACE 1 for surface condition, FLAG_TWO 2 for getStatus,
     * FLAG_OTHERS 3 for normal or abnormal, FLAG_THREE 4 for the three-level table, FLAG_FIVE 5
     * for the five-level table.
     */
    public static final int FLAG_OTHERS = 3;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FIVE = 5;
    public static final int FLAG_THREE = 4;
    private TextView mReportItemView;
    private TextView mReportResultView;

    public static final int FLAG_SURFACE = 1;

    public ReportItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_report_item, this,
                true);
        mReportItemView = (TextView) findViewById(R.id.report_item);
        mReportResultView = (TextView) findViewById(R.id.report_result);
    }

    public void setReport(String item, int result, int flag) {
        mReportItemView.setText(item);
        // A flag matching none of the five constants leaves the previous result text in place.
        if (flag == FLAG_SURFACE) {
            mReportResultView
                    .setText(getSurfaceStatusStringByInt(result));
        } else if (flag == FLAG_OTHERS) {
            mReportResultView.setText(getIsNormal(result));
        } else if (flag == FLAG_TWO) {
            mReportResultView.setText(getStatus(result));
        }
        if (flag == FLAG_FIVE) {
            mReportResultView.setText(getFiveStatus(result));
        }
        if (flag == FLAG_THREE) {
            mReportResultView.setText(getThreeStatus(result));
        }
        // Only code 0 sets grey; other codes keep the current colour. Example: setReport(item, 0,
        // FLAG_FIVE) shows the 0-35 label in grey.
        if (result == 0) {
            mReportResultView.setTextColor(Color.GRAY);
        }
    }

    /**
     * Sets both texts directly without touching the result colour.
     */
    public void setReport(String item, String result) {
        mReportItemView.setText(item);
        mReportResultView.setText(result);
    }

    private String getSurfaceStatusStringByInt(int status) {

        // Codes outside 0 to 3 keep this fallback label.
        String s = "无";
        switch (status) {
            case 0:
                s = "外观无明显可见缺陷";
                break;
            case 1:
                s = "漆面划伤";
                break;
            case 2:
                s = "有凸痕";
                break;
            case 3:
                s = "损坏";
                break;
        }
        return s;
    }

    private String getIsNormal(int status) {

        // Only 0 and 1 have labels; anything else keeps the fallback.
        String s = "无";
        switch (status) {
            case 0:
                s = "正常";
                break;
            case 1:
                s = "异常";
                break;
        }
        return s;
    }

    private String getStatus(int status) {
        // Unmapped codes, negatives included, keep the unknown label.
        String s = "未知";
        switch (status) {
            case 0:
                s = "正常已清洁";
                break;
            case 1:
                s = "已更换";
                break;
            case 2:
                s = "脏，建议更换";
                break;

            default:
                break;
        }
        return s;
    }

    private String getFiveStatus(int status) {
        // Each label carries its range in the text; example: code 2 yields the label marked
        // 76-115.
        String s = "未知";
        switch (status) {
            case 0:
                s = "正常（0-35)";
                break;
            case 1:
                s = "良好(36-75)";
                break;
            case 2:
                s = "轻度污染(76-115)";
                break;
            case 3:
                s = "中度污染(116-150)";
                break;
            case 4:
                s = "重度污染(>150)";
                break;

            default:
                break;
        }
        return s;
    }

    private String getThreeStatus(int status) {
        // Codes 0 to 2 map to labels marked 0-0.1, 0.1-0.2 and above 0.2; others stay unknown.
        String s = "未知";
        switch (status) {
            case 0:
                s = "正常(0-0.1)";
                break;
            case 1:
                s = "良好(0.1-0.2)";
                break;
            case 2:
                s = "污染(>0.2)";
                break;

            default:
                break;
        }
        return s;
    }

}

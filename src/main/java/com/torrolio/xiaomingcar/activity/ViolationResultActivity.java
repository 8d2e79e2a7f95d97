/*
 * Shows the violation list handed over by ViolationQueryActivity. enterActivity puts the list into
 * the intent under "violation_list", and initWindow reads it back from there and binds it to a
 * ViolationAdapter in a pull-to-refresh list. Pulling in either direction only ends the refresh
 * indicator, so the list never changes after it is first shown.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.Violation;
import com.torrolio.xiaomingcar.widget.NavigationBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 查询结果页
 */

public class ViolationResultActivity extends Activity {

    /** 列表展示器 */
    private ViolationAdapter mAdapter;
    private PullToRefreshListView mListView;

    /** 违章信息类 */
    private ArrayList<Violation> mViolationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_violation_result);
        initWindow();
    }

    private void initWindow() {

        /** 获取结果列表 */
        mViolationList = (ArrayList<Violation>) this.getIntent().getSerializableExtra("violation_list");

        /** 获取控件 */
        nav = (NavigationBar) findViewById(R.id.nav);
        // The same list passed in the intent backs the adapter, and nothing else changes it
        // afterwards.
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);

        /**导航栏相关 */
        nav.setTitle("\u67e5\u8be2\u7ed3\u679c");
        nav.setListener(new NavigationBar.Listener() {

            @Override
            public void onButtonClick(int button) {
                finish();
            }
        });

        /** 列表页展示结果 */
        mAdapter = new ViolationAdapter(this, mViolationList);
        mListView.setAdapter(mAdapter);

        // Mode.BOTH enables pulling from the top and from the bottom.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // onRefreshComplete is called at once, which resets the indicator without loading
                // new data. onPullUpToRefresh does the same.
                mListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * nav is assigned in initWindow, which onCreate calls, so it is set before any button press
     * reaches the listener.
     */
    private NavigationBar nav;

    /**
     * 调用活动
     */
    public static void enterActivity(WeakReference<Activity> mReference, ArrayList<Violation> list) {
        Activity mActivity = mReference.get();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, ViolationResultActivity.class);
            // The extra key must match the one initWindow reads. ArrayList is Serializable, so the
            // list can travel in the intent.
            intent.putExtra("violation_list", list);
            mActivity.startActivity(intent);
            UiUtils.animSwitchActivity(new WeakReference<Activity>(mActivity), UiUtils.ANIMMODE_PUSH_LEFT);
        }
    }

}

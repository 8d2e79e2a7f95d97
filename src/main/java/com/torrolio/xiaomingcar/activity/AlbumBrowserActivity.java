/*
 * Shows a swipeable pager of images whose Uris arrive in the launching intent, with a
 * navigation-bar title of the form current/total. onCreate runs initWindow first, which inflates
 * the layout and finds the bar and pager. It then runs initData, which reads the intent, attaches
 * the adapter and keeps the title in step with page changes. The back button closes the screen.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.adapter.AlbumBrowserPagerAdapter;
import com.torrolio.xiaomingcar.widget.MyViewPager;
import com.torrolio.xiaomingcar.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class AlbumBrowserActivity extends Activity {
    private List<Uri> mAlbumList = new ArrayList<Uri>();

    private MyViewPager mViewPager;

    private AlbumBrowserPagerAdapter adapter;

    private int mCurrentPosition;

    private NavigationBar nav;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initData();

    }

    private void initWindow() {
        // Must come before setContentView, as Android accepts window features only before the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_album_browser);
        nav = (NavigationBar) findViewById(R.id.navbar);
        nav.setListener(new NavigationBar.Listener() {
            @Override
            public void onButtonClick(int button) {
                // left (back) button
                if (button == NavigationBar.LEFT_VIEW) {
                    AlbumBrowserActivity.this.finish();
                }
            }
        });
        mViewPager = (MyViewPager) findViewById(R.id.view_pager);
    }


    @SuppressWarnings("unchecked")
    private void initData() {

        // The "album" extra replaces the empty starting list, so the launcher must supply it for
        // the size() calls below.
        mAlbumList = getIntent().getParcelableArrayListExtra("album");
        // The position is 1-based and defaults to 1; for example 3 with five images gives the
        // title "3/5" and pager item 2 below.
        mCurrentPosition = getIntent().getIntExtra("currentPosition", 1);
        nav.setTitle(mCurrentPosition + "/" + mAlbumList.size());
        adapter = new AlbumBrowserPagerAdapter(this, mAlbumList);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mCurrentPosition - 1);
        // The listener is attached after setCurrentItem, so the title for the first page is set by
        // hand above. Each later selection turns the 0-based page back into 1-based, e.g. page 0
        // shows "1/5".
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position + 1;
                nav.setTitle(mCurrentPosition + "/" + mAlbumList.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}

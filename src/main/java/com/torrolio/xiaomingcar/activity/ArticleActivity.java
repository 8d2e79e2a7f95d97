/*
 * Displays one article fetched from the server by an id passed in the launching intent.
 * enterActivity starts it with that id. onCreate sets up the navigation bar and finds the four
 * text views, then initDatas takes the app-wide Volley queue and calls retriveArticleInfo. That
 * method shows a wait dialog and posts a Gson-parsed request; whichever listener answers dismisses
 * the dialog, and the success listener fills the views from the first article returned. Closing
 * goes through the overridden finish, which adds a slide animation.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.TimeUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.Article;
import com.torrolio.xiaomingcar.vo.ArticleListWrapper;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ArticleActivity extends Activity {
    /**
     * Intent extra key written by enterActivity and read back in initDatas.
     */
    private static final String ARTICLEID = "articleId";

    private TextView tv_article_title, tv_article_name, tv_article_date, tv_article_content;

    private RequestQueue requestQueue;
    /**
     * Created per request in retriveArticleInfo and dismissed by both response listeners.
     */
    private WaitProgressDialog waitDialog;
    private NavigationBar mNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.article);
        mNav = (NavigationBar) findViewById(R.id.nav);
        mNav.setTitle("小明学堂");
        mNav.setListener(new NavigationBar.Listener() {

            @Override
            public void onButtonClick(int button) {
                switch (button) {
                    // left (back) button
                    case NavigationBar.LEFT_VIEW:
                        finish();
                        break;
                }
            }
        });
        // Views are found before the request is queued, so the response callback, which Volley
        // delivers on the main thread, has them set.
        initViews();
        initDatas();
    }


    private void initViews() {
        tv_article_title = (TextView) findViewById(R.id.tv_article_title);
        tv_article_name = (TextView) findViewById(R.id.tv_article_name);
        tv_article_date = (TextView) findViewById(R.id.tv_article_date);
        tv_article_content = (TextView) findViewById(R.id.tv_article_content);

    }

    private void initDatas() {
        requestQueue = MyApplication.getRequestQueue(this);
        // Without the extra the id falls back to 0, and a request for article 0 is still sent.
        int id = getIntent().getIntExtra(ARTICLEID, 0);
        retriveArticleInfo(id);
    }

    @Override
    public void finish() {
        // Every close, including the back button, plays the push-right animation after the base finish.
        super.finish();
        UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);

    }

    /**
     * The caller is held weakly, so nothing starts if it is already gone. The push-left animation runs
     * after startActivity.
     */
    public static void enterActivity(WeakReference<Activity> mReference, int articleId) {
        Activity mActivity = mReference.get();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, ArticleActivity.class);
            intent.putExtra(ARTICLEID, articleId);
            mActivity.startActivity(intent);
            UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_PUSH_LEFT);
        }
    }

    public void retriveArticleInfo(int id) {
        waitDialog = WaitProgressDialog.show(this);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The id travels as a string, e.g. 42 becomes article_id "42", and the map goes with the
        // base URL to HttpNewUtils.mergeUrlParams.
        hashMap.put("article_id", "" + id);
        String uri = "http://carservice.example/User?actionType=carMaintainArticleInfo";
        GsonRequest<ArticleListWrapper> request = new GsonRequest<ArticleListWrapper>(Request.Method.POST,
                HttpNewUtils.mergeUrlParams(uri, hashMap),
                ArticleListWrapper.class,
                new Response.Listener<ArticleListWrapper>() {

                    @Override
                    public void onResponse(ArticleListWrapper response) {
                        // Dismissed first so the dialog closes even when the body is null or holds
                        // no articles.
                        waitDialog.dismiss();
                        if (response != null) {
                            if (response.getResult() != null && !response.getResult().isEmpty()) {
                                // Only the first article in the result list is shown; any further
                                // entries are ignored.
                                final Article mArticle = response.getResult().get(0);
                                tv_article_title.setText(mArticle.getArticle_title());
                                tv_article_name.setText(mArticle.getArticle_author());
                                try {
                                    // article_date must be a numeric string. If parsing or
                                    // formatting fails, the date view keeps its layout text and
                                    // the other fields still fill in.
                                    tv_article_date.setText(TimeUtil.format(Long.parseLong(mArticle.getArticle_date()), "MM/dd HH:mm"));
                                } catch (Exception e) {

                                }
                                // The content is HTML and is rendered as styled text rather than
                                // shown raw.
                                tv_article_content.setText(Html.fromHtml(mArticle.getArticle_content()));
                            }
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or parse failure only the dialog closes; the views keep
                        // whatever the layout gave them.
                        waitDialog.dismiss();
                    }
                });
        requestQueue.add(request);
    }
}

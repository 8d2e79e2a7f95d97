/*
 * Collects three star ratings and a text comment for one order and posts them as an evaluation.
 * initWindow reads the orderId extra and wires the submit button, whose click runs requestSubmit.
 * requestSubmit checks the ratings, shows a wait dialog and queues a Volley GsonRequest whose
 * callbacks dismiss that dialog. An OK status sends the user to OrderActivity.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.Logger;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.WrapperEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.util.HashMap;

public class CommentActivity extends Activity implements View.OnClickListener {
    private RatingBar mMannerBar;
    private RatingBar mEfficiencyBar;
    private RatingBar mSkillBar;
    private EditText mContentView;
    private Button mSubmitBtn;

    private String orderId;
    private RequestQueue mRequestQueue;
    private WaitProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment);
        initWindow();
    }  

    private NavigationBar nav;// 标题栏

    private void initWindow() {
        // Read once here and sent as order_id with each submission.
        orderId = getIntent().getStringExtra("orderId");
        nav = (NavigationBar) findViewById(R.id.nav);
        mMannerBar = (RatingBar) findViewById(R.id.rating_manner);
        mEfficiencyBar = (RatingBar) findViewById(R.id.rating_efficiency);
        mSkillBar = (RatingBar) findViewById(R.id.rating_skill);

        mContentView = (EditText) findViewById(R.id.rating_comment_content);
        mSubmitBtn = (Button) findViewById(R.id.rating_submit);
        mSubmitBtn.setOnClickListener(this);
        nav.setTitle("评价");



        // Any navigation button closes the screen, because the listener ignores which button was
        // pressed.
        NavigationBar.Listener listener = new NavigationBar.Listener() {
            @Override
            public void onButtonClick(int button) {
                finish();
            }
        };

        nav.setListener(listener);
    }

    private void requestSubmit() {
        // Submission is refused only when all three bars are at zero; a single nonzero rating is
        // enough to pass.
        if (mMannerBar.getRating() <= 0 && mEfficiencyBar.getRating() <= 0 &&
                mSkillBar.getRating() <= 0) {
            UiUtils.toast(this, "请先打分");
            return;
        }

        waitDialog = WaitProgressDialog.show(this);
        // The queue comes from MyApplication and is kept in a field; the request is added only
        // after all parameters are built.
        mRequestQueue = MyApplication.getRequestQueue(this);

        HashMap<String, String> params = new HashMap<>();
        params.put("actionType", "addEvaluation");
        params.put("order_id", orderId + "");
        params.put("service_id", "");
        // Ratings are floats turned into strings by concatenation, e.g. 4 stars becomes "4.0" and
        // 3.5 stays "3.5".
        params.put("attitude", mMannerBar.getRating() + "");
        params.put("efficiency", mEfficiencyBar.getRating() + "");
        params.put("level", mSkillBar.getRating() + "");
        params.put("content", mContentView.getText().toString());

        // The parameters are passed to HttpNewUtils.mergeUrlParams together with the base URL, not
        // through setParams.
        String url = HttpNewUtils.mergeUrlParams("http://carservice.example/User?", params);
        GsonRequest<WrapperEntity> request = new GsonRequest<WrapperEntity>(Request.Method.POST,
             url, WrapperEntity.class, new Response.Listener<WrapperEntity>() {
            @Override
            public void onResponse(WrapperEntity response) {
                // Dismissing first means every response path clears the dialog, including the
                // early return below.
                waitDialog.dismiss();
                // A null response or null message returns silently, with no toast and no
                // navigation.
                if (response == null || response.getMessage() == null) {
                    return;
                }

                Logger.i(response.getMessage());
                UiUtils.toast(CommentActivity.this, response.getMessage());

                // Only an OK status navigates; any other code just leaves the server message shown
                // by the toast above.
                if (response.getMsgCode() == HttpResponseStatus.OK) {
                    Intent intent = new Intent(CommentActivity.this, OrderActivity.class);
                    // If OrderActivity is already in the task, CLEAR_TOP finishes every activity
                    // above it, this screen included.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only dismisses the dialog; no message is shown.
                waitDialog.dismiss();
            }
        });

        mRequestQueue.add(request);
    }



    @Override
    public void onClick(View v) {
        if (v == mSubmitBtn) {
            requestSubmit();
        }

    }
}

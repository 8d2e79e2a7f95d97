/*
 * Lets the user open a place in an installed map app. show() first tries the package remembered in
 * SPUtils under KEY_MAP_CHOOSE and launches it directly; otherwise it asks LocationUtils for
 * installed map apps and lists them in a bottom popup grid, or, when there are none, toasts and
 * opens a download page in WebActivity. Picking an app launches it and, if the checkbox is ticked,
 * remembers its package. A failed launch falls back to a geo: intent, and a failure there is
 * reported through OnCatchListener.
 */
package com.torrolio.xiaomingcar.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.WebActivity;
import com.torrolio.xiaomingcar.adapter.MapAppAdapter;
import com.torrolio.xiaomingcar.utils.LocationUtils;
import com.torrolio.xiaomingcar.utils.SPUtils;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.MapAppInfo;
import com.torrolio.xiaomingcar.vo.WebViewEntity;

import java.lang.ref.WeakReference;
import java.util.List;

public class MapChooserWidget implements View.OnClickListener {

    private LayoutInflater mInflater;

    private PopupWindow mPopupWindow;

    GridView mapGridview;
    List<MapAppInfo> mapAppInfos;
    Button btn_cancel;
    MapAppAdapter mapAppAdapter;
    CheckBox check_item;

    Context ctx;
    /**
     * Two coordinate pairs passed unchanged to LocationUtils, which builds each MapAppInfo;
     * launching itself only uses the lat and lng read back from a MapAppInfo.
     */
    double chainLat;
    double chainLng;
    double chainGLat;
    double chainGLng;
    String name;

    private OnCatchListener mOnCatchListener;

    public MapChooserWidget(Context ctx, double chainLat, double chainLng,
                            double chainGLat, double chainGLng, String name) {

        // The inflater comes from ctx, and the same ctx later starts the map activities.
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ctx = ctx;
        this.chainLat = chainLat;
        this.chainLng = chainLng;
        this.chainGLat = chainGLat;
        this.chainGLng = chainGLng;
        this.name = name;
    }

    public void show(Activity activity) {
        // a remembered map app is opened directly without showing the chooser
        if(!StringUtil.isNull(SPUtils.get(SPUtils.KEY_MAP_CHOOSE, ""))){
            // LocationUtils turns the stored package name into a MapAppInfo; a null result or one
            // without a package name falls through to the chooser and leaves the stored choice in
            // place.
            MapAppInfo maAppInfo = LocationUtils.getMapAppData(ctx, SPUtils.get(SPUtils.KEY_MAP_CHOOSE, ""), chainLat, chainLng, chainGLat, chainGLng, name);
            if(maAppInfo!=null && !StringUtil.isNull(maAppInfo.getPackageName())){
                gotoMapPoint(ctx, maAppInfo);
                return;
            }
        }
        View layout = mInflater.inflate(R.layout.map_custom_board, null);
        mapGridview = (GridView) layout.findViewById(R.id.map_gridview);
        btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        check_item = (CheckBox) layout.findViewById(R.id.check_item);
        btn_cancel.setOnClickListener(this);
        mapAppInfos = LocationUtils.getMapAppInfos(ctx, chainLat, chainLng, chainGLat, chainGLng, name);
        if (!StringUtil.isListNoNull(mapAppInfos)) {
            layout.setVisibility(View.GONE);
        }
        if (!StringUtil.isListNoNull(mapAppInfos)) {
            layout.setVisibility(View.GONE);
            UiUtils.toast(ctx, "您的手机没有安装地图软件，请安装后.");
            WebViewEntity mWebViewEntity = new WebViewEntity();
            mWebViewEntity.setName("百度地图");
            String url= "http://shouji.baidu.com/soft/item?docid=7805964&from=web_alad_6";
            mWebViewEntity.setWapURL(url);
            // ctx is cast to Activity here, so this branch needs ctx to be an Activity; no popup
            // is created, so a later dismiss() does nothing.
            WebActivity.enterActivity(new WeakReference<Activity>((Activity) ctx),
                    mWebViewEntity,true);
            return;
        } else {
            mapAppAdapter = new MapAppAdapter(ctx, mapAppInfos);
            mapGridview.setAdapter(mapAppAdapter);
            mapGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // position indexes mapAppInfos, the same list the adapter was built from.
                    MapAppInfo maAppInfo = mapAppInfos.get(position);
                    // The checkbox is read at click time; when ticked, this package is saved and
                    // later show() calls skip the chooser.
                    if(check_item.isChecked()){
                        SPUtils.put(SPUtils.KEY_MAP_CHOOSE, maAppInfo.getPackageName());
                    }
                    gotoMapPoint(ctx, maAppInfo);
                    dismiss();
                }
            });
            // Full width, height wrapped to the content, then anchored to the bottom of the
            // activity's decor view.
            mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Focusable so the popup receives key input while shown.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setAnimationStyle(R.style.choose_animation);
            if (mPopupWindow != null) {
                mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,
                        0, 0);
            }
        }
    }

    private void gotoMap(Context ctx, double chainGLat, double chainGLng,
                         String name, String packName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Example: lat 31.2, lng 121.5 and name A give geo:31.2,121.5?q=31.2,121.5(A); the
            // name is concatenated as given.
            Uri uri = Uri.parse("geo:" + chainGLat + "," + chainGLng + "?q=" + chainGLat + ","
                    + chainGLng + "(" + name + ")");
            intent.setData(uri);
            // An empty package leaves the intent open to any app that handles geo: URIs.
            if (!StringUtil.isNull(packName)) {
                intent.setPackage(packName);
            }
            ctx.startActivity(intent);
        } catch (Exception e) {
            if (mOnCatchListener != null) {
                mOnCatchListener.onCatchListener();
            }
        }
    }

    private void gotoMapPoint(Context ctx, MapAppInfo maAppInfo) {
        try {
            // The map URL's string form is parsed as an intent URI; a malformed string throws and
            // lands in the fallback below.
            Intent in = Intent.getIntent(maAppInfo.getMapUrl().toString());
            ctx.startActivity(in);
        } catch (Exception e) {
            // fall back to a generic geo: intent
            gotoMap(ctx, maAppInfo.getLat(), maAppInfo.getLng(), maAppInfo.getLocationName(), maAppInfo.getPackageName());
        }
    }

    public void dismiss() {
        // Guarded because the popup exists only once show() has reached the chooser.
        if (mPopupWindow != null) mPopupWindow.dismiss();
    }

    public OnCatchListener getmOnCatchListener() {
        return mOnCatchListener;
    }

    public void setmOnCatchListener(OnCatchListener mOnCatchListener) {
        this.mOnCatchListener = mOnCatchListener;
    }

    /**
     * Called when even the geo: fallback could not be started.
     */
    public interface OnCatchListener {

        public void onCatchListener();

    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}

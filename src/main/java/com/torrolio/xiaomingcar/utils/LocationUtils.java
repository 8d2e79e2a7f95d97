/*
 * Launches or lists installed map apps for a location. The three URL templates hold latValue,
 * lngValue and locationName placeholders that getMapUrlByPkg replaces with a MapAppInfo's values.
 * getMapAppInfos finds every app that answers a geo: view intent, and getMapAppData checks one
 * package by name; both give packages containing BaiduMap the first coordinate pair and
 * com.autonavi.minimap the second, and attach a filled-in URL only for those two. gotoMapAppNavN
 * tries an intent URI aimed at com.baidu.BaiduMap and falls back to a plain geo: URI.
 */
package com.torrolio.xiaomingcar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.torrolio.xiaomingcar.vo.MapAppInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {
    /**
     * Placeholders are swapped with String.replace, which replaces every occurrence, so both
     * locationName slots in tecentMapUrl would get the same name.
     */
    public static String baiduMapUrl = "intent://map/marker?location=latValue,lngValue&title=locationName&coord_type=bd09ll&&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
    public static String gaodeMapuRL ="androidamap://viewMap?sourceApplication=appname&poiname=locationName&lat=latValue&lon=lngValue&dev=0";
    public static String tecentMapUrl ="http://apis.map.qq.com/uri/v1/marker?marker=coord:latValue,lngValue;title:locationName;addr:locationName";


    /***
     * 打开 另一个安装在本地手机地图
     * @param lat
     * @param lng
     * @param title
     * @param con
     */
    public static void gotoMapAppNavN(double lat, double lng, String title, Context con) {
        // If no activity handles this URI, startActivity throws and the catch tries the generic
        // geo: form; a failure there is ignored and nothing opens.
        try {
            // The coordinates go in as Java double text: lat 39.9 and lng 116.4 give
            // location=39.9,116.4, declared as gcj02 rather than the bd09ll used in baiduMapUrl.
            StringBuffer uriBuffer = new StringBuffer("intent://map/marker?location=");
            uriBuffer.append(lat).append(",").append(lng).append("&title=").append(title)
                    .append("&coord_type=gcj02&&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            Uri mUri = Uri.parse(uriBuffer.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
            con.startActivity(intent);
        } catch (Exception e2) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Example: lat 39.9, lng 116.4 and title Home give
                // geo:39.9,116.4?q=39.9,116.4(Home).
                Uri uri =Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + title + ")");
                intent.setData(uri);
                con.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }


    /***
     *  获取可处理地理位置的地图应用列表
     * @param con
     * @param lat 纬度（百度地图使用）
     * @param lng 经度（百度地图使用）
     */
    public static List<MapAppInfo> getMapAppInfos(Context con, double lat, double lng, double lat1, double lng1, String locationName) {

        List<MapAppInfo> mapAppInfos = new ArrayList<>();
        // The probe URI geo:0,0?q= only serves to ask which apps handle geo: views; its
        // coordinates are never used.
        StringBuffer sb = new StringBuffer("geo:");
        sb.append(0).append(",").append(0).append("?q=").append("");

        Uri sbUri = Uri.parse(sb.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, sbUri);

        PackageManager packageManager = con.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps activities that accept CATEGORY_DEFAULT; an app with several
        // such activities appears once per activity, since the loop does not merge them.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                MapAppInfo maAppInfo = new MapAppInfo();

                ActivityInfo activityInfo = info.activityInfo;
                String applicationName = null;
                String packName = null;
                Drawable applicationIcon = null;
                ApplicationInfo applicationInfo = null;

                packName = activityInfo.packageName;
                PackageManager packageManager1 = null;
                // Icon and label come from the package's ApplicationInfo; if the lookup fails, the
                // icon stays null.
                try {
                    packageManager1 = con.getPackageManager();
                    applicationInfo = packageManager1.getApplicationInfo(packName, 0);
                    applicationIcon = applicationInfo.loadIcon(packageManager1);
                } catch (PackageManager.NameNotFoundException e) {
                }
                applicationName = (String) packageManager1.getApplicationLabel(applicationInfo);

                maAppInfo.setName(applicationName);
                maAppInfo.setPackageName(packName);
                maAppInfo.setAppIcon(applicationIcon);
                maAppInfo.setLocationName(locationName);
                // Every entry starts with the second pair, lat1 and lng1; only the BaiduMap branch
                // overrides it with lat and lng.
                maAppInfo.setLat(lat1);
                maAppInfo.setLng(lng1);
                // contains matches anywhere in the package name, so com.baidu.BaiduMap is caught;
                // apps in neither branch get no map URL set.
                if(packName.contains("BaiduMap")){
                    maAppInfo.setLat(lat);
                    maAppInfo.setLng(lng);
                    String url=getMapUrlByPkg(baiduMapUrl,maAppInfo);
                    maAppInfo.setMapUrl(url);
                }else if(packName.contains("com.autonavi.minimap")){
                    maAppInfo.setLat(lat1);
                    maAppInfo.setLng(lng1);
                    String url=getMapUrlByPkg(gaodeMapuRL,maAppInfo);
                    maAppInfo.setMapUrl(url);
                }
                mapAppInfos.add(maAppInfo);
            }
        }

        return mapAppInfos;
    }

    public static  String getMapUrlByPkg(String mapUrl, MapAppInfo mapAppInfo) {
        mapUrl=mapUrl.replace("latValue",mapAppInfo.getLat()+"");
        mapUrl=mapUrl.replace("lngValue",mapAppInfo.getLng()+"");
        mapUrl=mapUrl.replace("locationName",mapAppInfo.getLocationName()+"");
        return mapUrl;
    }

    /**
     * Checks one named package instead of scanning, and sets no name or icon; if the package is
     * missing, none of the fields are set here.
     */
    public static  MapAppInfo getMapAppData(Context context, String packageName, double lat, double lng, double lat1, double lng1, String locationName) {
        MapAppInfo maAppInfo = new MapAppInfo();
        ApplicationInfo applicationInfo = null;

        // NameNotFoundException means the package is not installed; applicationInfo then stays
        // null and the fill-in below is skipped.
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        if(applicationInfo != null){
            maAppInfo.setPackageName(packageName);
            maAppInfo.setLocationName(locationName);
            maAppInfo.setLat(lat1);
            maAppInfo.setLng(lng1);
            if(packageName.contains("BaiduMap")){
                maAppInfo.setLat(lat);
                maAppInfo.setLng(lng);
                String url=getMapUrlByPkg(baiduMapUrl,maAppInfo);
                maAppInfo.setMapUrl(url);
            }else if(packageName.contains("com.autonavi.minimap")){
                maAppInfo.setLat(lat1);
                maAppInfo.setLng(lng1);
                String url=getMapUrlByPkg(gaodeMapuRL,maAppInfo);
                maAppInfo.setMapUrl(url);
            }

        }
        return maAppInfo;
    }
}

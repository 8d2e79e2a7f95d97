/*
 * Pairs an installed map app's name, package and icon with the destination it should open.
 */
package com.torrolio.xiaomingcar.vo;

import android.graphics.drawable.Drawable;

/**
 * An installed map app and the destination it is to open; not Serializable, as it holds a Drawable.
 */
public class MapAppInfo {

    private String name;
    private String packageName;
    private Drawable appIcon;
    private String locationName;
    /**
     * Both coordinates default to 0.0 until set, which is a real point, so an unset destination
     * cannot be told from 0,0 by these fields alone.
     */
    private double lat;
    private double lng;
    /**
     * The class does not build this from the other fields, so it must be set together with them.
     */
    private String mapUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

}

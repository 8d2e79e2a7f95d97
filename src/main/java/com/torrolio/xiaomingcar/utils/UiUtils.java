/*
 * Collects UI helpers: activity transition animations chosen by mode, a square image crop request,
 * timestamped media file paths, Volley error messages, and centered custom-layout toasts.
 * `animSwitchActivity` must be called right after `startActivity` or `finish` for its animation to
 * apply. All toast overloads share one static `Toast` and give it a newly inflated `toast_popup`
 * view on each call.
 */
package com.torrolio.xiaomingcar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UiUtils {

	public static final int ANIMMODE_PUSH_RIGHT = 1;
	public static final int ANIMMODE_PUSH_LEFT = 2;
	public static final int ANIMMODE_TOP_ENTER = 4;
	public static final int ANIMMODE_TOP_EXIT = 5;
	public static final int ANIMMODE_FADE =  3;
	
	/**
	 * Takes a weak reference so a destroyed activity is silently skipped.
	 */
	public static void animSwitchActivity(WeakReference<Activity> mReference, int animMode) {
		Activity activity = mReference.get();
		if (activity == null)
			return;

		// Each mode selects an enter and exit animation pair. A value outside the five constants,
		// such as 0, leaves the system default transition.
		switch (animMode) {
		case ANIMMODE_PUSH_RIGHT:
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case ANIMMODE_PUSH_LEFT:
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case ANIMMODE_FADE:
			activity.overridePendingTransition(R.anim.fade_m_in,
					R.anim.fade_m_out);
			break;
		case ANIMMODE_TOP_ENTER:
			// The new activity slides up while the old one holds still. `ANIMMODE_TOP_EXIT`
			// reverses this, with the leaving activity sliding down.
			activity.overridePendingTransition(R.anim.push_up_in,
					R.anim.hold);
			break;
		case ANIMMODE_TOP_EXIT:
			activity.overridePendingTransition(R.anim.hold,
					R.anim.push_down_out);
			break;
		default:
			break;
		}
	}



	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	
	/**
	 * Asks for a 1:1 crop scaled to `outputX` by `outputY`, saved as PNG to `uriTo`. With
	 * "return-data" false, the image is not returned in the result Intent, and the caller reads
	 * `uriTo` in the fragment's `onActivityResult` for `requestCode`.
	 */
	public static void cropImageUri(Fragment fragment,Uri uriFrom, Uri uriTo, int outputX, int outputY,
			int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uriFrom, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTo);
		intent.putExtra("noFaceDetection", true); // no face detection
		fragment.startActivityForResult(intent, requestCode);
	}
	
	public static Uri getOutputMediaFileUri(int type){
	      File file = getOutputMediaFile(type);
	      // A null file, from an unknown type or a failed directory, becomes a null Uri. Callers
	      // must check for it.
	      return file == null ? null : Uri.fromFile(file);
	}
	
	private static File getOutputMediaFile(int type){
		  
		 // Uses a "MyCameraApp" folder under the shared public Pictures directory.
		 File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(  
		              Environment.DIRECTORY_PICTURES), "MyCameraApp");
		  
		 if (! mediaStorageDir.exists()){
		        // If the directory cannot be created, the method returns null instead of a path.
		        if (! mediaStorageDir.mkdirs()){
		            Log.d("MyCameraApp", "failed to create directory");
		            return null;
		        }
		    }

		    // Create a media file name
		    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		    File mediaFile;
		    if (type == MEDIA_TYPE_IMAGE){
		        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
		        "IMG_"+ timeStamp + ".jpg");
		    } else if(type == MEDIA_TYPE_VIDEO) {
		        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
		        "VID_"+ timeStamp + ".mp4");
		    } else {
		        return null;
		    }

		    // Only a path is built. The file itself is not created here.
		    return mediaFile;
	}	

	public static void handleVolleyError(Context context, VolleyError error) {
		// Timeouts and missing connections share the network message. Errors other than these and
		// `ServerError` show nothing.
		if (error instanceof TimeoutError||error instanceof NoConnectionError) {
			toast(context, R.string.tips_network_error, Toast.LENGTH_SHORT);
		} else if (error instanceof ServerError) {
			toast(context, R.string.tips_server_error, Toast.LENGTH_SHORT);
		}
	}	
	
	/**
	 * One shared toast, so a new message replaces the text and view of the current one instead of
	 * queuing another.
	 */
	private static Toast toast = null;

	/**
	 * Does nothing at all for a null message. The `(Context, String, int)` overload still shows a
	 * toast in that case.
	 */
	public static void toast(Context context, String message) { // 默认Toast.LENGTH_LONG
		if (message != null) {
			// The shared toast is built with the application context. The popup view is inflated
			// with the caller's context.
			Context mContext = context.getApplicationContext();
			if (toast == null)
				toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
			View v = LayoutInflater.from(context).inflate(
					R.layout.toast_popup, null);
			if (message != null) {
				TextView text = (TextView) v.findViewById(R.id.toast_text);
				text.setText(message);
			}

			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(v);
			// 显示toast在屏幕正中
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Toast.LENGTH_LONG
	 * 
	 * @param context
	 * @param strResId
	 */
	public static void toast(Context context, int strResId) { // 默认Toast.LENGTH_LONG
		Context mContext = context.getApplicationContext();

		if (toast == null)
			toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);

		View v = LayoutInflater.from(context).inflate(R.layout.toast_popup,
				null);
		// A resource id of 0 leaves whatever text the `toast_popup` layout has by default.
		if (strResId != 0) {
			TextView text = (TextView) v.findViewById(R.id.toast_text);
			text.setText(strResId);
		}

		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(v);
		// 显示toast在屏幕正中
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * `time` goes straight to `setDuration`, for example `Toast.LENGTH_SHORT` from
	 * `handleVolleyError`.
	 */
	public static void toast(Context context, int strResId, int time) {
		Context mContext = context.getApplicationContext();
		if (toast == null)
			toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);

		View v = LayoutInflater.from(context).inflate(R.layout.toast_popup,
				null);
		if (strResId != 0) {
			TextView text = (TextView) v.findViewById(R.id.toast_text);
			text.setText(strResId);
		}
		toast.setDuration(time);
		toast.setView(v);
		// 显示toast在屏幕正中
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void toast(Context context, String message, int time) {
		Context mContext = context.getApplicationContext();
		if (toast == null)
			toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);

		View v = LayoutInflater.from(context).inflate(R.layout.toast_popup,
				null);
		// A null message still shows the toast, with the layout's default text.
		if (message != null) {
			TextView text = (TextView) v.findViewById(R.id.toast_text);
			text.setText(message);
		}
		toast.setDuration(time);
		toast.setView(v);
		// 显示toast在屏幕正中
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}	
}

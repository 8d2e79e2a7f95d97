/*
 * Lets the user build a set of photos in a PostPhotoView grid, from the camera or a content
 * picker, add a description and upload them. Tapping an empty cell opens a bottom popup that
 * offers the camera or the album. Tapping a photo opens AlbumBrowserActivity at that photo, and a
 * long press offers deletion. Picked or captured images come back through onActivityResult and are
 * appended to the grid. On submit, each grid URI is resolved to a file, and if the user is logged
 * in the files are posted as a multipart request through HttpUtils.
 */
package com.torrolio.xiaomingcar.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.AlbumBrowserActivity;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.http.MultipartRequest;
import com.torrolio.xiaomingcar.http.UploadService;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.utils.BitmapUtils;
import com.torrolio.xiaomingcar.utils.FileUtils;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.utils.VolleyImageUtils;
import com.torrolio.xiaomingcar.vo.WrapperEntity;
import com.torrolio.xiaomingcar.widget.PostPhotoView;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UploadPhotoFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated once and reused by onCreateView, so the grid and the photos already added survive
	 * when the fragment's view is recreated; onDestroy detaches it from its old parent.
	 */
	private View mRootView;
	private PostPhotoView mPostPhotoView;
	private EditText mDescriptionView;
	private Button mSubmitBtn;

	/**
	 * Rebuilt from the grid's URI list on every submit click.
	 */
	private ArrayList<File> mFiles;

	public static final int REQUEST_CODE_SELECT_PHOTO = 1;
	public static final int REQUEST_CODE_CAPTURE = 2;
	/**
	 * MediaStore row created by doTakePhoto before the camera starts; onActivityResult falls back
	 * to it when the camera result carries no data URI.
	 */
	private Uri photoUri;
	/**
	 * Shown when an upload starts in requestUpload or requestUploadNew, and dismissed in both the
	 * success and the failure callbacks.
	 */
	private WaitProgressDialog waitDialog;
	/**
	 * Progress dialog handed to UploadService by requestUploadByService.
	 */
	private WaitProgressDialog dialog ;
	/**
	 * Form fields built by requestUploadByService; requestUpload declares its own local map of the
	 * same name, which hides this field.
	 */
	private HashMap<String, String> params;
	/**
	 * Receives UploadService's messages; only UPLOAD_SUCCESS shows a toast, and every other code
	 * is passed to the base handler without any visible effect.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UploadService.UPLOAD_SUCCESS:
				Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	public static UploadPhotoFragment newInstance() {
		UploadPhotoFragment fragment = new UploadPhotoFragment();
		return fragment;
	}

	/**
	 * Runs after onCreateView, so mPostPhotoView is already assigned when initViews attaches its
	 * listeners.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		obtainData();

	}

	private void obtainData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// On later calls the cached view is returned as is, so lookups and the click listener are
		// not set up twice.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_upload_photo, container, false);

			mPostPhotoView = (PostPhotoView) mRootView.findViewById(R.id.upload_photo_photo);
			mDescriptionView = (EditText) mRootView.findViewById(R.id.upload_photo_description);
			mSubmitBtn = (Button) mRootView.findViewById(R.id.upload_photo_submit);
			mSubmitBtn.setOnClickListener(this);
		}
		return mRootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		// A non-null item is an existing photo, and a null item is the add slot. currentPosition
		// is sent one-based: tapping the first photo (position 0) sends 1.
		mPostPhotoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GridView gridView = (GridView) parent;
				if (gridView.getItemAtPosition(position) != null) {
					PostPhotoView parentView = (PostPhotoView) parent;
					ArrayList<Uri> list = parentView.getPhotoUriList();
					Intent intent = new Intent(getActivity(), AlbumBrowserActivity.class);
					intent.putParcelableArrayListExtra("album", list);
					intent.putExtra("currentPosition", position + 1);
					startActivity(intent);
				} else {
					showPopUpWindow();
				}
			}
		});
		// Only cells that hold a photo get the delete popup. Returning false reports the long
		// press as not consumed.
		mPostPhotoView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final PostPhotoView parentView = (PostPhotoView) parent;
				if (parentView.getItemAtPosition(position) != null) {
					showPhotoOptionPopUpWindow(view, parentView, position);
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the cached root from its parent lets a later onCreateView return it into a new
		// container.
		if (mRootView != null && mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
	}

	/**
	 * Bottom sheet for adding a photo. Each button dismisses the popup before it acts, and
	 * dismissing restores full window opacity.
	 */
	private void showPopUpWindow() {
		final PopupWindow popupWindow = new PopupWindow();
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_add_photo, null, false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popView);
		popupWindow.setAnimationStyle(R.style.BottomPopupAnimation);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		Button cancelBtn = (Button) popView.findViewById(R.id.popup_cancel);
		Button takePhotoBtn = (Button) popView.findViewById(R.id.popup_take);
		Button album = (Button) popView.findViewById(R.id.popup_album);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				doTakePhoto();
			}
		});

		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				doSelectPhoto();
			}
		});
		popupWindow.showAtLocation(cancelBtn, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Delete menu shown under the long-pressed cell. An empty BitmapDrawable background is set so
	 * that, on older platforms, a touch outside the popup dismisses it.
	 */
	private void showPhotoOptionPopUpWindow(View anchor, final PostPhotoView parentView, final int position) {
		final PopupWindow popupWindow = new PopupWindow();
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_photo_option, null, false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popView);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		View deleteView = popView.findViewById(R.id.delete);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// position was captured when the long press happened, so it names the cell that
				// was pressed at that time.
				parentView.deletePhoto(position);
			}
		});

		popupWindow.showAsDropDown(anchor);

	}

	/**
	 * Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Runs only when external storage is mounted. It inserts an empty MediaStore image titled with
	 * a yyyy_MM_dd_HH_mm_ss timestamp, and passes that URI as EXTRA_OUTPUT so the camera writes
	 * the full image there.
	 */
	public void doTakePhoto() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);

			photoUri = getActivity().getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE);
		} else {
			Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens any content picker that can return an image; the result comes back with
	 * REQUEST_CODE_SELECT_PHOTO.
	 */
	public void doSelectPhoto() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, REQUEST_CODE_SELECT_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results for either request code are ignored.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
				try {
					Uri originalUri = data.getData(); // 获得图片的uri

					// The picked URI is added before the cursor query, so the photo stays in the
					// grid even if the lookup below throws; any exception is swallowed.
					mPostPhotoView.addPhoto(originalUri);

					String[] proj = {MediaStore.Images.Media.DATA};

					Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null);

					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					cursor.moveToFirst();

					cursor.getString(column_index);
				} catch (Exception e) {
				}
			} else if (requestCode == REQUEST_CODE_CAPTURE) {

				// If the result intent has a data URI, that URI and its extras are used. Otherwise
				// photoUri, set in doTakePhoto, is used, and the bundle stays null.
				Uri uri;
				Bundle bundle = null;
				if (data != null && data.getData() != null) {
					uri = data.getData();
					bundle = data.getExtras();
				} else {
					uri = photoUri;
				}

				// When extras exist, the "data" bitmap is turned by the degree that BitmapUtils
				// reads from the file behind uri. The unrotated bitmap is then recycled, and the
				// rotated one is stored as a new MediaStore image whose URI goes into the grid.
				if (bundle != null) {

					Bitmap photo = (Bitmap) bundle.get("data");
					int degree = BitmapUtils.readPictureDegree(FileUtils.getRealFilePath(getActivity(), uri));
					Bitmap newbitmap = BitmapUtils.rotaingImageView(degree, photo);
					photo.recycle();
					Uri uriImageData = Uri.parse(MediaStore.Images.Media.insertImage(
							getActivity().getContentResolver(), newbitmap, null, null));

					mPostPhotoView.addPhoto(uriImageData);

				} else {

					// No extras: the URI is added as is, normally the EXTRA_OUTPUT location the
					// camera wrote to.
					mPostPhotoView.addPhoto(uri);

				}

			}
		}
	}

	/**
	 * Compresses each file with 800 by 800 bounds, merges the type and remark into the URL query
	 * and sends a Volley MultipartRequest. The grid is cleared only when msgCode is
	 * HttpResponseStatus.OK, while the dialog is dismissed on every outcome.
	 */
	private void requestUpload(List<File> files) {
		for (File file : files) {
			VolleyImageUtils.compress(file, 800, 800);
		}
		String uploadUrl = "http://upload.example/User?" +
				"actionType=Image&" +
				"isFileUpload=1";

		HashMap<String, String> params = new HashMap<>();
		params.put("imageList.type", "1");
		params.put("imageList.remark", mDescriptionView.getText().toString());

		RequestQueue mRequestQueue = MyApplication.getRequestQueue(getActivity());
		waitDialog = WaitProgressDialog.show(getActivity());
		MultipartRequest<WrapperEntity> request =
				new MultipartRequest<WrapperEntity>(HttpNewUtils.mergeUrlParams(uploadUrl, params),
						WrapperEntity.class,
						new Response.Listener<WrapperEntity>() {
							@Override
							public void onResponse(WrapperEntity response) {
								if (response != null && response.getMsgCode() == HttpResponseStatus.OK) {
									Log.i("xeno", response.getMessage());
									UiUtils.toast(getActivity(), "上传成功");
									mPostPhotoView.removeAllPhotos();
								}
								waitDialog.dismiss();
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								waitDialog.dismiss();
							}
						}, files);
		mRequestQueue.add(request);
	}

	/**
	 * Variant used by the submit button. The same files are first compressed with 800 by 800
	 * bounds.
	 */
	private void requestUploadNew(List<File> files) {
		for (File file : files) {
			VolleyImageUtils.compress(file, 800, 800);
		}
		String uploadUrl = "http://upload.example/User?" +
				"actionType=Image&" +
				"isFileUpload=1";
		// The description goes into the query string under two keys, while the token and the files
		// go in the body.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("imageList.type", "1");
		params.addQueryStringParameter("imageList.remark", mDescriptionView.getText().toString());
		params.addQueryStringParameter("isFileUpload", "1");
		params.addQueryStringParameter("remarks", mDescriptionView.getText().toString());
		params.addBodyParameter("token", DataManager.getInstance().getToken());
		// Files get one-based field names: three files become file1, file2 and file3.
		for (int i = 0; i < files.size(); i++) {
			params.addBodyParameter("file" + (i + 1), files.get(i));
		}

		waitDialog = WaitProgressDialog.show(getActivity());

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				uploadUrl,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					// Any HTTP success clears the grid; the response body is not inspected.
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						waitDialog.dismiss();
						mPostPhotoView.removeAllPhotos();
						UiUtils.toast(getActivity(), "上传成功", Toast.LENGTH_SHORT);
					}


					@Override
					public void onFailure(HttpException error, String msg) {
						waitDialog.dismiss();
						UiUtils.toast(getActivity(), R.string.tips_network_error, Toast.LENGTH_SHORT);
					}
				});

	}

	/**
	 * Sends token, type and remark through UploadService. Success comes back as UPLOAD_SUCCESS on
	 * mHandler, and the service is given dialog.
	 */
	private void requestUploadByService(ArrayList<File> files) {
		dialog = WaitProgressDialog.show(getActivity());
		params = new HashMap<String, String>();
		params.put("token", DataManager.getInstance().getToken());
		params.put("imageList.type", "1");
		params.put("imageList.remark", mDescriptionView.getText().toString());
		UploadService uploadService = new UploadService(mHandler ,dialog);
		uploadService.uploadFileToServer(params, files);
	}

	@Override
	public void onClick(View v) {
		// Every URI in the grid is resolved to a file path. An empty grid gives a toast asking for
		// a photo, a logged-out user gets a toast asking them to log in, and otherwise
		// requestUploadNew runs.
		if (v == mSubmitBtn) {
			mFiles = new ArrayList<>();
			for (Uri uri : mPostPhotoView.getPhotoUriList()) {

				String path = FileUtils.getRealFilePath(getActivity(), uri);
				File file = new File(path);
				mFiles.add(file);
			}
			if (mFiles.size() <= 0) {
				UiUtils.toast(getActivity(), "请添加图片");
			} else {
				if (DataManager.getInstance().isLoggedIn()) {

					requestUploadNew(mFiles);
				} else {
					UiUtils.toast(getActivity(), "请先登录");
				}

			}
		}
	}

}

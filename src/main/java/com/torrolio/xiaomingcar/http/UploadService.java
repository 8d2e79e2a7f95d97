/*
 * Uploads files as a multipart POST on a background thread and reports the outcome to a Handler as
 * UPLOAD_SUCCESS or UPLOAD_FAIL. The text parameters go into the query string of the fixed upload
 * URL. Each file becomes one part. Success means only an HTTP 200 status. The progress dialog is
 * dismissed once the server answers, or when an exception ends the upload.
 */
package com.torrolio.xiaomingcar.http;

import android.os.Handler;
import android.util.Log;

import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadService {

	/**
	 * Message codes sent to the handler. Callers compare msg.what against them.
	 */
	public static final int UPLOAD_SUCCESS = 0x123;
	public static final int UPLOAD_FAIL = 0x124;
	private static String url = "http://203.0.113.36:8080/app/User?actionType=Image&isFileUpload=1";
	private Handler handler;
	private WaitProgressDialog dialog;

	public UploadService(Handler handler, WaitProgressDialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}
	
	public void uploadFileToServer(final HashMap<String, String> params,final ArrayList<File> files){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Log.i("xeno", "上传。。。。。。");
					if(uploadFiles(url,params,files)){
						handler.sendEmptyMessage(UPLOAD_SUCCESS);
					} else {
						handler.sendEmptyMessage(UPLOAD_FAIL);
					}
				} catch (Exception e) {
					// Any exception from uploadFiles, including network I/O errors, ends up here.
					// It is reported as a failure and the dialog is dismissed.
					e.printStackTrace();
					dialog.dismiss();
					handler.sendEmptyMessage(UPLOAD_FAIL);
				}
			}
		}).start();
	}

	/**
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param files 上传文件
	 * @return 返回boolean
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private boolean uploadFiles(String url, HashMap<String, String> params,
                                ArrayList<File> files) throws ClientProtocolException, IOException {
		String result = "";
		HttpClient client = new DefaultHttpClient();
		// The parameters travel in the URL, not in the multipart body. The body holds only the
		// files.
		url = HttpNewUtils.mergeUrlParams(url, params);
		HttpPost httppost = new HttpPost(url);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// 只能以多部分形式添加二进制文件
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		int count = 0;
		for (File file : files) {
			// Parts are numbered in list order. For example, three files are sent as file0, file1
			// and file2.
			builder.addBinaryBody("file" + count, file);
			count++;
		}
		HttpEntity entity = builder.build();
		httppost.setEntity(entity);
		HttpResponse response = client.execute(httppost);
		// The dialog is dismissed as soon as the server answers, before the body is read.
		dialog.dismiss();
		HttpEntity resEntity = response.getEntity();
		InputStream in = resEntity.getContent();
		try {
			// The body is read only for logging. A read failure is printed and does not change the
			// result, which depends on the status code alone.
			result = readString(in);
			Log.i("xeno", response.getStatusLine().getStatusCode()+" "+response.getStatusLine().getReasonPhrase());
			Log.i("xeno", ""+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response.getStatusLine().getStatusCode() == 200;
	}

	protected String readString(InputStream in) throws Exception {
		byte[] bufer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = -1;
		// Copies the stream in 1024-byte chunks until read returns -1, then decodes the whole
		// buffer as UTF-8. Because decoding happens once, a multibyte character split across two
		// chunks stays intact.
		while ((len = in.read(bufer)) != -1) {
			baos.write(bufer, 0, len);
		}
		return new String(baos.toByteArray(), "UTF-8");
	}

}

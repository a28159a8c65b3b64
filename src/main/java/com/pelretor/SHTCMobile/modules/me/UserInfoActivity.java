/*
 * Lets the user view and edit their profile and head picture, then saves it to the server. The
 * constructor registers two listeners: one fills the views from the cached user after the layout
 * is applied, and one routes returned activity results by request code. A new head image goes from
 * album or camera, through the crop activity, into a file whose path is kept in m_path. On submit,
 * UpLoadTask uploads that file in the background if one exists, then posts the profile as JSON
 * with the session token. A response code of 1 stores the returned user, sets RESULT_OK and
 * finishes.
 */
package com.pelretor.SHTCMobile.modules.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.data.Pic;
import com.pelretor.SHTCMobile.data.User;
import com.pelretor.SHTCMobile.data.UserProfile;
import com.pelretor.SHTCMobile.data.UserReturn;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.cyrarex.TaskProgressViewerByMask;
import com.pelretor.util.GsonUtil;
import com.pelretor.util.ImageUtils;
import com.pelretor.util.OkHttpClientManager;
import com.pelretor.util.UploadUtil;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.StateEventArgs;

public class UserInfoActivity extends NormalActivityBase<AppPatternLayoutInfo>
		implements View.OnClickListener {

	private static final String INTENT_PHONE = "phone";
	private TextView mTvSex;
	private ImageView mIvHead;
	private EditText mEtNickName;
	private EditText mEtPhone;
	private EditText mEtEmail;
	private EditText mEtCompanyName;
	private EditText mEtCompanyTel;
	private EditText mEtCompanyAddress;
	private User mUser;
	/**
	 * The three request codes must stay distinct, because the result handler in the constructor
	 * tells the image steps apart only by these values.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 0;
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
	private static final int REQUEST_CODE_CUT = 2;

	private static final String TYPE_IMAGE = "image/*";
	/**
	 * Output URI handed to the camera, kept so that setImageFromCameia can still find the photo
	 * when the camera result carries no data URI.
	 */
	private Uri m_picFile;
	/**
	 * Path of the last cropped head image. It is set only after setPicToView saves the file, and a
	 * non-null value is what makes UpLoadTask upload a picture.
	 */
	private String m_path;
	/** 存放相片的目录 */
	public static final String PHOTO_PATH = "shtc/photo";

	/**
	 * Starts the screen for a result so the caller learns of RESULT_OK after a successful save; a
	 * null requestCode falls back to 33200.
	 */
	public static void launchMe(Activity fromActivity, Integer requestCode) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

		Intent intent = new Intent(fromActivity, UserInfoActivity.class);
		fromActivity.startActivityForResult(intent, requestCode != null ? requestCode : 33200);
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_user_info;
	}

	@Override
	public Integer getNameResId() {
		return R.string.text_common_user_info;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return new AppPatternLayoutInfo() {
		};
	}

	public UserInfoActivity() {
		// Registered here so that initView runs only after the layout is applied, when
		// findViewById can find the views.
		forPostApplyLayout().add(this, new ActivityBundleEventListenerBase() {

			@Override
			public void onEvent(IActivityExtender sender,
					StateEventArgs<Bundle> args) {
				initView();
			}
		});
		// Chains the image flow: a picked or captured image goes to the crop step, and the crop
		// result is shown and saved.
		registerResultHandler(this, new ActivityResultHandlerListenerBase(null,
				Activity.RESULT_OK) {

			@Override
			protected void handleActivityResult(IActivityExtender activity,
					int requestCode, int resultCode, Intent data) {
				if (requestCode == REQUEST_CODE_PICK_IMAGE) {
					setImageFromAblum(data);
				} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
					setImageFromCameia(data);
				} else if (requestCode == REQUEST_CODE_CUT) {
					setPicToView(data);
				}
			}
		});
	}

	/**
	 * Each block is guarded, so a missing user or profile leaves those fields empty. The phone and
	 * email come from the user, the rest from its profile, and the head is loaded by Picasso only
	 * when present.
	 */
	private void initView() {
		mUser = AppApplication.getAppInstance().getCenters().getDataCenter()
				.getUserInfo();
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mEtNickName = (EditText) findViewById(R.id.et_name);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtEmail = (EditText) findViewById(R.id.et_email);
		mEtCompanyName = (EditText) findViewById(R.id.et_company_name);
		mEtCompanyTel = (EditText) findViewById(R.id.et_company_tel);
		mEtCompanyAddress = (EditText) findViewById(R.id.et_company_address);

		if (mUser != null) {
			mEtEmail.setText(mUser.getEmail());
			mEtPhone.setText(mUser.getMobile());
		}
		if (mUser != null && mUser.getUserProfile() != null) {
			mEtCompanyAddress.setText(mUser.getUserProfile()
					.getCompanyAddress());
			mEtCompanyTel.setText(mUser.getUserProfile().getCompanyTel());
			mEtCompanyName.setText(mUser.getUserProfile().getCompanyName());
			mTvSex.setText(mUser.getUserProfile().getSex());
			mEtNickName.setText(mUser.getUserProfile().getNickname());
			if (mUser.getUserProfile().getHead() != null) {
				Picasso.with(getActivity())
						.load(mUser.getUserProfile().getHead().getUri())
						.into(mIvHead);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit: // 提交
			// Each tap starts a new task.
			new UpLoadTask().execute();
			break;
		case R.id.rl_head:
			// 弹出存储方式选择框
			showPhotoSelectDialog();
			// Hides any soft keyboard left open by an edit field while the chooser dialog shows.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			break;
		case R.id.rl_sex: // 选择性别
			showSelectSexDialog();
			break;
		default:
			break;
		}

	}

	private void showPhotoSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setItems(new String[] { "相册", "拍照" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 is the album; any other choice opens the camera.
								if (which == 0) {
									getImageFromAlbum();
								} else {
									getImageFromCamera();
								}
							}
						});
		builder.show();
	}

	private void setPicToView(Intent picdata) {
		// The crop intent asks for return-data, so the cropped bitmap arrives inline under the
		// "data" extra rather than as a file.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			mIvHead.setImageBitmap(photo);
			// 保存bitmap到磁盘
			try {
				// Names the file by the current millisecond timestamp so that each crop gets its
				// own file. If the save throws, m_path keeps its previous value and an error toast
				// shows.
				String filePath = getPhotoPath() + "/"
						+ System.currentTimeMillis() + ".jpg";
				ImageUtils.saveFile(photo, filePath);
				m_path = filePath;
			} catch (Exception e) {
				e.printStackTrace();
				Behaviors.toastMessage(this, null, R.string.text_default_error_message);
			}
		}
	}

	/**
	 * Requests a square crop (aspect 1:1) with a size×size output; the callers pass 100, giving a
	 * 100×100 bitmap back through REQUEST_CODE_CUT.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, TYPE_IMAGE);
		intent.putExtra("crop", "true");// 才能出剪辑的小方框
		intent.putExtra("aspectX", 1); // 比例x:y =1:1
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size); // 输出图片大小
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CUT);
	}

	/******** from image ************/
	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(TYPE_IMAGE);
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	/******** from camera ************/
	protected void getImageFromCamera() {
		// Asks the camera to write to a timestamped file under the photo directory. If building
		// that path throws, the intent goes out without EXTRA_OUTPUT and m_picFile keeps its old
		// value.
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			// 存到此路径下
			SimpleDateFormat DF = new SimpleDateFormat("yyyyMMddhhmmss");
			String sFilePath = getPhotoPath() + "/" + DF.format(new Date())
					+ ".jpg";

			m_picFile = Uri.fromFile(new File(sFilePath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, m_picFile);
		} catch (Exception e) {
		}

		startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
	}

	/******** from camera begin ************/
	protected void setImageFromCameia(Intent data) {
		// Resolves the photo path in order: a media-store query on the returned URI, then the
		// URI's own path, then the saved m_picFile. If all three fail, nothing further happens.
		String path = null;
		if (data != null) {
			Uri originalUri = data.getData();
			if (originalUri != null) {
				path = getRealPathFromURI(originalUri);
				if (path == null) {
					path = originalUri.getPath();
				}
			}
		}

		if (path == null) {
			if (m_picFile != null) {
				path = m_picFile.getPath();
			}
		}

		if (path != null) {
			File file = new File(path);
			Uri uri = Uri.fromFile(file);
			startPhotoZoom(uri, 100);
		}
	}

	/******** from camera end ************/

	/******** from albums begin ************/
	protected void setImageFromAblum(Intent data) {
		// The picked image's content URI goes straight to the crop activity without being resolved
		// to a file path.
		Uri uri = data.getData();
		startPhotoZoom(uri, 100);
	}

	/**
	 * 获取物理路径
	 * 
	 * @param contentUri
	 * @return 失败返回null
	 */
	private String getRealPathFromURI(Uri contentUri) {
		// Reads the DATA column of the first row returned by a managed query. A null cursor or any
		// exception, such as a missing column, yields null so that the caller can fall back.
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().managedQuery(contentUri, proj, null,
					null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds and creates the photo directory under external storage only when it is mounted or
	 * shared; otherwise it returns an empty string.
	 */
	private String getPhotoPath() {
		String sPath = "";
		String sMode = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sMode)
				|| Environment.MEDIA_SHARED.equals(sMode)) {
			sPath = Environment.getExternalStorageDirectory().getPath() + "/"
					+ PHOTO_PATH;

			// 检查是否存在，如果不存在，生成
			File destDir = new File(sPath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		}
		return sPath;
	}

	/****************** from albums end ***************/

	private void showSelectSexDialog() {
		// The negative button sets one sex and the positive button the other. The chosen label
		// stays in mTvSex, which getUserJson later reads as the sex value.
		new AlertDialog.Builder(getActivity())
				.setMessage("请选择性别")
				.setNegativeButton("男", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mTvSex.setText("男");
					}
				})
				.setPositiveButton("女", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mTvSex.setText("女");
					}
				}).show();

	}

	/**
	 * Runs the image upload behind a loading mask and hands the resulting Pic, or null, to
	 * onExecuteOk.
	 */
	private class UpLoadTask extends AppTaskBase<Void, Pic> {

		protected UpLoadTask() {
			super(UserInfoActivity.this, new TaskProgressViewerByMask(
					R.string.text_common_loading));
		}

		@Override
		protected Pic doExecute() throws Exception {
			Pic pic = null;
			if (m_path != null) {
				pic = doUpLoad();
			}
			return pic;
		}

		@Override
		protected void onExecuteOk(Pic result) {
			OkHttpClientManager
					.postAsyn(
							"http://203.0.113.15/jgmanagerSvc/gwn/s/user/save"
									+ String.format("?token=%s", AppApplication
											.getAppInstance().getCenters()
											.getDataCenter().getToken()),
							getUserJson(result),
							new OkHttpClientManager.ResultCallback<UserReturn>() {

								@Override
								public void onError(Request request,
										Exception e) {
									Log.d("MapActivity", e.toString());
									Behaviors.toastMessage(UserInfoActivity.this, null, R.string.text_default_error_message);
								}

								@Override
								public void onResponse(UserReturn response) {
									// Only code 1 counts as success. Any other code neither shows
									// a message nor finishes the screen.
									if (response.getCode() == 1) {// 修改成功
										AppApplication.getAppInstance()
												.getCenters()
												.getDataCenter()
												.setUserInfo(response.getUser());

										setResult(Activity.RESULT_OK);
										finish();
									}

								}
							});
		}

	}

	/**
	 * Builds the request body by setting form values on the user object the data center returns,
	 * creating a user or profile if either is missing. The email is written from the form, but the
	 * phone field is not.
	 */
	private String getUserJson(Pic head) {
		User user = AppApplication.getAppInstance().getCenters()
				.getDataCenter().getUserInfo();
		if (user == null) {
			user = new User();
		}
		user.setEmail(mEtEmail.getText().toString());
		UserProfile userProfile = user.getUserProfile();
		if (userProfile == null) {
			userProfile = new UserProfile();
		}
		userProfile.setNickname(mEtNickName.getText().toString());
		userProfile.setSex(mTvSex.getText().toString());
		// A null head leaves the profile's current picture unchanged.
		if (head != null) {
			userProfile.setHead(head);
		}
		userProfile.setCompanyAddress(mEtCompanyAddress.getText().toString());
		userProfile.setCompanyName(mEtCompanyName.getText().toString());
		userProfile.setCompanyTel(mEtCompanyTel.getText().toString());
		user.setUserProfile(userProfile);

		return GsonUtil.toJson(user);
	}

	/**
	 * Sends a form upload whose text part "description" names the file and whose "file" entry
	 * holds the absolute path and file name. The server's JSON reply is then parsed into a Pic.
	 */
	private Pic doUpLoad() throws Exception {
		File file = new File(m_path);
		Map<String, String> textMap = new HashMap<String, String>();
		Map<String, Object> paramMap = new HashMap<String, Object>();

		textMap.put("description", "{title:" + file.getName() + ",introduction:}");
		Map<String, Object> fileMap = new HashMap<String, Object>();

		paramMap.clear();
		paramMap.put("filepath", file.getAbsolutePath());
		paramMap.put("filename", file.getName());
		fileMap.put("file", paramMap);
		String requestURL = "http://203.0.113.15/jgmanagerSvc/gwn/pic";

		String ret = UploadUtil.formUpload(requestURL, textMap, fileMap);
		return GsonUtil.fromJson(ret,Pic.class);
	}
}

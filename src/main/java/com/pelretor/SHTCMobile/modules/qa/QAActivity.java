/*
 * Lets the user write a question with a title, a body, one of two categories and optional photos,
 * then submit it. After the layout is applied, initView binds the widgets and checks a radio
 * button from the "num" extra. initData then fetches the category list and picks index 0 or 1 to
 * match the checked button. Photos come from the gallery or the camera through activity results
 * and are kept as file paths in m_Paths, which PhotoAdapter shows followed by an add cell.
 * Submitting runs UpLoadTask, which uploads each photo, builds the question JSON from the returned
 * Pic records and posts it; on success it broadcasts a QAInfo of type 1 and closes the screen.
 */
package com.pelretor.SHTCMobile.modules.qa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.data.Category;
import com.pelretor.SHTCMobile.data.CategoryReturn;
import com.pelretor.SHTCMobile.data.Pic;
import com.pelretor.SHTCMobile.data.QACommitInfo;
import com.pelretor.SHTCMobile.data.QAContentInfo;
import com.pelretor.SHTCMobile.data.QAInfo;
import com.pelretor.SHTCMobile.data.QAInfoStatus;
import com.pelretor.SHTCMobile.data.User;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.cyrarex.TaskProgressViewerByMask;
import com.pelretor.util.OkHttpClientManager;
import com.pelretor.util.UploadUtil;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.StateEventArgs;

public class QAActivity extends NormalActivityBase<AppPatternLayoutInfo> implements View.OnClickListener
{
   @Override
   public AppPatternLayoutInfo createPatternLayoutInfo()
   {
      return new AppPatternLayoutInfo()
      {
      };
   }

   /**
    * Starts this screen with the "num" extra that initView parses: "1" checks the service button
    * and any other number checks the hardware button.
    */
   public static void comeToMe(Context context,String num)
   {
      ExceptionUtil.assertArgumentNotNull(context, "context");
      Intent intent = new Intent(context, QAActivity.class);
      intent.putExtra("num", num);
      context.startActivity(intent);
   }
   @Override
   public Integer getLayoutResId()
   {
      return R.layout.activity_qa;
   }

   @Override
   public Integer getNameResId()
   {
      return R.string.text_qa_question;
   }

   private EditText m_etTitle;
   private EditText m_etQuestion;
   private RadioGroup m_group;
   private RadioButton m_btnHardWare;
   private RadioButton m_btnService;
   private GridView m_photos;
   private PhotoAdapter m_photoAdapter;
   /**
    * File paths of the attached photos in display order; PhotoAdapter, the delete dialog and
    * doUpLoad all read this one list.
    */
   private List<String> m_Paths;
   private static final String TYPE_IMAGE = "image/*";
   private static final int REQUEST_CODE_PICK_IMAGE = 0;
   private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
   public static final String VIDEO_PATH = "shtc/video";
   public static final String PHOTO_PATH = "shtc/photo";
   /**
    * Target file handed to the camera in getImageFromCamera, read back in setImageFromCameia when
    * the result gives no usable path.
    */
   private Uri m_picFile;
   /**
    * Empty until initData gets a successful reply; index 0 is used for the hardware button and
    * index 1 for the service button.
    */
   private List<Category> m_categories;
   /**
    * Stays null until the categories load, and onClick refuses to submit while it is null.
    */
   private Category m_selectCategory;
   /**
    * Reused by getQAInfo, which clears it on every call.
    */
   private List<String> m_tag;
   private List<Pic> m_pics;
   private long exitTime;
   private static final String API_BODY="s/qainfo?token=";
   private static final int COMMIT_SUCCESS=1;
   /**
    * Both handlers are registered before the activity is created. On the post-layout event
    * initView must run before initData, because initData's callback reads m_btnService. The result
    * handler routes results by request code to the album or camera handler.
    */
   public QAActivity()
   {
      this.forPostApplyLayout().add(this, new ActivityBundleEventListenerBase()
      {
         @Override
         public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
         {
            initView();
            initData();
         }
      });
      this.registerResultHandler(this, new ActivityResultHandlerListenerBase(null, Activity.RESULT_OK)
      {
         @Override
         protected void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data)
         {
            if (requestCode == REQUEST_CODE_PICK_IMAGE)
            {
               setImageFromAblum(data);
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA)
            {
               setImageFromCameia(data);
            }
         }
      });
   }

   protected void initData()
   {
      // Asks the server for the categories of type QA; a failed request only shows the default
      // error toast.
      OkHttpClientManager.postAsyn("http://203.0.113.15/jgmanagerSvc/gwn/category/search","{\"type\":\"QA\"}",new OkHttpClientManager.ResultCallback<CategoryReturn>(){

         @Override
         public void onError(Request request, Exception e)
         {
            Behaviors.toastMessage(QAActivity.this, null, R.string.text_default_error_message);
         }

         @Override
         public void onResponse(CategoryReturn response)
         {
            // Any code other than 1 leaves m_categories empty and m_selectCategory null, so
            // submission stays blocked. On success the list must hold at least two entries for the
            // index lookups below.
            if(response.getCode() == 1)
            {
               m_categories = response.getCategoryList();
               // the button the user has checked by now (at first the one "num" checked)
               if(m_btnService.isChecked()){
            	   m_selectCategory=m_categories.get(1);
               }else{
            	   m_selectCategory=m_categories.get(0);
               }
            }
         }
      });
   }

   /**
    * Order matters here. The category list is created empty before the listener is attached, so
    * the listener's isEmpty check works. The initial setChecked runs before any listener exists.
    */
   protected void initView()
   {
      m_categories = new ArrayList<Category>();
      m_Paths = new ArrayList<String>();
      m_tag = new ArrayList<String>();
      m_etTitle = (EditText) findViewById(R.id.et_title);
      m_etQuestion = (EditText) findViewById(R.id.et_question);
      m_group = (RadioGroup) findViewById(R.id.tag_flow);
      m_btnHardWare = (RadioButton) findViewById(R.id.btn_hardware);
      m_btnService = (RadioButton) findViewById(R.id.btn_service);
      // Example: "1" checks the service button, while "0" or "2" check the hardware button.
      String num=getIntent().getExtras().getString("num");
      if(Integer.parseInt(num)==1){
    	  m_btnService.setChecked(true);
      }else{
    	  m_btnHardWare.setChecked(true);
      }
      m_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      {
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId)
         {
            if (m_categories.isEmpty())
            {
               return; // not loaded yet: the loaded list is chosen from by the checked button
            }
            switch (m_group.getCheckedRadioButtonId())
            {
            case R.id.btn_hardware:
               m_selectCategory = m_categories.get(0);
               break;
            case R.id.btn_service:
               m_selectCategory = m_categories.get(1);
               break;
            }
         }
      });
      m_photos = (GridView) findViewById(R.id.gridview_qa);
      m_photoAdapter = new PhotoAdapter();
      m_photos.setAdapter(m_photoAdapter);
   }

   /**
    * position is the grid index captured when the cell was bound, which is also the index in
    * m_Paths. After removal, the refresh shifts the later photos and the add cell back by one.
    */
   private void showDeletePhotoDialog(final int position)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.text_qa_delete).setPositiveButton(R.string.text_common_confirm, new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which)
         {
            m_Paths.remove(position);
            m_photoAdapter.notifyDataSetChanged();
         }
      }).setNegativeButton(R.string.text_common_cancel, null);
      AlertDialog dialog = builder.create();
      dialog.show();
   }

   protected void getImageFromAlbum()
   {
      // Opens an image picker; its result comes back with REQUEST_CODE_PICK_IMAGE and goes to
      // setImageFromAblum.
      Intent intent = new Intent("android.intent.action.PICK");
      intent.setType(TYPE_IMAGE);
      startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
   }

   /**
    * The file is named from the current time to the second and placed under getPhotoPath. When
    * storage is unavailable that directory is an empty string, so the path starts at the root. Any
    * failure while building the URI is swallowed, and the camera then starts with no output target
    * while m_picFile keeps its previous value.
    */
   protected void getImageFromCamera()
   {
      Intent intent = new Intent();
      intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
      try
      {
         SimpleDateFormat DF = new SimpleDateFormat("yyyyMMddhhmmss");
         String sFilePath = getPhotoPath() + "/" + DF.format(new java.util.Date()) + ".jpg";
         this.m_picFile = Uri.fromFile(new File(sFilePath));
         // "output" is the extra key that camera apps read to learn where to write the full-size
         // picture.
         intent.putExtra("output", m_picFile);
      } catch (Exception e)
      {
      }
      startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
   }

   /**
    * Tries three sources in order: the media store path of the returned URI, then the URI's own
    * path, then the file prepared in getImageFromCamera. A photo is added only if one of them
    * yields a path.
    */
   protected void setImageFromCameia(Intent data)
   {
      String filePath = null;
      if (data != null)
      {
         Uri file = data.getData();
         if (file != null)
         {
            filePath = getRealPathFromURI(file);
            if (filePath == null)
            {
               filePath = file.getPath();
            }
         }
      }
      // Covers a result with no intent or no data URI, in which case the prepared output file is
      // used.
      if (filePath == null && m_picFile != null)
      {
         filePath = m_picFile.getPath();
      }
      if (filePath != null)
      {
         m_Paths.add(filePath);
         m_photoAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Expects a non-null result intent whose data is the chosen image's URI.
    */
   protected void setImageFromAblum(Intent data)
   {
      Uri uri = data.getData();
      addImagePathFromUri(uri);
   }

   private void addImagePathFromUri(Uri uri)
   {
      String[] proj =
      { MediaStore.Images.Media.DATA };
      // 好像是android多媒体数据库的封装接口，具体的看Android文档
      Cursor cursor = managedQuery(uri, proj, null, null, null);
      // 按我个人理解 这个是获得用户选择的图片的索引值
      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      // 将光标移至开头 ，这个很重要，不小心很容易引起越界
      cursor.moveToFirst();
      // 最后根据索引值获取图片路径
      String path = cursor.getString(column_index);
      m_Paths.add(path);
      m_photoAdapter.notifyDataSetChanged();
   }

   /**
    * Decodes in two passes. The first pass only fills outWidth and outHeight without allocating
    * pixels, so the second pass can read a scaled-down copy near reqWidth by reqHeight.
    */
   private Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth, int reqHeight)
   {
      // First decode with inJustDecodeBounds=true to check dimensions
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(pathName, options);
      // Calculate inSampleSize
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false;
      return BitmapFactory.decodeFile(pathName, options);
   }

   /**
    * Example: a 1600x1200 image against 200x200 gives heightRatio 6 and widthRatio 8, so 6 is
    * returned. An image no larger than the request on either side keeps the value 1.
    */
   private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
   {
      // Raw height and width of image
      final int height = options.outHeight;
      final int width = options.outWidth;
      int inSampleSize = 1;
      if (height > reqHeight || width > reqWidth)
      {
         // Calculate ratios of height and width to requested height and width
         final int heightRatio = Math.round((float) height / (float) reqHeight);
         final int widthRatio = Math.round((float) width / (float) reqWidth);
         // Choose the smallest ratio as inSampleSize value, this will
         // guarantee
         // a final image with both dimensions larger than or equal to the
         // requested height and width.
         inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
      }
      return inSampleSize;
   }

   /**
    * Returns null when the query gives no cursor or anything throws, which lets setImageFromCameia
    * fall back to the URI's own path.
    */
   private String getRealPathFromURI(Uri contentUri)
   {

      try
      {
         String[] proj =
         { MediaStore.Images.Media.DATA };
         Cursor cursor = getActivity().managedQuery(contentUri, proj, // Which
               // columns
               // to
               // return
               null, // WHERE clause; which rows to return (all rows)
               null, // WHERE clause selection arguments (none)
               null); // Order-by clause (ascending by name)
         if (cursor == null)
            return null;
         int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
         cursor.moveToFirst();
         return cursor.getString(column_index);

      } catch (Exception e)
      {
      }
      return null;

   }

   /**
    * Returns an empty string when external storage is neither mounted nor shared. Otherwise it
    * creates the photo directory if missing and returns its path.
    */
   private String getPhotoPath()
   {
      String sPath = "";
      String sMode = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(sMode) || Environment.MEDIA_SHARED.equals(sMode))
      {
         sPath = Environment.getExternalStorageDirectory().getPath() + "/" + PHOTO_PATH;
         File destDir = new File(sPath);
         if (!destDir.exists())
         {
            destDir.mkdirs();
         }
      }
      return sPath;
   }

   /**
    * Shows one cell per path plus a final add cell, so an empty list still shows the add button.
    */
   private class PhotoAdapter extends BaseAdapter
   {

      @Override
      public int getCount()
      {
         return m_Paths.size()+1;
      }

      @Override
      public Object getItem(int position)
      {
         return m_Paths.get(position);
      }

      @Override
      public long getItemId(int position)
      {
         return position;
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent)
      {
         final ViewHolder viewHolder;
         if (convertView == null)
         {
            convertView = View.inflate(QAActivity.this, R.layout.grid_view_item, null);
            viewHolder = new ViewHolder();
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_repair_gridview_item);
            convertView.setTag(viewHolder);
         } else
         {
            viewHolder = (ViewHolder) convertView.getTag();
         }
         // A recycled cell may have held either role before, so each branch sets its own listener
         // and clears the other one.
         if (position == m_Paths.size())
         {
            viewHolder.photo.setImageDrawable(getResources().getDrawable(R.drawable.icon_add));
            viewHolder.photo.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  showPhotoSelectPopupwindow();
                  // 隐藏输入法
                  InputMethodManager imm = (InputMethodManager) QAActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                  imm.hideSoftInputFromWindow(viewHolder.photo.getWindowToken(), 0);
               }
            });
            viewHolder.photo.setOnLongClickListener(null);
         } else
         {
            // Decodes the file from disk on every bind, scaled down toward 200x200 to keep the
            // grid's memory use small.
            viewHolder.photo.setImageBitmap(decodeSampledBitmapFromResource(m_Paths.get(position), 200, 200));
            viewHolder.photo.setOnClickListener(null);
            viewHolder.photo.setOnLongClickListener(new View.OnLongClickListener()
            {
               public boolean onLongClick(View v)
               {
                  // 进入编辑模式
                  showDeletePhotoDialog(position);
                  return true;
               }
            });
         }
         return convertView;
      }

      class ViewHolder
      {
         ImageView photo;
      }

   }

   /**
    * Shows a bottom popup with album, camera and cancel buttons; each choice dismisses the window
    * after starting its picker.
    */
   protected void showPhotoSelectPopupwindow()
   {
      View bottomView = LayoutInflater.from(this).inflate(R.layout.popupwindow_photo_selection, null);
      Button selectByAlbum = (Button) bottomView.findViewById(R.id.btn_select_by_album);
      Button selectByCamera = (Button) bottomView.findViewById(R.id.btn_select_by_camera);
      Button cancel = (Button) bottomView.findViewById(R.id.btn_cancel);
      final PopupWindow popupWindow = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // 设置事件
      selectByAlbum.setOnClickListener(new View.OnClickListener()
      {

         @Override
         public void onClick(View v)
         {
            getImageFromAlbum();
            popupWindow.dismiss();
         }
      });

      selectByCamera.setOnClickListener(new View.OnClickListener()
      {

         @Override
         public void onClick(View v)
         {
            getImageFromCamera();
            popupWindow.dismiss();
         }
      });
      cancel.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            popupWindow.dismiss();
         }
      });
      // Being focusable and having a background drawable lets a touch outside the window or the
      // back key close it.
      popupWindow.setFocusable(true);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_bg_shape));
      popupWindow.setAnimationStyle(R.style.PopupAnimation);
      popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
   }

   @Override
   public void onClick(View v)
   {
      switch (v.getId())
      {
      case R.id.button_qa_commit:
         // Requires a non-empty question, a non-empty title and a loaded category; photos are
         // optional.
         if (!TextUtils.isEmpty(m_etQuestion.getText().toString()) && !TextUtils.isEmpty(m_etTitle.getText().toString()) && m_selectCategory != null)
         {
            new UpLoadTask().execute();
         } else
         {
            Behaviors.toastMessage(getApplicationContext(), null, R.string.text_qa_alert);
         }
         break;
      }
   }

   /**
    * Builds the submission from the current form fields. m_tag is cleared first, so the tag list
    * holds only the selected category's name even after repeated submits. It relies on
    * m_selectCategory being non-null, which onClick checks.
    */
   public String getQAInfo(List<Pic> pics)
   {
      Gson gson = new Gson();
      QAInfo qaInfo = new QAInfo();
      // The stored user supplies both the owner id and the question's author.
      User user = AppApplication.getAppInstance().getCenters().getDataCenter().getUserInfo();
      m_tag.clear();
      m_tag.add(m_selectCategory.getName());
      qaInfo.setTags(m_tag);
      qaInfo.setCreateTime(getCurrentTime());
      qaInfo.setTopCategory(m_selectCategory);
      qaInfo.setStatus(QAInfoStatus.ACTIVE);
      qaInfo.setOwnerId(user.getId());
      qaInfo.setTopCategoryId(m_selectCategory.getId());
      QAContentInfo question = new QAContentInfo();
      question.setUser(user);
      question.setPics(pics);
      question.setContent(m_etQuestion.getText().toString());
      question.setTitle(m_etTitle.getText().toString());
      qaInfo.setQuestion(question);
      return gson.toJson(qaInfo);
   }

   /**
    * Formats the current UTC time and inserts the separators. The first 10 characters are the
    * yyyy-MM-dd part and the rest is HH:mm:ss.SSS, which gives yyyy-MM-ddTHH:mm:ss.SSSZ.
    */
   private String getCurrentTime()
   {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS");
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      String dateStr = sdf.format(new Date());
      StringBuffer date = new StringBuffer(dateStr);
      String head = date.substring(0, 10);
      String t = "T";
      String body = date.substring(10);
      String z = "Z";
      return head + t + body + z;
   }

   /**
    * Uploads each path in turn as a multipart form with a description text field and one file
    * part. Each reply is parsed into a Pic, so the returned list keeps the order of m_Paths.
    */
   private List<Pic> doUpLoad()
   {
      List<Pic> pics = new ArrayList<Pic>();
      Gson gson = new Gson();
      for (String path : m_Paths)
      {
         File file = new File(path);
         Map<String, String> textMap = new HashMap<String, String>();
         Map<String, Object> paramMap = new HashMap<String, Object>();
         textMap.put("description", "{title:" + file.getName() + ",introduction:}");
         Map<String, Object> fileMap = new HashMap<String, Object>();
         paramMap.clear();
         paramMap.put("filepath", file.getAbsolutePath());
         paramMap.put("filename", file.getName());
         fileMap.put("file", paramMap);
         String ret = UploadUtil.formUpload("http://203.0.113.15/jgmanagerSvc/gwn/pic", textMap, fileMap);
         Pic pic = gson.fromJson(ret, Pic.class);
         pics.add(pic);
      }
      return pics;
   }

   /**
    * Uploads the photos first and then, once that step succeeds, posts the question with their Pic
    * records. A masked loading indicator covers the upload step.
    */
   private class UpLoadTask extends AppTaskBase<Void, List<Pic>>
   {

      protected UpLoadTask()
      {
         super(QAActivity.this, new TaskProgressViewerByMask(R.string.text_common_loading));
      }

      @Override
      protected List<Pic> doExecute() throws Exception
      {
         List<Pic> pics = new ArrayList<Pic>();
         // With no photos nothing is uploaded, and the question is posted with an empty picture
         // list.
         if (m_Paths.size() > 0)
         {
            pics = doUpLoad();
         }
         return pics;
      }

      @Override
      protected void onExecuteOk(List<Pic> result)
      {
         // Sends the question JSON with the user's token appended to the request path.
         String json=getQAInfo(result);
         OkHttpClientManager.postAsyn("http://203.0.113.15/jgmanagerSvc/gwn/" + API_BODY
               +AppApplication.getAppInstance().getCenters().getDataCenter().getToken(),json, new OkHttpClientManager.ResultCallback<QACommitInfo>(){

                  @Override
                  public void onError(Request request, Exception e)
                  {
                     Behaviors.toastMessage(QAActivity.this, null, R.string.text_default_error_message);
                  }

                  @Override
                  public void onResponse(QACommitInfo response)
                  {
                     // Only COMMIT_SUCCESS counts as success; any other code shows nothing and
                     // keeps the form open. The type-1 QAInfo event tells QuestionAnwserActivity
                     // to reload its answer list.
                     if(response.getCode()==COMMIT_SUCCESS){
                        Behaviors.toastMessage(QAActivity.this, "提交成功", null);
                        QAInfo q = new QAInfo();
                        q.setType(1);
                        EventBus.getDefault().post(q);
                        QAActivity.this.finish();
                     }
                  }
           });
      }
   }
   
}

/*
 * Lets a seller view or supply one document image and, depending on the "from" extra, a
 * certificate number, an expiry date or bank details, then hands them back to the caller through
 * setResult. init chooses the title and visible rows from "from" and decides from "status" whether
 * editing is allowed. initData then pre-fills the fields and any existing server image id and path
 * from the extras. An image comes either from the system camera (request 100, written to fileUri)
 * or from the Matisse gallery picker (request 23); onActivityResult shows a downscaled preview and
 * stores the local file path in camera_path. savePhone validates the input, then either returns
 * the existing id and path at once or first uploads camera_path and returns the id and path the
 * upload reports.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.common.ByklVolley;
import com.ixvafen.tohome.seller.common.UploadImgInterface;
import com.ixvafen.tohome.seller.utils.TimeUtil;
import com.ixvafen.tohome.seller.widgets.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UploadIndentificationPhoneActivity extends BaseFragmentActivity{
	private TextView title;
	private TextView save;
	private TextView et_bankcord;
	private TextView et_opendingbank;
	private EditText et_dcno;
	/**
	 * Set to true only when the "status" extra is "1"; every edit listener checks it, so a
	 * view-only screen ignores taps on the checkboxes, the date and the image.
	 */
	private Boolean isOnlyLook = false;
	private ImageView ck_long,  ck_date,uploadImg,back,uploadexample;
	private TextView date;
	private String str_date,str_dcno;
	private RelativeLayout rl_openingbank,rl_dcnodate,rl_dcno,rl_dcno2,rl_bankcode;
	/**
	 * URIs returned by Matisse; since the picker is opened with maxSelectable(1), the loop in
	 * onActivityResult normally handles a single entry.
	 */
	List<Uri> mSelected;
	private LinearLayout rl_reason;
	private TextView tv_reason;
	// 解决多次点击OnClick问题
	private long lastClickTime=0;
	/**
	 * The save listener compares the time since lastClickTime against this value, so a second tap
	 * 300 ms after the first is dropped.
	 */
	private static final int FAST_CLICK_DELAY_TIME = 500;	// 快速点击间隔
	/**
	 * Output file for the camera; it is written to the bundle in onSaveInstanceState and read back
	 * in onCreate, so a camera result that arrives after the activity was recreated can still find
	 * the file.
	 */
	private Uri fileUri;
	/**
	 * Local filesystem path of a newly picked or captured image; while it is empty, savePhone
	 * skips the upload and returns the previously known id and path.
	 */
	private String camera_path = "";
	/**
	 * Server id and path of an image already attached, taken from the extras in initData;
	 * savePhone sends these back unchanged when no new image was chosen.
	 */
	private String from_camera_id = "";
	private String from_camera_path = "";
	
	/**
	 * true means the document is long-term with no expiry date; savePhone then returns an empty
	 * "date" whatever the date label shows.
	 */
	private Boolean isLong = true;
	private String str_id;
	private String str_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initData, because initData writes into views and checkbox images
		// that init looks up and wires.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_indentification_phone);
		init();
		initData();
		// Restores the camera target so onActivityResult(100) can decode the photo after a process
		// or configuration restart.
		if (savedInstanceState != null) fileUri = savedInstanceState.getParcelable("fileUri");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera output Uri across recreation; it pairs with the restore in
		// onCreate.
		outState.putParcelable("fileUri", fileUri);
	}
	


	/*------------------------------方法-------------------------------*/

	@Override
	protected void findViewById() {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/***
	 * 初始化页面
	 */
	private void init() {
		
		title = (TextView) findViewById(R.id.title);
		rl_dcno = (RelativeLayout) findViewById(R.id.rl_dcno);
		rl_dcno2 = (RelativeLayout) findViewById(R.id.rl_dcno2);
		rl_dcnodate = (RelativeLayout) findViewById(R.id.rl_dcnodate);
		rl_openingbank = (RelativeLayout) findViewById(R.id.rl_opendingBank);
		rl_bankcode = (RelativeLayout) findViewById(R.id.rl_bankCord);
		uploadexample = (ImageView) findViewById(R.id.uploadexample);
		rl_reason = (LinearLayout) findViewById(R.id.rl_reason);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		et_dcno = (EditText) findViewById(R.id.et_dcno);
		// The rejection reason row is shown only when the "reason" extra is present and non-empty;
		// otherwise it keeps its layout default.
		if(getIntent().getStringExtra("reason")!=null&&!getIntent().getStringExtra("reason").equals("")){
			rl_reason.setVisibility(View.VISIBLE);
			tv_reason.setText(getIntent().getStringExtra("reason"));
		}
		// init expects the "from" extra to be present, since equals is called on it directly. The
		// nine document codes listed here share one layout: the number row and validity row are
		// shown, the expiry date row and bank rows are hidden, and each code then sets its own
		// title.
		if(getIntent().getStringExtra("from").equals("115")||getIntent().getStringExtra("from").equals("116")||getIntent().getStringExtra("from").equals("117")||getIntent().getStringExtra("from").equals("118")||getIntent().getStringExtra("from").equals("119")||getIntent().getStringExtra("from").equals("120")||getIntent().getStringExtra("from").equals("123")||getIntent().getStringExtra("from").equals("124")||getIntent().getStringExtra("from").equals("125")){
			rl_dcno.setVisibility(View.VISIBLE);
			rl_dcno2.setVisibility(View.GONE);
			rl_dcnodate.setVisibility(View.VISIBLE);
			rl_openingbank.setVisibility(View.GONE);
			rl_bankcode.setVisibility(View.GONE);
			if(getIntent().getStringExtra("from").equals("115")){
				title.setText("营业执照副本");
			}if(getIntent().getStringExtra("from").equals("116")){
				title.setText("药品经营许可证");
			}if(getIntent().getStringExtra("from").equals("117")){
				title.setText("药品经营质量管理规范认证证书");
			}if(getIntent().getStringExtra("from").equals("118")){
				title.setText("第二类医疗器械经营备案凭证");
			}if(getIntent().getStringExtra("from").equals("119")){
				title.setText("医疗器械经营许可证");
			}if(getIntent().getStringExtra("from").equals("120")){
				title.setText("食品经营许可证");
			}if(getIntent().getStringExtra("from").equals("123")){
				title.setText("第一类医疗器械生产备案凭证");
			}if(getIntent().getStringExtra("from").equals("124")){
				title.setText("医疗器械生产许可证");
			}if(getIntent().getStringExtra("from").equals("125")){
				title.setText("食品生产许可证");
			}
		}else if(getIntent().getStringExtra("from").equals("121")){
			rl_dcno.setVisibility(View.GONE);
			rl_dcno2.setVisibility(View.GONE);
			rl_dcnodate.setVisibility(View.GONE);
			rl_openingbank.setVisibility(View.GONE);
			rl_bankcode.setVisibility(View.GONE);
			title.setText("上一年度企业年度报告公示");
		}else if(getIntent().getStringExtra("from").equals("122")){
			rl_dcno.setVisibility(View.GONE);
			rl_dcno2.setVisibility(View.GONE);
			rl_dcnodate.setVisibility(View.GONE);
			rl_openingbank.setVisibility(View.VISIBLE);
			title.setText("银行开户信息");
			rl_bankcode.setVisibility(View.VISIBLE);
		}else if(getIntent().getStringExtra("from").equals("311")){
			rl_dcno.setVisibility(View.GONE);
			rl_dcno2.setVisibility(View.GONE);
			rl_dcnodate.setVisibility(View.GONE);
			rl_openingbank.setVisibility(View.GONE);
			rl_bankcode.setVisibility(View.GONE);
			title.setText("产品说明书（图片）");
			uploadexample.setVisibility(View.GONE);
		}else if(getIntent().getStringExtra("from").equals("130")){
			rl_dcno.setVisibility(View.GONE);
			rl_dcno2.setVisibility(View.GONE);
			rl_dcnodate.setVisibility(View.GONE);
			rl_openingbank.setVisibility(View.GONE);
			rl_bankcode.setVisibility(View.GONE);
			title.setText("店铺Logo");
			uploadexample.setVisibility(View.GONE);
		}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			//重写点击事件
			public void onClick(View v) {
				finish();
			}
		});
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			
			//重写点击事件
			public void onClick(View v) {
				// Debounce: a tap at 1000 ms runs savePhone and stores 1000; a tap at 1300 ms is
				// ignored (300 < 500); a tap at 1600 ms runs again.
				if(System.currentTimeMillis() - lastClickTime >= FAST_CLICK_DELAY_TIME){
					lastClickTime = System.currentTimeMillis();
					savePhone();
				}
			}
		});
		// Status "-1" and "0" leave save visible for editing; "1" hides it and switches to
		// read-only mode; any other value keeps the layout default and stays editable.
		if(getIntent().getStringExtra("status").equals("-1")) {
			save.setVisibility(View.VISIBLE);
		}else if(getIntent().getStringExtra("status").equals("1")) {
			save.setVisibility(View.GONE);
			isOnlyLook = true;
		}else if(getIntent().getStringExtra("status").equals("0")){
			save.setVisibility(View.VISIBLE);
		}

		
		ck_long = (ImageView) findViewById(R.id.ck_long);
		ck_long.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing long-term clears str_date and hides rl_dcno2, the row holding the
				// expiry date, so the date is neither shown nor returned.
				if(!isOnlyLook) {				
				    ck_long.setImageResource(R.drawable.checked);
				    ck_date.setImageResource(R.drawable.unchecked);
				    str_date = "";
				    isLong = true;
				    rl_dcno2.setVisibility(View.GONE);
				}
			}
		});
		
	    ck_date = (ImageView) findViewById(R.id.ck_date);
	    ck_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing a dated validity reveals the expiry row; the date itself stays whatever
				// the label currently shows until the picker changes it.
				if(!isOnlyLook) {			
				    ck_long.setImageResource(R.drawable.unchecked);
				    ck_date.setImageResource(R.drawable.checked);
				    isLong = false;
				    rl_dcno2.setVisibility(View.VISIBLE);
				}
			}
		});
	    
	    date = (TextView) findViewById(R.id.date);
	    date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens only in edit mode; choseEndTime rejects dates before today.
				if(!isOnlyLook) {	
					choseEndTime();
				}
			}
		});
	    
	    et_opendingbank = (EditText) findViewById(R.id.et_opendingbank);
	    
	    et_bankcord = (EditText) findViewById(R.id.et_bankCode);
	    
	    uploadImg = (ImageView) findViewById(R.id.uploadImg);
	    uploadImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isOnlyLook) {
					// The action sheet offers the camera, which goes through sendPhoto and returns
					// with request 100, or the gallery, which opens Matisse for a single image and
					// returns with request 23. Both results are handled in onActivityResult.
					new ActionSheetDialog(UploadIndentificationPhoneActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {						
						@Override
						public void onClick(int which) {
							sendPhoto();
						}
					}).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {						
						@Override
						public void onClick(int which) {
							Matisse.from(UploadIndentificationPhoneActivity.this)
									.choose(MimeType.ofImage(), false)
									.countable(true)
									.maxSelectable(1)
									.gridExpectedSize(MyApplication.getInstance().getScreen_width()/3)
									.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
									.thumbnailScale(0.85f)
									.imageEngine(new GlideEngine())
									.forResult(23);
						}
					}).show();	
				}
			}
		});

	}
	
	private void initData() {
		// For the nine document codes, a non-empty "dcno" pre-fills the number, and the "date"
		// extra decides between long-term and dated validity.
		if(getIntent().getStringExtra("from").equals("115")||getIntent().getStringExtra("from").equals("116")||getIntent().getStringExtra("from").equals("117")||getIntent().getStringExtra("from").equals("118")||getIntent().getStringExtra("from").equals("119")||getIntent().getStringExtra("from").equals("120")||getIntent().getStringExtra("from").equals("123")||getIntent().getStringExtra("from").equals("124")||getIntent().getStringExtra("from").equals("125")){
			if(!getIntent().getStringExtra("dcno").equals("")){
				et_dcno.setText(getIntent().getStringExtra("dcno"));
			}
			// An empty date shows today's date in the label as a starting value, but marks the
			// document long-term so savePhone will return an empty date.
			if(getIntent().getStringExtra("date").equals("")||getIntent().getStringExtra("date")== null){
				date.setText(TimeUtil.getTime_yymmdd( System.currentTimeMillis() ));
				isLong = true;
				rl_dcno2.setVisibility(View.GONE);
			}else {
				date.setText(getIntent().getStringExtra("date"));
				isLong = false;
				rl_dcno2.setVisibility(View.VISIBLE);
			}
			// The checkbox images are set here to match the validity chosen above, because the
			// click listeners only update them on later taps.
			if(getIntent().getStringExtra("date").equals("")) {
				ck_long.setImageResource(R.drawable.checked);
				ck_date.setImageResource(R.drawable.unchecked);
			}else {
				ck_long.setImageResource(R.drawable.unchecked);
				ck_date.setImageResource(R.drawable.checked);
			}
			// An existing image is loaded into uploadImg and remembered only when both id and path
			// are non-empty; otherwise from_camera_path stays empty and savePhone will demand a
			// new image.
			if(getIntent().getStringExtra("id").equals("")||getIntent().getStringExtra("path").equals("")) {
			}else {
				MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(),getIntent().getStringExtra("path"), uploadImg);
				from_camera_id = getIntent().getStringExtra("id");
				from_camera_path = getIntent().getStringExtra("path");
			}
		}else if(getIntent().getStringExtra("from").equals("121")){
			if(getIntent().getStringExtra("id").equals("")||getIntent().getStringExtra("path").equals("")) {
			}else {
				MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(),getIntent().getStringExtra("path"), uploadImg);
				from_camera_id = getIntent().getStringExtra("id");
				from_camera_path = getIntent().getStringExtra("path");
			}
		}else if(getIntent().getStringExtra("from").equals("122")){
			if(getIntent().getStringExtra("id").equals("")||getIntent().getStringExtra("path").equals("")) {
			}else {
				MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(),getIntent().getStringExtra("path"), uploadImg);
				from_camera_id = getIntent().getStringExtra("id");
				from_camera_path = getIntent().getStringExtra("path");
			}
			// For code "122" the extras are reused: "date" carries the bank name and "dcno" the
			// account number, matching the keys savePhone writes back.
			et_opendingbank.setText(getIntent().getStringExtra("date"));
			et_bankcord.setText(getIntent().getStringExtra("dcno"));
		}else if(getIntent().getStringExtra("from").equals("311")){
			if(getIntent().getStringExtra("id").equals("")||getIntent().getStringExtra("path").equals("")) {
			}else {
				MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(),getIntent().getStringExtra("path"), uploadImg);
				from_camera_id = getIntent().getStringExtra("id");
				from_camera_path = getIntent().getStringExtra("path");
			}
		}else if(getIntent().getStringExtra("from").equals("130")){
			if(getIntent().getStringExtra("id").equals("")||getIntent().getStringExtra("path").equals("")) {
			}else {
				MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(),getIntent().getStringExtra("path"), uploadImg);
				from_camera_id = getIntent().getStringExtra("id");
				from_camera_path = getIntent().getStringExtra("path");
			}
		}
		

	}
	
	/**
	 * Runs only if some app can handle the capture intent. It passes fileUri as EXTRA_OUTPUT so
	 * the camera writes the full image to that file; onActivityResult(100) then reads the photo
	 * from fileUri, not from the returned intent.
	 */
	public void sendPhoto() {
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
        if (intent_photo.resolveActivity(getPackageManager()) != null) {  
            String path = Environment.getExternalStorageDirectory().toString()+"/aaaaa";  
            File tempFile = new File(path);  
            if (tempFile != null) {  
                fileUri = Uri.fromFile(tempFile);   
           }     
           intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);  
           this.startActivityForResult(intent_photo,100);
		}
	}
	
    /**
     * On API 21 and above, lays the content out behind the status bar and paints the bar
     * transparent; on API 19 and 20 it falls back to the translucent status flag.
     */
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏透明
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
   

    @SuppressWarnings("deprecation")
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: each URI is resolved to a filesystem path through the MediaStore DATA
		// column, because the upload needs a File, and is separately decoded into a downsampled
		// preview.
		if (requestCode == 23) {
            // 相册
            if (resultCode == RESULT_OK) {
                mSelected=Matisse.obtainResult(data);
                for(int i=0; i < mSelected.size(); i++){
                	Uri selectedImage = mSelected.get(i);
					String[] filePathColumns={MediaStore.Images.Media.DATA};
					// The cursor is read after moveToFirst and closed right after the path is
					// taken, before the bitmap decode opens its own streams.
					Cursor c = getContentResolver().query(selectedImage, filePathColumns, null,null,null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					String imagePath = c.getString(columnIndex);
					c.close();
					Bitmap bm = null;
					try {
						// If decoding throws, bm stays null and the preview is cleared, but
						// camera_path is still set, so the image can still be uploaded.
						bm = getBitmapFormUri(selectedImage);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Overwritten for each selected item; with the single selection Matisse
					// allows, it ends up as that image's path.
					camera_path = imagePath;
					uploadImg.setImageBitmap(bm);
					
                }
            }
        }else if(requestCode==100) {
    	   	 // Camera result: the returned intent is ignored; the photo is read from fileUri,
    	   	 // which sendPhoto passed as the output target.
    	   	 if (resultCode == RESULT_OK) {
	   	   	  Bitmap bm = null;
   		   	  if (fileUri != null) {  
				 try {
					bm = getBitmapFormUri(fileUri);
				} catch (IOException e) {
					e.printStackTrace();
				}
   		   	    // fileUri is a file-scheme Uri built by Uri.fromFile, so getPath yields the
   		   	    // filesystem path that savePhone wraps in a File.
   		   	    camera_path = fileUri.getPath();
   		   	    uploadImg.setImageBitmap(bm);
   		   	   
   		   	  }
  		   }
    	    
       }
    }  
     
    
    //--根据Uri生成bitmap
  	public Bitmap getBitmapFormUri(Uri uri) throws FileNotFoundException,
  			IOException {
  		// Decodes in two passes: the first reads only the dimensions (inJustDecodeBounds), the
  		// second decodes with an inSampleSize chosen to fit roughly 480x800. The stream is opened
  		// twice because the first pass consumes it.
  		Bitmap bitmap = null;
  		InputStream input = getContentResolver().openInputStream(uri);
  		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
  		onlyBoundsOptions.inJustDecodeBounds = true;
  		onlyBoundsOptions.inDither = true;// optional
  		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
  		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
  		input.close();
  		int originalWidth = onlyBoundsOptions.outWidth;
  		int originalHeight = onlyBoundsOptions.outHeight;
  		// The bounds pass reports -1 when the data cannot be read as an image; null is then
  		// returned and callers show no preview.
  		if ((originalWidth == -1) || (originalHeight == -1))
  			return null;
  		// 图片分辨率以480x800为标准
  		float hh = 800f;// 这里设置高度为800f
  		float ww = 480f;// 这里设置宽度为480f
  		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
  		int be = 1;// be=1表示不缩放
  		// Examples: a 3000x2000 landscape image gives 3000/480 = 6.25, so be = 6; a 2000x4000
  		// portrait image gives 4000/800 = 5. A square image matches neither branch and keeps be =
  		// 1 whatever its size.
  		if (originalWidth > originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
  			be = (int) (originalWidth / ww);
  		} else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
  			be = (int) (originalHeight / hh);
  		}
  		// The integer cast can yield 0 only in odd cases, and the guard keeps the sample size at
  		// least 1 (no scaling).
  		if (be <= 0)
  			be = 1;
  		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
  		bitmapOptions.inSampleSize = be;// 设置缩放比例
  		bitmapOptions.inDither = true;// optional
  		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
  		// The stream is reopened because the bounds pass has already read it to the end.
  		input = getContentResolver().openInputStream(uri);
  		bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
  		input.close();
  		return bitmap;
  	}
  	
    /**
     * The checks run in order: an image (new or existing) must be present, then the per-code text
     * fields. The first failure shows a toast and returns without finishing.
     */
    private void savePhone() {
    	System.out.println("camera_path:"+from_camera_path);
			if(camera_path.equals("") &&from_camera_path.equals("")) {
				Toast.makeText(getApplicationContext(), "请上传图片", Toast.LENGTH_LONG).show();
			}else {
				if(getIntent().getStringExtra("from").equals("115")||getIntent().getStringExtra("from").equals("116")||getIntent().getStringExtra("from").equals("117")||getIntent().getStringExtra("from").equals("118")||getIntent().getStringExtra("from").equals("119")||getIntent().getStringExtra("from").equals("120")||getIntent().getStringExtra("from").equals("123")||getIntent().getStringExtra("from").equals("124")||getIntent().getStringExtra("from").equals("125")){
					// The nine document codes require a certificate number; the validity choice is
					// not checked here.
					if(et_dcno.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(), "请输入证件号", Toast.LENGTH_LONG).show();
						return;
					}
				}else if(getIntent().getStringExtra("from").equals("121")){
					
				}else if(getIntent().getStringExtra("from").equals("122")){
					// Code "122" requires the account number first, then the bank name; each empty
					// field stops the save with its own toast.
					if(et_bankcord.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(), "请输入账号", Toast.LENGTH_LONG).show();
						return;
					}
					if(et_opendingbank.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(), "请输入开户银行", Toast.LENGTH_LONG).show();
						return;
					}
				}
				System.out.println("camera_path2:"+from_camera_path);
				// No new image: the existing id and path go back with the current text fields and
				// no upload is made. The result keys per code mirror the ones initData reads.
				if(camera_path.equals("")) {
					Intent intent = new Intent(UploadIndentificationPhoneActivity.this, CreateStoreIndentificationActivity.class);
					if(getIntent().getStringExtra("from").equals("115")||getIntent().getStringExtra("from").equals("116")||getIntent().getStringExtra("from").equals("117")||getIntent().getStringExtra("from").equals("118")||getIntent().getStringExtra("from").equals("119")||getIntent().getStringExtra("from").equals("120")||getIntent().getStringExtra("from").equals("123")||getIntent().getStringExtra("from").equals("124")||getIntent().getStringExtra("from").equals("125")){
						intent.putExtra("dcno", et_dcno.getText().toString());
						intent.putExtra("id", from_camera_id);
						intent.putExtra("path", from_camera_path);
						// The date label is returned only for dated validity; long-term returns an
						// empty string, which initData reads as long-term next time.
						if(!isLong) {
							intent.putExtra("date", date.getText().toString());
						}else {
							intent.putExtra("date", "");
						}
					}else if(getIntent().getStringExtra("from").equals("121")){
						intent.putExtra("id", from_camera_id);
						intent.putExtra("path", from_camera_path);
					}else if(getIntent().getStringExtra("from").equals("122")){
						intent.putExtra("dcno", et_bankcord.getText().toString());
						intent.putExtra("date", et_opendingbank.getText().toString());
						intent.putExtra("id", from_camera_id);
						intent.putExtra("path", from_camera_path);
					}else if(getIntent().getStringExtra("from").equals("130")||getIntent().getStringExtra("from").equals("311")){
						intent.putExtra("id", from_camera_id);
						intent.putExtra("path", from_camera_path);
					}
					setResult(RESULT_OK, intent);
		    		finish();
		    		return;
				}else {
					// A new image is uploaded first. The result is set and the screen closed only
					// in UploadSuccess, using the id and path the upload reports. On failure or no
					// network, the dialog is hidden and the screen stays open, so the user can tap
					// save again.
					showCustomProgrssDialog();
					File file = new File(camera_path);
					MyApplication.getInstance().uploadImg_okhttp(file, new UploadImgInterface() {
						
						@Override
						public void UploadSuccess(String id,String path) {
							hideCustomProgressDialog();
							System.out.println("上传成功:"+id+"/"+path);
							Intent intent = new Intent(UploadIndentificationPhoneActivity.this, CreateStoreIndentificationActivity.class);
							// These branches mirror the pass-through case above, with the uploaded
							// id and path in place of from_camera_id and from_camera_path.
							if(getIntent().getStringExtra("from").equals("115")||getIntent().getStringExtra("from").equals("116")||getIntent().getStringExtra("from").equals("117")||getIntent().getStringExtra("from").equals("118")||getIntent().getStringExtra("from").equals("119")||getIntent().getStringExtra("from").equals("120")||getIntent().getStringExtra("from").equals("123")||getIntent().getStringExtra("from").equals("124")||getIntent().getStringExtra("from").equals("125")){
								intent.putExtra("dcno", et_dcno.getText().toString());
								intent.putExtra("id", id);
								intent.putExtra("path", path);
								if(!isLong) {
									intent.putExtra("date", date.getText().toString());
								}else {
									intent.putExtra("date", "");
								}
							}else if(getIntent().getStringExtra("from").equals("121")||getIntent().getStringExtra("from").equals("311")){
								intent.putExtra("id", id);
								intent.putExtra("path", path);
							}else if(getIntent().getStringExtra("from").equals("122")){
								intent.putExtra("dcno", et_bankcord.getText().toString());
								intent.putExtra("date", et_opendingbank.getText().toString());
								intent.putExtra("id", id);
								intent.putExtra("path", path);
							}else if(getIntent().getStringExtra("from").equals("130")){
								intent.putExtra("id", id);
								intent.putExtra("path", path);
							}
							
							setResult(RESULT_OK, intent);
				    		finish();
						}
						
						@Override
						public void UploadNoNetWork() {
							hideCustomProgressDialog();
							
						}
						
						@Override
						public void UploadFail() {
							hideCustomProgressDialog();
							
						}
					});
				}
			}
			
		

		
	}
    
    /**
     * Uploads camera_path like savePhone, but on success it only stores the returned id and path
     * in from_camera_id and from_camera_path, so a later savePhone with an empty camera_path would
     * return them. It neither sets a result nor finishes.
     */
    private void uploadPhone() {
		showCustomProgrssDialog();
		File file = new File(camera_path);
		MyApplication.getInstance().uploadImg_okhttp(file, new UploadImgInterface() {
			
			@Override
			public void UploadSuccess(String id,String path) {
				hideCustomProgressDialog();
				System.out.println("上传成功:"+id+"/"+path);
				from_camera_id = id;
				from_camera_path = path;
			}
			
			@Override
			public void UploadNoNetWork() {
				hideCustomProgressDialog();
				
			}
			
			@Override
			public void UploadFail() {
				hideCustomProgressDialog();
				
			}
		});
	}
    
    /**
     * Opens a date picker on today's date. The chosen date is formatted as yyyy-MM-dd and accepted
     * only if it is today or later; the accepted value goes into both the date label and str_date.
     */
    private void choseEndTime() {
		// 初始化为当前日期
		Calendar endtime_cal = Calendar.getInstance(Locale.CHINA);//使用中国时间 
		Date endtime_myDate = new Date();
		endtime_cal.setTime(endtime_myDate);	
		int endtime_year = endtime_cal.get(Calendar.YEAR);
		int endtime_month = endtime_cal.get(Calendar.MONTH);
		int endtime_day = endtime_cal.get(Calendar.DAY_OF_MONTH);	
		
		// 时间选择器 
		DatePickerDialog endtime_dlg = new DatePickerDialog(this,R.style.MyDatePickerDialogTheme,new DatePickerDialog.OnDateSetListener() {
		         public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {		        	
		         		      String month = null;
		        		      // monthOfYear is 0-based: 2 (March) becomes "03", 10 (November)
		        		      // becomes "11". Days below 10 get a leading zero, so 7 becomes "07".
		        		      if (monthOfYear < 9) {
		        		    	  month = "0" + (monthOfYear + 1);
		        		      }else {
		        		    	  month = Integer.toString(monthOfYear + 1);
		        		      }
		        		      
		        		      String day = null;
		        		      if (dayOfMonth < 10) {
		        		    	  day = "0" + dayOfMonth;
		        		      }else {
		        		    	  day = Integer.toString(dayOfMonth);
		        		      }	         		     
		         		      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		         		      try {
									// Today's string from TimeUtil and the picked date are parsed
									// with the same pattern, so a same-day pick compares as equal.
									// If parsing fails, the exception is printed and the label is
									// left unchanged.
									Date date1 = sdf.parse(TimeUtil.getTime_yymmdd(System.currentTimeMillis()));
									Date date2 = sdf.parse(Integer.toString(year) + "-" + month + "-" + day);
									if(date2.after(date1)){//如果所选日期晚于今天
										date.setText(Integer.toString(year) + "-" + month + "-" + day);
										str_date = Integer.toString(year) + "-" + month + "-" + day;
									}else if(date1.equals(date2)){//如果相等
										date.setText(Integer.toString(year) + "-" + month + "-" + day);
										str_date = Integer.toString(year) + "-" + month + "-" + day;
									}else{
										// An earlier date leaves the label and str_date untouched
										// and only shows the toast.
										Toast.makeText(UploadIndentificationPhoneActivity.this, "必须大于当前日期!", Toast.LENGTH_SHORT).show();
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
		               }
		      },endtime_year,endtime_month,endtime_day);  
		endtime_dlg.show();   	
	}
	
}

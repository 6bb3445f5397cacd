/*
 * Collects the second step of store creation: a customer-service phone, an uploaded logo, uploaded
 * store photos and opening hours. tv_ok then forwards them, along with the type and name extras
 * received from the previous screen, to CreateStoreWarningActivity. The logo can come from the
 * camera (request 100), from a single Matisse pick (23), or from an album pick routed through a
 * preview screen (IMAGE_STORE, then IMAGE_PREVIEW). Every logo path uploads the file and stores
 * the returned attachment id and path only when the upload succeeds. Store photos and hours are
 * edited on other screens that are started for results 210 and 102, and onActivityResult writes
 * their answers back into the fields that tv_ok validates.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.common.UploadImgInterface;
import com.ixvafen.tohome.seller.utils.FileUtil;
import com.ixvafen.tohome.seller.widgets.ActionSheetDialog;

import java.io.File;
import java.util.List;

public class CreateStoreMessageActivity extends BaseFragmentActivity {

    /**
     * Assigned in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer instance is never cleared by an older one.
     */
    public static CreateStoreMessageActivity instance;

    private ImageView back;
    private TextView tv_ok;

    private RelativeLayout rl_logo;
    private TextView tv_logo;

    private EditText et_phone;
    private TextView tv_storephone;

    private RelativeLayout rl_storephone;
    private RelativeLayout rl_opentime;

    /**
     * Both stay empty until an upload callback succeeds. tv_ok requires both to be non-empty, so a
     * logo that is still uploading or failed to upload blocks submission.
     */
    private String logo_attachmentId = "";
    private String logo_allPath = "";

    /**
     * Comma-separated lists of photo ids and paths, as returned by UploadStorePhoneActivity. The
     * number of ids is taken as the photo count, so "a,b,c" counts as three photos.
     */
    private String storephone_id = "";
    private String storephone_path = "";


    /**
     * Default hours are sent both to the time picker and to the next step if the user never opens
     * the picker.
     */
    private String openTime_start = "09:00";
    private String openTime_end = "21:00";
    private TextView opentime;


    /**
     * Request codes for the album pick and the preview screen. The camera (100), Matisse (23),
     * opening-hours (102) and store-photo (210) requests use literal codes, and all six must stay
     * distinct for onActivityResult to route correctly.
     */
    private static final int IMAGE_STORE = 200;
    private static final int IMAGE_PREVIEW = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_store_message);
        instance = this;
        // Restores the camera output Uri saved in onSaveInstanceState, so request 100 can still
        // find the captured file after the activity was recreated.
        if (savedInstanceState != null) fileUri = savedInstanceState.getParcelable("fileUri");
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }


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
        if (instance == this) instance = null;
    }

    private void init() {

        et_phone = (EditText) findViewById(R.id.et_phone);


        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in a fixed order: phone, then logo, then photos. Only the first
                // missing item is reported.
                if(et_phone.getText().toString()!=null && !et_phone.getText().toString().equals("")){

                    if(!logo_attachmentId.equals("") && !logo_allPath.equals("")){

                        if(!storephone_id.equals("") && !storephone_path.equals("") ){
                            // Only the lower bound is checked here. For example, "a,b" splits into
                            // 2 and is rejected, while "a,b,c" splits into 3 and goes through.
                            if(!storephone_id.equals("") && storephone_id.split(",").length < 3){
                                Toast.makeText(CreateStoreMessageActivity.this, "请上传3-5张店铺照片", Toast.LENGTH_LONG).show();
                            }else{

                                Intent intent = new Intent(CreateStoreMessageActivity.this,CreateStoreWarningActivity.class);
                                //需要传到下一个Activity
                                intent.putExtra("companyTypeId",getIntent().getStringExtra("companyTypeId"));//开店类型
                                intent.putExtra("companyTypeName",getIntent().getStringExtra("companyTypeName"));//开店类型
                                intent.putExtra("storeName",getIntent().getStringExtra("storeName"));//用户输入的店铺名称

                                // The logo id and path come from the latest successful upload, not
                                // from the file currently chosen, if a newer upload has not
                                // finished yet.
                                intent.putExtra("logo_attachmentId",logo_attachmentId);
                                intent.putExtra("logo_allPath",logo_allPath);

                                intent.putExtra("openTime_start",openTime_start);
                                intent.putExtra("openTime_end",openTime_end);

                                intent.putExtra("customPhone",et_phone.getText().toString());

                                intent.putExtra("storephone_id",storephone_id);
                                intent.putExtra("storephone_path",storephone_path);
                                startActivity(intent);
                            }
                        }else{
                            Toast.makeText(CreateStoreMessageActivity.this, "请上传3-5张店铺照片", Toast.LENGTH_LONG).show();

                        }

                    }else{
                        Toast.makeText(CreateStoreMessageActivity.this, "请上传Logo", Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(CreateStoreMessageActivity.this, "请输入客服电话", Toast.LENGTH_LONG).show();
                }

            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        rl_logo = (RelativeLayout) findViewById(R.id.rl_logo);
        rl_logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers two logo sources. The camera path goes through sendPhoto and request 100,
                // and the album path uses Matisse with request 23.
                new ActionSheetDialog(CreateStoreMessageActivity.this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        sendPhoto();
                                    }
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        // maxSelectable(1) limits the pick to one image, so the
                                        // request-23 handler normally uploads a single file.
                                        Matisse.from(CreateStoreMessageActivity.this)
                                                .choose(MimeType.ofImage(), false)
                                                .countable(true)
                                                .maxSelectable(1)
                                                .gridExpectedSize(MyApplication.getScreen_width()/3)
                                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                                .thumbnailScale(0.85f)
                                                .imageEngine(new GlideEngine())
                                                .forResult(23);
                                    }
                                })
                        .show();
            }
        });


        tv_logo = (TextView) findViewById(R.id.tv_logo);


        tv_storephone = (TextView) findViewById(R.id.tv_storephone);
        rl_storephone = (RelativeLayout) findViewById(R.id.rl_storephone);
        rl_storephone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接携带多张图片的id到下一个Activity，在接收回来
                //如果接收回来，则重新赋值

                Intent intent = new Intent(CreateStoreMessageActivity.this,UploadStorePhoneActivity.class);
                intent.putExtra("storephoneid",storephone_id);
                intent.putExtra("storephonepath",storephone_path);
                // The current id and path lists are sent along so the photo screen can start from
                // the existing selection. The result under 210 replaces both fields.
                startActivityForResult(intent, 210);
            }
        });

        rl_opentime = (RelativeLayout) findViewById(R.id.rl_opentime);
        rl_opentime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateStoreMessageActivity.this,SelectStoreOpenTimeActivity.class);

                intent.putExtra("openTime_start",openTime_start);
                intent.putExtra("openTime_end",openTime_end);
                // The current hours are passed in so the picker can start from them. The result
                // under 102 overwrites both values and the label.
                startActivityForResult(intent, 102);
            }
        });

        opentime = (TextView) findViewById(R.id.opentime);
    }



    public void sendPhoto() {
        // Nothing happens unless some app can handle the capture intent.
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent_photo.resolveActivity(getPackageManager()) != null) {

            // The capture target is a fixed file under the external storage root, so each new
            // photo overwrites the previous one.
            String path = Environment.getExternalStorageDirectory()
                    .toString() + "/aaaaa";
            File tempFile = new File(path);

            if (tempFile != null) {
                fileUri = Uri.fromFile(tempFile);
            }

            // The camera writes to fileUri, and the request-100 handler later reads the same path
            // back to upload it.
            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent_photo, 100);
        }
    }

    public void sendImage() {
        Intent intent_album = new Intent(Intent.ACTION_GET_CONTENT);
        intent_album.setType("image/*");
        startActivityForResult(intent_album, IMAGE_STORE);
    }

    /**
     * A null path, for example when FileUtil cannot resolve the picked Uri, silently ends the
     * album flow. Otherwise the preview returns a "path" extra under IMAGE_PREVIEW, which is then
     * uploaded.
     */
    private void showImagePreview(String path) {
        if (path == null) {
            return;
        }

        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, IMAGE_PREVIEW);
    }


    /**
     * Shared between sendPhoto, onSaveInstanceState, onCreate and the request-100 handler. It is
     * only set by sendPhoto or by restoring the saved state.
     */
    Uri fileUri;

    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0及以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4到5.0
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 23 carries the Matisse selection. Each Uri is turned into a filesystem path
        // through the MediaStore DATA column before upload.
        if(requestCode == 23){
            if (resultCode == RESULT_OK && data != null){
                mSelected = Matisse.obtainResult(data);
                for(int i=0;i<mSelected.size();i++){
                    Uri selectedImage = mSelected.get(i);
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    // Assumes the query returns a row for the picked Uri. The path in the first
                    // row's DATA column becomes the file to upload.
                    Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    String imagePath = c.getString(columnIndex);
                    c.close();
                    File file =new File(imagePath);
                    // The label changes as soon as the upload starts, before the result is known.
                    // Only the success callback actually updates the logo fields.
                    tv_logo.setText("重新上传");
                    // Uploads finish asynchronously. If several uploads overlap, the last success
                    // to arrive sets the logo id and path.
                    MyApplication.getInstance().uploadImg_okhttp(file, new UploadImgInterface() {
                        @Override
                        public void UploadSuccess(String attachmentId, String allPath) {
                            logo_attachmentId = attachmentId;
                            logo_allPath = allPath;
                        }

                        @Override
                        public void UploadFail() {
                            Toast.makeText(CreateStoreMessageActivity.this,"上传失败",Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void UploadNoNetWork() {
                            Toast.makeText(CreateStoreMessageActivity.this,"上传失败",Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        }else if (requestCode == 100) {// 拍照
            if (resultCode == RESULT_OK) {

                // fileUri is kept in the saved state, so it is still set here if the activity was
                // recreated while the camera was open.
                String path = fileUri.getPath();
                File file =new File(path);
                tv_logo.setText("重新上传");
                MyApplication.getInstance().uploadImg_okhttp(file, new UploadImgInterface() {
                    @Override
                    public void UploadSuccess(String attachmentId, String allPath) {
                        System.out.println("拍照:" + allPath);
                        logo_attachmentId = attachmentId;
                        logo_allPath = allPath;
                    }

                    @Override
                    public void UploadFail() {
                        Toast.makeText(CreateStoreMessageActivity.this,"上传失败",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void UploadNoNetWork() {
                        Toast.makeText(CreateStoreMessageActivity.this,"上传失败",Toast.LENGTH_LONG).show();
                    }
                });
            }
        }else if (requestCode == IMAGE_STORE) {// 相册图片
            // An album pick is not uploaded directly but goes to the preview screen first.
            if (resultCode == RESULT_OK && data != null) {
                showImagePreview(FileUtil.getFilePath(this, data.getData()));
            }
        }else if(requestCode == 102){
            if (resultCode == RESULT_OK && data != null) {
                // The label joins start and end with a hyphen, for example "09:00" and "21:00"
                // become "09:00-21:00".
                opentime.setText(data.getExtras().getString("starttime")+"-"+data.getExtras().getString("endtime"));
                openTime_start = data.getExtras().getString("starttime");
                openTime_end = data.getExtras().getString("endtime");
            }
        }else if(requestCode == 210){
            if (resultCode == RESULT_OK && data != null) {
                // Both lists are replaced wholesale by what the photo screen returned, including
                // empty strings when all photos were removed.
                storephone_id = data.getExtras().getString("storephoneid");
                storephone_path = data.getExtras().getString("storephonepath");
                if(storephone_id.equals("") && storephone_path.equals("")){
                    tv_storephone.setText("立即上传");
                }else{
                    // The count is the number of comma-separated ids, for example "1,2,3,4" shows
                    // 4.
                    tv_storephone.setText("已上传"+storephone_id.split(",").length+"张");
                }

            }
        }else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == RESULT_OK && data != null) {
                boolean isUseSourceImage = data.getBooleanExtra("isOri", false);
                // The path returned by the preview screen is uploaded as the logo, using the same
                // success and failure handling as the other logo sources.
                String path = data.getStringExtra("path");
                File file =new File(path);
                tv_logo.setText("重新上传");
                MyApplication.getInstance().uploadImg_okhttp(file, new UploadImgInterface() {
                    @Override
                    public void UploadSuccess(String attachmentId, String allPath) {
                        logo_attachmentId = attachmentId;
                        logo_allPath = allPath;
                    }
                    @Override
                    public void UploadFail() {
                        Toast.makeText(CreateStoreMessageActivity.this,"上传失败",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void UploadNoNetWork() {
                        Toast.makeText(CreateStoreMessageActivity.this,"上传失败",Toast.LENGTH_LONG).show();
                    }
                });
            }
        }


    }


    /**
     * Holds the Uris from the most recent Matisse result. It is overwritten on each request-23
     * result.
     */
    List<Uri> mSelected;

}

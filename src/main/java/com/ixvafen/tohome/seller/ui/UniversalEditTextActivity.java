/*
 * A single-field edit screen that lets a caller collect one store or company detail and get it
 * back as an activity result. The "from" intent extra picks which EditText is shown, and sets the
 * title, the hint and the prefill taken from the "edittext" extra. The OK button rejects empty
 * input with a toast; otherwise it returns the text under "edittext" with RESULT_OK and finishes.
 * The back button finishes without setting a result. The status bar is made transparent before the
 * views are wired.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;

public class UniversalEditTextActivity extends BaseFragmentActivity {

    private TextView title;
    /**
     * Only the field chosen by the "from" code is made visible; the others stay as the layout
     * declares them and their text is never read.
     */
    private EditText editText_storename,editText_company,editText_unicode,editText_person,editText_contect,editText_phone;
    private TextView tv_ok;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_edit);

        setStatusBarFullTransparent();
        init();
    }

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


    /**
     * All field setup rests on the "from" extra, which is read once for each comparison in the
     * chain below.
     */
    private void init(){
        title = findViewById(R.id.title);
        editText_storename = findViewById(R.id.edittext_storename);
        editText_company = findViewById(R.id.edittext_company);
        editText_unicode = findViewById(R.id.edittext_unicode);
        editText_person = findViewById(R.id.edittext_person);
        editText_contect = findViewById(R.id.edittext_contect);
        editText_phone = findViewById(R.id.edittext_phone);
        tv_ok = findViewById(R.id.tv_ok);


       // Codes 110 to 114 cover company details, 501 the store name and 503 the service phone; any
       // other code leaves tv_ok with no listener, so tapping it does nothing.
       if (getIntent().getStringExtra("from").equals("110")){  //企业名称
           title.setText("企业名称");
           editText_company.setHint("请输入企业名称");
           editText_company.setVisibility(View.VISIBLE);
           // Prefills the current value the caller passed; a missing extra shows an empty field.
           editText_company.setText(getIntent().getStringExtra("edittext"));
           tv_ok.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Only a zero-length string is rejected; input made only of spaces is accepted
                   // and returned as typed.
                   if (editText_company.getText().toString()!=null&&editText_company.getText().toString().length()!=0){
                       // The class named here does not route anything: setResult hands this intent
                       // back to whichever activity started this one.
                       Intent intent = new Intent(UniversalEditTextActivity.this, CreateStoreMessageActivity.class);
                       intent.putExtra("edittext", editText_company.getText().toString());
                       // The result carries only the text and no "from" code, so the caller must
                       // remember which field it asked for.
                       setResult(RESULT_OK, intent);
                       finish();
                   }else {
                       // Stays open on empty input so the user can correct it.
                       Toast.makeText(getApplicationContext(),"企业名称不能为空",Toast.LENGTH_LONG).show();
                   }

               }
           });
       }else if (getIntent().getStringExtra("from").equals("111")){  //统一社会信用代码
           title.setText("统一社会信用代码");
           editText_unicode.setHint("请输入统一社会信用代码");
           // Each branch below follows the same pattern, and only the field, title, hint and
           // empty-input message differ.
           editText_unicode.setVisibility(View.VISIBLE);
           editText_unicode.setText(getIntent().getStringExtra("edittext"));
           tv_ok.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (editText_unicode.getText().toString()!=null&&editText_unicode.getText().toString().length()!=0){
                       Intent intent = new Intent(UniversalEditTextActivity.this, CreateStoreMessageActivity.class);
                       intent.putExtra("edittext", editText_unicode.getText().toString());
                       setResult(RESULT_OK, intent);
                       finish();
                   }else {
                       Toast.makeText(getApplicationContext(),"统一社会信用代码不能为空",Toast.LENGTH_LONG).show();
                   }
               }
           });
       }else if (getIntent().getStringExtra("from").equals("112")){  //法定代表人

           title.setText("法定代表人");
           editText_person.setHint("请输入法定代表人");
           editText_person.setVisibility(View.VISIBLE);
           editText_person.setText(getIntent().getStringExtra("edittext"));
           tv_ok.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (editText_person.getText().toString()!=null&&editText_person.getText().toString().length()!=0){
                       Intent intent = new Intent(UniversalEditTextActivity.this, CreateStoreMessageActivity.class);
                       intent.putExtra("edittext", editText_person.getText().toString());
                       setResult(RESULT_OK, intent);
                       finish();
                   }else {
                       Toast.makeText(getApplicationContext(),"法定代表人不能为空",Toast.LENGTH_LONG).show();
                   }
               }
           });
       }else if (getIntent().getStringExtra("from").equals("113")){  //联系人

           title.setText("联系人");
           editText_contect.setHint("请输入联系人");
           editText_contect.setVisibility(View.VISIBLE);
           editText_contect.setText(getIntent().getStringExtra("edittext"));
           tv_ok.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (editText_contect.getText().toString()!=null&&editText_contect.getText().toString().length()!=0){
                       Intent intent = new Intent(UniversalEditTextActivity.this, CreateStoreMessageActivity.class);
                       intent.putExtra("edittext", editText_contect.getText().toString());
                       setResult(RESULT_OK, intent);
                       finish();
                   }else {
                       Toast.makeText(getApplicationContext(),"联系人不能为空",Toast.LENGTH_LONG).show();
                   }
               }
           });
       }else if (getIntent().getStringExtra("from").equals("114")){  //联系人电话

           title.setText("联系人电话");
           editText_phone.setHint("请输入联系人电话");
           // Codes 114 and 503 share editText_phone and differ only in title, hint and toast text.
           editText_phone.setVisibility(View.VISIBLE);
           editText_phone.setText(getIntent().getStringExtra("edittext"));
           tv_ok.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (editText_phone.getText().toString()!=null&&editText_phone.getText().toString().length()!=0){
                       Intent intent = new Intent(UniversalEditTextActivity.this, CreateStoreMessageActivity.class);
                       intent.putExtra("edittext", editText_phone.getText().toString());
                       setResult(RESULT_OK, intent);
                       finish();
                   }else {
                       Toast.makeText(getApplicationContext(),"联系人电话不能为空",Toast.LENGTH_LONG).show();
                   }
               }
           });
       }else if (getIntent().getStringExtra("from").equals("501")){  //店铺名称
           title.setText("店铺名称");
           editText_storename.setHint("请输入店铺名称");
           editText_storename.setVisibility(View.VISIBLE);
           editText_storename.setText(getIntent().getStringExtra("edittext"));
           tv_ok.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (editText_storename.getText().toString()!=null&&editText_storename.getText().toString().length()!=0){
                       Intent intent = new Intent(UniversalEditTextActivity.this, CreateStoreMessageActivity.class);
                       intent.putExtra("edittext", editText_storename.getText().toString());
                       setResult(RESULT_OK, intent);
                       finish();
                   }else {
                       Toast.makeText(getApplicationContext(),"店铺名称不能为空",Toast.LENGTH_LONG).show();
                   }
               }
           });
       }else if (getIntent().getStringExtra("from").equals("503")){  //客服电话
           title.setText("客服电话");
           editText_phone.setHint("请输入客服电话");
           // Same field as code 114, so both phone codes get the same input behaviour from the
           // layout.
           editText_phone.setVisibility(View.VISIBLE);
           editText_phone.setText(getIntent().getStringExtra("edittext"));
           tv_ok.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (editText_phone.getText().toString()!=null&&editText_phone.getText().toString().length()!=0){
                       Intent intent = new Intent(UniversalEditTextActivity.this, CreateStoreMessageActivity.class);
                       intent.putExtra("edittext", editText_phone.getText().toString());
                       setResult(RESULT_OK, intent);
                       finish();
                   }else {
                       Toast.makeText(getApplicationContext(),"客服电话不能为空",Toast.LENGTH_LONG).show();
                   }
               }
           });
       }




        // Finishing here without setResult gives the caller RESULT_CANCELED and no data.
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    /**
     * On API 21 and above, clears the translucent flag, lays content out under the status bar and
     * paints the bar transparent; on 19 and 20 it falls back to the translucent-status flag, and
     * below 19 it does nothing.
     */
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content extend behind the status bar, and LAYOUT_STABLE keeps
            // the reported insets steady while system bars change.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Needed before setStatusBarColor, which only has an effect when the window draws the
            // system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}

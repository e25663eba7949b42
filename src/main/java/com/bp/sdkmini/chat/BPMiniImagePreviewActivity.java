/*
 * Shows one image full screen, either a local file picked for sending or a chat image given by
 * name, and loads it through Universal Image Loader. onCreate sets up the loader, the views and
 * the listeners before it reads the intent, so the dialog and the click targets exist before any
 * load callback or click arrives. With a "preViewPath" extra the bottom send bar is shown, and OK
 * returns result code 2. Otherwise a long press opens a bottom dialog that saves the loaded bitmap
 * to the system image store. The load callback and the save action share the bitmap field, so
 * saving does nothing until loading has completed.
 */
package com.bp.sdkmini.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bp.sdkmini.BPMiniFunction;
import com.bp.sdkmini.R;
import com.bp.sdkmini.util.BPMiniToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

@SuppressLint("SdCardPath")
public class BPMiniImagePreviewActivity extends Activity {
    private ImageView imageView;
    
    private TextView cancelTextView;
    private TextView okTextView;
    RelativeLayout bottonLayout;
    
    /**
     * Set only by onLoadingComplete; stays null while loading is pending or after a failure, and
     * saveImageToLocalAlbum then does nothing.
     */
    private Bitmap resultBitmap;

    private Dialog saveDialog = null;// 保存图片的Dialog
    private View saveView = null;// 保存的Dialog的view
    private TextView saveToLocalTextView = null;// 保存到本地的按钮
    private TextView cancelSaveTextView = null;// 取消保存到本地的按钮
    
    protected ImageLoader imageLoader = null;
    private DisplayImageOptions imageOptions = null;
    private String imagePath = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BPMiniFunction.setScreenOrientation(BPMiniImagePreviewActivity.this);// 設置屏幕方向
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        overridePendingTransition(R.anim.bp_push_left_in, R.anim.bp_no_change_animation);
        setContentView(R.layout.bp_image_preview);
        // The loader must be ready before displayImage below, and initViews must run before
        // initListeners because the listeners are attached to the views it finds.
        initImageLoader();
        initViews();
        initListeners();
        
        // 获取本地大图路径
        Intent intent = getIntent();
        // 有预览路径时显示底部发送工具条
        String preViewPath = intent.getStringExtra("preViewPath");
        if(preViewPath != null){
            bottonLayout.setVisibility(View.VISIBLE);
            imagePath = "file://"+preViewPath;
        } else {// 聊天页面
            // Without preViewPath the intent must carry picName; if it is absent, picName is null
            // and the contains call below throws.
            String picName = intent.getStringExtra("picName");
            // Any name containing one of these storage substrings is treated as a local file path,
            // wherever the substring appears.
            if (picName.contains("/mnt") || picName.contains("/sdcard") || picName.contains("/storage")) {
                imagePath = "file://" + picName;
            } else {// 网络图片，去掉缩略图前缀加载大图
                if (picName.contains("th_")) {
                    picName = picName.replace("th_", "").trim();
                }
                imagePath = picName;
            }
        }

        //获取聊天图片
        imageLoader.displayImage(imagePath, imageView, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                resultBitmap = loadedImage;
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // A failed load closes the preview instead of leaving the fail placeholder on
                // screen.
                finish();
            }
        });
    }
    
    /**
     * 
     * Description 初始化页面
     */
    private void initViews(){
        imageView = findViewById(R.id.chat_big_pic);
        bottonLayout = findViewById(R.id.bottonLayout);
        cancelTextView = findViewById(R.id.cancelToSend);
        okTextView = findViewById(R.id.okToSend);
        // 保存dialog的view
        saveView = getLayoutInflater().inflate(R.layout.bp_save_big_image_to_local_view, null);
        saveToLocalTextView = saveView.findViewById(R.id.save_to_local_textview);
        cancelSaveTextView = saveView.findViewById(R.id.cancel_save_to_local_textview);

        // Built once and reused; showSaveDialog shows it and the two dialog buttons dismiss it.
        saveDialog = new Dialog(BPMiniImagePreviewActivity.this, R.style.lable_del_dialog);
        saveDialog.setContentView(saveView);
    }
    
    /**
     * 
     * Description 初始化控件事件
     */
    private void initListeners(){
        cancelTextView.setOnClickListener(btnClickListener);
        okTextView.setOnClickListener(btnClickListener);
        imageView.setOnLongClickListener(longClickListener);
        
        saveToLocalTextView.setOnClickListener(btnClickListener);
        cancelSaveTextView.setOnClickListener(btnClickListener);
    }
    
    /**
     * 控件点击监听器为了构建精简式的事件监听器 
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==okTextView){// 返回执行相关操作
                Intent intent= new Intent();
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Result code 2 with an otherwise empty intent; the caller decides what code 2
                // means.
                BPMiniImagePreviewActivity.this.setResult(2,intent);
                finish();
                // Called after finish so that the slide-out animation replaces the default exit
                // transition.
                overridePendingTransition(0, R.anim.bp_push_right_out);// 结束返回动画
            } else if(v==cancelTextView){// 取消并关闭页面
                finish();
            } else if (v == saveToLocalTextView) {// 保存到本地dialog
                // The dialog is dismissed before the save, so the toast appears without the dialog
                // over it.
                saveDialog.dismiss();
                saveImageToLocalAlbum();
            } else if (v == cancelSaveTextView) {// 取消保存dialog
                saveDialog.dismiss();
            }
        }
    };
    /**
     * 
     * Description Image的OnLongClickListener实例
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(v==imageView){
                showSaveDialog();
            }
            // Returning false reports the long press as not consumed.
            return false;
        }
    };
    
    /**
     * Gravity, animation and full-width layout are reapplied on every show, so the sheet sits at
     * the bottom edge across the screen.
     */
    private void showSaveDialog() {
        final Window saveWindow = saveDialog.getWindow();
        saveWindow.setGravity(Gravity.BOTTOM);
        saveWindow.setWindowAnimations(R.style.share_style);
        saveWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        saveDialog.show();
    }
    
    /**
     * 保存到本地
     */
    private void saveImageToLocalAlbum() {
        if (resultBitmap != null) {
            ContentResolver cr = getContentResolver();
            
            // insertImage returns the URI string of the new media row, or null on failure; that
            // null is the only signal used to pick the tip.
            String url = MediaStore.Images.Media.insertImage(cr, resultBitmap, "AA", "save from phone");
            String tip;
            if (url != null) {
                tip = "保存成功";
            } else {
                tip = "保存失败";
            }
            BPMiniToast.makeText(getApplicationContext(), tip);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the slide-out animation, and the key is still passed on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.bp_push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 
     * Description 初始化图片加载器
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // One drawable is used as the loading stub, the empty-URI image and the failure image.
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha; a 1000x1000
        // image uses about 2 MB instead of 4 MB.
        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bp_default_chat_pic).showImageForEmptyUri(R.drawable.bp_default_chat_pic)
                .showImageOnFail(R.drawable.bp_default_chat_pic).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成
    }
}

/*
 * Shows a full-width share sheet at the bottom of the screen with five Umeng share targets and one
 * entry that saves the picture to local storage. Which picture is used depends on type, fixed at
 * construction: 0 uses the Bitmap from setBitmap, and any other value uses the resource id from
 * setDrawable. Both are read only when an icon is tapped, so the matching setter must be called
 * before then. Saving runs on a new thread and reports its result with a toast on the main thread.
 */
package com.valdafen.ancientbooks.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.model.MyModel;
import com.valdafen.ancientbooks.utils.FileUtils;
import com.valdafen.ancientbooks.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareViewDialog extends Dialog {
    /**
     * Held as an Activity because ShareAction is built from it. The constructor casts, so a
     * non-Activity context throws ClassCastException.
     */
    private Activity context;
    /**
     * Resource id of the picture used when type is not 0.
     */
    private int drawable;
    private List<MyModel> modelList=new ArrayList<>();
    private LinearLayout shareMain;
    private TextView cancel;
    private Bitmap bitmap;
    private int type;
    public ShareViewDialog(@NonNull Context context,int type) {
        super(context, R.style.AlertChooser);
        this.context= (Activity) context;
        this.type=type;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap=bitmap;
    }
    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(context);
        // Full screen width, anchored to the bottom with no vertical offset, so the sheet sits on
        // the bottom edge.
        lp.gravity = Gravity.BOTTOM;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        // The views are built here, so the icons exist only once the dialog is first created.
        initView();
    }

    private void initView() {
        setContentView(R.layout.share_dialog_layout);
        shareMain = findViewById(R.id.share_main);
        cancel = findViewById(R.id.share_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Entries appear in this order. Each carries a label, an icon and the platform passed to
        // doShare.
        modelList.add(new MyModel(context.getString(R.string.sharetosina), R.drawable.umeng_socialize_sina,SHARE_MEDIA.SINA));
        modelList.add(new MyModel(context.getString(R.string.sharetowechat), R.drawable.umeng_socialize_wechat,SHARE_MEDIA.WEIXIN));
        modelList.add(new MyModel(context.getString(R.string.sharetocircle), R.drawable.umeng_socialize_wxcircle,SHARE_MEDIA.WEIXIN_CIRCLE));
        modelList.add(new MyModel(context.getString(R.string.sharetoqq), R.drawable.umeng_socialize_qq,SHARE_MEDIA.QQ));
        modelList.add(new MyModel(context.getString(R.string.sharetozong), R.drawable.umeng_socialize_qzone,SHARE_MEDIA.QZONE));
        // No platform, because this entry is handled by savePic instead of doShare.
        modelList.add(new MyModel(context.getString(R.string.savepic), R.drawable.umeng_savep,null));
        for (final MyModel myModel:modelList
             ) {
            View view=View.inflate(context,R.layout.share_item,null);
            ImageView shareIcon= view.findViewById(R.id.share_iv);
            TextView shareText=view.findViewById(R.id.share_txt);
            shareIcon.setImageResource(myModel.getRes());
            shareText.setText(myModel.getName());
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The save entry is recognised by its label, not by its null platform, so no
                    // share entry may reuse the savepic label.
                    if (myModel.getName().equals(context.getString(R.string.savepic))){
                        savePic();
                    }else {
                        doShare(myModel.getShare_media());
                    }
                    // The dialog closes right after the share or save starts. The save keeps
                    // running on its own thread, and its toast still uses the activity.
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each item is spaced by dip2px(20) above and below and by dip2px(12) on each side.
            params.bottomMargin=ScreenUtils.dip2px(context,20f);
            params.topMargin=ScreenUtils.dip2px(context,20f);
            params.leftMargin=ScreenUtils.dip2px(context,12f);
            params.rightMargin=ScreenUtils.dip2px(context,12f);
            shareMain.addView(view,params);
        }
    }
    private void doShare(SHARE_MEDIA share_media) {
        UMImage umImage = getUmengImage();
        // All four callbacks are empty, so this dialog gives no message on success, error or
        // cancel.
        new ShareAction(context).setPlatform(share_media).withMedia(umImage).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }
    private UMImage getUmengImage(){
        UMImage umImage ;
        if (type==0){
            umImage = new UMImage(context,bitmap);
        }else {
            umImage = new UMImage(context,drawable);
        }
        // PNG is used for both sources, matching the format savePic writes.
        umImage.compressFormat= Bitmap.CompressFormat.PNG;
        return umImage;
    }
    private void savePic() {
        // emits the saved file path, or "" on failure
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                File appDir = new File(FileUtils.getFilePath());
                // If the folder cannot be created, opening the stream below fails with
                // FileNotFoundException. Then "" is emitted and the failure toast shows.
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // The name comes from the current time in milliseconds, so saves made in different
                // milliseconds get different files.
                String fileName = "img_" + System.currentTimeMillis() + ".png";
                File file = new File(appDir, fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                    e.onNext("");
                    return;
                }
                try {
                    // type 0 saves the drawn bitmap; the other types save the drawable's picture.
                    Bitmap picture = type == 0 ? bitmap : BitmapFactory.decodeResource(context.getResources(), drawable);
                    // Quality 100 has no effect, because PNG is lossless.
                    picture.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    // The stream is closed here on success. On an IOException the catch closes it
                    // instead before reporting failure.
                    fos.close();
                } catch (IOException ioException) {
                    try {
                        fos.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                    e.onNext("");
                    return;
                }
                // Reached only when writing and closing succeeded. The absolute path is what the
                // consumer treats as success.
                e.onNext(file.getAbsolutePath());
            }
        });
        Consumer<String> consumer = new Consumer<String>() {
            @Override
            public void accept(String s) throws FileNotFoundException {
                // Any non-empty string counts as success, so only the "" emitted on failure brings
                // up the failure toast.
                if (TextUtils.isEmpty(s)){
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The file is written on a new thread, and the result is delivered on the main thread,
        // where the toast must be shown.
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}

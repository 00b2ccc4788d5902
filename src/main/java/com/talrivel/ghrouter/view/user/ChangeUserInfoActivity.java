/*
 * Edits the user's nickname and avatar, and saves them to the server and to a locally cached
 * UserInfoEntity. Picking an avatar goes through a permission request, then a photo picker, then
 * onActivityResult. That step shows a thumbnail, encodes the photo as Base64 JPEG and uploads it,
 * and the handler keeps the returned image URLs. The save button sends the nickname, plus the
 * first uploaded URL only if a new picture was picked and its upload reply has arrived. An "OK"
 * reply updates the cached user info, shows a dialog, then sets result 100 and finishes.
 */
package com.talrivel.ghrouter.view.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.ImageLoadEntity;
import com.talrivel.ghrouter.entity.UserInfoEntity;
import com.talrivel.ghrouter.http.ImageController;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.utils.Api23WriteUtils;
import com.talrivel.ghrouter.utils.BitmapUtils;
import com.talrivel.ghrouter.utils.SharedPreferencesUtils;
import com.talrivel.ghrouter.utils.Utils;
import com.talrivel.ghrouter.utils.viewutils.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_user_info)
public class ChangeUserInfoActivity extends BaseActivity {

    @ViewInject(R.id.et_column_name)
    TextView et_column_name;
    @ViewInject(R.id.iv_btn_finish)
    LinearLayout iv_btn_finish;
    @ViewInject(R.id.tv_more)
    TextView tvMore;
    @ViewInject(R.id.et_user_Name)
    TextView et_user_Name;// 用户账号，默认为手机号
    @ViewInject(R.id.et_user_nickName)
    EditText et_user_nickName;// 用户昵称
    @ViewInject(R.id.cimg_user_head)
    CircleImageView cimg_user_head; // 用户头像
    @ViewInject(R.id.rl_update_img)
    RelativeLayout rlUpdateImg;
    /**
     * Used when the picker is launched and passed to Api23WriteUtils. onActivityResult accepts
     * only this code.
     */
    private static final int REQUEST_CODE = 100;


    ///6.0 系统
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // 图片加载
    private ArrayList<ImageLoadEntity> loadEntityArrayList = new ArrayList<>();
    private boolean isChangeHead = false; // 是否更换了照片
    /**
     * Two replies share this handler. UploadImage_CODE stores the uploaded images' URLs, and
     * ChangeInfo_CODE handles the save result.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                ///// 修改图片上传
                case Constants.UploadImage_CODE:
                    // Cleared first, so a later upload replaces the earlier one and index 0 is
                    // always the latest image.
                    loadEntityArrayList.clear();
                    loadEntityArrayList.addAll(JSON.parseArray((String) msg.obj, ImageLoadEntity.class));
                    break;
                case Constants.ChangeInfo_CODE:
                    try {
                        // The reply text "OK" means success, and any other text is shown as the
                        // message. A null or non-String obj, or a null userInfo, throws inside the
                        // try and ends in the generic error dialog.
                        if (((String) msg.obj).equals("OK")) {
                            // The cached nickname comes from the edit box at reply time, not from
                            // the server reply.
                            userInfo.setUI_NickName(et_user_nickName.getText().toString());
                            // The picture was sent only when a new one was picked and uploaded.
                            if (isChangeHead && loadEntityArrayList.size() > 0) {
                                userInfo.setUI_Picture(loadEntityArrayList.get(0).getURL());
                            }
                            SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, "userInfo");
                            // Written under the same preferences name and key that initDate reads.
                            sharedPreferencesUtils.setObject("userInfo", userInfo);
                            AlertDialog dialog = new AlertDialog(context, "提示", "您已经成功修改信息！", new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    // The listener ignores which button was pressed, so any dialog
                                    // button sets result 100 and closes the activity.
                                    setResult(100);
                                    finish();
                                }
                            });
                            dialog.show();
                        }else{
                            new AlertDialog(context, "提示", (String) msg.obj).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        new AlertDialog(context, "提示", "信息保存出错，请重试！").show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void findViews() {
        // The title-bar text view is relabeled and acts as the save button.
        tvMore.setText("保存");
        et_column_name.setText("个人资料");
    }

    @Override
    protected void setEvent() {
        iv_btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlUpdateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not open the picker directly. onRequestPermissionsResult opens it when a
                // grant arrives with request code 321.
                Api23WriteUtils api23WriteUtils = new Api23WriteUtils(context, permissions, ChangeUserInfoActivity.this, REQUEST_CODE, 1);
                api23WriteUtils.Write();
            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a photo was picked but its upload reply has not yet been handled, the list is
                // empty and an empty picture string is sent.
                if (isChangeHead && loadEntityArrayList.size() > 0) {
                    UserController.getInstance().ChangeUserInfo(context, handler, et_user_nickName.getText().toString(), loadEntityArrayList.get(0).getURL());
                } else {
                    UserController.getInstance().ChangeUserInfo(context, handler, et_user_nickName.getText().toString(), "");
                }
            }
        });
    }

    private ArrayList<String> photos = new ArrayList<>();//选择回调
    private ArrayList<String> photosAll = new ArrayList<>();//拍照相关

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_CODE is handled. A cancelled pick leaves the old
        // avatar and isChangeHead unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos.size() > 0) {
                    // The picker allows one photo, so photosAll normally holds one path. Clearing
                    // it at size 1 makes each new pick replace the old one: 1, cleared, then 1
                    // again.
                    if (photosAll.size() == 1) {
                        photosAll.clear();
                    }
                    photosAll.addAll(photos);
                    Log.i("AdviceActivity", "====photo==>" + photos);

                    // The upload runs before the thumbnail is shown. The thumbnail is scaled to
                    // 30dp by 30dp from the first path.
                    loadImage(photosAll);
                    Bitmap bitMapHead = BitmapUtils.getImageThumbnail(photosAll.get(0), Utils.dp2px(context, 30), Utils.dp2px(context, 30));
                    cimg_user_head.setImageBitmap(bitMapHead);

                    // Set as soon as a photo is picked. Saving still also needs a stored upload
                    // URL.
                    isChangeHead = true;
                }
            }
        }
    }


    /**
     * Each path becomes one JSON object tagged "User" and "JPG", and all of them go out in one
     * request. Any exception while building the array is logged, and nothing is sent.
     */
    private void loadImage(final ArrayList<String> photos) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < photos.size(); i++) {
                // Null when the file can't be decoded. org.json drops a key put with a null value,
                // so that object has no Image_String.
                String base64 = getBase64(photos.get(i));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Image_String", base64);
                jsonObject.put("Image_Type", "User");
                jsonObject.put("FileExtensionName", "JPG");
                // Put at index i keeps the array in the same order as the paths.
                jsonArray.put(i, jsonObject);
            }
            UserController.getInstance().loadImage(context, handler, jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将图片压缩为JPEG后转为Base64字符串，无法解码时返回null
     */
    private String getBase64(String uri) {
        // decodeFile returns null for a missing or unreadable file, and the method then returns
        // null.
        Bitmap bitmap = BitmapFactory.decodeFile(uri);
        String result = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 50. Base64.DEFAULT also inserts line breaks into the encoded
                // text.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing a ByteArrayOutputStream again after the try has no effect, so this runs
                // safely on both paths.
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 321 is handled, and only on API 23 or higher. Both denial branches
        // show the same settings hint.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!showRequestPermission) {
                        AlertDialog dialog = new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限");
                        dialog.show();
                    } else {
                        AlertDialog dialog = new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限");
                        dialog.show();
                    }
                } else {
                    PhotoPickerIntent intent = new PhotoPickerIntent(context);
                    // Limiting the picker to one photo is what the photosAll reset in
                    // onActivityResult depends on.
                    intent.setPhotoCount(1);
                    intent.setShowCamera(true);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        }
    }


    /**
     * Loaded in initDate, then updated and written back by the ChangeInfo_CODE handler.
     */
    private UserInfoEntity userInfo;

    @Override
    protected void initDate() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, "userInfo");
        // The stored object may be null on first use. In that case the fields stay empty, and the
        // save path that writes userInfo fails and says so.
        userInfo = sharedPreferencesUtils.getObject("userInfo", UserInfoEntity.class);
        // With no cached user, the nickname, account and avatar views keep their layout defaults.
        if (userInfo != null) {
            String ui_nickName = userInfo.getUI_NickName();
            if (ui_nickName != null) {
                et_user_nickName.setText(ui_nickName);
                // Puts the cursor at the end of the loaded nickname.
                et_user_nickName.setSelection(ui_nickName.length());
            }
            et_user_Name.setText("" + userInfo.getUI_Mobile());
            String ui_picture = userInfo.getUI_Picture();
            if (ui_picture != null) {
                ImageController.getInstance().Icon(cimg_user_head, ui_picture);
            }
        }
    }
}

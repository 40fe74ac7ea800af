/*
 * Shows the signed-in user's profile page and lets the user replace the avatar with a picture from
 * the device gallery. A MineViewModel scoped to this fragment is asked for data once the view
 * exists, and its user, head-image and edit-result LiveData drive the avatar, the text fields and
 * a toast. Tapping the avatar runs a fixed chain: a choice dialog, then a storage permission
 * check, then the system image picker. The picked image is read from its file path, downsampled so
 * that neither side exceeds MAX_LENGTH, JPEG-compressed and handed to the view model for upload.
 */
package com.zenvafen.ui.mine;

import android.Manifest;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.ToastHelper;
import com.zenvafen.common.login.LoginHelper;
import com.zenvafen.common.login.UserHeadUploadResp;
import com.zenvafen.common.util.FileUtil;
import com.zenvafen.domain.mine.MineViewModel;
import com.zenvafen.domain.mine.PersonalInfoData;
import com.zenvafen.ui.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AboutFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Upper bound in pixels for each side of a decoded avatar; readImage passes it to
     * getBitmapScaleOption to pick the sample size.
     */
    private static final int MAX_LENGTH = 1600;
    private static final int QRCODE_PIC_MAX_LENGTH = 1000;

    MineViewModel model;

    View exitLogin;
    SimpleDraweeView avar;
    TextView nickName;
    TextView sexName;
    TextView phone;
    TextView statusTxt;

    View nickView;
    View sexView;
    View phoneView;
    View statusView;

    /**
     * Set in onCreate from the "openId" argument; it stays null when the fragment has no arguments
     * and becomes empty when the bundle lacks that key.
     */
    String openId;
    static final int TYPE_NICK = 10001;
    static final int TYPE_SEX = 10002;
    static final int TYPE_PHONE = 10003;
    static final int TYPE_CARTSN = 10004;
    static final int TYPE_VEHI = 10005;
    static final int TYPE_CARHOLDER = 10006;
    static final int TYPE_CARVIN = 10007;
    static final int TYPE_ENGINESN = 10008;
    static final int TYPE_REGISTER = 10009;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            openId = bundle.getString("openId","");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.mine_info_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // ViewModelProviders.of(this) returns the instance kept for this fragment across
        // configuration changes. pullData runs before the observers are added, which is fine
        // because LiveData still hands its latest value to an observer that registers later.
        model = ViewModelProviders.of(this).get(MineViewModel.class);
        model.pullData();
        // The view lifecycle owner drops these observers in onDestroyView, so a recreated view
        // does not end up with duplicate observers.
        model.getUserData().observe(getViewLifecycleOwner(), new Observer<PersonalInfoData>() {
            @Override
            public void onChanged(PersonalInfoData personalInfoData) {
                updateView(personalInfoData);
            }
        });

        model.getHeadData().observe(getViewLifecycleOwner(), new Observer<UserHeadUploadResp>() {
            @Override
            public void onChanged(UserHeadUploadResp resp) {
                // A null response or one without a head image URL leaves the current avatar as it
                // is.
                if (resp != null && !TextUtils.isEmpty(resp.headImage)){
                    Uri uri = Uri.parse(resp.headImage);
                    avar.setImageURI(uri);
                }
            }
        });

        model.getEditResult().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ToastHelper.longToast(getActivity(),"修改成功～");
            }
        });
    }

    public static AboutFragment getInstance(){
        return new AboutFragment();
    }


    @Override
    public String getTitle() {
        return getString(R.string.title_user_info);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void initView(View view){
        ((TextView)view.findViewById(R.id.user_label)).setText("头像");
        avar = view.findViewById(R.id.circleImageView);
        avar.setOnClickListener(this);
    }

    /**
     * Null data leaves every view unchanged. The setTextView helper is inherited from
     * BaseFragment, and the sex code is turned into a label by getSexName.
     */
    private void updateView(PersonalInfoData data){
        if (data == null){
            return;
        }
        avar.setImageURI(data.headImage);
        setTextView(nickName,data.nickName);
        setTextView(sexName,getSexName(data.sex));
        setTextView(phone,data.phone);
        setTextView(statusTxt,data.formatStatus);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view identity. The avatar leads into the photo flow, and the exit view
        // leads into the sign-out confirmation.
        if (v == exitLogin){
            loginout();
        } else if (v == avar){
            showChosePhotoDialog();
        }
    }

    protected void loginout(){
        // Confirmation dialog: OK signs out through LoginHelper and then calls clearView, and
        // cancel does nothing.
        UiUtils.createDialog(getActivity(), 0, null, "确定要退出登录吗？", "确定", new UiUtils.DialogBack() {
            @Override
            public void onButtonOk(Dialog dialog) {
                LoginHelper.getInstance().exitLogin();
                clearView();
            }

            @Override
            public void onButtoCancel(Dialog dialog) {

            }
        }, true);
    }

    /**
     * Does nothing when checkActivity rejects the host activity. Each button dismisses the dialog
     * first, so it does not stay on screen under the permission prompt or the picker.
     */
    private void showChosePhotoDialog(){
        FragmentActivity activity = getActivity();
        if (checkActivity(activity)){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Translucent_NoTitle);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_photo, null);
            builder.setView(view);
            Dialog dialog = builder.create();
            TextView toPhoto = view.findViewById(R.id.choose_photo);

            toPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkPhotoPermission();
                }
            });
            TextView cancel = view.findViewById(R.id.choose_photo_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the photo request code is handled; a match goes straight on to choosePhoto.
        if (requestCode == RC_CHOOSE_PHOTO){
            choosePhoto();
        }
    }

    /**
     * If READ_EXTERNAL_STORAGE is already granted, the picker opens at once. Otherwise the
     * permission is requested with RC_CHOOSE_PHOTO, the same code onRequestPermissionsResult looks
     * for.
     */
    private void checkPhotoPermission(){
        if (!checkActivity(getActivity())){
            return;
        }
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    RC_CHOOSE_PHOTO);
        } else {
            choosePhoto();
        }
    }
    /**
     * Builds a one-field input dialog. OK dismisses it and passes the trimmed text with the given
     * type to upLoadChange. A null Editable shows an input-error toast instead.
     */
    private void changeText(final int type){
        FragmentActivity activity = getActivity();
        if (checkActivity(activity)){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_userinfo, null);
            builder.setView(view);
            Dialog dialog = builder.create();
            final EditText editText = view.findViewById(R.id.user_input);
            TextView confirm = view.findViewById(R.id.user_input_ok);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (editText.getText() != null){
                        String label = editText.getText().toString().trim();
                        upLoadChange(type,label);
                    } else {
                        ToastHelper.longToast(getActivity(),"输入有误～");
                    }
                }
            });
            TextView cancel = view.findViewById(R.id.user_input_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * The permission request and the picker launch share this request code, so both callbacks
     * recognise the same avatar flow.
     */
    public static final int RC_CHOOSE_PHOTO = 2;
    private void choosePhoto(){
        Intent photoCon = new Intent(Intent.ACTION_PICK,null);
        photoCon.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(photoCon,RC_CHOOSE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent or a null data Uri ends the flow without an upload.
        if (requestCode == RC_CHOOSE_PHOTO && data != null){
            Uri uri = data.getData();
            if (uri != null){
                byte[] bytes = getImfBytes(getActivity(),uri);
                model.uploadHeadPhoto(bytes);
            }
        }

    }



    /**
     * Decodes a downsampled bitmap, compresses it to JPEG at quality 50 into memory and returns
     * the bytes. The bitmap is recycled right after compressing because only the bytes are used
     * from then on. Returns null when readImage yields no bitmap.
     */
    private byte[] getImfBytes(Context context , Uri uri){
        Bitmap bitmap = readImage(context,uri);
        if (bitmap == null){
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50,baos);
        bitmap.recycle();
        return baos.toByteArray();
    }

    /**
     * Decodes in two passes. The first pass uses inJustDecodeBounds to read only the width and
     * height, without allocating pixels. A sample size is chosen from those dimensions, and the
     * second pass decodes the pixels from a FileInputStream. Only FileNotFoundException is caught,
     * which leaves the result null, and an IOException on close is ignored.
     */
    public static Bitmap readImage(Context context, Uri imgUri) {
        if (imgUri == null) {
            return null;
        }

        Bitmap bitmap = null;
        FileInputStream is = null;

        try {
            // The Uri is resolved to a file path because both decodeFile and FileInputStream work
            // on paths.
            String picPath = FileUtil.getFilePathByUri(context, imgUri);
            BitmapFactory.Options opts0 = new BitmapFactory.Options();
            opts0.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, opts0);

            BitmapFactory.Options opts = getBitmapScaleOption(opts0.outHeight, opts0.outWidth, MAX_LENGTH);
            is = new FileInputStream(picPath);
            bitmap = BitmapFactory.decodeStream(is, null, opts);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
    /**
     * Worked example with length 1600 and a 4000x3000 image: the first step gives 2000x1500 with
     * ratio 2, the second gives 1000x750 with ratio 4, and the loop stops. inSampleSize is 4, so
     * the decoder produces about 1000x750. Sides already within length, including zero or negative
     * values, leave the ratio at 1. The ratio is always a power of two.
     */
    private static BitmapFactory.Options getBitmapScaleOption(int height, int width, int length) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        int ratio = 1;
        int scaleHeight = height;
        int scaleWidth = width;
        // halve the sample size until both sides fit within length
        while (scaleHeight > length || scaleWidth > length) {
            scaleHeight /= 2;
            scaleWidth /= 2;
            ratio *= 2;
        }
        options.inSampleSize = ratio;
        return options;
    }

    private void clearView(){
    }
    /**
     * Sex code 1 gives the male label, 2 gives the female label, and any other value gives the
     * unknown label.
     */
    private String getSexName(int sex){
        String name;
        switch (sex) {
            case 1:
                name = "男";
                break;
            case 2:
                name = "女";
                break;
            default:
                name = "未知";
        }
        return name;
    }


    private void upLoadChange(final int editType, String label){

    }
}

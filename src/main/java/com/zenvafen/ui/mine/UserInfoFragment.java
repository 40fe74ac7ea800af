/*
 * Profile screen fragment that shows avatar, nickname, sex, phone and status from MineViewModel
 * and lets the user change nickname, sex and avatar. onViewCreated binds the views, requests the
 * profile and observes three LiveData streams. Profile data refreshes every field, an upload
 * response swaps in the new avatar URL, and each edit result shows a toast and reloads the profile
 * on success. An avatar change passes through a chooser dialog, a storage-read permission check,
 * the system image picker and onActivityResult. There the picked file is downsampled by powers of
 * two until neither side exceeds MAX_LENGTH, compressed to JPEG and handed to the view model as
 * bytes.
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
import com.zenvafen.common.login.UserHeadUploadResp;
import com.zenvafen.common.util.FileUtil;
import com.zenvafen.domain.mine.MineViewModel;
import com.zenvafen.domain.mine.PersonalInfoData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 个人中心界面 <br>
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
	
	SimpleDraweeView avar;
	View nickView;
	TextView nickName;
	View sexView;
	TextView sexName;
	View phoneView;
	TextView phone;
	View statusView;
	TextView statusTxt;
	String openId;
	MineViewModel model;
	/**
	 * Largest edge, in pixels, that a picked image may keep after power-of-two downsampling in
	 * getBitmapScaleOption.
	 */
	private static final int MAX_LENGTH = 1600;
	/**
	 * Used as both the permission request code and the album picker request code;
	 * onRequestPermissionsResult and onActivityResult each match on it.
	 */
	public static final int RC_CHOOSE_PHOTO = 2;
	
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		//inflate the view in the parent view
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.mine_info_fragment, container, false);
		return content;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The model must exist before the observers are attached. Fetching starts first, but
		// LiveData still delivers its latest value to each observer once that observer is
		// registered and active.
		model = ViewModelProviders.of(this).get(MineViewModel.class);
		model.pullData();
		model.getUserData().observe(this, new Observer<PersonalInfoData>(){
			@Override
			public void onChanged(PersonalInfoData data) {
				updateView(data);
			}
		});
		model.getHeadData().observe(this, new Observer<UserHeadUploadResp>() {
			@Override
			public void onChanged(UserHeadUploadResp resp) {
				// An absent response or empty image URL leaves the current avatar in place.
				if(resp != null){
					if(!TextUtils.isEmpty(resp.headImage)){
						Uri uri = Uri.parse(resp.headImage);
		        		avar.setImageURI(uri);
					}
				}
			}
		});
		
		model.getEditResult().observe(this, new Observer<Boolean>(){
			@Override
			public void onChanged(Boolean result) {
				ToastHelper.longToast(getActivity(), result?"修改成功～":"修改失败～");
				// Only a successful edit triggers a fresh pullData, which then refreshes the
				// fields through the profile observer; a failure only shows a toast.
				if(result){
					model.pullData();
				}
			}
		});
	}

	public static UserInfoFragment getInstance(){
		return new UserInfoFragment();
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.title_user_info);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The status area also gets this listener, but its clicks reach onClick and fall through every
	 * branch.
	 */
	private void initView(View fragmentView){
		avar = (SimpleDraweeView) fragmentView.findViewById(R.id.circleImageView);  
        avar.setOnClickListener(this);
        
        nickView = fragmentView.findViewById(R.id.user_nick_area);
        nickName = (TextView) fragmentView.findViewById(R.id.user_nick_name_value);   
        nickView.setOnClickListener(this);
        
        sexView = fragmentView.findViewById(R.id.user_sex);
        sexName = (TextView) fragmentView.findViewById(R.id.user_sex_value);   
        sexView.setOnClickListener(this);
        
        phoneView = fragmentView.findViewById(R.id.user_phone);
        phone = (TextView) fragmentView.findViewById(R.id.user_phone_value);   
        phoneView.setOnClickListener(this);
        
        statusView = fragmentView.findViewById(R.id.user_status);
        statusTxt = (TextView) fragmentView.findViewById(R.id.user_status_value);   
        statusView.setOnClickListener(this);
	}
	
	/**
	 * Null data is ignored, so the last shown values stay. The numeric sex code is turned into a
	 * label by getSexName before display.
	 */
	private void updateView(PersonalInfoData data){
		if(data == null)
			return;
		avar.setImageURI(data.headImage);
		setTextView(nickName, data.nickName);
		setTextView(sexName, getSexName(data.sex));
		setTextView(phone, data.phone);
		setTextView(statusTxt, data.formatStatus);
	}
	
	@Override
	public void onClick(View v) {
		if(v == avar){
			showChosePhotoDialog();
		}else if(v == nickView){
			this.changeNick();
		}else if(v == phoneView){
			//点击手机号不做处理
		}else if(v == sexView){
			this.changeSex();
		}
	}
	
	/**
	 * Choosing the photo row dismisses the dialog before the permission check, which may then show
	 * the system permission prompt.
	 */
	private void showChosePhotoDialog(){
		FragmentActivity activity = getActivity();
		if(!checkActivity(activity)) return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_photo, null);
		builder.setView(view);
		final Dialog dialog = builder.create();
		TextView take_photo = (TextView)view.findViewById(R.id.choose_photo);
		take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				checkPhotoPermission();
			}
		});
		TextView take_photo_cancel = (TextView)view.findViewById(R.id.choose_photo_cancel);
		take_photo_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any answer to the RC_CHOOSE_PHOTO request leads to the picker; grantResults is not
		// consulted.
		if(requestCode == RC_CHOOSE_PHOTO){
			choosePhoto();
		}
	}
	
	private void checkPhotoPermission(){
		if(!checkActivity(getActivity())) return;
		// READ_EXTERNAL_STORAGE is requested only while not granted; once granted, the picker
		// opens directly.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RC_CHOOSE_PHOTO);
        } else {
        	choosePhoto();
        }
	}
	
	
	/**
	 * The trimmed text goes to the view model. Whether the change succeeded arrives later through
	 * the edit-result observer, not here.
	 */
	private void changeNick(){
		FragmentActivity activity = getActivity();
		if(!checkActivity(activity)) return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_input_userinfo, null);
		builder.setView(view);
		final Dialog dialog = builder.create();
		final EditText editText = (EditText)view.findViewById(R.id.user_input);
		TextView ok = (TextView)view.findViewById(R.id.user_input_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(editText.getText() != null){
					String nick = editText.getText().toString().trim();
					//昵称修改
					model.changeNick(nick);
				}else{
					ToastHelper.longToast(getActivity(), "输入有误～");
				}
			}
		});
		TextView cancel = (TextView)view.findViewById(R.id.user_input_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	
	/**
	 * Uses the same input layout as changeNick, but retitles it and sends the trimmed text to
	 * changeName. Its outcome also arrives through the edit-result observer.
	 */
	private void changeName(){
		FragmentActivity activity = getActivity();
		if(!checkActivity(activity)) return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_input_userinfo, null);
		builder.setView(view);
		final Dialog dialog = builder.create();
		TextView title = (TextView)view.findViewById(R.id.user_edit_title);
		title.setText("修改名称");
		final EditText editText = (EditText)view.findViewById(R.id.user_input);
		TextView ok = (TextView)view.findViewById(R.id.user_input_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(editText.getText() != null){
					String name = editText.getText().toString().trim();
					//名称修改
					model.changeName(name);
				}else{
					ToastHelper.longToast(getActivity(), "输入有误～");
				}
			}
		});
		TextView cancel = (TextView)view.findViewById(R.id.user_input_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	
	/**
	 * The boy option sends 1 and the girl option sends 2, the same codes getSexName maps back to
	 * labels.
	 */
	private void changeSex(){
		FragmentActivity activity = getActivity();
		if(!checkActivity(activity)) return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_sex, null);
		builder.setView(view);
		final Dialog dialog = builder.create();
		TextView boy = (TextView)view.findViewById(R.id.choose_boy);
		boy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				model.changeSex(1);
			}
		});
		TextView girl = (TextView)view.findViewById(R.id.choose_girl);
		girl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				model.changeSex(2);
			}
		});
		TextView cancel = (TextView)view.findViewById(R.id.choose_sex_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	
	/**
	 * ACTION_PICK over the external images collection, limited to image MIME types. The chosen
	 * item's content URI comes back to onActivityResult under RC_CHOOSE_PHOTO.
	 */
	private void choosePhoto() {
         Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
         openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
         startActivityForResult(openAlbumIntent, RC_CHOOSE_PHOTO);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. A cancelled pick that returns no data or no URI is dropped by
		// the null checks.
		if (requestCode == RC_CHOOSE_PHOTO && data != null) {
            Uri uri = data.getData();
            if(uri != null){
            	//上传图片
            	byte[] imgByte = getImfBytes(getActivity(), uri);
            	model.uploadHeadPhoto(imgByte);
            }
        }
	}
	
	/**
	 * Compresses at JPEG quality 50 and recycles the bitmap right away, since only the bytes are
	 * kept. Returns null when readImage produced no bitmap.
	 */
	private byte[] getImfBytes(Context context, Uri uri) {
        Bitmap image = UserInfoFragment.readImage(context, uri);
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        image.recycle();
        return baos.toByteArray();
    }
	
	
    /**
     * Works in two passes. The first decodes bounds only, which yields the image size without
     * allocating pixels. The second reopens the file and decodes it with the computed sample size.
     * A missing file is logged and yields null, and the stream is closed in finally either way.
     */
    public static Bitmap readImage(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        try {
            String filePath = FileUtil.getFilePathByUri(context, uri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds=true;
            BitmapFactory.decodeFile(filePath, options);
            // The bounds from the first pass pick the sample size, so the full-size image is never
            // held in memory.
            final BitmapFactory.Options option = getBitmapScaleOption(options.outHeight, options.outWidth, MAX_LENGTH);

            fileInputStream = new FileInputStream(filePath);

            bitmap = BitmapFactory.decodeStream(fileInputStream, null, option);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
	
	/**
	 * Halves both sides until each is at most maxLength, doubling the sample size each time.
	 * Example: 4000x3000 with limit 1600 goes to 2000x1500 (size 2), then to 1000x750 (size 4), so
	 * inSampleSize is 4. An image already within the limit keeps size 1.
	 */
	private static BitmapFactory.Options getBitmapScaleOption(final int height, final int width, final int maxLength) {
        int heightRatio = height, widthRatio = width;

        final BitmapFactory.Options options = new BitmapFactory.Options();

        int sampleSize = 1;
        while (heightRatio > maxLength || widthRatio > maxLength) {
            heightRatio /= 2;
            widthRatio /= 2;
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;

        return options;
    }
	
	
	/**
	 * Codes 1 and 2 give the male and female labels. Any other value, including an unset one,
	 * shows the prompt asking the user to choose.
	 */
	private String getSexName(int sex){
		switch(sex){
		case 1:
			return "男";
		case 2:
			return "女";
		default:
			return "请选择性别";
		}
	}
}

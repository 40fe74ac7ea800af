package com.zenvafen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvafen.common.BaseApplication;
import com.zenvafen.domain.mine.PersonalInfoData;


import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Base of the mine-area tests (J25-J29, J34, J35...), with their shared helpers. */
public abstract class MineTests extends AppTestCase {

    protected static PersonalInfoData profile() throws Exception {
        return api().getPersonalInfo().execute().body().data;
    }

    /** Gives the logged-in user an avatar on the server; returns its url. */
    protected static String uploadAvatar() throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("headImg", "a.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3})).build();
        return api().upload(body).execute().body().data.headImage;
    }

    /** The uri the avatar view was last given. */
    protected static String shownUri(View view) {
        Object controller = ((SimpleDraweeView) view).getController();
        return controller == null ? "" : String.valueOf((Object) ReflectionHelpers.callInstanceMethod(controller, "getMainUri"));
    }

    /** A small PNG written to the cache dir. */
    protected static File smallImage() throws Exception {
        File file = new File(BaseApplication.getInstance().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static Intent nextStarted() {
        return Shadows.shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
    }
}

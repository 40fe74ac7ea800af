/*
 * Runs the profile screen's network calls and hands each result to observers through LiveData.
 * Each pull or edit method enqueues one call on the shared apiService and, in its callback, writes
 * either the payload or a failure marker into its own LiveData, which the matching getter exposes.
 * Profile, avatar and car reads store null on failure, while the four edit methods all share
 * editResult and store true or false. Callers start a request and then observe the getter; nothing
 * here caches or retries.
 */
package com.zenvafen.domain.mine;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.zenvafen.common.BaseBean;
import com.zenvafen.common.BaseViewModel;
import com.zenvafen.common.login.UserHeadUploadResp;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.ApiCallBack;
import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.common.retrofit.RetrofitHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class MineViewModel extends BaseViewModel {

    /**
     * Holds the latest profile, or null after a failed pullData; stays empty until the first reply
     * arrives.
     */
    private MutableLiveData<PersonalInfoData> userData = new MutableLiveData<>();
    private MutableLiveData<UserHeadUploadResp> useHead = new MutableLiveData<>();
    /**
     * Shared by changeNick, changeName, changeSex and changeCarInfo, so an observer cannot tell
     * which edit a value belongs to, and when two edits overlap the later reply wins.
     */
    private MutableLiveData<Boolean> editResult = new MutableLiveData<>();
    private MutableLiveData<CarInfoData> carInfo = new MutableLiveData<>();

    /**
     * Built once per view model and reused by every request method in this class.
     */
    APIService apiService = RetrofitHelper.getInstance().getRetrofit().create(APIService.class);

    public MineViewModel(Application application) {
        super(application);

    }

    /**
     * 拉取个人信息
     */
    public void pullData() {

        // On failure userData is set to null rather than left unchanged, so observers must treat
        // null as a failed load.
        apiService.getPersonalInfo().enqueue(new ApiCallBack<PersonalInfoData>() {

            @Override
            public void onFailure(Call<GeneralResponse<PersonalInfoData>> call, Throwable e) {
                super.onFailure(call, e);
                userData.setValue(null);
            }

            @Override
            public void onDataSuccess(PersonalInfoData t) {
                // setValue, not postValue, is used in all these callbacks, so they must be
                // delivered on the main thread, as LiveData requires.
                userData.setValue(t);
            }
        });
    }

    /**
     * 返回个人信息数据
     *
     * @return
     */
    public MutableLiveData<PersonalInfoData> getUserData() {
        return userData;
    }

    /**
     * 更换头像
     *
     * @param byteArr
     */
    public void uploadHeadPhoto(byte[] byteArr) {
        // Sends the image as a multipart form with a single part named headImg; the file name
        // carries the current time, so a call at millisecond 1234 uploads android_1234.jpg and
        // repeated uploads get distinct names. The bytes go out unchanged with type image/jpeg.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("headImg", "android_" + System.currentTimeMillis()+".jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), byteArr));
        MultipartBody multipartBody = builder.build();

        apiService.upload(multipartBody).enqueue(new ApiCallBack<UserHeadUploadResp>() {
            @Override
            public void onFailure(Call<GeneralResponse<UserHeadUploadResp>> call, Throwable e) {
                super.onFailure(call, e);
                // Null tells getHeadData observers that the upload failed.
                useHead.setValue(null);
            }

            @Override
            public void onDataSuccess(UserHeadUploadResp userHeadUploadResp) {
                useHead.setValue(userHeadUploadResp);
            }
        });
    }

    /**
     * 修改昵称
     *
     * @param nickName
     */
    public void changeNick(String nickName) {
        apiService.editNick(nickName).enqueue(new ApiCallBack<BaseBean>() {

            @Override
            public void onFailure(Call<GeneralResponse<BaseBean>> call, Throwable e) {
                super.onFailure(call, e);
                editResult.setValue(false);
            }

            @Override
            public void onDataSuccess(BaseBean baseBean) {
                // True only says the call succeeded; the returned BaseBean is ignored and userData
                // is not updated with the new value.
                editResult.setValue(true);
            }
        });
    }

    /**
     * 修改用户名
     *
     * @param uName
     */
    public void changeName(String uName) {
        apiService.editName(uName).enqueue(new ApiCallBack<BaseBean>() {

            @Override
            public void onFailure(Call<GeneralResponse<BaseBean>> call, Throwable e) {
                super.onFailure(call, e);
                editResult.setValue(false);
            }

            @Override
            public void onDataSuccess(BaseBean baseBean) {
                editResult.setValue(true);
            }
        });
    }

    /**
     * 修改性别
     *
     * @param sex
     */
    public void changeSex(int sex) {
        // Sent as an int; PersonalInfoData documents 1 and 0 for this value.
        apiService.editSex(sex).enqueue(new ApiCallBack<BaseBean>() {

            @Override
            public void onFailure(Call<GeneralResponse<BaseBean>> call, Throwable e) {
                super.onFailure(call, e);
                editResult.setValue(false);
            }

            @Override
            public void onDataSuccess(BaseBean baseBean) {
                editResult.setValue(true);
            }
        });
    }


    /**
     * 修改汽车信息
     *
     * @param carLicense     车牌号
     * @param carType        车辆型号
     * @param holder         户主
     * @param carVin         识别码
     * @param engineMode     引擎型号
     * @param registerDate   注册日期
     */
    public void changeCarInfo(String carLicense, String carType, String holder, String carVin, String engineMode, String registerDate) {
        // The six values are forwarded in this order exactly as given; nothing here checks them
        // for null or empty text.
        apiService.editPersonalCarInfo(carLicense, carType, holder, carVin, engineMode, registerDate).enqueue(new ApiCallBack<BaseBean>() {

            @Override
            public void onFailure(Call<GeneralResponse<BaseBean>> call, Throwable e) {
                super.onFailure(call, e);
                editResult.setValue(false);
            }

            @Override
            public void onDataSuccess(BaseBean baseBean) {
                editResult.setValue(true);
            }
        });
    }


    /**
     * 拉取汽车信息
     */
    public void pullCarInfo() {
        // The only writer of carInfo; success stores the record and failure stores null.
        apiService.getCarInfo().enqueue(new ApiCallBack<CarInfoData>() {

            @Override
            public void onFailure(Call<GeneralResponse<CarInfoData>> call, Throwable e) {
                super.onFailure(call, e);
                carInfo.setValue(null);
            }

            @Override
            public void onDataSuccess(CarInfoData carInfoData) {
                carInfo.setValue(carInfoData);
            }
        });
    }

    /**
     * 返回头像上传结果
     *
     * @return
     */
    public MutableLiveData<UserHeadUploadResp> getHeadData() {
        return useHead;
    }


    /**
     * 返回编辑信息结果
     *
     * @return
     */
    public MutableLiveData<Boolean> getEditResult() {
        return editResult;
    }

    /**
     * 返回汽车信息
     *
     * @return
     */
    public MutableLiveData<CarInfoData> getCarInfoData() {
        return carInfo;
    }


}

/*
 * Loads charging stations, either as a filtered search or as a collection list, and publishes
 * every result to the single listData LiveData. The three public search methods all funnel into
 * searchList and differ only in their keyword and filter arguments, while pullFavList calls
 * getCollectionList directly. Because searches and the collection share listData, the last
 * response to arrive replaces whatever was there, and a failure sets null.
 */
package com.zenvafen.domain.list;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.zenvafen.common.BaseViewModel;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.ApiCallBack;
import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.common.retrofit.RetrofitHelper;
import com.zenvafen.domain.Station;

import retrofit2.Call;

/**
 * 站点列表数据处理
 */
public class StationListViewModel extends BaseViewModel {
    private MutableLiveData<StationListDataBean> listData;


    public StationListViewModel(Application application) {
        super(application);
        listData = new MutableLiveData<>();
    }

    /**
     * Searches with no keyword, distance 1000 and the ALL value of each Station filter.
     */
    public void pullDataList() {
        searchList("", 1000, Station.ChargeElectric.ALL.type, Station.ChargeGun.ALL.status, Station.Status.ALL.status);
    }

    public void serachListByKeywords(String keywords) {
        searchList(keywords, 1000, Station.ChargeElectric.ALL.type, Station.ChargeGun.ALL.status, Station.Status.ALL.status);
    }

    /**
     * Passes the chosen filters through with an empty keyword, so a keyword search and a filtered
     * search are never combined.
     */
    public void serachListBySelect(int distance, int chargeType, int chargeGun, int status) {
        searchList("", distance, chargeType, chargeGun, status);
    }

    private void searchList(String keywords, int distance, int chargeType, int chargeGun, int status) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        // The trailing 1000 and 1 are the same on every search, whatever filters are passed.
        apiService.getStaionList(keywords, distance, chargeType, chargeGun, status, 1000, 1)
                .enqueue(new ApiCallBack<StationListDataBean>() {

                    @Override
                    public void onFailure(Call<GeneralResponse<StationListDataBean>> call, Throwable t) {
                        super.onFailure(call, t);
                        listData.setValue(null);
                    }

                    @Override
                    public void onDataSuccess(StationListDataBean stationListDataBean) {
                        listData.setValue(stationListDataBean);
                    }
                });
    }

    /**
     * Passes the same fixed 1000 and 1 as searchList, but sends no filters.
     */
    public void pullFavList() {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        apiService.getCollectionList(1000, 1)
                .enqueue(new ApiCallBack<StationListDataBean>() {

                    @Override
                    public void onFailure(Call<GeneralResponse<StationListDataBean>> call, Throwable t) {
                        super.onFailure(call, t);
                        listData.setValue(null);
                    }

                    @Override
                    public void onDataSuccess(StationListDataBean stationListDataBean) {
                        listData.setValue(stationListDataBean);
                    }
                });
    }

    /**
     * Named getChargeData, but returns listData, which holds both search and collection results.
     */
    public MutableLiveData<StationListDataBean> getChargeData() {
        return listData;
    }
}

/*
 * Shows an editable form of the user's car details and submits changes to them. After the views
 * are bound, a MineViewModel scoped to this fragment is asked for car info, and its car-info
 * LiveData fills the six fields. Its edit-result LiveData shows a success or failure toast. The
 * submit button reads all six fields and passes them in a fixed order to changeCarInfo.
 */
package com.zenvafen.ui.mine;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.ToastHelper;
import com.zenvafen.domain.mine.CarInfoData;
import com.zenvafen.domain.mine.MineViewModel;

public class MyCarFragment extends BaseFragment implements View.OnClickListener {

    EditText carSn;
    EditText vehicleType;
    EditText carHolder;
    EditText carVIN;
    EditText engineSn;
    EditText registerSn;
    Button btnSubmit;
    MineViewModel model;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.mine_car_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        model = ViewModelProviders.of(this).get(MineViewModel.class);
        // The fetch starts before the observer is added; LiveData still delivers the latest value
        // once observe is called.
        model.pullCarInfo();
        model.getCarInfoData().observe(this, new Observer<CarInfoData>() {
            @Override
            public void onChanged(CarInfoData carInfoData) {
                updateView(carInfoData);
            }
        });
        model.getEditResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // true shows the success toast, and false shows the failure toast that asks the
                // user to try again.
                ToastHelper.longToast(getActivity(),aBoolean?"修改成功～":"修改失败，请重新尝试～");
            }
        });

    }

    public static MyCarFragment getInstance(){
        return new MyCarFragment();
    }


    @Override
    public String getTitle() {
        return getString(R.string.title_user_car);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void initView(View view){
        carSn = view.findViewById(R.id.car_carsn_edit);

        vehicleType = view.findViewById(R.id.car_vehicletype_edit);

        carHolder = view.findViewById(R.id.car_holder_edit);

        carVIN = view.findViewById(R.id.car_vin_edit);

        engineSn = view.findViewById(R.id.car_engine_edit);

        registerSn = view.findViewById(R.id.car_date_edit);

        btnSubmit = view.findViewById(R.id.car_submit);
        btnSubmit.setOnClickListener(this);

    }


    /**
     * Null data leaves the whole form untouched.
     */
    private void updateView(CarInfoData data){
        if (data == null){
            return;
        }
        updateEditText(carSn,data.carLicense);
        updateEditText(vehicleType,data.carType);
        updateEditText(carHolder,data.holder);
        updateEditText(carVIN,data.carVin);
        updateEditText(engineSn,data.engineMode);
        updateEditText(registerSn,data.registerDate);
    }


    /**
     * A null or empty value skips setText, so a field the data leaves blank keeps whatever the
     * user has already typed.
     */
    private void updateEditText(EditText editText,String text){
        if (!TextUtils.isEmpty(text)){
            editText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if ( v== btnSubmit){
            submitEdit();
        }
    }

    private void submitEdit(){
        String carCode = getTextStr(carSn);
        String vehicleTypeStr = getTextStr(vehicleType);
        String holder = getTextStr(carHolder);
        String vincode = getTextStr(carVIN);
        String enngineCode = getTextStr(engineSn);
        String registerDate = getTextStr(registerSn);

        // The argument order must match changeCarInfo: the values from carSn, vehicleType,
        // carHolder, carVIN, engineSn and registerSn. Empty fields are sent as empty strings, not
        // skipped.
        model.changeCarInfo(carCode,vehicleTypeStr,holder,vincode,enngineCode,registerDate);
    }

    /**
     * Null or empty text gives "". Anything else is trimmed, so whitespace-only input also ends up
     * as "".
     */
    private String getTextStr(EditText editText){
        if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())){
            return editText.getText().toString().trim();
        }
        return "";
    }

}

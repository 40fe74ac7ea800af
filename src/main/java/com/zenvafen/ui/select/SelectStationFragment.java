/*
 * Runs a filter screen where the user picks a distance, a current type, and gun and status flags.
 * Each click updates both the button's selected state and one shared SelectItemBean. The OK button
 * returns that bean to the calling activity as a result and then finishes the activity. The
 * distance buttons act as a single-choice group labelled from SelectDistanceBean.getList, the two
 * current-type buttons are separate toggles combined into one code, and gun and status are on/off
 * flags.
 */
package com.zenvafen.ui.select;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.domain.SelectDistanceBean;
import com.zenvafen.domain.SelectItemBean;
import com.zenvafen.domain.select.StationSelectViewModel;

import java.util.ArrayList;
import java.util.List;

public class SelectStationFragment extends BaseFragment  implements View.OnClickListener {
    StationSelectViewModel model;
    /**
     * The six distance buttons are added to disBtns in this order, and index i of disBtns is
     * paired with index i of distanceList.
     */
    Button selectDis10, selectDis20, selectDis30, selectDis40, selectDis50, selectDisAll;
    Button selectAlt, selectDirect;
    Button selectGun, selectStatus;
    TextView btnOk;

    RecyclerView mRecy;
    StationSelectAdapter mAdapter;
    final static int SPAN_COUNT = 3;

    List<SelectDistanceBean> distanceList = new ArrayList<>();
    List<Button> disBtns = new ArrayList<>();
    /**
     * Collects every choice on this screen. A field keeps its initial value until a button sets
     * it, and this object is what OK sends back.
     */
    SelectItemBean selectBean = new SelectItemBean();

     @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.station_select_fragment,
                container,false);
        model = ViewModelProviders.of(this).get(StationSelectViewModel.class);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

    }

    private void initView(View view) {
        // Has to be loaded before setDistanceBtnText reads labels from it.
        distanceList = SelectDistanceBean.getList();
        selectDis10 = view.findViewById(R.id.select_10);
        selectDis10.setOnClickListener(this);
        selectDis20 = view.findViewById(R.id.select_20);
        selectDis20.setOnClickListener(this);
        selectDis30 = view.findViewById(R.id.select_30);
        selectDis30.setOnClickListener(this);
        selectDis40 = view.findViewById(R.id.select_40);
        selectDis40.setOnClickListener(this);
        selectDis50 = view.findViewById(R.id.select_50);
        selectDis50.setOnClickListener(this);
        selectDisAll = view.findViewById(R.id.select_all);
        selectDisAll.setOnClickListener(this);

        selectAlt = view.findViewById(R.id.select_alternating);
        selectAlt.setOnClickListener(this);
        selectDirect = view.findViewById(R.id.select_direct);
        selectDirect.setOnClickListener(this);

        selectGun = view.findViewById(R.id.select_gun);
        selectGun.setOnClickListener(this);
        selectStatus = view.findViewById(R.id.select_status);
        selectStatus.setOnClickListener(this);

        btnOk = view.findViewById(R.id.select_ok);
        btnOk.setOnClickListener(this);

        // The order of these adds sets the index mapping that setDistanceBtnText and
        // selectDisButton depend on.
        disBtns.add(selectDis10);
        disBtns.add(selectDis20);
        disBtns.add(selectDis30);
        disBtns.add(selectDis40);
        disBtns.add(selectDis50);
        disBtns.add(selectDisAll);

        // distanceList needs at least six entries here, otherwise get(i) throws
        // IndexOutOfBoundsException.
        setDistanceBtnText();
    }


    @Override
    public String getTitle() {
        return getString(R.string.title_station_list);
    }

     @Override
    public void onClick(View v) {
        if(selectDis10 == v || selectDis20 == v || selectDis30 == v
                || selectDis40 == v || selectDis50 == v || selectDisAll == v) {
            selectDisButton(v);
        } else if(selectAlt == v || selectDirect == v) {
            selectElectric(v);
        } else if(selectGun == v) {
            selectHashGun(v);
        } else if (selectStatus == v) {
            selectHashStatus(v);
        } else if (btnOk == v) {
            // The bean is stored as Serializable under "SELECT_ITEM" inside a bundle under
            // "SELECT_ITEM_BUNDLE", with result code 10001. The caller has to read the result with
            // these same keys.
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SELECT_ITEM", selectBean);
            data.putExtra("SELECT_ITEM_BUNDLE", bundle);
            getActivity().setResult(10001, data);
            getActivity().finish();
        }
    }

    private void setDistanceBtnText() {
        for(int i = 0; i < disBtns.size(); i++) {
            disBtns.get(i).setText(distanceList.get(i).desc);
        }
    }

     /**
      * Selects only the clicked button and clears the others, then copies the distance at the
      * matching index. For example, clicking selectDis30 (index 2) sets selectBean.distance to
      * distanceList.get(2).distance.
      */
     private void selectDisButton(View v) {
        for( int i = 0; i < disBtns.size(); i++) {
            boolean selected = v == disBtns.get(i);
            disBtns.get(i).setSelected(selected);
            if(v == disBtns.get(i)) {
                selectBean.distance = distanceList.get(i).distance;
            }

        }
     }

    // electric: 0 none, 1 direct, 2 alternating, 3 both
    private void selectElectric(View v) {
        if (v == selectAlt) {
            selectAlt.setSelected(! selectAlt.isSelected());
        }
        if (v == selectDirect) {
            selectDirect.setSelected(! selectDirect.isSelected());
        }
        // The code is recomputed from both buttons after the toggle. Selecting alternating and
        // then direct gives 3, and then deselecting direct drops it back to 2.
        int electric = 0;
        if (selectAlt.isSelected() && selectDirect.isSelected()) {
            electric = 3;
        } else if (selectAlt.isSelected()) {
            electric = 2;
        } else if (selectDirect.isSelected()) {
            electric = 1;
        }
        selectBean.electric = electric;
    }

    /**
     * Toggles the button, and hashGun follows it: 1 when selected and 0 when not.
     */
    private void selectHashGun(View v) {
        if (selectGun.isSelected()) {
            selectGun.setSelected(false);
            selectBean.hashGun = 0;
        } else {
            selectGun.setSelected(true);
            selectBean.hashGun = 1;
        }
    }

    /**
     * Same toggle pattern as the gun flag, with status set to 1 when selected and 0 otherwise.
     */
    private void selectHashStatus(View v) {
        if (selectStatus.isSelected()) {
            selectStatus.setSelected(false);
            selectBean.status = 0;
        } else {
            selectStatus.setSelected(true);
            selectBean.status = 1;
        }
    }
 }

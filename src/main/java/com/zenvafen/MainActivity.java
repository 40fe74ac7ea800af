/*
 * Main screen with charge, mall and mine tabs. Each tab view id and its fragment share the index
 * given by MenuTab.tabValue. onCreate builds all three fragments and then shows the charge tab.
 * selectTab marks the chosen tab view and shows its fragment in one transaction, detaching the
 * others, then toggles the charge-only buttons.
 */
package com.zenvafen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenvafen.ui.ChargeHomeFragment;
import com.zenvafen.ui.MallHomeFragment;
import com.zenvafen.ui.MenuTab;
import com.zenvafen.ui.mine.MineHomeFragment;

/**
 * 首页：充电、商城、我的 三个tab（顺序同 MenuTab）
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Indexed by MenuTab.tabValue; keep the same order as fragments.
     */
    private final int[] tabIds = {R.id.main_tab_charge, R.id.main_tab_mall, R.id.main_tab_mine};
    private final Fragment[] fragments = new Fragment[3];
    private View chargeButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        chargeButtons = findViewById(R.id.main_charge_buttons);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        fragments[MenuTab.CHARGE.tabValue] = ChargeHomeFragment.getInstance();
        fragments[MenuTab.MALL.tabValue] = MallHomeFragment.getInstance();
        fragments[MenuTab.MINE.tabValue] = MineHomeFragment.getInstance();
        selectTab(MenuTab.CHARGE);
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view back to its tab by comparing ids at each tab's index.
        for (MenuTab tab : MenuTab.values()) {
            if (v.getId() == tabIds[tab.tabValue]) {
                selectTab(tab);
            }
        }
    }

    /**
     * 充电tab用 ActivityCompat 以本页申请相机、存储权限（11003、11004），结果转给它
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the charge fragment whichever tab is showing.
        fragments[MenuTab.CHARGE.tabValue].onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void selectTab(MenuTab tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (MenuTab item : MenuTab.values()) {
            Fragment fragment = fragments[item.tabValue];
            boolean selected = item == tab;
            findViewById(tabIds[item.tabValue]).setSelected(selected);
            // 未选中的页面 detach，选中时重新 attach，页面的 onResume（如"我的"登录检查）随之执行
            if (selected && fragment.isDetached()) {
                transaction.attach(fragment);
            } else if (selected && !fragment.isAdded()) {
                transaction.add(R.id.main_content, fragment);
            } else if (!selected && fragment.isAdded()) {
                transaction.detach(fragment);
            }
        }
        // commitNow applies the changes before returning, so fragment state matches the tab views
        // when the method ends.
        transaction.commitNow();
        // 地图上的刷新、扫码、结束充电按钮只属于充电tab
        chargeButtons.setVisibility(tab == MenuTab.CHARGE ? View.VISIBLE : View.GONE);
    }
}

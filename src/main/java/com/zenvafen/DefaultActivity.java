/*
 * Hosts a single page. It creates the fragment class named by the fragmentName extra, passes the
 * remaining extras as its arguments and places it in the content container. Permission results are
 * passed on to that fragment.
 */
package com.zenvafen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvafen.common.RouterSchema;

/**
 * 页面容器：显示 extra fragmentName 指定的 Fragment，其余 extra 作为它的参数
 */
@Route(path = RouterSchema.DEFAULT_ACTIVITY)
public class DefaultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        // Runs only on first creation. After recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            // Works on a copy, so removing fragmentName leaves the intent's extras untouched.
            Bundle args = new Bundle(getIntent().getExtras());
            String fragmentName = args.getString("fragmentName");
            args.remove("fragmentName");
            Fragment fragment = Fragment.instantiate(this, fragmentName, args);
            getSupportFragmentManager().beginTransaction().add(R.id.default_content, fragment).commit();
        }
    }

    /**
     * 页面用 ActivityCompat 以本页申请权限（如选头像的存储权限），结果转给它
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.default_content);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

/*
 * Supplies a ViewPager with pages from a caller-supplied list of fragments. Because
 * getItemPosition always returns POSITION_NONE, every notifyDataSetChanged makes the pager drop
 * and re-create each page. setFragments relies on this after it removes the old fragments from the
 * manager. setPrimaryItem records the id of the fragment the pager reports as current, which
 * getCurrentFragmentId returns.
 */
package com.zenvafen.ui.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.zenvafen.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于ViewPager+Fragment中ViewPager
 * Adapter（用getItem(position)方式创建Fragment，不会导致同一类型Fragment页面不更新）
 * 
 */
public class FragmentTabPagerAdapter<T extends BaseFragment> extends FragmentPagerAdapter {
	private List<T> fragments; // ViewPager对应的Fragments的列表
	/**
	 * Stays 0 until setPrimaryItem first receives a non-null fragment.
	 */
	private int mCurrentFragmentId;
	private FragmentManager fm;

	public FragmentTabPagerAdapter(FragmentManager fm, List<T> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	/**
	 * Old fragments are removed before the list is swapped. executePendingTransactions applies the
	 * removal at once, so when the pager rebuilds its pages the manager no longer holds them to
	 * reuse in place of the new list.
	 */
	public void setFragments(ArrayList<T> fragments){
		if (this.fragments != null){
			FragmentTransaction ft = fm.beginTransaction();
			for(Fragment f:this.fragments){
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager passes the object that instantiateItem returned for this position, which here
		// is always a Fragment.
		Fragment fragment = (Fragment) object;
		if (fragment != null) {
			mCurrentFragmentId = fragment.getId();
		}
		super.setPrimaryItem(container, position, object);
	}

	/**
	 * 获得当前页面的Fragment ID
	 * @return Fragment ID
	 */
	public int getCurrentFragmentId() {
		return mCurrentFragmentId;
	}

	/**
	 * 必须重写这个函数，否则切换tab时会缓存数据
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}

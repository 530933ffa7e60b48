/*
 * Shows the user's colleagues grouped by department in an expandable list, with a header that
 * opens SearchPeopleActivity in "hm" mode. Building the view sends a server request through the
 * shared Client and shows a spinner. getData then replaces the department and colleague lists and
 * redraws. onlineUpdate and offLineUpdate flip one colleague's online flag in the stored list and
 * redraw. Every redraw is posted to the UI thread, where the adapter is created once and then
 * reused.
 */
package com.belviro.android.hmt.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.hmt.adapter.HMAdapter;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.vo.Department;
import com.belviro.hmt.vo.UserIsFriend;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HMFragment extends BaseFragment{
	private HMAdapter mHMAdapter;
	private ProgressBar progressBar;
	private ExpandableListView mExpandableListView;
	private RelativeLayout hmTopSearch;
	/**
	 * Static handle to the latest instance, so other code can reach this fragment and push data
	 * into it.
	 */
	public  static HMFragment mFragment;
	private SFProgrssDialog sfProgrssDialog;

	private View view;
	private List<UserIsFriend> userIsFriends;
	private List<Department> departments;
	private List<UserIsFriend> colleague;

	@Override
	public View initViews() {
		// The static reference is reset on every call, even when the cached
		// view is returned below.
		mFragment=this;
		// The inflated view is cached, so later calls reuse the old hierarchy and do not request
		// data again.
		if (view != null) {
			return view;
		}
		// Start with empty lists so the online and offline loops run zero times before any data
		// arrives.
		colleague = new ArrayList<>();
		departments = new ArrayList<>();
		view = View.inflate(mActivity, R.layout.fragment_hm, null);
		mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
		hmTopSearch = (RelativeLayout) view.findViewById(R.id.ly_head);
		progressBar = (ProgressBar) view.findViewById(R.id.pb);
		hmTopSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent hm=new Intent(mActivity, SearchPeopleActivity.class);
				hm.putExtra("pageType","hm");
				startActivity(hm);
			}
		});
		// The view fields must be assigned before this call, because getColleagues shows the
		// progress bar.
		getServerData();
		return view;
	}
	@Override
	public void getServerData() {
		getColleagues();

	}

	//访问首页
	private void getColleagues(){
		progressBar.setVisibility(View.VISIBLE);
		// The request carries no arguments, only the ticket key from the application; no result is
		// read here, and the spinner stays visible until updateUI hides it.
		Call call = new Call(EnumClient.ANDRIOD,"colleagueAction","severGet",new Class[]{},new Object[]{}, MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call, false);
	}

	//初始化集合和适配器
	public void getData(List<Department> departments, List<UserIsFriend>  userIsFriends){
		// The incoming lists are kept by reference, not copied, so later online and offline
		// changes alter the caller's list objects.
		this.departments = departments;
		this.colleague = userIsFriends;
		updateUI(departments,userIsFriends);
	}

	//单个好友上线
	public void onlineUpdate(String colleagueName){
		// Matches by user id. Every match sets the flag and triggers its own redraw, so duplicate
		// ids redraw more than once, and no match leaves the UI unchanged.
		for (int i = 0; i <colleague.size() ; i++) {
			boolean b=colleague.get(i).getUserId().equals(colleagueName);
			if(b){
				colleague.get(i).setIsOnline(true);
				updateUI(departments,colleague);
			}
		}
    }
    //单个好友下线
    public void offLineUpdate(String colleagueName){
        for (int i = 0; i <colleague.size() ; i++) {
			boolean equals = colleague.get(i).getUserId().equals(colleagueName);
			if(equals){
				colleague.get(i).setIsOnline(false);
				updateUI(departments,colleague);
			}
		}
    }

	//更新UI，当集合和适配器改变时
	private void updateUI(final List<Department> departments, final List<UserIsFriend> userIsFriends) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On the first run the adapter is built and attached; afterwards the same adapter
				// gets the new lists through initData and is told to refresh.
				progressBar.setVisibility(View.GONE);
				if (mHMAdapter == null) {
					mHMAdapter = new HMAdapter(mActivity, departments, userIsFriends);
					mExpandableListView.setAdapter(mHMAdapter);
				} else {
					mHMAdapter.initData(departments, userIsFriends);
					mHMAdapter.notifyDataSetChanged();
				}
			}
		});
	}



}

/*
 * Serves as the load-more footer for an XRefreshView, which drives it through the IFooterCallBack
 * state methods. Each state method picks which of three children is visible (hint text, progress
 * bar or clickable text) and which string it shows. Hiding and showing change the content view's
 * height instead of the footer's visibility. An optional linked RecyclerView decides whether the
 * footer shows when automatic load-more is off.
 */
package com.norvomex.module.themestore.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.utils.Utils;
import com.norvomex.module.themestore.R;

public class Theme_Refresh_Footer extends LinearLayout implements IFooterCallBack{
	private Context mContext;
	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
	private TextView mClickView;
	/**
	 * Starts true, so a first show(true) does nothing and only show(false) changes the layout.
	 */
	private boolean showing=true;
	private RecyclerView recyclerView;

	public Theme_Refresh_Footer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Theme_Refresh_Footer(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// With this as the root, inflate attaches the layout to the footer and returns the footer
		// itself, so the params set below apply to this LinearLayout.
		ViewGroup moreView = (ViewGroup)LayoutInflater.from(mContext).inflate(
				R.layout.com_norvomex_module_themestore_layout_theme_refresh_footer, this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		moreView.setLayoutParams(lp);
		mContentView =  moreView.findViewById(R.id.com_norvomex_module_thememstore_id_footer_content);
		mProgressBar = moreView.findViewById(R.id.com_norvomex_module_thememstore_id_footer_progressbar);
		mHintView = moreView.findViewById(R.id.com_norvomex_module_thememstore_id_footer_hint_textview);
		mClickView = moreView.findViewById(R.id.com_norvomex_module_thememstore_id_footer_click_textview);
	}
	
	/**
	 * Optional; without it, callWhenNotAutoLoadMore leaves the current showing state unchanged.
	 */
	public void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@Override
	public void callWhenNotAutoLoadMore(final XRefreshView xRefreshView) {
		if(recyclerView!=null) {
			// Shows the footer only when the library reports that the list fills the screen,
			// otherwise collapses it.
			show(Utils.isRecyclerViewFullscreen(recyclerView));
		}
		mClickView.setText(R.string.com_norvomex_module_thememstore_string_click_for_more);
		// Each call replaces the listener, so a tap asks the most recently passed XRefreshView to
		// load more.
		mClickView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				xRefreshView.notifyLoadMore();
			}
		});
	}

	@Override
	public void onStateReady() {
		mHintView.setVisibility(GONE);
		mProgressBar.setVisibility(GONE);
		mClickView.setText(R.string.com_norvomex_module_thememstore_string_click_for_more);
		mClickView.setVisibility(VISIBLE);
	}

	@Override
	public void onStateRefreshing() {
		mHintView.setVisibility(GONE);
		mProgressBar.setVisibility(VISIBLE);
		mClickView.setVisibility(GONE);
		show(true);
	}

	@Override
	public void onReleaseToLoadMore() {
		mHintView.setVisibility(GONE);
		mProgressBar.setVisibility(GONE);
		mClickView.setText(R.string.com_norvomex_module_thememstore_string_free_for_more);
		mClickView.setVisibility(VISIBLE);
	}

	@Override
	public void onStateFinish(boolean hidefooter) {
		// True gets the success text and false the failure text; in both cases only the hint stays
		// visible.
		if(hidefooter){
			mHintView.setText(R.string.com_norvomex_module_thememstore_string_load_more_success);
		}else{
			mHintView.setText(R.string.com_norvomex_module_thememstore_string_load_failed);
		}
		mHintView.setVisibility(VISIBLE);
		mProgressBar.setVisibility(GONE);
		mClickView.setVisibility(GONE);
	}

	@Override
	public void onStateComplete() {
		mHintView.setText(R.string.com_norvomex_module_thememstore_string_no_more_data);
		mHintView.setVisibility(VISIBLE);
		mProgressBar.setVisibility(GONE);
		mClickView.setVisibility(GONE);
	}

	@Override
	public void show(boolean show) {
		// Returning early on an unchanged state skips resetting layout params; for example,
		// calling show(false) twice collapses the content once.
		if(show == showing) return;
		showing = show;
		LinearLayout.LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		// Setting the height to 0 keeps the content view in the layout while it takes no space;
		// WRAP_CONTENT restores its natural height.
		lp.height = show ? LayoutParams.WRAP_CONTENT : 0;
		mContentView.setLayoutParams(lp);
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	@Override
	public int getFooterHeight() {
		// Returns the last measured height, so it is 0 until the footer has been measured.
		return getMeasuredHeight();
	}
}

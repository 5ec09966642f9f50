/*
 * Adds a pull-down refresh header and a load-more footer to a ListView. The header is a
 * zero-height view whose height onTouchEvent grows while the list is at the top. Releasing it past
 * refreshHeight moves it to the refreshing state and calls onRefresh, and stopRefresh collapses it
 * again. The footer appears through setPullLoadEnable; a tap on it, or coming to rest at the
 * bottom, calls onLoadMore, and stopLoadMore, noMoreData or noData decide whether it can fire
 * again.
 */
package com.sp.util.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 列表在顶部时下拉头部，拉够高度后松开即刷新（onRefresh）；
 * 加载更多可用时，点击底部或滑到底部即加载（onLoadMore）。
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface PullRefreshListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_READY = 1;
	private static final int HEADER_REFRESHING = 2;

	private static final int FOOTER_NORMAL = 0;
	private static final int FOOTER_LOADING = 1;
	private static final int FOOTER_END = 2;

	// 下拉距离与头部增高的比例
	private static final float OFFSET_RATIO = 1.8f;

	private PullRefreshListViewListener listener;

	private LinearLayout headerView;
	private TextView headerHint;
	private TextView headerTime;
	private int headerState = HEADER_NORMAL;
	/**
	 * 60 dp in pixels: the pull needed to arm a refresh, and the height the header holds while
	 * refreshing.
	 */
	private int refreshHeight;

	private TextView footerView;
	/**
	 * While the footer is FOOTER_LOADING or FOOTER_END, startLoadMore does nothing.
	 */
	private int footerState = FOOTER_NORMAL;
	private boolean pullLoadEnable;

	/**
	 * -1 means no touch is in progress; onTouchEvent then takes the first event's position as its
	 * starting point.
	 */
	private float lastY = -1;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources()
				.getDisplayMetrics());

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerTime = new TextView(context);
		headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		headerView.addView(headerHint);
		headerView.addView(headerTime);
		// The zero height hides the header until it is pulled.
		headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// The header is not selectable, and it counts in getHeaderViewsCount.
		addHeaderView(headerView, null, false);
		setHeaderState(HEADER_NORMAL);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		// A quarter of refreshHeight, 15 dp, above and below the text.
		footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.setVisibility(View.GONE);
		addFooterView(footerView, null, false);
		setFooterState(FOOTER_NORMAL);

		setOnScrollListener(this);
	}

	public void setPullRefreshListViewListener(PullRefreshListViewListener l) {
		listener = l;
	}

	/**
	 * 打开或关闭加载更多；打开时底部回到可加载状态
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Re-enabling also clears a FOOTER_END left by noMoreData or noData.
		if (enable) {
			setFooterState(FOOTER_NORMAL);
		}
	}

	public void stopRefresh() {
		if (headerState == HEADER_REFRESHING) {
			setHeaderState(HEADER_NORMAL);
		}
		// The header collapses even when no refresh was in progress.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		// Only a running load returns to normal, so a FOOTER_END set during a load stays.
		if (footerState == FOOTER_LOADING) {
			setFooterState(FOOTER_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最后更新：" + time);
	}

	/**
	 * 没有更多数据：底部不再加载
	 */
	public void noMoreData() {
		// setFooterState sets no text for FOOTER_END, so the text is set here.
		setFooterState(FOOTER_END);
		footerView.setText("没有更多数据了");
	}

	/**
	 * 无数据可加载：底部不再加载
	 */
	public void noData() {
		setFooterState(FOOTER_END);
		footerView.setText("暂无数据");
	}

	private void startLoadMore() {
		if (!pullLoadEnable || footerState != FOOTER_NORMAL) {
			return;
		}
		setFooterState(FOOTER_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setFooterState(int state) {
		footerState = state;
		if (state == FOOTER_NORMAL) {
			footerView.setText("加载更多");
		} else if (state == FOOTER_LOADING) {
			footerView.setText("正在加载...");
		}
	}

	private void setHeaderState(int state) {
		headerState = state;
		if (state == HEADER_NORMAL) {
			headerHint.setText("下拉刷新");
		} else if (state == HEADER_READY) {
			headerHint.setText("松开刷新数据");
		} else {
			headerHint.setText("正在刷新...");
		}
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		// Clamped at 0, so pushing up past the top never gives a negative height.
		lp.height = Math.max(0, height);
		headerView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (headerState != HEADER_REFRESHING && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// The header grows by the finger distance divided by 1.8, so a 90 px drag adds 50
				// px; a negative delta shrinks it while it is open.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				setHeaderState(getHeaderHeight() > refreshHeight ? HEADER_READY : HEADER_NORMAL);
				// Keeps the first row at the top while the header resizes; returning true keeps
				// the list from scrolling under the finger.
				setSelection(0);
				return true;
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			lastY = -1;
			if (headerState == HEADER_READY) {
				// Armed on release: the header settles at refreshHeight and stays there until
				// stopRefresh.
				setHeaderState(HEADER_REFRESHING);
				setHeaderHeight(refreshHeight);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (headerState != HEADER_REFRESHING) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last position is the footer; the count check skips a list that holds only the header
		// and footer, such as a count of 2 with no data rows.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

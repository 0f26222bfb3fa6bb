/*
 * A ListView with a pull-down header and a pull-up footer, both resized by hand from touch moves
 * in onTouchEvent. A move pulls the header only at the top of the list and the footer only at its
 * end. On release, a pull at least mPullDistance tall starts a refresh or a load through
 * IXListViewListener. The caller must then call stopRefresh or stopLoadMore, and until it does,
 * mPullRefreshing or mPullLoading blocks further pulls. The list registers itself as its own
 * scroll listener and forwards events to the listener the caller sets.
 */
package com.example.tiantiangoldservice.view.information;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;

/**
 * 下拉刷新、加载更多的列表
 * 
 * 下拉刷新的头部是它的第一个也是唯一自带的 header，所以点击的位置比数据下标大 1；
 * 加载更多的底部在最后，点击它或在底部上拉时加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** 手指移动距离与拉出高度之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked, so the next move takes its own position as the start.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListener;
	/** 拉到这个高度松手才刷新、加载 */
	private int mPullDistance;

	// 下拉刷新头部
	private View mHeaderContent;
	private TextView mHeaderHint;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 加载更多底部
	private View mFooterContent;
	private int mFooterHeight;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		// The threshold is the hint's layout height, which is also the height the header is held
		// at while refreshing.
		mPullDistance = mHeaderHint.getLayoutParams().height;
		// 头部和底部不算条目，不触发 OnItemClickListener
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		// Kept so that removeFooterView(0) can restore it.
		mFooterHeight = mFooterContent.getLayoutParams().height;
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** 是否可以加载更多；不可以时底部不显示提示 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Resets any load in progress, so a later stopLoadMore does nothing.
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			// Acts only while a refresh is running, so extra calls change nothing.
			setHeight(mHeaderContent, 0);
		}
	}

	/** 加载更多完成 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	/** 底部的高度（像素）：0 恢复原来的高度，1 时底部不可见 */
	public void removeFooterView(int height) {
		setHeight(mFooterContent, height == 0 ? mFooterHeight : height);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Stores the caller's listener instead of registering it, because init already registered
		// this list with super, and onScroll and onScrollStateChanged forward to the stored
		// listener.
		mScrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			// Finger travel is divided by 1.8, so a 90 px drag moves the header 50 px.
			float deltaY = (ev.getRawY() - mLastY) / OFFSET_RADIO;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderContent.getLayoutParams().height;
			int footerMargin = getFooterMargin();
			// Once the header is open, upward moves also come here and shrink it, never below 0.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				// 在顶部下拉，拉出头部
				headerHeight = Math.max(0, (int) (headerHeight + deltaY));
				setHeight(mHeaderContent, headerHeight);
				mHeaderHint.setText(headerHeight >= mPullDistance ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
				invokeOnScrolling();
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (footerMargin > 0 || deltaY < 0)) {
				// 在底部上拉，抬高底部
				footerMargin = Math.max(0, (int) (footerMargin - deltaY));
				// Dragging up gives a negative deltaY, so subtracting it raises the footer's
				// bottom margin; e.g. -30 turns a margin of 0 into 30.
				setFooterMargin(footerMargin);
				mFooterHint.setText(footerMargin >= mPullDistance ? "松开载入更多" : "查看更多");
				invokeOnScrolling();
			}
			break;
		// Any other action, such as up or cancel, ends the gesture.
		default:
			// 松手：拉够了就刷新或加载，否则收回
			mLastY = -1;
			if (!mPullRefreshing) {
				if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height >= mPullDistance) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在刷新…");
					// Holds the header at exactly the threshold height while refreshing.
					setHeight(mHeaderContent, mPullDistance);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeight(mHeaderContent, 0);
				}
			}
			// The footer check runs even while a refresh is active; startLoadMore itself checks
			// that loading is enabled and not already running.
			if (getFooterMargin() >= mPullDistance) {
				startLoadMore();
			}
			// The footer always drops back after release, even when a load starts.
			setFooterMargin(0);
			break;
		}
		// super still receives every event, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// This is also reached from a footer tap, so the same guards prevent a second load while
		// one is running.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText("正在加载…");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}

	private int getFooterMargin() {
		// Assumes the footer content's layout params are LinearLayout params; otherwise the cast
		// fails.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 滚动监听，头部或底部被拉动时另外回调 onXScrolling */
	public interface OnXScrollListener extends OnScrollListener {
		void onXScrolling(View view);
	}
}

/*
 * ListView with a pull-down header and a tap-to-load footer. onTouchEvent grows the header as the
 * finger drags down from the top and, when released past the threshold, switches to refreshing and
 * calls onRefresh; a footer tap calls onLoadMore. The refreshing and loading flags block repeat
 * calls until the owner calls stopRefresh or stopLoadMore.
 */
package com.mivevel.miaoxintong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivevel.miaoxintong.R;

/**
 * 下拉刷新、点击加载更多的ListView（一个header，一个footer）
 */
public class XListView extends ListView {

	private View headerContent, headerArrow, headerProgress;
	private TextView headerHint, headerTime;
	private View footerContent, footerProgress;
	private TextView footerHint;
	private IXListViewListener listener;
	/**
	 * Refresh starts enabled, while load more starts disabled with its footer gone until
	 * setPullLoadEnable(true).
	 */
	private boolean refreshEnable = true, loadEnable, refreshing, loading;
	private int headerHeight;
	/**
	 * -1 marks no last position; it is set again on DOWN or on the first event seen.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Release threshold and the height held while refreshing: 60 dp, e.g. 180 px at density 3.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		setHeaderHeight(0);
		// Added as unselectable, so the header is not treated as a selectable list item.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadEnable && !loading && listener != null) {
					loading = true;
					footerProgress.setVisibility(View.VISIBLE);
					footerHint.setVisibility(View.INVISIBLE);
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (ViewParent p = getParent(); p != null; p = p.getParent()) {
			if (p instanceof ScrollView) {
				// With any ScrollView ancestor the list is measured AT_MOST a huge height so it
				// expands to show every row; the shift keeps the size within MeasureSpec's size
				// bits, since the top two bits hold the mode.
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
				break;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Negative heights clamp to zero, so pushing up fully hides the header.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		// Also clears a pending load and restores the idle hint, so calling it resets the footer.
		loading = false;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(View.INVISIBLE);
		footerHint.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerProgress.setVisibility(View.INVISIBLE);
			headerArrow.setVisibility(View.VISIBLE);
			headerHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerProgress.setVisibility(View.INVISIBLE);
			footerHint.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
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
			float delta = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int visible = headerContent.getLayoutParams().height;
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (visible > 0 || delta > 0)) {
				// Dividing by 1.8 damps the drag: a 180 px finger move grows the header by 100 px.
				setHeaderHeight(visible + (int) (delta / 1.8f));
				headerHint.setText(headerContent.getLayoutParams().height > headerHeight
						? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Selecting row 0 holds the list at its top while the header grows, and returning
				// true consumes the move so the list does not scroll as well.
				setSelection(0);
				return true;
			}
			break;
		default:
			// Every action besides DOWN and MOVE, including UP and CANCEL, ends the drag.
			lastY = -1;
			if (refreshEnable && !refreshing
					&& headerContent.getLayoutParams().height > headerHeight) {
				refreshing = true;
				// Snaps back to the threshold height to show progress while refreshing; a short
				// pull collapses to zero instead.
				setHeaderHeight(headerHeight);
				headerArrow.setVisibility(View.INVISIBLE);
				headerProgress.setVisibility(View.VISIBLE);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}

/*
 * Shows the user's spend and top-up records in a pull-to-refresh XListView that loads more pages
 * as needed. The page field drives GetRecordList, which posts page and a page size of 15. Its
 * callback replaces the list on page 1 or appends on later pages, then passes the list to
 * RecordsAdapter. onRefresh resets page to 1 and onLoadMore increments it. Every failure path
 * steps page back so the next load-more asks for the same page again. Every response path ends by
 * stopping both the refresh and load-more indicators.
 */
package com.mivevel.miaoxintong.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.base.BaseActivity;
import com.mivevel.miaoxintong.base.BaseRequestCallBack;
import com.mivevel.miaoxintong.base.BaseRequestParams;
import com.mivevel.miaoxintong.bean.ConsumerRecordBean;
import com.mivevel.miaoxintong.util.ActivityHelper;
import com.mivevel.miaoxintong.view.XListView;
import com.mivevel.miaoxintong.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordsOfConsumptionActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.list_collection)
	private XListView list_collection;
	@ViewInject(R.id.lay_order_cainixihuan)
	private RelativeLayout lay_order_cainixihuan;
	@ViewInject(R.id.img_person_gongqiu)
	private ImageView img_person_gongqiu;
	@ViewInject(R.id.txt_gengduo)
	private TextView txt_gengduo;
	@ViewInject(R.id.txt_gengduo_one)
	private TextView txt_gengduo_one;
	private Context context;
	private RecordsAdapter recordsAdapter;
	/**
	 * One-based number of the page to request next. It is kept in step with the pages already
	 * merged into ConsumerRecordList.
	 */
	int page = 1;
	/**
	 * On page 1 this field is swapped for the list object from the response. Later pages are
	 * appended to that object, and the adapter is pointed at it through setList.
	 */
	private List<ConsumerRecordBean.ConsumerRecordResult> ConsumerRecordList = new ArrayList<ConsumerRecordBean.ConsumerRecordResult>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		ViewUtils.inject(this);
		context = this;
		setTitle("消费记录");
		intinview();

	}

	private void intinview() {
		// The request is async. Its callback uses recordsAdapter, which is assigned a few lines
		// below in this same call.
		GetRecordList();
		list_collection.setXListViewListener(this);
		list_collection.setPullLoadEnable(true);
		recordsAdapter = new RecordsAdapter(context, ConsumerRecordList);
		list_collection.setAdapter(recordsAdapter);
	}

	public void GetRecordList() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("page", page + "");
		// Fixed page size. A later page that comes back empty is what marks the end of the data.
		params.addBodyParameter("pageSize", "15");
		if(ActivityHelper.isNetWorkConnected(context)){
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtil.My_Records, params, new BaseRequestCallBack<String>(context) {
				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}

				@Override
				public void onCancelled() {
					super.onCancelled();
					hideLoading();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					hideLoading();
					Gson gson = new Gson();
					ConsumerRecordBean json = gson.fromJson(responseInfo.result, ConsumerRecordBean.class);
					if (json.isSuccess()) {
						// On page 1 the whole list is replaced. An empty reply shows the
						// placeholder panel, hides the list and turns load-more off. A non-empty
						// reply undoes all three.
						if (page == 1) {
							ConsumerRecordList.clear();
							ConsumerRecordList = json.getResult();
							if (ConsumerRecordList.size() == 0) {
								lay_order_cainixihuan.setVisibility(View.VISIBLE);
								txt_gengduo_one.setText("空空如也~~");
								txt_gengduo.setText("您还没有任何消费记录");
								img_person_gongqiu.setImageResource(R.drawable.img_dingzhi_xinxi);
								list_collection.setVisibility(View.INVISIBLE);
								list_collection.setPullLoadEnable(false);
							} else {
								lay_order_cainixihuan.setVisibility(View.GONE);
								list_collection.setVisibility(View.VISIBLE);
								list_collection.setPullLoadEnable(true);
							}
						} else {
							// Example: pages 1 and 2 return 15 rows each and page 3 returns none.
							// Load-more is turned off and the list keeps its 30 rows. page stays
							// at 3 until a refresh resets it.
							if (json.getResult().size() == 0) {
								list_collection.setPullLoadEnable(false);
								showToast("已无更多数据");
							} else {
								ConsumerRecordList.addAll(json.getResult());
							}
						}
						recordsAdapter.setList(ConsumerRecordList);
						recordsAdapter.notifyDataSetChanged();
						list_collection.stopRefresh();
						list_collection.stopLoadMore();
					} else {
						// Steps back so a retry asks for the same page again. Page 1 never drops
						// below 1.
						if (page > 1) page--;
						showToast(json.getMsg());
						list_collection.stopRefresh();
						list_collection.stopLoadMore();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (page > 1) page--;
					showToast(R.string.ToastOnFailure);
					list_collection.stopRefresh();
					list_collection.stopLoadMore();
					hideLoading();
				}
			});
		}else{
			if (page > 1) page--;
			showToast(R.string.ToastConfirmNetWork);
			list_collection.stopRefresh();
			list_collection.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		page = 1;
		GetRecordList();
		// This runs before the reply arrives, so the new rows appear only later, through setList
		// in the callback.
		recordsAdapter.notifyDataSetChanged();
		// The refresh time shown is when the refresh started, not when the data came back.
		list_collection.setRefreshTime(ActivityHelper.getDateTime());
	}

	@Override
	public void onLoadMore() {
		page++;
		GetRecordList();
		recordsAdapter.notifyDataSetChanged();

	}
	/**
	 * Binds each record to a row. A null list becomes an empty list, so getCount is never called
	 * on null.
	 */
	public class RecordsAdapter extends BaseAdapter {
		private ViewHandler viewHandler;
		private Context context;
		private List<ConsumerRecordBean.ConsumerRecordResult> list;

		public RecordsAdapter(Context context, List<ConsumerRecordBean.ConsumerRecordResult> list) {
			this.context = context;
			this.list = list == null ? new ArrayList<ConsumerRecordBean.ConsumerRecordResult>() : list;
		}

		public void setList(List<ConsumerRecordBean.ConsumerRecordResult> list) {
			this.list = list == null ? new ArrayList<ConsumerRecordBean.ConsumerRecordResult>() : list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A row is inflated only when no recycled view is given. Its child views are cached in
			// a ViewHandler stored as the view's tag, so recycled rows skip findViewById.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.consumer_record_list_item, null);
				viewHandler = new ViewHandler();
				viewHandler.txt_xiaofei = (TextView) view.findViewById(R.id.txt_xiaofei);
				viewHandler.txt_jine = (TextView) view.findViewById(R.id.txt_jine);
				viewHandler.txt_record_time = (TextView) view.findViewById(R.id.txt_record_time);
				viewHandler.ima_record = (ImageView)view.findViewById(R.id.ima_record);
				view.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) view.getTag();
			}

			ConsumerRecordBean.ConsumerRecordResult result = list.get(position);
			viewHandler.txt_xiaofei.setText(result.getReason());
			viewHandler.txt_record_time.setText(result.getTime());
			// Type "1" is shown as spending: green text, a minus sign and icon_xiaofei. Any other
			// type is shown as a top-up: orange text, a plus sign and icon_chongzhi. For example,
			// type "1" with price "20" shows "￥: -20".
			if (result.getType().equals("1")) {
				viewHandler.txt_jine.setTextColor(getResources().getColor(R.color.text_green));
				viewHandler.txt_jine.setText("￥: -"+result.getPrice());
				viewHandler.ima_record.setImageResource(R.drawable.icon_xiaofei);
			} else {
				viewHandler.txt_jine.setTextColor(getResources().getColor(R.color.text_orange));
				viewHandler.txt_jine.setText("￥: +"+result.getPrice());
				viewHandler.ima_record.setImageResource(R.drawable.icon_chongzhi);
			}
			// The divider is hidden only on the last row. It is set both ways because a recycled
			// view keeps whatever visibility it had before.
			if(position==list.size()-1){
				view.findViewById(R.id.line).setVisibility(View.GONE);
			}else{
				view.findViewById(R.id.line).setVisibility(View.VISIBLE);
			}
			return view;
		}

		class ViewHandler {
			private TextView txt_xiaofei,txt_jine,txt_record_time;
			private ImageView ima_record;
		}

	}
}

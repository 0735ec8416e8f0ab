/*
 * Shows the user's saved custom orders in a paged, pull-to-refresh list. From here the user can
 * open an entry in OrderSettingActivity for editing, create a new one, or multi-select entries and
 * delete them in one request. GetHaveOrderList posts the page number with a page size of 15, then
 * replaces or extends haveOederList and hands it to OrderAdpter; onRefresh, onLoadMore and
 * onActivityResult only adjust page before calling it. A long press on a row sets isMulChoice,
 * which the adapter reads to show checkboxes; row taps then add or remove "uids" pairs in
 * selectid, which DeleteOrder sends as the request body. The back key and the top-left button both
 * leave selection mode before they finish the activity.
 */
package com.mivevel.miaoxintong.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mivevel.miaoxintong.bean.BaseBean;
import com.mivevel.miaoxintong.bean.HaveOederBean;
import com.mivevel.miaoxintong.bean.HaveOederBean.HaveOederList;
import com.mivevel.miaoxintong.util.ActivityHelper;
import com.mivevel.miaoxintong.view.BottowPopupWindow;
import com.mivevel.miaoxintong.view.XListView;
import com.mivevel.miaoxintong.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 已定制信息
 *
 */
public class HaveBeenOrderedActivity extends BaseActivity implements
		OnClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.list_collection)
	private XListView list_collection;
	/**
	 * Replaced by a freshly built adapter on every long press, so other code must reach it through
	 * this field rather than hold its own reference.
	 */
	private OrderAdpter orderAdpter;
	boolean order = true;

	@ViewInject(R.id.delete)
	private Button delete;
	@ViewInject(R.id.cancle)
	private CheckBox cancle;
	@ViewInject(R.id.relative)
	private RelativeLayout relative;
	/**
	 * Holds one "uids" pair per checked row, and is passed unchanged as the delete request body;
	 * its size is the count shown in txtcount.
	 */
	List<NameValuePair> selectid = new ArrayList<>();
	/**
	 * Read by OrderAdpter when it is built and in setList to choose checkbox visibility, and by
	 * the row click handler to choose between toggling a selection and opening the editor.
	 */
	boolean isMulChoice = false;
	@ViewInject(R.id.txtcount)
	private TextView txtcount;

	@ViewInject(R.id.lay_order_cainixihuan)
	private RelativeLayout lay_order_cainixihuan;
	@ViewInject(R.id.img_person_gongqiu)
	private ImageView img_person_gongqiu;
	@ViewInject(R.id.txt_gengduo_one)
	private TextView txt_gengduo_one;
	@ViewInject(R.id.txt_gengduo)
	private TextView txt_gengduo;
	@ViewInject(R.id.lay_dingzhi_tishi)
	private LinearLayout lay_dingzhi_tishi;
	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	private Context context;

	/**
	 * Kept in a field so that the confirm listener created inside showDeleteDialog can dismiss the
	 * window it belongs to.
	 */
	BottowPopupWindow menuWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		ViewUtils.inject(this);
		context = this;
		// Must run after ViewUtils.inject, because it uses the injected views immediately.
		inintview();
	}

	/**
	 * 初始化
	 */
	private void inintview() {
		pu_top_btn_left.setVisibility(View.VISIBLE);
		rightImg.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		pu_top_txt_title.setText("已定制信息");
		rightText.setText("定制");
		cancle.setOnClickListener(this);
		delete.setOnClickListener(this);
		pu_top_btn_left.setOnClickListener(this);
		rightText.setOnClickListener(this);

		list_collection.setXListViewListener(this);
		list_collection.setPullLoadEnable(true);

		// The request starts before orderAdpter is assigned below, and the success handler
		// dereferences orderAdpter; this depends on the response arriving only after this method
		// returns.
		GetHaveOrderList();

		list_collection.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(context, OrderSettingActivity.class);
				intent.putExtra("Md", 1);
				// Opens the editor in mode 1 with the entry's uid. The list position is reduced by
				// one before it is used to index haveOederList.
				intent.putExtra("customsetUid", haveOederList.get(position - 1).getCustomsetUid());
				startActivityForResult(intent, 456);
			}
		});
		orderAdpter = new OrderAdpter(context, haveOederList);
		orderAdpter.setList(haveOederList);
		list_collection.setAdapter(orderAdpter);
	}

	/**
	 * On page 1 this reference is replaced by the server's list object, so the adapter only sees
	 * the new rows once setList is called with it.
	 */
	private List<HaveOederList> haveOederList = new ArrayList<>();
	/**
	 * One-based page number sent as pageNumber. Load-more raises it first; a failure lowers it
	 * again, so page 3 failing drops it to 2 and the next load-more asks for 3 again.
	 */
	int page = 1;

	/**
	 * 获取已定制信息
	 */
	public void GetHaveOrderList() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("pageNumber", page + "");
		params.addBodyParameter("pageSize", "15");

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					UrlUtil.Own_Get_Order_Set_List, params,
					new BaseRequestCallBack<String>(context) {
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
							HaveOederBean bean = gson.fromJson(
									responseInfo.result, HaveOederBean.class);
							if (bean.isSuccess()) {
								if (page == 1) {
									// Clears the old list object before the reference moves to the
									// new one; the adapter, which still points at the old object,
									// shows an empty list until setList runs below.
									haveOederList.clear();
									haveOederList = bean.getResult()
											.getList();
									// An empty first page shows the placeholder with its own text
									// and image, hides the list and turns load-more off.
									if (haveOederList.size() == 0) {
										lay_order_cainixihuan
												.setVisibility(View.VISIBLE);
										txt_gengduo_one.setText("您还没有订制任何信息~");
										txt_gengduo.setText("点击右上角开始添加吧");
										img_person_gongqiu
												.setImageResource(R.drawable.img_yi_dingzhi);
										list_collection
												.setVisibility(View.INVISIBLE);
										list_collection.setPullLoadEnable(false);
										lay_dingzhi_tishi
												.setVisibility(View.GONE);
									} else {
										lay_order_cainixihuan
												.setVisibility(View.GONE);
										list_collection
												.setVisibility(View.VISIBLE);
										list_collection.setPullLoadEnable(true);
										lay_dingzhi_tishi
												.setVisibility(View.VISIBLE);
									}
								} else {
									// An empty later page marks the end of the data. Load-more is
									// switched off and page keeps its raised value.
									if (bean.getResult().getList().size() == 0) {
										list_collection.setPullLoadEnable(false);
										showToast("已无更多数据");
									} else {
										haveOederList.addAll(bean
												.getResult().getList());
									}
								}
								// Runs for both the replace and append paths. setList also resets
								// every row's check flag to false.
								orderAdpter.setList(haveOederList);
								orderAdpter.notifyDataSetChanged();
								list_collection.stopRefresh();
								list_collection.stopLoadMore();
							} else {
								// Undoes the increment made by onLoadMore so the same page is
								// asked for again; page 1 is never lowered.
								if (page > 1) page--;
								showToast(bean.getMsg());
								list_collection.stopRefresh();
								list_collection.stopLoadMore();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (page > 1) page--;
							hideLoading();
							showToast(R.string.ToastOnFailure);
							list_collection.stopRefresh();
							list_collection.stopLoadMore();
						}
					});
		} else {
			if (page > 1) page--;
			showToast(R.string.ToastConfirmNetWork);
			list_collection.stopRefresh();
			list_collection.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		GetHaveOrderList();
		// This notification happens before the response arrives; the visible update comes from the
		// success handler.
		orderAdpter.notifyDataSetChanged();
		list_collection.setRefreshTime(ActivityHelper.getDateTime());
	}

	@Override
	public void onLoadMore() {
		page++;
		GetHaveOrderList();
		orderAdpter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 only when OrderSettingActivity returns result 654 for request 456;
		// any other result leaves the list as it is.
		if (456 == requestCode && 654 == resultCode) {
			page=1;
			GetHaveOrderList();
		}
	}

	public void DeleteOrder() {

		BaseRequestParams params = new BaseRequestParams(context);
		// Every selected pair is named "uids", so the body carries one repeated uids parameter per
		// checked entry.
		params.addBodyParameter(selectid);
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					UrlUtil.Own_Delete_Order_Set, params,
					new BaseRequestCallBack<String>(context) {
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
							BaseBean bean = gson.fromJson(
									responseInfo.result, BaseBean.class);
							if (bean.isSuccess()) {
								// Leaves selection mode and re-enables pulling before reloading
								// page 1, so the rebuilt rows come back without checkboxes.
								isMulChoice = false;
								relative.setVisibility(View.GONE);
								list_collection.setPullRefreshEnable(true);
								list_collection.setPullLoadEnable(true);
								showToast("删除订制设置成功");
								selectid.clear();
								page = 1;
								GetHaveOrderList();
							} else {
								showToast(bean.getMsg());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				list_collection.setPullRefreshEnable(true);
				list_collection.setPullLoadEnable(true);
				// With isMulChoice now false, setList hides every checkbox and clears every check
				// flag.
				orderAdpter.setList(haveOederList);
				orderAdpter.notifyDataSetChanged();
			} else {
				this.finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				list_collection.setPullRefreshEnable(true);
				list_collection.setPullLoadEnable(true);
				orderAdpter.setList(haveOederList);
				orderAdpter.notifyDataSetChanged();
			} else {
				this.finish();
			}
			break;

		case R.id.pu_top_right_text:
			Intent intent = new Intent(context, OrderSettingActivity.class);
			intent.putExtra("Md", 0);
			startActivityForResult(intent, 456);
			break;

		case R.id.cancle:
			// Select-all rebuilds selectid from scratch, so each entry appears once even if some
			// were already checked one by one.
			if (cancle.isChecked()) {
				selectid.clear();
				for (int i = 0; i < haveOederList.size(); i++) {
					orderAdpter.getIscheck().put(i, true);
					selectid.add(new BasicNameValuePair("uids", haveOederList
							.get(i).getCustomsetUid()));
				}
			} else {
				for (int i = 0; i < haveOederList.size(); i++) {
					// Unboxes each flag; setList has filled a flag for every index below the list
					// size.
					if (orderAdpter.getIscheck().get(i)) {
						orderAdpter.getIscheck().put(i, false);
					}
				}
				selectid.clear();
			}
			txtcount.setText(selectid.size() + "");
			orderAdpter.notifyDataSetChanged();
			break;

		case R.id.delete:
			// An empty selection shows a toast instead of the confirm popup, so DeleteOrder is
			// never sent with no uids.
			if (selectid.size() == 0) {
				showToast("请选择删除项");
			} else {
				showDeleteDialog();
			}
			break;
		}
	}
	
	// 删除已定制
	private void showDeleteDialog() {
		// The popup shows only the confirm question; tapping it runs DeleteOrder and then
		// dismisses the window.
		menuWindow = new BottowPopupWindow(context,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						DeleteOrder();
						menuWindow.dismiss();
					}
				}, "", "", "确认删除所选内容？", "", true);
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Adapter whose per-row state lives in two maps keyed by row index: ischeck holds checkbox
	 * states and visiblecheck holds checkbox visibility. Both are rebuilt for every index by the
	 * constructor and by setList, and getView unboxes both, so each must cover every position
	 * below getCount.
	 */
	public class OrderAdpter extends BaseAdapter {
		private List<HaveOederList> list;
		private Context context;
		private ViewHandler viewHandler;
		public HashMap<Integer, Integer> visiblecheck = new HashMap<Integer, Integer>();

		public HashMap<Integer, Boolean> getIscheck() {
			return ischeck;
		}

		public void setIscheck(HashMap<Integer, Boolean> ischeck) {
			this.ischeck = ischeck;
		}

		public HashMap<Integer, Boolean> ischeck = new HashMap<Integer, Boolean>();

		/**
		 * A null list becomes an empty one. The check visibility comes from isMulChoice at
		 * construction time, which is why the long press sets the flag before it builds a new
		 * adapter.
		 */
		public OrderAdpter(Context context, List<HaveOederList> list) {
			this.context = context;
			if (list == null) {
				list = new ArrayList<HaveOederBean.HaveOederList>();
			}
			this.list = list;
			if (isMulChoice) {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.VISIBLE);
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.GONE);
				}
			}
		}

		public void setList(List<HaveOederList> hotproductList) {
			if (hotproductList == null) {
				hotproductList = new ArrayList<HaveOederList>();
			}
			list = hotproductList;
			if (isMulChoice) {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.VISIBLE);
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.GONE);
				}
			}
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

		/**
		 * Switches to selection mode by building a new adapter after isMulChoice is true, so every
		 * row shows an unchecked checkbox. Pull refresh and load-more stay off until selection
		 * mode ends in onClick, onKeyDown or after a successful delete.
		 */
		class Onlongclick implements OnLongClickListener {
			@Override
			public boolean onLongClick(View v) {
				isMulChoice = true;
				selectid.clear();
				cancle.setChecked(false);
				relative.setVisibility(View.VISIBLE);
				for (int i = 0; i < list.size(); i++) {
					orderAdpter.visiblecheck.put(i, View.VISIBLE);
				}
				orderAdpter = new OrderAdpter(context, list);
				list_collection.setAdapter(orderAdpter);
				txtcount.setText(selectid.size() + "");
				list_collection.setPullLoadEnable(false);
				list_collection.setPullRefreshEnable(false);
				return true;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HaveOederList bean = list.get(position);
			// Rows are recycled through the holder stored as the view tag; a reused row drops its
			// old spec views before it is filled again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_information_list_item, null);
				viewHandler = new ViewHandler();

				viewHandler.txt_name_title = (TextView) convertView
						.findViewById(R.id.txt_name_title);
				viewHandler.txt_miaomu_pice = (TextView) convertView
						.findViewById(R.id.txt_miaomu_pice);
				viewHandler.lay_ordee_spec = (LinearLayout) convertView
						.findViewById(R.id.lay_ordee_spec);
				viewHandler.ck_miaopu = (CheckBox) convertView
						.findViewById(R.id.ck_miaopu);
				viewHandler.lay_layorder = (RelativeLayout) convertView
						.findViewById(R.id.lay_layorder);
				viewHandler.lay_order_list_change = (LinearLayout) convertView
						.findViewById(R.id.lay_order_list_change);
				viewHandler.txt_order_list_change = (TextView) convertView
						.findViewById(R.id.txt_order_list_change);
				viewHandler.img_order_list_change = (ImageView) convertView
						.findViewById(R.id.img_order_list_change);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
				viewHandler.lay_ordee_spec.removeAllViewsInLayout();
			}

			// The shared OnGengduo listener reads this row's holder and item back from these two
			// tags, because one listener class serves every row.
			viewHandler.lay_order_list_change.setTag(R.id.tag_first,viewHandler);
			viewHandler.lay_order_list_change.setTag(R.id.tag_second,bean);
			viewHandler.txt_name_title.setText(bean.getProductName());
			viewHandler.ck_miaopu.setChecked(getIscheck().get(position));
			viewHandler.ck_miaopu.setVisibility(visiblecheck.get(position));
			// A missing or empty price is shown as zero per unit.
			if (!TextUtils.isEmpty(bean.getPrice())) {
				viewHandler.txt_miaomu_pice.setText("￥" + bean.getPrice()+ "/条");
			} else {
				viewHandler.txt_miaomu_pice.setText("￥0/条");
			}
			setItemSpView(bean, viewHandler.lay_ordee_spec);

			convertView.setOnLongClickListener(new Onlongclick());

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// v is the row view here, so its tag is the holder set when the row was
					// inflated.
					ViewHandler viewHandler = (ViewHandler) v.getTag();
					if (isMulChoice) {
						if (viewHandler.ck_miaopu.isChecked()) {
							viewHandler.ck_miaopu.setChecked(false);
							getIscheck().put(position, false);
							// BasicNameValuePair compares by name and value, so this removes the
							// entry that was added for this uid.
							selectid.remove(new BasicNameValuePair("uids",
									list.get(position).getCustomsetUid()));
							// Unchecking any single row also clears the select-all box, because
							// the selection is no longer complete.
							cancle.setChecked(false);
						} else {
							viewHandler.ck_miaopu.setChecked(true);
							getIscheck().put(position, true);
							selectid.add(new BasicNameValuePair("uids", list
									.get(position).getCustomsetUid()));
						}
						txtcount.setText(selectid.size() + "");
					} else {
						Intent intent = new Intent(context, OrderSettingActivity.class);
						intent.putExtra("Md", 1);
						intent.putExtra("customsetUid",list.get(position).getCustomsetUid());
						startActivityForResult(intent, 456);
					}
				}
			});
			viewHandler.lay_order_list_change.setOnClickListener(new OnGengduo());
			return convertView;
		}

		/**
		 * Builds one spec_item view per spec, with a name and one TextView per value followed by
		 * the unit. For example, value 10 with unit cm gives "10 cm", and value 10 with an empty
		 * unit gives "10 " with a trailing space.
		 */
		private void setItemSpView(HaveOederList bean,
				LinearLayout lay_ordee_spec) {
			lay_ordee_spec.removeAllViews();
			for (int i = 0; i < bean.getSpec().size(); i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.spec_item, null);
				TextView txt_spec_name = (TextView) view
						.findViewById(R.id.txt_spec_name);
				LinearLayout lay_spec_value = (LinearLayout) view
						.findViewById(R.id.lay_spec_value);
				txt_spec_name.setText(bean.getSpec().get(i).getName());
				if (null != bean.getSpec().get(i).getValue()
						&& bean.getSpec().get(i).getValue().size() > 0) {
					for (int j = 0; j < bean.getSpec().get(i).getValue().size(); j++) {
						TextView textView = new TextView(context);
						textView.setTextColor(getResources().getColor(
								R.color.text_normal));
						textView.setText(bean.getSpec().get(i).getValue().get(j).toString()
								+ " "
								+ (TextUtils.isEmpty(bean.getSpec().get(i).getUnit()) ? ""
										: bean.getSpec().get(i).getUnit())
										.toString());

							// While the item is collapsed, a spec row holding the value "不限" is
							// hidden and the toggle reads "展开隐藏"; once expanded, every row stays
							// visible. The toggle is reached through the adapter's viewHandler
							// field, so that field must point at this row's holder when this runs.
							if (!bean.isExpandhidden()) {
								if ((bean.getSpec().get(i).getValue().get(j)).equals("不限")) {
									view.setVisibility(View.GONE);
									viewHandler.img_order_list_change
											.setImageResource(R.drawable.img_spec_but);
									viewHandler.txt_order_list_change
											.setText("展开隐藏");
								} else {
									view.setVisibility(View.VISIBLE);
								}
						}
						lay_spec_value.addView(textView);
					}
				}

				lay_ordee_spec.addView(view);
			}
		}

		/**
		 * Flips the item's expanded flag and rebuilds its spec rows. The adapter's viewHandler
		 * field is pointed at the tapped row first, because setItemSpView writes the toggle image
		 * and text through that field.
		 */
		class OnGengduo implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				final ViewHandler viewHand = (ViewHandler) v.getTag(R.id.tag_first);
				final HaveOederList haveOeder = (HaveOederList) v.getTag(R.id.tag_second);
				viewHandler = viewHand;

				if (haveOeder.isExpandhidden()) {
					haveOeder.setExpandhidden(false);
					setItemSpView(haveOeder, viewHand.lay_ordee_spec);
					viewHand.img_order_list_change
							.setImageResource(R.drawable.img_spec_but);
					viewHand.txt_order_list_change.setText("展开隐藏");
				} else {
					haveOeder.setExpandhidden(true);
					setItemSpView(haveOeder, viewHand.lay_ordee_spec);
					viewHand.img_order_list_change
							.setImageResource(R.drawable.img_spec_top);
					viewHand.txt_order_list_change.setText("点击隐藏");
				}
			}
		}

		/**
		 * Cached child views of one row, stored as the row view's tag and also as tag_first on the
		 * expand toggle.
		 */
		class ViewHandler {
			private TextView txt_name_title;
			private TextView txt_miaomu_pice;
			private LinearLayout lay_ordee_spec;
			private RelativeLayout lay_layorder;
			private CheckBox ck_miaopu;
			private LinearLayout lay_order_list_change;
			private TextView txt_order_list_change;
			private ImageView img_order_list_change;
		}
	}

}

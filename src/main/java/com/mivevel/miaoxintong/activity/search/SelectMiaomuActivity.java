/*
 * Product picker. getProduct posts an empty request to UrlUtil.Get_Product and parses the reply
 * into the nested ProductResult. It keeps the list and shows one row per product name. A tap
 * returns that ProductBean under "selectBean" with result code 1235. The list stays empty until
 * the reply arrives, and errors only show a toast.
 */
package com.mivevel.miaoxintong.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.base.BaseActivity;
import com.mivevel.miaoxintong.base.BaseRequestCallBack;
import com.mivevel.miaoxintong.bean.BaseBean;
import com.mivevel.miaoxintong.bean.ProductBean;
import com.mivevel.miaoxintong.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 苗木库：点选一种苗木，返回 1235 和 "selectBean"
 */
public class SelectMiaomuActivity extends BaseActivity {
	@ViewInject(R.id.listView)
	private ListView listView;

	/**
	 * Starts empty, so there are no rows to tap before loading; replaced as a whole by the server
	 * list, whose order matches the rows.
	 */
	private List<ProductBean> productList = new ArrayList<ProductBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_miaomu);
		ViewUtils.inject(this);
		setTitle("选择苗木");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes productList because the adapter's names were built from it in
				// the same order.
				intent.putExtra("selectBean", productList.get(position));
				setResult(1235, intent);
				finish();
			}
		});
		getProduct();
	}

	private void getProduct() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Get_Product, new RequestParams(),
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// BaseRequestCallBack's onSuccess is empty, so all handling happens here.
						super.onSuccess(response);
						hideLoading();
						// Any exception while parsing or building rows, such as an absent result
						// or list, ends in the same toast.
						try {
							ProductResult result = new Gson().fromJson(response.result, ProductResult.class);
							if (result.isSuccess()) {
								productList = result.result.list;
								List<String> names = new ArrayList<String>();
								for (ProductBean bean : productList) {
									names.add(bean.getProductName());
								}
								listView.setAdapter(new ArrayAdapter<String>(SelectMiaomuActivity.this,
										R.layout.province_select_item, names));
							} else {
								showToast(result.getMsg());
							}
						} catch (Exception e) {
							showToast("服务器错误");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						super.onFailure(exception, message);
						hideLoading();
						showToast("服务器错误");
					}
				});
	}

	/**
	 * Gson target for a reply shaped as success, msg, error_code and result.list; fields are
	 * filled by reflection, so no setters exist.
	 */
	static class ProductResult extends BaseBean {
		ProductList result;

		static class ProductList {
			List<ProductBean> list;
		}
	}
}

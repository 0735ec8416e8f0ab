/*
 * Shows the amount passed in and hands it to PayClient.pay on tap; success ends the screen with
 * result code 5564, and failure shows a toast and keeps the screen open for another try.
 */
package com.mivevel.miaoxintong.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.base.BaseActivity;

import billing.PayClient;

/**
 * 支付：显示金额（"sum"），支付成功返回5564
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.product_price)
	private TextView product_price;
	@ViewInject(R.id.pay)
	private Button pay;
	private double sum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_select);
		// Injection has to follow setContentView so the annotated ids resolve in the inflated
		// layout.
		ViewUtils.inject(this);
		setTitle("支付");
		sum = getIntent().getDoubleExtra("sum", 0);
		// For example 12.5 shows as 12.50元, and a missing extra shows 0.00元.
		product_price.setText(String.format("%.2f元", sum));
		pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (PayClient.pay(sum)) {
			setResult(5564);
			finish();
		} else {
			showToast(R.string.pay_result_tip);
		}
	}
}

/*
 * Three-level region picker. The raw areadb file is read into areaList once in onCreate. showArea
 * lists every row whose parent code matches, and each tap appends the tapped region to
 * selectedList, then lists that region's children. The third tap finishes with result code 1236,
 * the three AreaDB beans and their names joined by single spaces.
 */
package com.mivevel.miaoxintong.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.base.BaseActivity;
import com.mivevel.miaoxintong.db.AreaDB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择用苗地（JustSelectAddres）：依次选省、市、区，返回 1236 和 proviceBean、cityBean、districtBean、addStr
 */
public class ScreenSelectActivity extends BaseActivity {
	@ViewInject(R.id.listView)
	private ListView listView;

	/** raw/areadb 的每一行：编码,上级编码,名称 */
	private List<String[]> areaList = new ArrayList<String[]>();
	/**
	 * Regions now on screen, indexed like the list rows; showArea replaces it for each level.
	 */
	private List<AreaDB> showList = new ArrayList<AreaDB>();
	/**
	 * Taps in order: index 0 province, 1 city, 2 district.
	 */
	private List<AreaDB> selectedList = new ArrayList<AreaDB>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_screen);
		ViewUtils.inject(this);
		setTitle("选择用苗地");
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				getResources().openRawResource(R.raw.areadb), StandardCharsets.UTF_8))) {
			// Each line is split on plain commas with no quoting, so a name can't contain a comma.
			for (String line; (line = reader.readLine()) != null;) {
				areaList.add(line.split(","));
			}
		} catch (IOException e) {
			// On a read error, the rows read so far stay in areaList and are still listed.
			showToast("地区数据有误");
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedList.add(showList.get(position));
				// Fewer than three picks means another level follows: after the first tap the size
				// is 1, so that region's children are shown.
				if (selectedList.size() < 3) {
					showArea(showList.get(position).getCode());
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("proviceBean", selectedList.get(0));
				intent.putExtra("cityBean", selectedList.get(1));
				intent.putExtra("districtBean", selectedList.get(2));
				intent.putExtra("addStr", selectedList.get(0).getName() + " "
						+ selectedList.get(1).getName() + " " + selectedList.get(2).getName());
				setResult(1236, intent);
				finish();
			}
		});
		// Rows whose parent code is "0" make up the first level.
		showArea("0");
	}

	private void showArea(String parentCode) {
		showList = new ArrayList<AreaDB>();
		List<String> names = new ArrayList<String>();
		for (String[] area : areaList) {
			// Scans every row on each level; matches keep file order.
			if (area[1].equals(parentCode)) {
				AreaDB bean = new AreaDB();
				bean.setCode(area[0]);
				bean.setName(area[2]);
				showList.add(bean);
				names.add(area[2]);
			}
		}
		// names lines up index for index with showList, so a tapped position finds its bean.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.province_select_item, names));
	}
}

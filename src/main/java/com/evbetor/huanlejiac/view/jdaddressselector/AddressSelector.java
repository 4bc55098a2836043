package com.evbetor.huanlejiac.view.jdaddressselector;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetor.huanlejiac.view.jdaddressselector.model.City;
import com.evbetor.huanlejiac.view.jdaddressselector.model.County;
import com.evbetor.huanlejiac.view.jdaddressselector.model.Province;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 省 → 市 → 区县 三级地址选择。数据来自 assets/address_region.json，
 * 上面一排是已选的各级（点击可回到那一级），下面是当前一级的列表。
 */
public class AddressSelector {
    private static final String DATA_FILE = "address_region.json";
    private static final int COLOR_SELECTED = 0xFF20B770;
    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_LINE = 0xFFEEEEEE;
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_COUNTY = 2;

    /** 解析过的地区数据，各个选择器共用 */
    private static List<Node> regions;

    private final Context context;
    private final View view;
    private final TextView[] tabs = new TextView[3];
    private final ListView listView;
    private final RegionAdapter adapter = new RegionAdapter();
    private OnAddressSelectedListener listener;

    private int level = LEVEL_PROVINCE;
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int countyIndex = -1;

    public AddressSelector(Context context) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setPadding(dp(5), 0, dp(5), 0);
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(10), 0, dp(10), 0);
            tab.setSingleLine();
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabs[i] = tab;
        }
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        View line = new View(context);
        line.setBackgroundColor(COLOR_LINE);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onItemSelected(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(300)));
        view = root;

        showLevel(LEVEL_PROVINCE);
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    private void onItemSelected(int position) {
        switch (level) {
            case LEVEL_PROVINCE:
                provinceIndex = position;
                cityIndex = -1;
                countyIndex = -1;
                if (province().children.isEmpty()) {
                    finish();
                } else {
                    showLevel(LEVEL_CITY);
                }
                break;
            case LEVEL_CITY:
                cityIndex = position;
                countyIndex = -1;
                if (city().children.isEmpty()) {
                    finish();
                } else {
                    showLevel(LEVEL_COUNTY);
                }
                break;
            default:
                countyIndex = position;
                finish();
                break;
        }
    }

    /** 把已选的各级交给监听者 */
    private void finish() {
        showLevel(level);
        if (listener == null) {
            return;
        }
        Node p = province();
        Province province = new Province();
        province.id = p.id;
        province.name = p.name;
        City selectedCity = null;
        if (cityIndex >= 0) {
            selectedCity = new City();
            selectedCity.id = city().id;
            selectedCity.name = city().name;
        }
        County selectedCounty = null;
        if (countyIndex >= 0) {
            Node c = city().children.get(countyIndex);
            selectedCounty = new County();
            selectedCounty.id = c.id;
            selectedCounty.name = c.name;
        }
        listener.onAddressSelected(province, selectedCity, selectedCounty);
    }

    private void showLevel(int newLevel) {
        level = newLevel;
        tabs[0].setText(provinceIndex >= 0 ? province().name : "请选择");
        tabs[1].setVisibility(provinceIndex >= 0 && !province().children.isEmpty() ? View.VISIBLE : View.GONE);
        tabs[1].setText(cityIndex >= 0 ? city().name : "请选择");
        tabs[2].setVisibility(cityIndex >= 0 && !city().children.isEmpty() ? View.VISIBLE : View.GONE);
        tabs[2].setText(countyIndex >= 0 ? city().children.get(countyIndex).name : "请选择");
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == level ? COLOR_SELECTED : COLOR_NORMAL);
        }
        adapter.notifyDataSetChanged();
        int selected = selectedIndex();
        listView.setSelection(Math.max(selected, 0));
    }

    private List<Node> items() {
        switch (level) {
            case LEVEL_PROVINCE:
                return regions(context);
            case LEVEL_CITY:
                return province().children;
            default:
                return city().children;
        }
    }

    private int selectedIndex() {
        return level == LEVEL_PROVINCE ? provinceIndex : level == LEVEL_CITY ? cityIndex : countyIndex;
    }

    private Node province() {
        return regions(context).get(provinceIndex);
    }

    private Node city() {
        return province().children.get(cityIndex);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 读 assets 里的地区数据：[{"name":省,"city":[{"name":市,"area":[区县…]}]}]。
     * id 按顺序编：省 1..n，市 = 省 id * 100 + 序号，区县 = 市 id * 100 + 序号。
     */
    private static synchronized List<Node> regions(Context context) {
        if (regions != null) {
            return regions;
        }
        List<Node> result = new ArrayList<>();
        try {
            JSONArray provinces = JSON.parseArray(readAsset(context, DATA_FILE));
            for (int i = 0; i < provinces.size(); i++) {
                JSONObject p = provinces.getJSONObject(i);
                Node province = new Node(i + 1, p.getString("name"));
                JSONArray cities = p.getJSONArray("city");
                for (int j = 0; cities != null && j < cities.size(); j++) {
                    JSONObject c = cities.getJSONObject(j);
                    Node city = new Node(province.id * 100 + j + 1, c.getString("name"));
                    JSONArray areas = c.getJSONArray("area");
                    for (int k = 0; areas != null && k < areas.size(); k++) {
                        city.children.add(new Node(city.id * 100 + k + 1, areas.getString(k)));
                    }
                    province.children.add(city);
                }
                result.add(province);
            }
        } catch (IOException | RuntimeException e) {
            // 数据读不出来时列表为空
            e.printStackTrace();
            return Collections.emptyList();
        }
        regions = result;
        return regions;
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static class Node {
        final int id;
        final String name;
        final List<Node> children = new ArrayList<>();

        Node(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private class RegionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items().size();
        }

        @Override
        public Node getItem(int position) {
            return items().get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setPadding(dp(15), dp(12), dp(15), dp(12));
                tv.setSingleLine();
            }
            tv.setText(getItem(position).name);
            tv.setTextColor(position == selectedIndex() ? COLOR_SELECTED : COLOR_NORMAL);
            return tv;
        }
    }
}

/*
 * Builds a bottom PopupWindow entirely in code: a bar with cancel, title and confirm, and three
 * side-by-side ListViews for province, city and area. The constructor parses the whole region tree
 * once with Gson from an asset into Province and City objects. The indexes mProvince, mCity and
 * mArea hold the current choice. select refreshes the lists and check marks from these indexes,
 * and a tap on a province or city calls select with the lower levels reset to 0. The confirm
 * button turns the indexes back into names for the listener, and setAddress maps names to indexes
 * and goes through the same select.
 */
package com.pelvino.www.freesinglepurchase.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Region picker: a bottom popup with province, city and area
 * lists read from assets/address_region.json; "确定" reports the chosen names to
 * OnAddressCListener (area is "" for a city without areas) and closes the popup.
 */
public class ChangeAddressPopwindowUpdate extends PopupWindow {
    /**
     * Parsed region tree. select and the confirm handler read city index 0 or the chosen index
     * without checks, so each province needs at least one city.
     */
    private List<Province> mProvinces;
    private ListView mLvProvince, mLvCity, mLvArea;
    /**
     * Current indexes into mProvinces, the chosen province's cities and the chosen city's areas.
     * They are set by select and, for the area only, by the area click handler.
     */
    private int mProvince, mCity, mArea;
    private OnAddressCListener mListener;

    public ChangeAddressPopwindowUpdate(final Context context) {
        super(context);
        try {
            InputStreamReader reader = new InputStreamReader(context.getAssets().open("address_region.json"), "UTF-8");
            // The TypeToken carries the generic List<Province> type, which a plain class literal
            // would lose. Gson fills fields by name, so the JSON needs "name", "city" and "area"
            // keys.
            mProvinces = new Gson().fromJson(reader, new TypeToken<List<Province>>() {}.getType());
            reader.close();
        } catch (IOException e) {
            // A missing or unreadable asset aborts construction instead of leaving mProvinces
            // null.
            throw new RuntimeException(e);
        }
        int pad = dp(context, 14);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barText(context, "取消", pad);
        TextView title = barText(context, "选择地区", pad);
        title.setGravity(Gravity.CENTER);
        TextView sure = barText(context, "确定", pad);
        sure.setTextColor(0xffe0027b);
        bar.addView(cancel);
        // Weight 1 lets the title take all the space between the two buttons and center its text
        // there.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);
        LinearLayout lists = new LinearLayout(context);
        mLvProvince = list(context, lists);
        mLvCity = list(context, lists);
        mLvArea = list(context, lists);
        // The lists get a fixed 220dp height, and each takes a third of the width through list().
        root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 220)));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take touches and the back key. Together with outside touch and
        // the background drawable, a tap outside the popup closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        mLvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a province resets city and area to the first entries.
                select(position, 0, 0);
            }
        });
        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a city keeps the province and resets the area to the first entry.
                select(mProvince, position, 0);
            }
        });
        mLvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index changes here; the list's single-choice mode already shows the
                // check, so no refresh is needed.
                mArea = position;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Names are read from the current indexes at tap time, so the rows shown as
                    // checked are the ones reported.
                    City city = mProvinces.get(mProvince).city.get(mCity);
                    // For a city with no areas mArea is still 0, so the empty check keeps get from
                    // running on an empty list.
                    String area = city.area.isEmpty() ? "" : city.area.get(mArea);
                    mListener.onClick(mProvinces.get(mProvince).name, city.name, area);
                }
                dismiss();
            }
        });
        // Fills all three lists with the first province and its first city before the popup is
        // shown.
        select(0, 0, 0);
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private static TextView barText(Context context, String text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xff333333);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static ListView list(Context context, LinearLayout parent) {
        ListView lv = new ListView(context);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        parent.addView(lv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return lv;
    }

    /** Shows the three lists for the given indexes and marks the chosen rows. */
    private void select(int province, int city, int area) {
        // The province list is built only once; its content never changes.
        if (mLvProvince.getAdapter() == null) {
            List<String> names = new ArrayList<>();
            for (Province p : mProvinces) names.add(p.name);
            setItems(mLvProvince, names);
        }
        // mProvince still holds the previous index at this point, so the city adapter is rebuilt
        // only when the province changes or on the first call. The area adapter is always rebuilt,
        // since any city change needs it.
        if (province != mProvince || mLvCity.getAdapter() == null) {
            List<String> names = new ArrayList<>();
            for (City c : mProvinces.get(province).city) names.add(c.name);
            setItems(mLvCity, names);
        }
        setItems(mLvArea, mProvinces.get(province).city.get(city).area);
        mProvince = province;
        mCity = city;
        mArea = area;
        // setItemChecked marks the row under CHOICE_MODE_SINGLE, and the activated row layout
        // shows it; setSelection scrolls the row into view.
        mLvProvince.setItemChecked(province, true);
        mLvProvince.setSelection(province);
        mLvCity.setItemChecked(city, true);
        mLvCity.setSelection(city);
        // An empty area list has no row to check, so that step is skipped.
        if (!mProvinces.get(province).city.get(city).area.isEmpty()) {
            mLvArea.setItemChecked(area, true);
            mLvArea.setSelection(area);
        }
    }

    private void setItems(ListView lv, List<String> names) {
        // A new adapter is created on each call, which also resets the list's scroll.
        lv.setAdapter(new ArrayAdapter<>(lv.getContext(), android.R.layout.simple_list_item_activated_1, names));
    }

    /** Preselects the named province, city and area; a name not found falls back to the first. */
    public void setAddress(String province, String city, String area) {
        // Each search keeps the last match. For example, with no matching city name c stays 0 and
        // the areas come from the province's first city.
        int p = 0, c = 0, a = 0;
        for (int i = 0; i < mProvinces.size(); i++) {
            if (mProvinces.get(i).name.equals(province)) p = i;
        }
        // Cities are searched only within the province found above, so a city name from another
        // province never matches.
        List<City> cities = mProvinces.get(p).city;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).name.equals(city)) c = i;
        }
        List<String> areas = cities.get(c).area;
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).equals(area)) a = i;
        }
        select(p, c, a);
    }

    /**
     * The listener is called only from the confirm button and only if set; without one, confirm
     * just closes the popup.
     */
    public void setAddresskListener(OnAddressCListener listener) {
        mListener = listener;
    }

    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }

    /**
     * Gson targets: the field names must match the JSON keys.
     */
    private static class Province {
        String name;
        List<City> city;
    }

    private static class City {
        String name;
        List<String> area;
    }
}

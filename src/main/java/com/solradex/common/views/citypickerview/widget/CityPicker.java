/*
 * Province and city picker shown in a dialog. The constructor reads the city.json asset into two
 * parallel lists, where index i of provinces matches index i of cities. It builds two
 * NumberPickers, preselects the Builder's province and city, and resets the city column whenever
 * the province changes. The confirm button reads both pickers and passes the province and city
 * names to the listener. build does the loading, so asset reading and parsing happen on the
 * calling thread.
 */
package com.solradex.common.views.citypickerview.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * 省、市选择对话框, 数据来自 assets/city.json: [{"name":省,"city":[市...]}...]
 */
public class CityPicker {
    private final Builder builder;
    private final List<String> provinces = new ArrayList<>();
    private final List<String[]> cities = new ArrayList<>();
    private final NumberPicker pvProvince;
    private final NumberPicker pvCity;
    private final AlertDialog dialog;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        try (InputStream in = context.getAssets().open("city.json")) {
            // The \\A delimiter makes Scanner return the whole stream as one token.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject province = array.getJSONObject(i);
                JSONArray city = province.getJSONArray("city");
                String[] names = new String[city.length()];
                for (int j = 0; j < names.length; j++) {
                    names[j] = city.getString(j);
                }
                provinces.add(province.getString("name"));
                cities.add(names);
            }
        } catch (Exception e) {
            // A missing or malformed asset makes build throw instead of giving an empty picker.
            throw new RuntimeException(e);
        }
        pvProvince = createPicker(context);
        pvCity = createPicker(context);
        // indexOf gives -1 for a null or unknown name, which Math.max turns into the first entry;
        // the city is looked up only inside the chosen province, so a city from another province
        // also falls back to the first.
        int provinceIndex = Math.max(0, provinces.indexOf(builder.province));
        int cityIndex = Math.max(0, Arrays.asList(cities.get(provinceIndex)).indexOf(builder.city));
        setValues(pvProvince, provinces.toArray(new String[0]), provinceIndex, builder.provinceCyclic);
        setValues(pvCity, cities.get(provinceIndex), cityIndex, builder.cityCyclic);
        pvProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Switching province loads that province's cities and selects the first one.
                setValues(pvCity, cities.get(newVal), 0, CityPicker.this.builder.cityCyclic);
            }
        });
        LinearLayout layout = new LinearLayout(context);
        // Zero width with weight 1 gives each column an equal half.
        layout.addView(pvProvince, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(pvCity, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // Both indexes are read at click time, and the province value picks
                            // the row in cities, so the returned pair always belongs together.
                            listener.onSelected(provinces.get(pvProvince.getValue()),
                                    cities.get(pvProvince.getValue())[pvCity.getValue()]);
                        }
                    }
                })
                .create();
    }

    private NumberPicker createPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Blocks focus on the picker's inner text field, so tapping a value does not open the
        // keyboard for editing.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The text color and size setters exist only from API 29; on older systems the pickers
        // keep the default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(builder.textColor);
            // textSize is in sp and is converted to pixels with the display metrics, for example
            // 18 sp at a scaled density of 3 is 54 px.
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize,
                    context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private static void setValues(NumberPicker picker, String[] values, int index, boolean cyclic) {
        // Displayed values are cleared first so that changing the range never reads the previous,
        // possibly shorter, array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(index);
        // Applied after the values are set, since NumberPicker can only wrap when there are more
        // values than the wheel shows.
        picker.setWrapSelectorWheel(cyclic);
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnCityItemClickListener {
        /**
         * @param citySelected [0] 省, [1] 市
         */
        void onSelected(String... citySelected);
    }

    public static class Builder {
        private final Context context;
        /**
         * In sp, and applied only on API 29 and later, like textColor.
         */
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private String province;
        private String city;
        /**
         * Both columns wrap around by default.
         */
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * sp, 系统 10 以上生效
         */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * 这里只有省、市两列
         */
        public Builder onlyShowProvinceAndCity(boolean onlyShowProvinceAndCity) {
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder provinceCyclic(boolean provinceCyclic) {
            this.provinceCyclic = provinceCyclic;
            return this;
        }

        public Builder cityCyclic(boolean cityCyclic) {
            this.cityCyclic = cityCyclic;
            return this;
        }

        /**
         * 没有区县列
         */
        public Builder districtCyclic(boolean districtCyclic) {
            return this;
        }

        /**
         * NumberPicker 的行数和间距固定, 以下两项不起作用
         */
        public Builder visibleItemsCount(int visibleItemsCount) {
            return this;
        }

        public Builder itemPadding(int itemPadding) {
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}

/*
 * Builds the rows of a single-choice dialog list, each a title TextView and a RadioButton that is
 * checked when its index equals selectedIndex. Callers move the check by calling setSelectedIndex
 * and then notifyDataSetChanged, as the unit dialog in WeatherSettingActivity does.
 * tintRadioButton colors the buttons with the accent color when checked and the theme's
 * colorControlNormal otherwise. resolveThemeColor reads both colors from the context theme.
 */
package com.pelrolor.lock.activity.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrolor.lock.R;

public class SingleChoiceAdapter extends BaseAdapter {
    private final String[] items;
    @LayoutRes
    private final int layoutRes;
    /**
     * No range check is made: a value outside 0..count-1 leaves every row unchecked.
     */
    private int selectedIndex;
    public boolean keepSelection;
    public int accentColor;
    /**
     * getView sets this to the checked row's button, but only while keepSelection is true.
     */
    public RadioButton checkedButton;
    private boolean headerStyled;
    private Context context;

    public SingleChoiceAdapter(Context context, String[] items, int selectedIndex, @LayoutRes int layoutRes, boolean headerStyled) {
        this.items = items;
        this.layoutRes = layoutRes;

        this.context = context;

        this.selectedIndex = selectedIndex;

        // The accent comes from the theme attribute md_widget_color and falls back to the
        // md_dialog_ok_button color.
        accentColor = resolveThemeColor(context, R.attr.md_widget_color, context.getResources().getColor(R.color.md_dialog_ok_button));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            accentColor = resolveThemeColor(context, R.attr.md_widget_color, accentColor);
        }

        this.headerStyled = headerStyled;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int index) {
        return items[index];
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    @SuppressLint("WrongViewCast")
    public View getView(int index, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }

        // The row layout must contain a TextView with id title and a RadioButton with id control.
        TextView tv = (TextView) v.findViewById(R.id.title);
        final RadioButton rb = (RadioButton) v.findViewById(R.id.control);

        boolean selected = selectedIndex == index;
        tintRadioButton(rb, accentColor);
        // Set on every bind, so a recycled row drops a check left over from its previous index.
        rb.setChecked(selected);
        if (selected && keepSelection)
            checkedButton = rb;
        tv.setText(items[index]);

        if (headerStyled && index == 0) {
            // The string must contain a newline, because indexOf returns -1 otherwise and setSpan
            // rejects that range. For "Ab\nCd" the title style covers 0..2 and the content style
            // covers 2..5, newline included.
            String s = context.getString(R.string.music_other_content_one);
            SpannableString spannableString = new SpannableString(s);
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_style_title), 0, s.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_style_content), s.indexOf("\n"), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString, TextView.BufferType.SPANNABLE);
        }

        // The tag joins index and text, for example "1:abc" for row 1 with item "abc".
        v.setTag(index + ":" + items[index]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The cast requires the row root to be a ViewGroup. When it has exactly two children,
            // the first CompoundButton among them loses its background.
            ViewGroup rootView = ((ViewGroup)v);
            if (rootView.getChildCount() == 2) {
                if (rootView.getChildAt(0) instanceof CompoundButton) {
                    rootView.getChildAt(0).setBackground(null);
                } else if (rootView.getChildAt(1) instanceof CompoundButton) {
                    rootView.getChildAt(1).setBackground(null);
                }
            }
        }
        return v;
    }

    public static void tintRadioButton(RadioButton rb, int selectedColor) {
        ColorStateList sl = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        SingleChoiceAdapter.resolveThemeColor(rb.getContext(), R.attr.colorControlNormal),
                        selectedColor
                });
        // The check is strictly above Lollipop, so API 21 also takes the tinted-drawable path with
        // the appcompat radio drawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            rb.setButtonTintList(sl);
        } else {
            Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(rb.getContext(), R.drawable.abc_btn_radio_material));
            DrawableCompat.setTintList(d, sl);
            rb.setButtonDrawable(d);
        }
    }

    /**
     * A missing attribute gives 0, a fully transparent color.
     */
    public static int resolveThemeColor(Context context, @AttrRes int attr) {
        return resolveThemeColor(context, attr, 0);
    }

    public static int resolveThemeColor(Context context, @AttrRes int attr, int defaultColor) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try {
            return array.getColor(0, defaultColor);
        } finally {
            array.recycle();
        }
    }
}

/*
 * Builds an input row from R.layout.icon_editview, a label, a single-line autocomplete field and
 * an icon, attached inside this LinearLayout. Each constructor first fills the hint, label, icon,
 * enabled and icon-visibility fields, from arguments or XML attributes, and calls init last,
 * because init reads those fields to set up the inflated views. The public methods pass listeners,
 * an adapter, text and an input type through to the inner field or the icon.
 */
package com.eltevo.auxiliary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;

/**
 * 自定义文本编辑框
 */
public class IconEditView extends LinearLayout {
    LayoutInflater inflater;
    TextView edit_name;
    AutoCompleteTextView editview;
    ImageView icon;
    String hint = "";
    String item_name = "";
    /**
     * A value of 0 leaves the layout's own image in place; the XML constructor defaults it to
     * R.mipmap.baochexuandian.
     */
    int icon_int;
    /**
     * Only the text field is enabled or disabled by this flag; the icon keeps its click listener
     * either way.
     */
    boolean enable = true;
    boolean icon_visable = true;

    public IconEditView(Context context) {
        super(context);
        init(context);
    }

    public IconEditView(Context context, int icon, String hint_, String name) {
        super(context);
        icon_int = icon;
        this.hint = hint_;
        this.item_name = name;
        init(context);
    }

    public IconEditView(Context context, AttributeSet set) {
        super(context, set);
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.MyView);
        // Indices 0 to 4 are positions in R.styleable.MyView; getString gives null for an absent
        // attribute, which init skips through TextUtils.isEmpty.
        this.hint = a.getString(0);
        this.item_name = a.getString(1);
        this.icon_int = a.getResourceId(2, R.mipmap.baochexuandian);
        this.enable = a.getBoolean(3, true);
        this.icon_visable = a.getBoolean(4, true);
        // Recycled before init, since every value has already been copied into fields.
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root the inflated layout is attached to this view, and this view is what
        // is returned.
        View view_ = inflater.inflate(R.layout.icon_editview, this);
        edit_name = (TextView) view_.findViewById(R.id.textview_black);
        editview = (AutoCompleteTextView) view_.findViewById(R.id.editview);
        editview.setSingleLine(true);
        icon = (ImageView) view_.findViewById(R.id.icon);

        if (icon_int != 0)
            icon.setImageResource(icon_int);

        if (!TextUtils.isEmpty(item_name))
            edit_name.setText(item_name);

        if (!TextUtils.isEmpty(hint))
            editview.setHint(hint);

        editview.setEnabled(enable);
        if (icon_visable)
            icon.setVisibility(VISIBLE);
        else
            icon.setVisibility(GONE);
    }

    public void setEditLinstener(TextWatcher textWatcher) {
        editview.addTextChangedListener(textWatcher);
    }

    /**
     * The bound matches what AutoCompleteTextView.setAdapter accepts, so a non-filterable adapter
     * fails at compile time.
     */
    public <T extends ListAdapter & Filterable> void setEditAdapter(T adapter) {
        editview.setAdapter(adapter);
    }

    public String getText() {
        return editview.getText().toString();
    }

    public void setIconOnClick(OnClickListener onClickListener) {
        icon.setOnClickListener(onClickListener);
    }

    public void setText(String model_name) {
        editview.setText(model_name);
    }

    /**
     * Expects an InputType constant such as InputType.TYPE_CLASS_NUMBER, not a count.
     */
    public void setInput(int number) {
        editview.setInputType(number);
    }
}

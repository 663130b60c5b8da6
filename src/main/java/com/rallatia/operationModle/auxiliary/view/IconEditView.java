/*
 * Compound input row that inflates icon_editview into itself and wires up a left icon, a label, an
 * editable field and a plain text view that share one hint. Each constructor first fills the
 * configuration fields, from its arguments or from XML attributes, then calls init, which applies
 * them to the inflated children. getText and setText follow whichever of the two fields is
 * showing. setEditviewNoEfficacy swaps to the plain text view, and after that all reads and writes
 * go there.
 */
package com.rallatia.operationModle.auxiliary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatia.ccelt.R;

/**
 * 自定义自己的IconEditView，集成布局
 */

public class IconEditView extends LinearLayout{


    LayoutInflater inflater;
    ImageView icon;
    TextView edit_name;
    EditText editview;
    TextView text;
    LinearLayout content;
    String hint="";
    String item_name="";
    int icon_int;
    boolean enable=true;
    boolean icon_visable=true;
    int length=0;
    /**
     * Field initializers run before any constructor body, so this gray is the fallback passed to
     * getColor when the XML gives no hint color.
     */
    int hine_color_id=Color.parseColor("#b2b2b2");

    public IconEditView(Context context, int icon, String hint, String item_name) {
        super(context);
        this.icon_int=icon;
        this.hint=hint;
        this.item_name=item_name;
        init(context);
    }

    public IconEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index within MyView: 0 enable, 1 hint, 2 hint color, 3 icon
        // resource, 4 icon visibility, 5 item name, 6 max length.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyView);
        hint=a.getString(1);
        item_name=a.getString(5);
        icon_int=a.getResourceId(3, R.mipmap.baochexuandian);
        enable=a.getBoolean(0, true);
        icon_visable=a.getBoolean(4, true);//是否隐藏左侧icon
        length=a.getInteger(6, 0);
        hine_color_id=a.getColor(2, hine_color_id);
        a.recycle();
        init(context);
    }

    public IconEditView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.icon_editview, this);

        edit_name=(TextView) view.findViewById(R.id.textview_black);
        editview=(EditText) view.findViewById(R.id.editview);
        editview.setSingleLine(true);
        text=(TextView) findViewById(R.id.text);

        icon=(ImageView) view.findViewById(R.id.icon);
        content=(LinearLayout)view.findViewById(R.id.content);

        // Zero means no icon was supplied, as with the Context-only constructor, so the layout's
        // own image is left in place.
        if(icon_int!=0){
            icon.setImageResource(icon_int);
        }

        if(!TextUtils.isEmpty(item_name)){
            edit_name.setText(item_name);
        }

        if(!TextUtils.isEmpty(hint)){
            editview.setHint(hint);
            text.setHint(hint);
        }

        editview.setEnabled(enable);
        if(icon_visable){
            icon.setVisibility(View.VISIBLE);
        }else{
            icon.setVisibility(View.GONE);
        }
        editview.setHintTextColor(hine_color_id);

        // A length of 0 leaves input unlimited; a length of 11, for example, caps input at 11
        // characters. setFilters replaces any filters already on the field.
        if(length>0){
            InputFilter[] filters = {new InputFilter.LengthFilter(length)};
            editview.setFilters(filters);
        }
    }

    /**
     * Visibility decides the source: once setEditviewNoEfficacy has hidden the EditText, this
     * returns the TextView's content instead.
     */
    public String getText(){
        if(editview.getVisibility()==View.VISIBLE){
            return editview.getText().toString();
        }else{
            return text.getText().toString();
        }
    }

    public void setIconOnClick(OnClickListener c){
        icon.setOnClickListener(c);
    }

    public void setEditviewNoEfficacy(){
        editview.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
    }

    public void setEditviewOnClick(OnClickListener c){
        content.setOnClickListener(c);
    }

    public void setText(String str){
        if(editview.getVisibility()==View.VISIBLE){
            editview.setText(str);
        }else{
            text.setText(str);
        }
    }

    public void setInput(int t){
        editview.setInputType(t);
    }

}

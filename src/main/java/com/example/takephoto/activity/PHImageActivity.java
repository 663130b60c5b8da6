/*
 * Shows one image loaded by Glide with a cross-fade from the "img_url" extra, titled with the
 * "imag_type" extra. A top-right button returns RESULT_OK to the caller.
 */
package com.example.takephoto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.example.takephoto.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class PHImageActivity extends XBaseActivity {

    ImageView phImagview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phimage);
        initTop();
        phImagview = (ImageView) findViewById(R.id.ph_imagview);
        // right_bn and top_title are inherited from XBaseActivity and are used only after
        // initTop() has run.
        right_bn.setVisibility(View.VISIBLE);
        right_bn.setImageResource(R.mipmap.ic_action_discard);
        String url = getIntent().getStringExtra("img_url");
        String type = getIntent().getStringExtra("imag_type");
        top_title.setText(type);
        Glide.with(this)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(phImagview);
        right_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns no data with RESULT_OK, so the caller must know which image it opened.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}

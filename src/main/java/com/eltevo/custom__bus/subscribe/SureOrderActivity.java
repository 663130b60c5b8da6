/*
 * Shows a confirmation screen for the single ticket passed in the "ticket" extra and hands it on
 * to payment. The ticket's picture is loaded into the map image, and the ticket is shown as the
 * only row of a list. Pressing the button opens a payment screen with the ticket and its price.
 * The payment screen is chosen by whether the ticket has a start time.
 */
package com.eltevo.custom__bus.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltevo.auxiliary.adapter.TicketAdapter;
import com.eltevo.auxiliary.bean.TicketBean;
import com.eltevo.auxiliary.util.Constants;
import com.eltevo.auxiliary.util.ImageLoadUtils;
import com.eltevo.custom__bus.XBaseActivity;
import com.eltevo.custom__bus.pay.BusPayActivity;
import com.rallatia.ccelt.R;

import java.util.ArrayList;

public class SureOrderActivity extends XBaseActivity {
	ImageView map_image;
	ArrayList<TicketBean> dataList = new ArrayList<TicketBean>();
	ListView listView;
	TicketAdapter adapter;
	Button button;
	TicketBean value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// this layout inflated.
		this.setContentView(R.layout.bus_bespeak_sureorder_layout);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void initView() {
		initTop();
		top_title.setText("预约并订购");

		// A TicketBean under "ticket" is required. The picture URL, the list row and the button
		// handler all read this value without a null check.
		value = (TicketBean) getIntent().getSerializableExtra("ticket");

		map_image = (ImageView) findViewById(R.id.map_image);
		ImageLoadUtils.loadImage(Constants.webUrl_pic + value.getPicUrl(),
				map_image);
		// The list holds exactly this one ticket, so the adapter always shows a single row.
		dataList.add(value);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new TicketAdapter(dataList, SureOrderActivity.this,
				R.layout.bus_ticket_white_item, 2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}

		});

		button = (Button) findViewById(R.id.button);
		button.setText("确定预约并订购");

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no start time, the ticket goes to BusPayActivity2 with only "value" and
				// "money_value". Otherwise it goes to BusPayActivity, which also gets "type" set
				// to 1.
				if (TextUtils.isEmpty(value.getStartTime())) {
					Intent intent = new Intent(SureOrderActivity.this,
							BusPayActivity2.class);
					intent.putExtra("value",
							getIntent().getSerializableExtra("ticket"));
					intent.putExtra("money_value", value.getPrice());
					startActivity(intent);
				} else {
					Intent intent = new Intent(SureOrderActivity.this,
							BusPayActivity.class);
					intent.putExtra("value",
							getIntent().getSerializableExtra("ticket"));
					intent.putExtra("type", 1);
					intent.putExtra("money_value", value.getPrice());
					startActivity(intent);
				}

			}
		});
		// The base initView runs last, after every view and listener here has been set up.
		super.initView();
	}

}

/*
 * Binding entry screen: it asks the user to tap the one-card, and for each tag that ScanUtil turns
 * into a CardMessage it opens BindingCardActivity with the card's display id as card_num_str and
 * its card number as cardId.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.oneCardModle.BindingCard.BindingCardActivity;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.ScanUtil;

public class OneCardBindActivity extends OneCardBaseActivity {

	TextView warning;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repost_card_layout);
		initTop();
		top_title.setText("绑定一卡通");

		warning =  findViewById(R.id.warning);
		warning.setText("请刷一卡通绑定！");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//获取卡id
		CardMessage card = ScanUtil.scanCard(intent);
		// A null result means the tap produced no card and nothing happens; each valid tap starts
		// another binding screen.
		if(card!=null){
			Intent intent1 =  new Intent(OneCardBindActivity.this,BindingCardActivity.class).putExtra("card_num_str",card.getCard_Disp_Id()).putExtra("cardId",card.getCard_number());
			startActivity(intent1);
		}
	}


}

/*
 * Drives a button through a send-code cooldown. While ticking it shows the remaining seconds and
 * ignores clicks; on finish it restores the button for another attempt.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownUtils extends CountDownTimer {
	private Button mBtn;

	public CountDownUtils(long millisInFuture, long countDownInterval, Button inBtn) {
		super(millisInFuture, countDownInterval);
		mBtn = inBtn;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59500 ms left shows as 59秒.
		mBtn.setText(millisUntilFinished / 1000 + "秒");

		mBtn.setClickable(false);      //设置不能点击
	}

	@Override
	public void onFinish() {
		mBtn.setText("重新发送");
		mBtn.setClickable(true);//重新获得点击
	}
}

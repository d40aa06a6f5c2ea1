/*
 * Shows one two-device notice dialog at a time through static state. A new call first dismisses
 * any dialog still showing. It then builds a fresh dialog that tapping outside cannot close, fills
 * it with the dialog_two_device layout and hooks the confirm text to the caller's listener.
 */
package com.pelvino.www.freesinglepurchase.utils;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.view.NoDoubleClickListener;

public class DialogHelper {

	/**
	 * Static and shared across all callers; null whenever no dialog is held. While it is held, the
	 * dialog keeps its Context reachable until dismissed.
	 */
	private static AlertDialog mDialogTwoDevice;
	private static BottomSheetDialog bottomSheetDialog;

	public DialogHelper() {
	}

	public static void showTwoDeviceDialog(Context context, NoDoubleClickListener noDoubleClickListener) {
		// The dialog still open from an earlier call goes before a new one is made.
		if (mDialogTwoDevice != null && mDialogTwoDevice.isShowing()) {
			dismissTwoDeviceDialog();
		}
		mDialogTwoDevice = new AlertDialog.Builder(context).create(); // 创建对话框
		mDialogTwoDevice.setCanceledOnTouchOutside(false);
		// A dialog fresh from create() is not yet showing, so the else branch runs.
		if (mDialogTwoDevice.isShowing()) {
			mDialogTwoDevice.hide();
			dismissTwoDeviceDialog();
		} else {
			// show() comes first so that the window exists before its content view is replaced.
			mDialogTwoDevice.show();
			Window window = mDialogTwoDevice.getWindow();
			window.setContentView(R.layout.dialog_two_device);
			TextView tv_confrim = (TextView) window
					.findViewById(R.id.tv_dialog_two_device_confirm);
			tv_confrim.setOnClickListener(noDoubleClickListener);
		}
	}

	public static void dismissTwoDeviceDialog() {
		// Requires a held dialog; calling this when none is held throws NullPointerException.
		mDialogTwoDevice.dismiss();
		mDialogTwoDevice = null;
		System.gc();
	}
}

// Stand-in for com.umeng.socialize.ShareAction (Umeng share SDK). open() shows a plain share board (a
// list dialog) with the display list and the added buttons and hands a click to the board listener, or
// else shares to the clicked platform. share() reaches no platform: the callback gets onStart and then
// onError with "share stand-in: no platform", on a thread of its own, as the SDK's callbacks may come.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private static final String[] NAMES = {"微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博"};
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<String> buttonWords = new ArrayList<>();
    private final List<String> buttonKeywords = new ArrayList<>();
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private Dialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    /**
     * Only the label is used here: the icon and gray icon names are ignored, while Umeng's share
     * board shows the button with its icon.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        int id = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        buttonWords.add(id != 0 ? activity.getString(id) : "复制链接");
        buttonKeywords.add(keyword);
        return this;
    }

    /**
     * The media is dropped in this stub, while Umeng's ShareAction keeps it as the content to
     * share.
     */
    public ShareAction withMedia(UMWeb media) {
        return this;
    }

    /**
     * The text is dropped as well, while the real class sends it with the share.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void share() {
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onError(platform, new Throwable("share stand-in: no platform"));
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The config is not applied here; in Umeng it sets the board's look, such as whether the
     * indicator shows.
     */
    public void open(ShareBoardConfig config) {
        final int n = displayList.length;
        String[] items = new String[n + buttonWords.size()];
        for (int i = 0; i < n; i++) {
            items[i] = NAMES[displayList[i].ordinal()];
        }
        for (int i = 0; i < buttonWords.size(); i++) {
            items[n + i] = buttonWords.get(i);
        }
        board = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SnsPlatform snsPlatform = new SnsPlatform();
                SHARE_MEDIA clicked = which < n ? displayList[which] : null;
                snsPlatform.mKeyword = clicked != null ? clicked.name() : buttonKeywords.get(which - n);
                if (boardListener != null) {
                    boardListener.onclick(snsPlatform, clicked);
                } else if (clicked != null) {
                    setPlatform(clicked).share();
                }
            }
        }).create();
        board.show();
    }

    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
    }
}

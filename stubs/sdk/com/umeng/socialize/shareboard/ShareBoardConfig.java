// Stand-in for com.umeng.socialize.shareboard.ShareBoardConfig (Umeng share SDK): the share board's look.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    /**
     * The value is ignored, unlike the SDK, where it shows or hides the board's page indicator.
     */
    public ShareBoardConfig setIndicatorVisibility(boolean visibility) {
        return this;
    }
}

// Stand-in for com.umeng.socialize.shareboard.SnsPlatform (Umeng share SDK): an entry of the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
}

// Stand-in for com.kevin.loopview.internal.LoopData (kevin's loop view): the banner's items.
package com.kevin.loopview.internal;

import java.util.List;

public class LoopData {
    public List<ItemData> items;

    public class ItemData {
        public String id;
        public String imgUrl;
        public String link;
        public String descText;
        public String type;
    }
}

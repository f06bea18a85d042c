// Stand-in for Alibaba Baichuan's page (not served): a page that trade opens by its url.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    public abstract String getUrl();
}

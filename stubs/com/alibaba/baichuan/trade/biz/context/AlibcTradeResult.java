// Stand-in for Alibaba Baichuan's trade result (not served); no trade succeeds here.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}

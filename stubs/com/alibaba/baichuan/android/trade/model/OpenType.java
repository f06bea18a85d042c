// Stand-in for Alibaba Baichuan's open type (not served).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native
}

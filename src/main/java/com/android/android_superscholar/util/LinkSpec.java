/*
 * A plain package-private holder with no behaviour; code in this package sets start, end and url
 * directly.
 */
package com.android.android_superscholar.util;

/**
 * 用于初步存储字符串中地址的信息
 */
class LinkSpec {

    int start;
    int end;
    String url;

}

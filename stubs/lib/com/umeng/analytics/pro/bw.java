package com.umeng.analytics.pro;

// Stand-in for the Umeng analytics SDK (not rebuilt here): a value that unnamed.ExceptionThrower
// names in its message.
public class bw {
}

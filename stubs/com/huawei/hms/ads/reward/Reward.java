// Stand-in for the HMS Ads SDK (an ad service that can't be had here): what a watched rewarded
// ad grants; HuaweiAds reads nothing of it.
package com.huawei.hms.ads.reward;

public class Reward {
}

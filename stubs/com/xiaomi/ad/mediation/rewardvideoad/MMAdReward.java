// Stand-in for the Xiaomi ad mediation SDK: the reward a watched video gives.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}

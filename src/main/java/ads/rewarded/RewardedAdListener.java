/*
 * Ad event listener contract that adds one abstract reward-granted callback.
 */
package ads.rewarded;

import ads.AdEventListener;

public abstract class RewardedAdListener
  extends AdEventListener
{
  public RewardedAdListener() {}
  
  public abstract void onRewardGranted(RewardInfo rewardInfo);
}

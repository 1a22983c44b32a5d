/*
 * Builds the list of share targets for a dialog type and maps each platform number to its title
 * and icon resources. Every type starts from platforms 2 and 3, then trims or extends that list.
 * ShareTarget objects are plain mutable holders read by the dialogs' adapters and by ShareManager.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <这里配置对应的分享弹窗要分享渠道>
 *
 */
public class ShareTargets {

    /**
     * 根据不同的分享实例，所需要的分享渠道方式，这里进行封装配置。
     *
     * @param shareType 分享弹窗类型。
     * @return
     */
    public static List<ShareTarget> getShareTargets(int shareType) {

        // Traced by type: 0 gives [2,3,0], 2 gives [2,0], 3 gives [3,0], 4 gives [3], 5 gives [0],
        // 6 gives [2], and any other type gives [2,3]. No type yields an empty list.
        List<ShareTarget> shareTargets = new ArrayList<>();
        shareTargets.add(new ShareTarget(2));
        shareTargets.add(new ShareTarget(3));
        if (shareType == 0) {
            shareTargets.add(new ShareTarget(0));
        } else if(shareType == 2){
            // remove takes an index here, so remove(1) drops the second entry, platform 3, and
            // remove(0) drops platform 2.
            shareTargets.remove(1);
            shareTargets.add(new ShareTarget(0));
        } else if(shareType == 3){
            shareTargets.remove(0);
            shareTargets.add(new ShareTarget(0));
        } else if(shareType == 4){
            shareTargets.remove(0);
        }else if(shareType == 5){
            shareTargets.clear();
            shareTargets.add(new ShareTarget(0));
        }
        else if(shareType == 6){
            shareTargets.remove(1);
        }
        return shareTargets;
    }

    /**
     * 单个分享目标：平台、标题、图标。
     */
    public static class ShareTarget {

        /**
         * 标题资源ID, 这里统一使用 资源ID 的方式处理。
         */
        public int titleResId;
        /**
         * 图标
         */
        public int iconId;

        /**
         * 平台类型
         */
        public int mPlatform;

        /**
         * Only platforms 0, 2 and 3 get resources; any other platform leaves both ids at 0.
         */
        public ShareTarget(int platform) {
            mPlatform = platform;
            switch (mPlatform) {
                case 0:
                    setResources(R.string.share_qq, R.drawable.logo_qq);
                    break;
                case 2:
                    setResources(R.string.share_wx, R.drawable.logo_wechat);
                    break;
                case 3:
                    setResources(R.string.share_wx_circle, R.drawable.logo_wechatmoments);
                    break;

            }
        }

        private void setResources(int titleId, int iconId){
            titleResId = titleId;
            this.iconId = iconId;
        }
    }

}

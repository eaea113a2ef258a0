// Replacement for the outside share SDK (not served): its texts, its placeholder images and the networks it shares to.
package com.baidu.cloudsdk.social.share;

import android.content.Context;

import com.baidu.cloudsdk.social.core.ShareItem;

import java.util.Arrays;
import java.util.List;

public class ShareManager {

    private static final String[][] STRINGS = {
            {"titlebar_text", "分享到"},
            {"cancel_button_text", "取消"},
            {"sharecontent", "分享内容"},
            {"share", "分享"},
            {"please_select_sharemediatype", "请选择要分享到的平台"},
            {"sharecount_exceed", "分享内容超出字数限制"},
            {"sharetipsformat", "%1$s最多只能分享%2$d个字"},
            {"insert_location", "插入位置"},
            {"unknown_street", "未知街道"},
            {"baidu", "百度"},
            {"sinaweibo", "新浪微博"},
            {"qqweibo", "腾讯微博"},
            {"renren", "人人网"},
            {"kaixin", "开心网"},
            {"qzone", "QQ空间"},
    };

    /** Placeholder images: one plain colour each, made into drawables by ShareViewUtils. */
    private static final String[][] IMAGES = {
            {"titlebar_background", "#e8e8e8"},
            {"icon_share", "#3399ff"},
            {"bottom_background", "#dcdcdc"},
            {"default_style_cancel_button_background", "#ffffff"},
            {"default_style_cancel_button_pressed", "#c8c8c8"},
            {"default_style_current_page_icon", "#333333"},
            {"default_style_non_current_page_icon", "#bbbbbb"},
            {"ioslike_style_background", "#2b2b2b"},
            {"ioslike_style_cancel_button_background", "#555555"},
            {"ioslike_style_cancel_button_pressed", "#66000000"},
            {"ioslike_style_current_page_icon", "#ffffff"},
            {"ioslike_style_non_current_page_icon", "#777777"},
            {"button_cancel", "#f0f0f0"},
            {"button_share", "#ffb24d"},
            {"button_click_mask", "#40000000"},
            {"input_background", "#ffffff"},
            {"listview_background", "#fafafa"},
            {"tips_background", "#cc333333"},
            {"icon_location", "#b4b4b4"},
            {"icon_location_enabled", "#3399ff"},
            {"icon_location_delete", "#e64545"},
            {"list_item_checked", "#33aa33"},
            {"list_item_unchecked", "#dddddd"},
            {"logo_sinaweibo", "#e6162d"},
            {"logo_qqweibo", "#2f9fe0"},
            {"logo_renren", "#005eac"},
            {"logo_kaixin", "#f2a20e"},
            {"logo_qzone", "#ffc400"},
    };

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance(Context context) {
        return INSTANCE;
    }

    public String getString(String key) {
        return find(STRINGS, key);
    }

    /** The image for key (see IMAGES), or null when the SDK has none. */
    public String getImage(String key) {
        return find(IMAGES, key);
    }

    /** The networks offered in the share panel and the editor, in the order shown. */
    public List<ShareItem> getSupportedTypes() {
        return Arrays.asList(ShareItem.SINAWEIBO, ShareItem.QZONE, ShareItem.QQWEIBO,
                ShareItem.RENREN, ShareItem.KAIXIN);
    }

    private static String find(String[][] table, String key) {
        for (String[] entry : table) {
            if (entry[0].equals(key)) {
                return entry[1];
            }
        }
        return null;
    }
}

/*
 * A popup share panel that is built in steps: callers set the callback, content and listener and
 * choose a style, which builds the view, and then show it. The style view is given this window,
 * whose onClick handles the taps. A tap on a platform closes the panel and opens the SDK's
 * ShareDialog with the stored content, callback and listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.cloudsdk.ShareListener;
import com.baidu.cloudsdk.social.share.ShareCallback;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.ShareStyle;
import com.baidu.cloudsdk.social.share.dialog.ShareDialog;

/**
 * 分享面板：按样式显示平台图标和取消按钮。点击图标打开该平台的分享编辑界面，点击取消关闭面板。
 */
public class ShareDialogWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private ShareStyle style;
    private ShareCallback shareCallback;
    private ShareContent content;
    private ShareListener listener;

    public ShareDialogWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets a touch outside or the back key close the panel.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public Context getContext() {
        return context;
    }

    public ShareStyle getStyle() {
        return style;
    }

    public ShareDialogWindow setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    /**
     * 设置样式并据此建立面板内容。
     */
    public ShareDialogWindow setStyle(ShareStyle style) {
        // Setting a style replaces the whole content view: IOSLIKE gets IosStyleView, and every
        // other style gets the default view.
        this.style = style;
        if (style == ShareStyle.IOSLIKE) {
            setContentView(new IosStyleView(context, this));
        } else {
            setContentView(new DefaultStyleView(context, this));
        }
        return this;
    }

    public ShareDialogWindow setContent(ShareContent content) {
        this.content = content;
        return this;
    }

    public ShareDialogWindow setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The cancel button is tagged "cancel"; each platform icon is tagged with its platform name.
     */
    @Override
    public void onClick(View v) {
        // The panel is dismissed in both cases, so it is already gone before any share editor
        // opens.
        dismiss();
        if (!"cancel".equals(v.getTag())) {
            // content, shareCallback and listener are passed as they are, and each is null if it
            // was never set.
            new ShareDialog(context, content, (String) v.getTag(), shareCallback, listener).show();
        }
    }
}

/*
 * Builds the alternative share panel as a vertical stack of a background image, an icon panel and
 * a bar holding a cancel button. The constructor runs setup, which stores the click listener and
 * the ShareManager before the init methods read them. Unlike DefaultStyleView it has no title bar.
 * Its init methods are protected, so a subclass can replace how the icon panel or the cancel bar
 * is built.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.cloudsdk.social.share.ShareManager;
import com.baidu.cloudsdk.social.share.dialog.IconPanel;
import com.baidu.cloudsdk.social.share.dialog.IconPanelConfig;
import com.baidu.cloudsdk.ui.ShareViewUtils;

/**
 * Ios样式分享时的界面。
 */
class IosStyleView extends LinearLayout {

    /**
     * Passed to both the icon panel and the cancel button; the listener tells the button apart by
     * its "cancel" tag.
     */
    protected OnClickListener clickListener;
    protected ShareManager resourceHelper;

    /**
     * 初始化IOS样式分享时的界面。
     *  @param context 用于存取资源。
     * @param listener 响应图标和按钮点击事件。
     */
    public IosStyleView(Context context, OnClickListener listener) {
        super(context);
        setup(listener);
    }

    /**
     * 设置界面的背景图。
     */
    private void initBackground() {
        String key = resourceHelper.getImage("ioslike_style_background");
        setBackgroundDrawable(ShareViewUtils.getDrawable(getContext(), key));
    }

    /**
     * 初始化图标选择条。
     */
    protected void initPageIndicator() {
        Context context = getContext();
        IconPanelConfig config = new IconPanelConfig();
        // The panel is shorter than in the default style (142 dip against 218), with grey text and
        // no shadow.
        config.panelHeight = ShareViewUtils.dip2px(context, 142);
        config.textShadow = false;
        config.textColor = 0xffb4b4b4;
        config.indicatorHeight = ShareViewUtils.dip2px(context, 41);
        config.currentPageIcon = "ioslike_style_current_page_icon";
        config.otherPageIcon = "ioslike_style_non_current_page_icon";

        IconPanel panel =
                new IconPanel(context, config, clickListener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Leaves a 12 dip gap below the top edge of the background and centres the panel
        // horizontally.
        params.topMargin = ShareViewUtils.dip2px(context, 12);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        panel.setLayoutParams(params);
        addView(panel);
    }

    /**
     * 初始化View对象。
     *  @param listener 用于响应点击事件。
     */
    protected void setup(View.OnClickListener listener) {
        Context context = getContext();
        clickListener = listener;
        resourceHelper = ShareManager.getInstance(context);

        this.setOrientation(LinearLayout.VERTICAL);

        // setup must assign clickListener and resourceHelper before these calls, which read both
        // fields.
        initBackground();
        initPageIndicator();
        initCancelButton();
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * 初始化取消按钮。
     */
    protected void initCancelButton() {
        Context context = getContext();
        RelativeLayout bottom = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, ShareViewUtils.dip2px(context, 130));
        // In a vertical LinearLayout only the horizontal part of this CENTER gravity is applied to
        // the 130 dip bar.
        params.gravity = Gravity.CENTER;
        bottom.setLayoutParams(params);

        // Initialize cancel button.
        Button cancelButton = new Button(context);
        cancelButton.setText(resourceHelper.getString("cancel_button_text"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ShareViewUtils.dip2px(context, 30));
        cancelButton.setTextColor(0xffaaaaaa);
        cancelButton.setTag("cancel");
        cancelButton.setOnClickListener(clickListener);

        StateListDrawable bg = new StateListDrawable();
        String key = resourceHelper.getImage("ioslike_style_cancel_button_background");
        Drawable normal = ShareViewUtils.getDrawable(getContext(), key);
        key = resourceHelper.getImage("ioslike_style_cancel_button_pressed");
        // The pressed look is the normal background with the pressed image drawn over it, since
        // later layers of a LayerDrawable are drawn on top of earlier ones.
        Drawable layers[] = new Drawable[2];
        layers[0] = normal;
        layers[1] = ShareViewUtils.getDrawable(getContext(), key);
        LayerDrawable pressed = new LayerDrawable(layers);
        // The pressed state is added before the empty state set, which matches any state, so the
        // pressed look can still be chosen.
        bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
        bg.addState(new int[] {}, normal);
        cancelButton.setBackgroundDrawable(bg);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ShareViewUtils.dip2px(context, 86));
        // Leaves 40 dip on each side and 26 dip at the bottom around the 86 dip tall button.
        buttonParams.leftMargin = buttonParams.rightMargin = ShareViewUtils.dip2px(context, 40);
        buttonParams.bottomMargin = ShareViewUtils.dip2px(context, 26);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelButton.setLayoutParams(buttonParams);
        bottom.addView(cancelButton);
        this.addView(bottom);
    }
}

/*
 * Builds the default share panel in code as a vertical stack of three parts: a title bar with a
 * logo and title, an icon panel, and a bar with a cancel button. The constructor calls setup,
 * which stores the click listener and the ShareManager before the three init methods run, because
 * each of them reads these fields. The icons and the cancel button all report to the same
 * listener, which tells the button apart by its "cancel" tag. Sizes are written in dip and turned
 * into pixels with ShareViewUtils.dip2px.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cloudsdk.social.share.ShareManager;
import com.baidu.cloudsdk.social.share.dialog.IconPanel;
import com.baidu.cloudsdk.social.share.dialog.IconPanelConfig;
import com.baidu.cloudsdk.ui.ShareViewUtils;

/**
 * 默认样式视图类。
 */
class DefaultStyleView extends LinearLayout {

    /**
     * Shared by the icon panel and the cancel button, and assigned in setup before any child view
     * is built.
     */
    protected View.OnClickListener clickListener;
    /**
     * Supplies localized strings and the image keys that ShareViewUtils.getDrawable turns into
     * drawables.
     */
    protected ShareManager resourceHelper;

    /**
     * 初始化默认样式视图对象。
     *  @param context 用于存取资源。
     * @param listener 响应图标和按钮点击事件。
     */
    public DefaultStyleView(Context context, View.OnClickListener listener) {
        super(context);
        setup(listener);
    }

    /**
     * 初始化标题栏。
     */
    private void initTitleBar() {
        Context context = getContext();

        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setBackgroundDrawable(ShareViewUtils.getDrawable(context,
                resourceHelper.getImage("titlebar_background")));
        titleBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                ShareViewUtils.dip2px(context, 88)));

        ImageView logo = new ImageView(context);
        logo.setImageDrawable(ShareViewUtils.getDrawable(context, resourceHelper.getImage("icon_share")));
        // The title text's RIGHT_OF rule points at id 2, so changing one means changing the other.
        logo.setId(2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ShareViewUtils.dip2px(context, 37), ShareViewUtils.dip2px(context, 34));
        params.addRule(RelativeLayout.ALIGN_LEFT);
        params.leftMargin = ShareViewUtils.dip2px(context, 40);
        params.topMargin = ShareViewUtils.dip2px(context, 26);
        logo.setLayoutParams(params);
        titleBar.addView(logo);

        TextView titleBarText = new TextView(context);
        titleBarText.setText(resourceHelper.getString("titlebar_text"));
        // The size is converted to pixels first and then passed with COMPLEX_UNIT_PX, so it is not
        // scaled a second time.
        titleBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ShareViewUtils.dip2px(context, 34));
        titleBarText.setTextColor(0xFF323232);
        // Draws a white shadow of radius 1, offset 1 px below the text.
        titleBarText.setShadowLayer(1, 0, 1, Color.WHITE);

        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 2);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = ShareViewUtils.dip2px(context, 20);
        params.topMargin = ShareViewUtils.dip2px(context, 28);
        titleBarText.setLayoutParams(params);

        titleBar.addView(titleBarText);
        addView(titleBar);
    }

    /**
     * 初始化图标选择条。
     */
    private void initPageIndicator() {
        Context context = getContext();
        IconPanelConfig config = new IconPanelConfig();
        // panelHeight and indicatorHeight are pixel values, and the page icons are given as
        // resource keys that IconPanel resolves.
        config.panelHeight = ShareViewUtils.dip2px(context, 218);
        config.textShadow = true;
        config.textColor = 0xFF333333;
        config.shadowColor = Color.WHITE;
        config.indicatorHeight = ShareViewUtils.dip2px(context, 41);
        config.currentPageIcon = "default_style_current_page_icon";
        config.otherPageIcon = "default_style_non_current_page_icon";

        IconPanel panel =
                new IconPanel(context, config, clickListener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // A zero-dip margin, so the panel sits directly under the title bar.
        params.topMargin = ShareViewUtils.dip2px(context, 0);
        panel.setLayoutParams(params);
        addView(panel);
    }

    /**
     * 初始化取消按钮。
     */
    private void initCancelButton() {
        Context context = getContext();

        RelativeLayout bottom = new RelativeLayout(context);
        bottom.setBackgroundDrawable(ShareViewUtils.getDrawable(context,
                resourceHelper.getImage("bottom_background")));
        bottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                ShareViewUtils.dip2px(context, 130)));

        // Initialize cancel button.
        Button cancelButton = new Button(context);
        cancelButton.setText(resourceHelper.getString("cancel_button_text"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ShareViewUtils.dip2px(context, 30));
        cancelButton.setTextColor(0xff666666);
        cancelButton.setShadowLayer(1, 0, 1, Color.WHITE);
        // The tag lets the shared click listener recognise the cancel button among the icon
        // clicks.
        cancelButton.setTag("cancel");
        cancelButton.setOnClickListener(clickListener);

        StateListDrawable bg = new StateListDrawable();
        String key = resourceHelper.getImage("default_style_cancel_button_pressed");
        Drawable pressedImg = ShareViewUtils.getDrawable(getContext(), key);
        // StateListDrawable uses the first state set that matches. The pressed image must
        // therefore be added before the empty set, which matches every state and acts as the
        // fallback.
        bg.addState(new int[] {android.R.attr.state_pressed }, pressedImg);
        key = resourceHelper.getImage("default_style_cancel_button_background");
        Drawable backgroundImg = ShareViewUtils.getDrawable(getContext(), key);
        bg.addState(new int[] {}, backgroundImg);
        cancelButton.setBackgroundDrawable(bg);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ShareViewUtils.dip2px(context, 88));
        // Leaves 40 dip on each side and 26 dip below the 88 dip button inside the 130 dip bar.
        params.leftMargin = params.rightMargin = ShareViewUtils.dip2px(context, 40);
        params.bottomMargin = ShareViewUtils.dip2px(context, 26);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelButton.setLayoutParams(params);

        bottom.addView(cancelButton);
        addView(bottom);
    }

    /**
     * 初始化对象。
     *  @param listener 用于响应点击事件。
     */
    protected void setup(View.OnClickListener listener) {
        Context context = getContext();
        clickListener = listener;
        resourceHelper = ShareManager.getInstance(context);

        // With vertical orientation, the order of the three init calls below is the top-to-bottom
        // order on screen.
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xFFF6F6F6);

        // These calls must follow the assignments above, because the init methods read
        // clickListener and resourceHelper.
        initTitleBar();
        initPageIndicator();
        initCancelButton();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }
}

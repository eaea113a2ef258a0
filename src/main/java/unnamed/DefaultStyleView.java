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

/**
 * 默认样式视图类。
 */
class DefaultStyleView extends LinearLayout {

    protected View.OnClickListener clickListener;
    protected com.baidu.cloudsdk.social.share.c resourceHelper;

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
        titleBar.setBackgroundDrawable(com.baidu.cloudsdk.a.b.a(context,
                resourceHelper.c("titlebar_background")));
        titleBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                com.baidu.cloudsdk.a.b.a(context, 88)));

        ImageView logo = new ImageView(context);
        logo.setImageDrawable(com.baidu.cloudsdk.a.b.a(context, resourceHelper.c("icon_share")));
        logo.setId(2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                com.baidu.cloudsdk.a.b.a(context, 37), com.baidu.cloudsdk.a.b.a(context, 34));
        params.addRule(RelativeLayout.ALIGN_LEFT);
        params.leftMargin = com.baidu.cloudsdk.a.b.a(context, 40);
        params.topMargin = com.baidu.cloudsdk.a.b.a(context, 26);
        logo.setLayoutParams(params);
        titleBar.addView(logo);

        TextView titleBarText = new TextView(context);
        titleBarText.setText(resourceHelper.b("titlebar_text"));
        titleBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.baidu.cloudsdk.a.b.a(context, 34));
        titleBarText.setTextColor(0xFF323232);
        titleBarText.setShadowLayer(1, 0, 1, Color.WHITE);

        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 2);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = com.baidu.cloudsdk.a.b.a(context, 20);
        params.topMargin = com.baidu.cloudsdk.a.b.a(context, 28);
        titleBarText.setLayoutParams(params);

        titleBar.addView(titleBarText);
        addView(titleBar);
    }

    /**
     * 初始化图标选择条。
     */
    private void initPageIndicator() {
        Context context = getContext();
        com.baidu.cloudsdk.social.share.a.f config = new com.baidu.cloudsdk.social.share.a.f();
        config.a = com.baidu.cloudsdk.a.b.a(context, 218);
        config.d = true;
        config.c = 0xFF333333;
        config.e = Color.WHITE;
        config.b = com.baidu.cloudsdk.a.b.a(context, 41);
        config.f = "default_style_current_page_icon";
        config.g = "default_style_non_current_page_icon";

        com.baidu.cloudsdk.social.share.a.e panel =
                new com.baidu.cloudsdk.social.share.a.e(context, config, clickListener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.topMargin = com.baidu.cloudsdk.a.b.a(context, 0);
        panel.setLayoutParams(params);
        addView(panel);
    }

    /**
     * 初始化取消按钮。
     */
    private void initCancelButton() {
        Context context = getContext();

        RelativeLayout bottom = new RelativeLayout(context);
        bottom.setBackgroundDrawable(com.baidu.cloudsdk.a.b.a(context,
                resourceHelper.c("bottom_background")));
        bottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                com.baidu.cloudsdk.a.b.a(context, 130)));

        // Initialize cancel button.
        Button cancelButton = new Button(context);
        cancelButton.setText(resourceHelper.b("cancel_button_text"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.baidu.cloudsdk.a.b.a(context, 30));
        cancelButton.setTextColor(0xff666666);
        cancelButton.setShadowLayer(1, 0, 1, Color.WHITE);
        cancelButton.setTag("cancel");
        cancelButton.setOnClickListener(clickListener);

        StateListDrawable bg = new StateListDrawable();
        String key = resourceHelper.c("default_style_cancel_button_pressed");
        Drawable pressedImg = com.baidu.cloudsdk.a.b.a(getContext(), key);
        bg.addState(new int[] {android.R.attr.state_pressed }, pressedImg);
        key = resourceHelper.c("default_style_cancel_button_background");
        Drawable backgroundImg = com.baidu.cloudsdk.a.b.a(getContext(), key);
        bg.addState(new int[] {}, backgroundImg);
        cancelButton.setBackgroundDrawable(bg);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, com.baidu.cloudsdk.a.b.a(context, 88));
        params.leftMargin = params.rightMargin = com.baidu.cloudsdk.a.b.a(context, 40);
        params.bottomMargin = com.baidu.cloudsdk.a.b.a(context, 26);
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
        resourceHelper = com.baidu.cloudsdk.social.share.c.a(context);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xFFF6F6F6);

        initTitleBar();
        initPageIndicator();
        initCancelButton();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }
}

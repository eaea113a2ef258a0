// Replacement for the outside share SDK (not served): the share panel's pages of network icons with a page indicator.
package com.baidu.cloudsdk.social.share.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.cloudsdk.social.core.ShareItem;
import com.baidu.cloudsdk.social.share.ShareManager;
import com.baidu.cloudsdk.ui.ShareViewUtils;

import java.util.List;

/**
 * Each icon is tagged with its network's name (ShareItem.toString()) and reports to the click
 * listener; a horizontal fling turns the page.
 */
public class IconPanel extends LinearLayout {

    private static final int COLUMNS = 4;
    private static final int ROW_HEIGHT_DP = 96;

    private final IconPanelConfig config;
    private final ShareManager resources;
    private final ViewFlipper pages;
    private final LinearLayout indicator;
    private final GestureDetector flingDetector;

    public IconPanel(Context context, IconPanelConfig config, View.OnClickListener listener) {
        super(context);
        this.config = config;
        resources = ShareManager.getInstance(context);
        setOrientation(VERTICAL);

        pages = new ViewFlipper(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, config.panelHeight));
        int rows = Math.max(1, config.panelHeight / ShareViewUtils.dip2px(context, ROW_HEIGHT_DP));
        List<ShareItem> types = resources.getSupportedTypes();
        LinearLayout page = null;
        LinearLayout row = null;
        for (int i = 0; i < types.size(); i++) {
            if (i % (rows * COLUMNS) == 0) {
                page = new LinearLayout(context);
                page.setOrientation(VERTICAL);
                pages.addView(page);
            }
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                page.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            row.addView(createIcon(types.get(i).toString(), listener),
                    new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        while (row != null && row.getChildCount() < COLUMNS) {
            row.addView(new View(context), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        int dot = ShareViewUtils.dip2px(context, 8);
        for (int i = 0; i < pages.getChildCount(); i++) {
            LayoutParams params = new LayoutParams(dot, dot);
            params.leftMargin = params.rightMargin = dot / 2;
            indicator.addView(new ImageView(context), params);
        }
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, config.indicatorHeight));
        showPage(0);

        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                showPage(pages.getDisplayedChild() + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    private View createIcon(String type, View.OnClickListener listener) {
        Context context = getContext();
        LinearLayout icon = new LinearLayout(context);
        icon.setOrientation(VERTICAL);
        icon.setGravity(Gravity.CENTER);
        icon.setTag(type);
        icon.setClickable(true);
        icon.setOnClickListener(listener);

        ImageView logo = new ImageView(context);
        logo.setImageDrawable(ShareViewUtils.getDrawable(context, resources.getImage("logo_" + type)));
        int size = ShareViewUtils.dip2px(context, 48);
        icon.addView(logo, new LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setText(resources.getString(type));
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        name.setTextColor(config.textColor);
        if (config.textShadow) {
            name.setShadowLayer(1, 0, 1, config.shadowColor);
        }
        name.setGravity(Gravity.CENTER);
        icon.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return icon;
    }

    /** Shows the page (kept within the pages there are) and marks its dot. */
    private void showPage(int page) {
        page = Math.max(0, Math.min(page, pages.getChildCount() - 1));
        pages.setDisplayedChild(page);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            String image = i == page ? config.currentPageIcon : config.otherPageIcon;
            ((ImageView) indicator.getChildAt(i)).setImageDrawable(
                    ShareViewUtils.getDrawable(getContext(), resources.getImage(image)));
        }
    }

    /** Lets a fling over an icon turn the page instead of clicking the icon. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return flingDetector.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        flingDetector.onTouchEvent(event);
        return true;
    }
}

/*
 * Builds one horizontal row in code: a 32 dp logo, a name that takes the spare width, and a 22 dp
 * tick on the right, all padded by 12 dp. Images and strings are looked up through ShareManager by
 * the platform's toString, with "logo_" prefixed for the logo. The row carries its own selected
 * and disabled flags; the adapter flips selected and calls refresh, and the dialog reads
 * getMaxLength for the limit.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.ShareItem;
import com.baidu.cloudsdk.social.share.ShareManager;
import com.baidu.cloudsdk.ui.ShareViewUtils;

/**
 * 分享平台列表中的一行：平台图标、名称和勾选标记。
 */
public class ShareTypeItem extends LinearLayout {

    /** QQ空间最多80字，其余平台最多140字。 */
    private static final int QZONE_LIMIT = 80;
    private static final int DEFAULT_LIMIT = 140;

    public final ShareItem shareItem;
    /** Whether the platform is ticked; refresh() shows it. */
    public boolean selected;
    boolean disabled;
    private final ImageView checkMark;
    private final ShareManager resources;

    public ShareTypeItem(Context context, ShareItem shareItem) {
        super(context);
        this.shareItem = shareItem;
        // ShareManager is used here only for resource lookups, keyed by name.
        resources = ShareManager.getInstance(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ShareViewUtils.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);

        ImageView logo = new ImageView(context);
        logo.setImageDrawable(ShareViewUtils.getDrawable(context,
                resources.getImage("logo_" + shareItem.toString())));
        int size = ShareViewUtils.dip2px(context, 32);
        addView(logo, new LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setText(resources.getString(shareItem.toString()));
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        name.setTextColor(Color.parseColor("#323232"));
        // Width 0 with weight 1 lets the name take all the space left between logo and tick, which
        // pushes the tick to the right edge.
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        nameParams.leftMargin = padding;
        addView(name, nameParams);

        checkMark = new ImageView(context);
        // The size variable is reused for the smaller tick image after the logo has been added.
        size = ShareViewUtils.dip2px(context, 22);
        addView(checkMark, new LayoutParams(size, size));
    }

    /**
     * 该平台允许的最多字数。
     */
    public int getMaxLength() {
        // Compared by identity with the QZONE constant, so every other platform, including one
        // this code does not list, gets the 140 limit.
        return shareItem == ShareItem.QZONE ? QZONE_LIMIT : DEFAULT_LIMIT;
    }

    /**
     * A disabled row is greyed and cannot be ticked or unticked.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        // Only the look changes here; the block on ticking comes from the adapter's check of the
        // disabled field.
        setAlpha(disabled ? 0.4f : 1f);
    }

    /** Shows the tick for the current selected flag. */
    void refresh() {
        // The drawable is looked up again on every call rather than cached, so calling refresh
        // twice is harmless.
        checkMark.setImageDrawable(ShareViewUtils.getDrawable(getContext(),
                resources.getImage(selected ? "list_item_checked" : "list_item_unchecked")));
    }
}

/*
 * Builds a full-screen editor where the user revises share text, keeps or drops an attached
 * picture, toggles a location and picks target platforms, then hands the result to a
 * ShareCallback. The constructor locks the host Activity to portrait and stacks three views: title
 * bar, content box and platform list. Those builders fill the fields that later methods read:
 * contentEditText, countView, pictureView, locationView and shareTypeItems. countView shows the
 * characters left under maxCount; it is set when the views are built and again by updateMaxCount.
 * Pressing share reads that count back, writes the edited text, picture and location into the
 * caller's ShareContent, then calls share for one platform or batchShare for several and closes
 * the dialog.
 */
package com.baidu.cloudsdk.social.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.ShareListener;
import com.baidu.cloudsdk.common.image.ImageLoader;
import com.baidu.cloudsdk.social.core.ShareItem;
import com.baidu.cloudsdk.social.core.ShareStatus;
import com.baidu.cloudsdk.social.core.ShareStatusManager;
import com.baidu.cloudsdk.social.oauth.AuthManager;
import com.baidu.cloudsdk.social.share.ShareCallback;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.ShareManager;
import com.baidu.cloudsdk.ui.ShareViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.TextChangeWatcher;
import unnamed.TextTouchListener;
import unnamed.ShareListAdapter;
import unnamed.ShareTypeItem;
import unnamed.ShareImageView;
import unnamed.LocationView;
import unnamed.NumberInputWatcher;
import unnamed.FlingGestureListener;

/**
 * The dialog is also its own click listener, so onClick handles both the cancel and the share
 * button of the title bar.
 */
public class ShareDialog extends Dialog implements
        View.OnClickListener {

    private static final String TAG = ShareDialog.class.getSimpleName();

    /**
     * Title bar height in dp, converted with dip2px. It is static and non-final, so one value is
     * shared by every dialog instance.
     */
    private static int titleBarHeight = 90;

    private ShareListener shareListener;

    /**
     * Supplies the button images, backgrounds and localized strings used to build the views.
     * oauthManager supplies the title bar background and the platform name shown in the tips
     * toast.
     */
    private ShareManager resources;
    private AuthManager oauthManager;
    private ShareContent shareContent;
    /**
     * Platform named by the constructor's type argument; only the list row equal to it starts
     * selected.
     */
    private ShareItem selectedType;
    private ShareCallback shareCallback;
    private EditText contentEditText;
    private InputMethodManager inputMethodManager;
    /**
     * Built by createShareList in getSupportedTypes order; updateMaxCount and onClick both scan
     * its selected flags.
     */
    private List<ShareTypeItem> shareTypeItems;

    private Button cancelButton;
    private Button shareButton;
    private TextView countView;

    private ShareListAdapter shareListAdapter;

    /**
     * Created only when shareContent has location enabled and null otherwise; onClick relies on
     * that same condition before touching it.
     */
    private LocationView locationView;

    /**
     * 总可输入的字数
     */
    private int maxCount = 140;

    private android.content.Context context;
    private GestureDetector gestureDetector;
    /**
     * Package-private so TipsImageCallback can set its bitmap; non-null only when the content had
     * an image when the views were built.
     */
    ShareImageView pictureView;

    /**
     * Created during field initialization with this dialog, and attached to contentEditText only
     * after the initial text is set.
     */
    private TextWatcher textWatcher = new TextChangeWatcher(this);

    public static String getTag() {
        return TAG;
    }

    /**
     * context must be an Activity: it is cast to one to lock portrait orientation, and any other
     * Context makes the cast throw ClassCastException. type is parsed with ShareItem.fromString.
     */
    public ShareDialog(Context context, ShareContent shareContent,
                       String type, ShareCallback shareCallback,
                       ShareListener shareListener) {
        // Theme_Light_NoTitleBar gives a full-window dialog with no system title, so the custom
        // title bar built below takes its place.
        super(context, android.R.style.Theme_Light_NoTitleBar);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.context = context;
        // Both managers are read while the views are built, so they must be assigned before the
        // builder calls below.
        resources = ShareManager.getInstance(context);
        oauthManager = AuthManager.getInstance(context);
        this.shareContent = shareContent;
        this.selectedType = ShareItem.fromString(type);
        this.shareCallback = shareCallback;
        this.shareListener = shareListener;

        // Not used inside this class; it is exposed through getInputMethodManager.
        inputMethodManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

        RelativeLayout rootLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));

        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ShareViewUtils.dip2px(context, titleBarHeight));
        // The title bar carries id 1, which the content box anchors to with its BELOW rule.
        // createTitleBar also assigns cancelButton and shareButton, which onClick compares
        // against.
        rootLayout.addView(createTitleBar(), titleBarParams);

        // below the title bar (id 1)
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ShareViewUtils.dip2px(this.context, 296));
        contentParams.addRule(RelativeLayout.BELOW, 1);
        // The same 34 dp side margin is reused for the share list, so the content box and the list
        // line up.
        int index = ShareViewUtils.dip2px(this.context, 34);
        contentParams.setMargins(index, ShareViewUtils.dip2px(context, 24), index, 0);
        // createContentView assigns contentEditText and countView, which updateMaxCount and
        // onClick read later.
        rootLayout.addView(createContentView(), contentParams);

        // below the content view (id 8)
        RelativeLayout shareListLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        listLayoutParams.addRule(
                RelativeLayout.BELOW, 8);
        listLayoutParams.setMargins(index, ShareViewUtils.dip2px(this.context, 40), index, 0);
        shareListLayout.setLayoutParams(listLayoutParams);

        // createShareList fills shareTypeItems. The wrapper layout carries the BELOW 8 rule and
        // the margins, while the ListView itself gets AbsListView params.
        ListView shareListView = createShareList();
        shareListView.setLayoutParams(new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        shareListLayout.addView(shareListView);
        rootLayout.addView(shareListLayout);

        this.setContentView(rootLayout);

    }

    // Accessors used by the dialog's listeners and adapter
    public static long getRemainingCount(ShareDialog dialog, CharSequence charSequence) {
        // Delegates to the private countRemaining, so code outside this class computes the same
        // value that countView displays.
        return dialog.countRemaining(charSequence);
    }

    /**
     * Counts characters one by one, so the result is maxCount minus the length: with maxCount 140
     * and 150 characters it returns -10. A negative value shown in countView later makes onClick
     * refuse the share. charSequence must be non-null, or length() throws NullPointerException.
     */
    private long countRemaining(CharSequence charSequence) {
        int count = 0;
        for (int i = 0; i < charSequence.length(); i++) {
            count++;
        }
        return maxCount - Math.round(count);
    }

    public static TextView getCountView(ShareDialog dialog) {
        return dialog.countView;
    }

    public static EditText getContentEditText(ShareDialog dialog) {
        return dialog.contentEditText;
    }

    public static InputMethodManager getInputMethodManager(ShareDialog dialog) {
        return dialog.inputMethodManager;
    }

    public static GestureDetector getGestureDetector(ShareDialog dialog) {
        return dialog.gestureDetector;
    }

    /**
     * Shows a custom toast near the top right after updateMaxCount switches the limit to 80. It
     * returns without showing anything when the sharetipsformat string is null or empty.
     */
    private void showTipsToast() {
        String tipsFormat = ShareManager.getInstance(context).getString("sharetipsformat");
        if (TextUtils.isEmpty(tipsFormat)) {
            return;
        }
        // The format receives two arguments: the QZONE name from oauthManager, then the integer
        // 80. Its placeholders must accept a string and then an integer, or String.format throws.
        String content = String.format(tipsFormat, oauthManager.getString(ShareItem.QZONE.toString()), 80);

        final Toast toast = new Toast(context);
        // With TOP|RIGHT gravity the offsets are 64 dp in from the right edge and 406 dp down from
        // the top.
        toast.setGravity(Gravity.TOP | Gravity.RIGHT,
                ShareViewUtils.dip2px(context, 64),
                ShareViewUtils.dip2px(context, 406));
        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ShareViewUtils.dip2px(context, 312), ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBackgroundDrawable(ShareViewUtils.getDrawable(context,
                ShareManager.getInstance(context).getImage("tips_background")));
        view.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setSingleLine(true);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(ShareViewUtils.dip2px(context, 22), 0,
                ShareViewUtils.dip2px(context, 22), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setText(content);
        textView.setPadding(0, 0, 0, 0);
        view.addView(textView, textParams);

        toast.setView(view);
        toast.setDuration(1000);
        toast.show();
    }

    /**
     * Builds the title bar (id 1) with cancel on the left, the title centred and share on the
     * right. It assigns cancelButton and shareButton and registers this dialog as their click
     * listener.
     */
    private RelativeLayout createTitleBar() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundDrawable(
                ShareViewUtils.getDrawable(context, oauthManager.getImage("titlebar_background")));
        layout.setGravity(Gravity.CENTER);
        layout.setId(1);

        RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(
                ShareViewUtils.dip2px(context, 122), ShareViewUtils.dip2px(context, 64));
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelLayoutParams.leftMargin = ShareViewUtils.dip2px(context, 34);

        cancelButton = new Button(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setId(2);
        // The pressed state lays the click mask over the button image. The empty state set matches
        // every state, so it must be added after the pressed entry, because StateListDrawable uses
        // the first entry that matches.
        StateListDrawable cancelDrawable = new StateListDrawable();
        Drawable buttonDrawable = ShareViewUtils.getDrawable(context, resources.getImage("button_cancel"));
        Drawable clickDrawable = ShareViewUtils.getDrawable(context, resources.getImage("button_click_mask"));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{buttonDrawable, clickDrawable});
        cancelDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
        cancelDrawable.addState(new int[]{}, buttonDrawable);
        cancelButton.setBackgroundDrawable(cancelDrawable);
        cancelButton.setText(resources.getString("cancel_button_text"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        cancelButton.setTextColor(Color.parseColor("#323232"));
        cancelButton.setShadowLayer(1, 0, 1, Color.parseColor("#ffffff"));
        cancelButton.setFocusable(true);
        cancelButton.setFocusableInTouchMode(true);

        layout.addView(cancelButton, cancelLayoutParams);
        cancelButton.setOnClickListener(this);

        final RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setTextColor(Color.parseColor("#323232"));
        textView.setShadowLayer(1, 0, 1, Color.parseColor("#ffffff"));
        textView.setText(resources.getString("sharecontent"));
        layout.addView(textView, textViewParams);

        RelativeLayout.LayoutParams shareLayoutParams = new RelativeLayout.LayoutParams(
                ShareViewUtils.dip2px(context, 122),
                ShareViewUtils.dip2px(context, 64));
        shareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        shareLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        shareLayoutParams.rightMargin = ShareViewUtils.dip2px(context, 34);

        shareButton = new Button(context);
        shareButton.setGravity(Gravity.CENTER);
        StateListDrawable shareDrawable = new StateListDrawable();
        Drawable shareNormalDrawable = ShareViewUtils.getDrawable(context, resources.getImage("button_share"));
        // Reuses the cancel button's mask drawable for the share button's pressed layer.
        LayerDrawable shareLayerDrawable = new LayerDrawable(new Drawable[]{shareNormalDrawable, clickDrawable});
        shareDrawable.addState(new int[]{android.R.attr.state_pressed}, shareLayerDrawable);
        shareDrawable.addState(new int[]{}, shareNormalDrawable);
        shareButton.setBackgroundDrawable(shareDrawable);
        shareButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        shareButton.setTextColor(Color.parseColor("#323232"));
        shareButton.setShadowLayer(1, 0, 1, Color.parseColor("#ffffff"));
        shareButton.setText(ShareManager.getInstance(context).getString("share"));
        shareButton.setId(4);
        layout.addView(shareButton, shareLayoutParams);
        shareButton.setOnClickListener(this);
        return layout;
    }

    /**
     * Builds the input box (id 8). It holds the editor, the count badge at the bottom right, an
     * optional picture at the top right and an optional location chip at the bottom left. It
     * assigns countView, contentEditText, gestureDetector, pictureView and locationView, which is
     * why the constructor calls it before anything reads them.
     */
    private RelativeLayout createContentView() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(8);
        layout.setBackgroundDrawable(
                ShareViewUtils.getDrawable(context, resources.getImage("input_background")));

        this.countView = new TextView(context);
        // This watcher sits on the count badge itself and is registered before any text is set, so
        // the initial count written at the end of this method also reaches it.
        countView.addTextChangedListener(new NumberInputWatcher(this));
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.WHITE, Color.WHITE});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(1, Color.parseColor("#e6e6e6"));
        gradientDrawable.setGradientRadius((float) (60 * Math.sqrt(2)));
        float index = ShareViewUtils.dip2px(context, 20);
        // The eight values are the x and y radii of the four corners, each 20 dp, which gives the
        // badge rounded ends.
        gradientDrawable.setCornerRadii(new float[]{index, index, index, index, index, index, index, index});
        this.countView.setBackgroundDrawable(gradientDrawable);
        this.countView.setTextColor(Color.parseColor("#a9a9a9"));
        this.countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        this.countView.setPadding(0, 0, 0, 0);
        this.countView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams countViewParams = new RelativeLayout.LayoutParams(
                ShareViewUtils.dip2px(context, 74), ShareViewUtils.dip2px(context, 38));
        countViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        countViewParams.bottomMargin = ShareViewUtils.dip2px(context, 8);
        countViewParams.rightMargin = ShareViewUtils.dip2px(context, 18);

        layout.addView(this.countView, countViewParams);

        // left of the picture view (id 9)
        RelativeLayout.LayoutParams etParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ShareViewUtils.dip2px(context, 250));
        etParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The editor fills the width up to the left edge of the picture view, id 9.
        etParams.addRule(RelativeLayout.LEFT_OF, 9);

        contentEditText = new EditText(context);
        contentEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentEditText.setTextColor(Color.parseColor("#333333"));
        contentEditText.setGravity(Gravity.TOP);
        contentEditText.setText(shareContent.getContent());
        contentEditText.setId(5);
        contentEditText.setBackgroundDrawable(null);
        // The initial setText above runs before this watcher is attached, so it never reaches
        // textWatcher; countView is therefore filled explicitly further down.
        contentEditText.addTextChangedListener(textWatcher);
        // Places the cursor after the prefilled text.
        contentEditText.setSelection(contentEditText.length());
        // Exposed through getGestureDetector for the listeners that receive this dialog.
        gestureDetector = new GestureDetector(new FlingGestureListener(this));
        contentEditText.setOnTouchListener(new TextTouchListener(this));
        layout.addView(contentEditText, etParams);
        // maxCount is still its initial 140 here, because updateMaxCount depends on
        // shareTypeItems, which is built later. getContent must be non-null, or countRemaining
        // throws NullPointerException.
        this.countView.setText(String.valueOf(countRemaining(shareContent.getContent())));

        // hasImage decides whether the picture view exists at all. onClick later relies on the
        // same check to know that pictureView is non-null.
        if (hasImage()) {
            pictureView = new ShareImageView(context);
            pictureView.setClickable(true);
            pictureView.setId(9);
            pictureView.setPadding(3, 3, 5, 5);
            pictureView.setScaleType(ImageView.ScaleType.FIT_XY);

            // A URI takes precedence over in-memory bitmap data. The URI is loaded asynchronously,
            // and TipsImageCallback either shows and checks the picture or hides the view when the
            // load returns null.
            if (shareContent.getImageUri() != null) {
                ImageLoader.getInstance().loadImage(context, shareContent.getImageUri(), new TipsImageCallback(this));
            } else if (shareContent.getImageData() != null) {
                // Bitmap data is shown at once and marked checked, so it is kept on share unless
                // the view becomes unchecked.
                pictureView.setImageBitmap(shareContent.getImageData());
                pictureView.setChecked(true);
            }

            RelativeLayout.LayoutParams pvParams = new RelativeLayout.LayoutParams(
                    ShareViewUtils.dip2px(context, 126),
                    ShareViewUtils.dip2px(context, 156));
            pvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            pvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            pvParams.rightMargin = ShareViewUtils.dip2px(context, 18);
            pvParams.topMargin = ShareViewUtils.dip2px(context, 20);
            layout.addView(pictureView, pvParams);
        }

        // The location chip uses the same white rounded shape as the count badge. While pressed, a
        // light-gray layer is drawn over it.
        if (shareContent.isLocationEnabled()) {
            locationView = new LocationView(context);
            GradientDrawable gradientDrawable1 = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.WHITE, Color.WHITE});
            gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable1.setStroke(1, Color.parseColor("#e6e6e6"));
            gradientDrawable1.setGradientRadius((float) (60 * Math.sqrt(2)));
            gradientDrawable1.setCornerRadii(new float[]{index, index, index, index, index, index, index, index});
            GradientDrawable gradientDrawable2 = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.LTGRAY, Color.LTGRAY});
            gradientDrawable2.setGradientRadius((float) (60 * Math.sqrt(2)));
            gradientDrawable2.setCornerRadii(new float[]{index, index, index, index, index, index, index, index});
            Drawable[] drawables = new Drawable[2];
            drawables[0] = gradientDrawable1;
            drawables[1] = gradientDrawable2;
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new LayerDrawable(drawables));
            // The enabled entry and the default entry share one drawable. The pressed entry comes
            // first, so it wins when the chip is both pressed and enabled.
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, gradientDrawable1);
            stateListDrawable.addState(new int[]{}, gradientDrawable1);

            locationView.setLocationEnabled(true);
            locationView.setBackgroundDrawable(stateListDrawable);
            // Starts from the caller's location; onClick writes back either the view's location or
            // null.
            locationView.setLocation(shareContent.getLocation());
            locationView.setClickable(true);

            RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, ShareViewUtils.dip2px(context, 38));
            locationParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            locationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            locationParams.bottomMargin = ShareViewUtils.dip2px(context, 8);
            locationParams.leftMargin = ShareViewUtils.dip2px(context, 18);
            layout.addView(locationView, locationParams);
        }
        return layout;
    }

    /**
     * Builds the platform list with one ShareTypeItem for each supported type that the switch
     * handles, in getSupportedTypes order. Any other type is skipped through the null default.
     */
    private ListView createShareList() {
        ListView shareListView = new ListView(context);
        shareListView.setId(6);
        shareListView.setBackgroundDrawable(
                ShareViewUtils.getDrawable(context, resources.getImage("listview_background")));
        shareListView.setCacheColorHint(0);
        shareListView.setFocusable(false);
        shareListView.setDivider(null);

        List<ShareItem> shareTypes = ShareManager.getInstance(context).getSupportedTypes();
        shareTypeItems = new ArrayList<ShareTypeItem>();
        ShareTypeItem typeItem;
        for (ShareItem type : shareTypes) {
            switch (type) {
                case SINAWEIBO:
                    typeItem = new ShareTypeItem(context, ShareItem.SINAWEIBO);
                    // Only the row equal to the constructor's type starts selected; for example, a
                    // type that parses to QZONE selects just the QZONE row.
                    typeItem.selected = selectedType.equals(ShareItem.SINAWEIBO);
                    break;
                case QQWEIBO:
                    typeItem = new ShareTypeItem(context, ShareItem.QQWEIBO);
                    typeItem.selected = selectedType.equals(ShareItem.QQWEIBO);
                    break;
                case RENREN:
                    typeItem = new ShareTypeItem(context, ShareItem.RENREN);
                    typeItem.selected = selectedType.equals(ShareItem.RENREN);
                    break;
                case KAIXIN:
                    typeItem = new ShareTypeItem(context, ShareItem.KAIXIN);
                    typeItem.selected = selectedType.equals(ShareItem.KAIXIN);
                    break;
                case QZONE:
                    typeItem = new ShareTypeItem(context, ShareItem.QZONE);
                    typeItem.selected = selectedType.equals(ShareItem.QZONE);
                    break;
                default:
                    typeItem = null;
                    break;
            }
            if (typeItem != null) {
                // A missing status leaves the item enabled. Only a status that exists and reports
                // not enabled disables the item.
                ShareStatus status = ShareStatusManager.getInstance(context).getStatus(type.toString());
                if (status != null && !status.isEnabled()) {
                    typeItem.setDisabled(true);
                }
                shareTypeItems.add(typeItem);
            }
        }
        // The adapter receives this dialog and the same list instance that updateMaxCount and
        // onClick scan.
        shareListAdapter = new ShareListAdapter(context, shareTypeItems, this);
        shareListView.setAdapter(shareListAdapter);
        return shareListView;
    }

    /**
     * True when either image form is present. The result decides both whether the picture view is
     * created and whether onClick clears the picture.
     */
    private boolean hasImage() {
        return shareContent.getImageData() != null || shareContent.getImageUri() != null;
    }

    public ShareCallback getShareCallback() {
        return shareCallback;
    }

    /**
     * Sets maxCount to the smallest getMaxLength among the selected items and refreshes countView
     * for the current text. With no item selected it returns early and the previous limit stays.
     * For example, selected limits of 140 and 80 give 80: if maxCount was 140, the count is
     * recomputed and the tips toast appears, while an unchanged limit does nothing.
     */
    public void updateMaxCount() {
        List<Integer> maxLimits = new ArrayList<Integer>();
        for (int i = 0; i < shareTypeItems.size(); i++) {
            if (shareTypeItems.get(i).selected) {
                maxLimits.add(shareTypeItems.get(i).getMaxLength());
            }
        }
        if (maxLimits.isEmpty()) {
            return;
        }
        int limit = Collections.min(maxLimits);
        if (maxCount != limit) {
            maxCount = limit;
            // Recomputing here keeps countView, whose text onClick parses, in step with the new
            // limit.
            countView.setText(String.valueOf(countRemaining(contentEditText.getText())));
            if (limit == 80) {
                showTipsToast();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses the dialog and leaves shareContent untouched.
        if (v.equals(cancelButton)) {
            dismiss();
        } else if (v.equals(shareButton)) {
            // The remaining count is read back from countView's text rather than recomputed, so
            // the share decision follows whatever that view shows. Text that is not an integer
            // leaves count at -1, and the share is refused.
            String countText = countView.getText().toString();
            int count = -1;
            try {
                count = Integer.valueOf(countText);
            } catch (NumberFormatException e) {
                Log.e(TAG, "NumberFormatException");
                e.printStackTrace();
            }

            // An unchecked picture (deselected by the user, or never loaded) is removed from
            // shareContent once the text is within the limit, so a share refused for its length
            // keeps the picture for the next try. The location change below is applied to the
            // caller's ShareContent before the length check, so it sticks even if the share is
            // refused.
            if (count >= 0 && hasImage()) {
                // pictureView is non-null here only because hasImage gave the same answer when the
                // content view was built from this shareContent.
                if (!pictureView.isChecked()) {
                    shareContent.setImageData((Bitmap) null);
                    shareContent.setImageUri((Uri) null);
                }
            }

            if (shareContent.isLocationEnabled()) {
                // locationView exists only because isLocationEnabled was also true when the
                // content view was built.
                if (locationView.isLocationEnabled()) {
                    shareContent.setLocation(locationView.getLocation());
                } else {
                    shareContent.setLocation((Location) null);
                }
            }

            // Zero remaining still counts as within the limit; for example, 140 characters against
            // a limit of 140 gives 0 and the share goes ahead.
            if (count >= 0) {
                // The edited text overwrites the caller's content only after the length check has
                // passed.
                shareContent.setContent(contentEditText.getText().toString());
                List<ShareItem> shareItems = new ArrayList<ShareItem>();
                ShareTypeItem item;
                for (int i = 0; i < shareTypeItems.size(); i++) {
                    item = shareTypeItems.get(i);
                    if (item.selected) {
                        shareItems.add(item.shareItem);
                    }
                }
                // One target uses share, and several use batchShare with the names in list order;
                // either way the dialog closes. With none selected, a toast asks for a platform
                // and the dialog stays open, with the text already written into shareContent.
                if (shareItems.size() == 1) {
                    shareCallback.share(shareContent, shareItems.get(0).toString(), shareListener);
                    dismiss();
                } else if (shareItems.size() > 1) {
                    String[] params = new String[shareItems.size()];
                    int j = 0;
                    for (ShareItem shareItem : shareItems) {
                        params[j] = shareItem.toString();
                        j++;
                    }
                    shareCallback.batchShare(shareContent, params, shareListener);
                    dismiss();
                } else {
                    Toast.makeText(context, resources.getString(
                            "please_select_sharemediatype"
                    ), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Over the limit the dialog stays open and the text in shareContent is left as it
                // was.
                Toast.makeText(context,
                        resources.getString("sharecount_exceed"),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

}

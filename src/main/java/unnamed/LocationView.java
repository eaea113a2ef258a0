/*
 * A location bar that shows a pin icon, an address text and a delete icon in one row. Setting a
 * location, or getting one through LocationProvider and LocationCallback, starts an asynchronous
 * POST. AddressResponseHandler writes the reply into the package-visible address and addressText
 * fields. A click toggles an enabled state: enabled shows the address with the delete icon, and
 * disabled shows an insert prompt without it.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cloudsdk.ResponseWrapper;
import com.baidu.cloudsdk.common.http.AsyncHttpClient;
import com.baidu.cloudsdk.common.http.RequestParams;
import com.baidu.cloudsdk.social.core.LocationProvider;
import com.baidu.cloudsdk.social.share.ShareManager;
import com.baidu.cloudsdk.ui.ShareViewUtils;

/**
 * 地址条视图类。
 */
public class LocationView extends RelativeLayout {

    static final String TAG = LocationView.class.getSimpleName();
    private boolean locationEnabled;
    private Context context;
    private ShareManager resourceHelper;
    /**
     * Null until setLocation sets it to the unknown-street text, and replaced by the looked-up
     * city and street when a non-empty reply arrives.
     */
    String address;
    Location location;
    TextView addressText;
    private ImageView locationIcon;
    private ImageView deleteIcon;

    /**
     * 构造一个地址条视图对象。
     *  @param context 用于存取资源。
     */
    public LocationView(Context context) {
        super(context);

        this.context = context;
        resourceHelper = ShareManager.getInstance(context);

        locationIcon = new ImageView(context);
        // Ids 101 and 102 anchor the RIGHT_OF rules of the address text and the delete icon, so
        // the row reads icon, text, delete icon.
        locationIcon.setId(101);
        LayoutParams params = new LayoutParams(ShareViewUtils.dip2px(context, 18),
                ShareViewUtils.dip2px(context, 22));
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = ShareViewUtils.dip2px(context, 12);
        params.rightMargin = ShareViewUtils.dip2px(context, 8);
        locationIcon.setLayoutParams(params);
        addView(locationIcon);

        addressText = new TextView(context);
        addressText.setId(102);
        addressText.setTextColor(Color.parseColor("#B4B4B4"));
        addressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        addressText.setPadding(0, 0, ShareViewUtils.dip2px(this.context, 12), 0);
        addressText.setGravity(Gravity.CENTER);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(RIGHT_OF, 101);
        addressText.setLayoutParams(params);
        addView(addressText);

        deleteIcon = new ImageView(context);
        deleteIcon.setId(103);
        deleteIcon.setImageDrawable(ShareViewUtils.getDrawable(context,
                resourceHelper.getImage("icon_location_delete")));
        params = new LayoutParams(ShareViewUtils.dip2px(context, 24),
                ShareViewUtils.dip2px(context, 20));
        params.addRule(CENTER_VERTICAL);
        params.addRule(RIGHT_OF, 102);
        params.rightMargin = ShareViewUtils.dip2px(context, 8);
        deleteIcon.setLayoutParams(params);
        addView(deleteIcon);
    }

    /**
     * 根据地理坐标向百度LBS查询对应的城市和街道名称。
     *  @param location 要查询的地理坐标。
     */
    final void requestAddress(Location location) {
        // Builds a POST with longitude as x, latitude as y and accuracy as r, asking for city and
        // street. The endpoint comes from the cloudsdk.wloc.url system property when it is set,
        // and from a built-in default otherwise. The reply passes through ResponseWrapper to
        // AddressResponseHandler, which updates this view.
        AsyncHttpClient client = new AsyncHttpClient();
        // The setting cloudsdk.wloc.url points the look-up at the stand-in on this machine (com.baidu.loc.AddressServer).
        String url = System.getProperty("cloudsdk.wloc.url", "http://loc.map.baidu.com/wloc");

        RequestParams httpParams =
                new RequestParams();

        httpParams.put("x", String.valueOf(location.getLongitude()));
        httpParams.put("y", String.valueOf(location.getLatitude()));
        httpParams.put("r", String.valueOf(location.getAccuracy()));
        httpParams.put("prod", "BaiduSocialShare");
        httpParams.put("addr", "city|street");

        client.post(context, url, httpParams,
                new ResponseWrapper(url, new AddressResponseHandler(this)));
    }

    /**
     * 指定一个地理坐标，该方法会尝试向LBS查询该坐标对应的城市和街道名称。
     *  @param location 提供一个地理坐标。
     */
    public void setLocation(Location location) {
        // The text is reset to the unknown-street string first, so it shows until a look-up
        // answers, or stays if none does.
        this.location = location;
        address = ShareManager.getInstance(context).getString("unknown_street");
        addressText.setText(address);

        // With a known location the address is requested at once. With null, a fix is requested
        // only when fine-location permission is granted and the provider is not already
        // requesting, so requests are not stacked; otherwise nothing more happens.
        if (location != null) {
            requestAddress(location);
        } else if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && !LocationProvider.getInstance(context).isRequesting()) {
            LocationCallback onLocationUpdate = new LocationCallback(this);
            LocationProvider.getInstance(context).requestLocation(onLocationUpdate);
        }
    }

    /**
     * 设置地址条视图的填写地址状态。
     *  @param locationEnabled 填写地址状态。
     */
    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;

        // Enabled shows the stored address and the delete icon; the address is still null if
        // setLocation was never called. Disabled shows the insert-location prompt and hides the
        // delete icon with GONE, so the icon takes no space.
        if (this.locationEnabled) {
            locationIcon.setImageDrawable(ShareViewUtils.getDrawable(context,
                    resourceHelper.getImage("icon_location_enabled")));
            addressText.setText(address);
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setImageDrawable(ShareViewUtils.getDrawable(context,
                    resourceHelper.getImage("icon_location")));
            addressText.setText(resourceHelper.getString("insert_location"));
            deleteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 判定地址栏的填写地址状态。
     *  @return 是因填写地址状态。
     */
    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    /**
     * 取得当前的地理坐标。
     *  @return 当前视图记录的地理坐标。
     */
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean performClick() {
        // Every click flips the enabled state and reports the click as handled. The superclass is
        // not called, so any OnClickListener set on this view is not invoked from here.
        setLocationEnabled(!locationEnabled);
        return true;
    }
}

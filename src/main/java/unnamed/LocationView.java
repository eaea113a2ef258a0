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

import com.baidu.cloudsdk.a_2;

/**
 * 地址条视图类。
 */
public class LocationView extends RelativeLayout {

    static final String TAG = LocationView.class.getSimpleName();
    private boolean locationEnabled;
    private Context context;
    private com.baidu.cloudsdk.social.share.c resourceHelper;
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
        resourceHelper = com.baidu.cloudsdk.social.share.c.a(context);

        locationIcon = new ImageView(context);
        locationIcon.setId(101);
        LayoutParams params = new LayoutParams(com.baidu.cloudsdk.a.b.a(context, 18),
                com.baidu.cloudsdk.a.b.a(context, 22));
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = com.baidu.cloudsdk.a.b.a(context, 12);
        params.rightMargin = com.baidu.cloudsdk.a.b.a(context, 8);
        locationIcon.setLayoutParams(params);
        addView(locationIcon);

        addressText = new TextView(context);
        addressText.setId(102);
        addressText.setTextColor(Color.parseColor("#B4B4B4"));
        addressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        addressText.setPadding(0, 0, com.baidu.cloudsdk.a.b.a(this.context, 12), 0);
        addressText.setGravity(Gravity.CENTER);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(RIGHT_OF, 101);
        addressText.setLayoutParams(params);
        addView(addressText);

        deleteIcon = new ImageView(context);
        deleteIcon.setId(103);
        deleteIcon.setImageDrawable(com.baidu.cloudsdk.a.b.a(context,
                resourceHelper.c("icon_location_delete")));
        params = new LayoutParams(com.baidu.cloudsdk.a.b.a(context, 24),
                com.baidu.cloudsdk.a.b.a(context, 20));
        params.addRule(CENTER_VERTICAL);
        params.addRule(RIGHT_OF, 102);
        params.rightMargin = com.baidu.cloudsdk.a.b.a(context, 8);
        deleteIcon.setLayoutParams(params);
        addView(deleteIcon);
    }

    /**
     * 根据地理坐标向百度LBS查询对应的城市和街道名称。
     *  @param location 要查询的地理坐标。
     */
    final void requestAddress(Location location) {
        com.baidu.cloudsdk.b.a.a client = new com.baidu.cloudsdk.b.a.a();
        String url = "http://loc.map.baidu.com/wloc";

        com.baidu.cloudsdk.b.a.j httpParams =
                new com.baidu.cloudsdk.b.a.j();

        httpParams.a("x", String.valueOf(location.getLongitude()));
        httpParams.a("y", String.valueOf(location.getLatitude()));
        httpParams.a("r", String.valueOf(location.getAccuracy()));
        httpParams.a("prod", "BaiduSocialShare");
        httpParams.a("addr", "city|street");

        client.a(context, url, httpParams,
                new a_2(url, new AddressResponseHandler(this)));
    }

    /**
     * 指定一个地理坐标，该方法会尝试向LBS查询该坐标对应的城市和街道名称。
     *  @param location 提供一个地理坐标。
     */
    public void setLocation(Location location) {
        this.location = location;
        address = com.baidu.cloudsdk.social.share.c.a(context).b("unknown_street");
        addressText.setText(address);

        if (location != null) {
            requestAddress(location);
        } else if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && !com.baidu.cloudsdk.social.a.d.a(context).a()) {
            LocationCallback onLocationUpdate = new LocationCallback(this);
            com.baidu.cloudsdk.social.a.d.a(context).a(onLocationUpdate);
        }
    }

    /**
     * 设置地址条视图的填写地址状态。
     *  @param locationEnabled 填写地址状态。
     */
    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;

        if (this.locationEnabled) {
            locationIcon.setImageDrawable(com.baidu.cloudsdk.a.b.a(context,
                    resourceHelper.c("icon_location_enabled")));
            addressText.setText(address);
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setImageDrawable(com.baidu.cloudsdk.a.b.a(context,
                    resourceHelper.c("icon_location")));
            addressText.setText(resourceHelper.b("insert_location"));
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
        setLocationEnabled(!locationEnabled);
        return true;
    }
}

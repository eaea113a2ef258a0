/*
 * Handles the JSON reply of the address look-up sent by LocationView.requestAddress. It joins the
 * city and street fields, and when the result is non-empty it stores it in the view's address
 * field and shows it in the view's text.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.cloudsdk.JsonResponseHandler;
import com.baidu.cloudsdk.SdkConfig;

class AddressResponseHandler extends JsonResponseHandler {
    final LocationView locationView;
    AddressResponseHandler(LocationView locationView) {
        this.locationView = locationView;
    }

    // 从LBS的返回结果中取出城市和街道名称并显示。
    @Override
    public void onSuccess(JSONObject data) {
        try {
            if (SdkConfig.DEBUG) {
                Log.d(LocationView.TAG, "data " + data.toString());
            }

            // A reply with no "addr" object, or one lacking "city" or "street", throws
            // JSONException. The exception is only logged, so the view keeps its previous address
            // and text.
            JSONObject addr = (JSONObject) data.get("addr");
            String address = addr.getString("city") + addr.getString("street");

            if (SdkConfig.DEBUG) {
                Log.d(LocationView.TAG, "address " + address);
            }

            if (!TextUtils.isEmpty(address)) {
                locationView.address = address;
                locationView.addressText.setText(locationView.address);
            }
        } catch (JSONException e) {
            Log.e(LocationView.TAG, "JSONException");
            e.printStackTrace();
        }
    }
}

// Stands in for the Baidu MTA analytics helper: events are only logged.
package com.mellario.baidumta;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MtaUtils {

    public static void trackEvent(Context context, String eventId, String label, Map<String, String> properties) {
        Log.d("MtaUtils", eventId + " " + label + (properties == null ? "" : " " + properties));
    }
}

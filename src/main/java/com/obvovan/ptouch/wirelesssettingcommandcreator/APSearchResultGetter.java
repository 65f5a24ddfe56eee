package com.obvovan.ptouch.wirelesssettingcommandcreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APSearchResultGetter extends CommandCreatorBase {
    public static class APInfo {
        public String ssid;
        public int channel;
        public int power;
        public boolean isEnterprise;
        public boolean isEncrypted;

        public APInfo(String ssid, int channel, int power, boolean isEnterprise, boolean isEncrypted) {
            this.ssid = ssid;
            this.channel = channel;
            this.power = power;
            this.isEnterprise = isEnterprise;
            this.isEncrypted = isEncrypted;
        }
    }

    public APInfo[] decode(byte[] responseData) {
        if (responseData == null) {
            return new APInfo[]{};
        }

        String decodedData = decodeOnJNI(cppObject, responseData);

        JSONArray jsonObjects;
        try {
            jsonObjects = new JSONArray(decodedData);
        } catch (JSONException e) {
            return new APInfo[]{};
        }

        APInfo[] apList = new APInfo[jsonObjects.length()];

        for (int idx = 0; idx < jsonObjects.length(); idx++) {
            JSONObject obj;

            try {
                obj = jsonObjects.getJSONObject(idx);
            } catch (JSONException e) {
                return new APInfo[]{};
            }

            try {
                APInfo info = new APInfo(
                        obj.getString("ssid"),
                        obj.getInt("channel"),
                        obj.getInt("power"),
                        obj.getBoolean("isEnterprise"),
                        obj.getBoolean("isEncrypted")
                );
                apList[idx] = info;
            } catch (JSONException e) {
                return new APInfo[]{};
            }
        }

        return apList;
    }

    @Override
    protected native void initOnJNI(Object cppObject);

    private native String decodeOnJNI(Object cppObject, byte[] responseData);
}

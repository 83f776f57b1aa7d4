/*
 * Loads the signed-in user's profile from a JSON string kept in the main shared preferences and
 * exposes each field through getters and setters. The constructor also reads a register type from
 * a separate preferences file. The setters for first name, last name, email, gender and birth date
 * also write into the parsed JSON object, and saveUpdatedProfile stores that object back under the
 * same key. The other setters change only the field, so those values are not saved.
 */
package com.weldarix.akashaapp.utilites;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Data {
    private String userData;
    private String sharedname = "userData";
    private String regTypeshared = "register_type";
    private String regType;
    private SharedPreferences sharedPreferences;
    private JSONObject jsonObject;
    private String id, provider, uid, first_name, last_name, email, gender, dob, deviceId, platform,
            created_date, updated_date;
    private Context context;

    public User_Data(Context context) {
        sharedPreferences = context.getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        // The default is an empty string when no login data is stored. Parsing it then throws
        // JSONException, which is caught, so jsonObject stays null and every field stays null.
        userData = sharedPreferences.getString(CommonStrings.loginUserData, "");
        SharedPreferences sharedPreferencesRegType = context.getSharedPreferences(sharedname, Context.MODE_PRIVATE);
        regType = sharedPreferencesRegType.getString(regTypeshared, "");
        this.context=context;
        // Parsing runs last, after context is set, so the object can be saved right after it is
        // built.
        parseData(userData);
    }

    /**
     * getString throws on the first missing or null key, so parsing stops there. For example, if
     * "gender" is absent, id through email are filled and gender through updated_date stay null.
     * The JSON-writing setters called here put back the values just read, so the object is
     * unchanged.
     */
    private void parseData(String storedJson) {
        try {
            jsonObject = new JSONObject(storedJson);
            setId(jsonObject.getString("id"));
            setProvider(jsonObject.getString("provider"));
            setUid(jsonObject.getString("uid"));
            setFirst_name(jsonObject.getString("first_name"));
            setLast_name(jsonObject.getString("last_name"));
            setEmail(jsonObject.getString("email"));
            setGender(jsonObject.getString("gender"));
            setDob(jsonObject.getString("birthday"));
            setDeviceId(jsonObject.getString("device_id"));
            setPlatform(jsonObject.getString("platform"));
            setCreated_date(jsonObject.getString("created_at"));
            setUpdated_date(jsonObject.getString("updated_at"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFirst_name() {
        return first_name;
    }

    /**
     * Writing into jsonObject is what lets saveUpdatedProfile persist the change. This needs
     * parseData to have produced an object, or the put call has no object to act on.
     */
    public void setFirst_name(String first_name) {
        try {
            jsonObject.put("first_name", first_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        try {
            jsonObject.put("last_name", last_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        try {
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        try {
            jsonObject.put("gender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    /**
     * Stored under the "birthday" key, the same key parseData reads it from.
     */
    public void setDob(String dob) {
        try {
            jsonObject.put("birthday", dob);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.dob = dob;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Only the field changes, so saveUpdatedProfile keeps the stored device_id. The same holds for
     * id, provider, uid, platform and both dates.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    /**
     * The whole JSON object is written back, including keys parseData never read. commit blocks
     * until the value is written.
     */
    public void saveUpdatedProfile() {
        SharedPreferences sharedPreferences=context.getSharedPreferences(CommonStrings.mainSharedPrefName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(CommonStrings.loginUserData,jsonObject.toString());
        editor.commit();
    }
}

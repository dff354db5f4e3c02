/*
 * Keeps weather data in a local PrefsStore under numeric keys and mirrors most of it into
 * Settings.System under names ending in the skin suffix. Setters of mirrored values write the
 * system setting first, printing and ignoring any failure there, then always write the store. The
 * mirrored getters treat the system setting as the source: when it differs from the store they
 * copy it back through the setter and then return the store's value, so both copies agree
 * afterwards. Several values exist twice, a Du-format key and an F key, and the getters pick one
 * by AppPreferences.isWeatherFormatDu.
 */
package com.brilezo.lock.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.FLockerConfig;

public final class WeatherPrefs
{
    private PrefsStore store = null;

    public WeatherPrefs(Context context)
    {
        this.store = new PrefsStore(context, "qig@Wether_2.7.4");
    }

    public final void clearAll()
    {
        // Clears only the local store; the system setting copies are left as they are.
        this.store.clear();
    }

    public final void setIconCode(int code)
    {
        this.store.putInt(1020, code);
    }

    public final void setLastLoadTime(long time)
    {
        try {
            // A failed system write is printed, and the store is still updated below.
            Settings.System.putLong(AppContext.AppContext.getContentResolver(), "BrileZoL_Time"+ FLockerConfig.skinSuffix,time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.store.putLong(1000, time);
    }

    public final void setTemperature(String temperature)
    {
        this.store.putString(1018, temperature);
    }

    public final void saveWeatherBundle(String message, String number, String humidity, String windInfo, String advice, String code)
    {
        // All six strings go out in one commit; a null argument is stored as an empty string, none
        // of them is mirrored to system settings, and a null editor writes nothing.
        SharedPreferences.Editor editor = this.store.edit();
        if (editor != null)
        {
            editor.putString(String.valueOf(1019), message==null ? "" : message);
            editor.putString(String.valueOf(1013), number==null ? "" : number);
            editor.putString(String.valueOf(1011), humidity==null ? "" : humidity);
            editor.putString(String.valueOf(1012), windInfo==null ? "" : windInfo);
            editor.putString(String.valueOf(1014), advice==null ? "" : advice);
            editor.putString(String.valueOf(1015), code==null ? "" : code);
            editor.commit();
        }
    }

    public final void close()
    {
        if (this.store != null)
            this.store.close();
        this.store = null;
    }

    public final void setIconCodeF(int code)
    {
        // F variant of the icon code; getIconCode reads this key when the Du format is off, and
        // 1020 when it is on.
        this.store.putInt(10200, code);
    }

    public final void setUpdateTime(long time){
        // Kept only in the local store, unlike the load time, and read back by getUpdateTime with
        // a default of 0.
        this.store.putLong(1101, time);
    }

    public final void setTemperatureF(String temperatureF)
    {
        this.store.putString(10180, temperatureF);
    }

    public final String getWeatherText()
    {
        return this.store.getString(1019, "");
    }

    public final void setWeatherType(int type)
    {
        try {
            Settings.System.putInt(AppContext.AppContext.getContentResolver(), "BrileZoWetherType"+ FLockerConfig.skinSuffix,type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.store.putInt(1002, type);
    }

    public final void setRequestSaveTime(long time)
    {
        try {
            Settings.System.putLong(AppContext.AppContext.getContentResolver(), "requestSaveTime"+ FLockerConfig.skinSuffix,time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.store.putLong(1010, time);
    }

    public final void setSummary(String summary) {
        this.store.putString(1016, summary);
    }

    public final int getIconCode()
    {
        boolean isDu = AppPreferences.isWeatherFormatDu(AppContext.AppContext);
        // Example: with the Du format on, the value from setIconCode is returned; with it off, the
        // one from setIconCodeF; 0 if unset.
        return this.store.getInt(isDu ? 1020 : 10200, 0);
    }

    public final void setCity(String city)
    {
        try {
            Settings.System.putString(AppContext.AppContext.getContentResolver(), "BrilezoCity"+ FLockerConfig.skinSuffix,city);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The city is mirrored under the system name that getCityName reads back.
        this.store.putString(1001, city);
    }

    public final String getTemperature()
    {
        boolean isDu = AppPreferences.isWeatherFormatDu(AppContext.AppContext);
        // Same Du/F choice as getIconCode, here between setTemperature and setTemperatureF, with
        // "" as the default.
        return this.store.getString(isDu ? 1018 : 10180, "");
    }

    public final void setMessage(String message)
    {
        try {
            Settings.System.putString(AppContext.AppContext.getContentResolver(), "BrilezoMessage"+ FLockerConfig.skinSuffix,message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.store.putString(1003, message);
    }

    public final String getSummary()
    {
        // Unlike the mirrored getters, this and the other plain getters default to null rather
        // than an empty string.
        return this.store.getString(1016, null);
    }

    public final String getWeatherCode()
    {
        return this.store.getString(1013, null);
    }

    public final void setMessageF(String messageF)
    {
        try {
            Settings.System.putString(AppContext.AppContext.getContentResolver(), "BrilezoMessageF"+ FLockerConfig.skinSuffix,messageF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setMessage and setMessageF write separate system names and keys; getMessage reads one
        // pair by the Du flag.
        this.store.putString(10030, messageF);
    }

    public final void setWeatherMsg(String weatherMsg)
    {
        try {
            Settings.System.putString(AppContext.AppContext.getContentResolver(), "wetherMsg"+ FLockerConfig.skinSuffix,weatherMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.store.putString(1008, weatherMsg);
    }

    public final String getHumidity()
    {
        return this.store.getString(1011, null);
    }

    public final void setWeatherMsgNumberF(String weatherMsgNumberF)
    {
        try {
            Settings.System.putString(AppContext.AppContext.getContentResolver(), "wetherMsgNumberF"+ FLockerConfig.skinSuffix,weatherMsgNumberF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.store.putString(10090, weatherMsgNumberF);
    }

    public final String getWindInfo()
    {
        return this.store.getString(1012, null);
    }

    public final void setWeatherMsgNumber(String weatherMsgNumber)
    {
        try {
            Settings.System.putString(AppContext.AppContext.getContentResolver(), "wetherMsgNumber"+ FLockerConfig.skinSuffix,weatherMsgNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.store.putString(1009, weatherMsgNumber);
    }

    public final String getAdvice()
    {
        return this.store.getString(1014, null);
    }

    public final long getLastLoadTime()
    {
        long value = 0;
        try {
            // A missing system value reads as 0.
            value = Settings.System.getLong(AppContext.AppContext.getContentResolver(), "BrileZoL_Time"+ FLockerConfig.skinSuffix,0);
            // The system value wins: e.g. system 0 and store 5000 differ, so setLastLoadTime(0)
            // rewrites both copies and 0 is returned.
            if (value != this.store.getLong(1000, value))
            {
                setLastLoadTime(value);
                value = this.store.getLong(1000, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If reading the system setting fails, the method falls back to the stored time.
            value = this.store.getLong(1000, value);
        }
        return value;
    }

    public final String getCityName()
    {
        String name = "";
        try {
            // getString gives null for a missing setting, which TextUtils.isEmpty treats as empty.
            name = Settings.System.getString(AppContext.AppContext.getContentResolver(), "BrilezoCity"+ FLockerConfig.skinSuffix);
            String citySpf = this.store.getString(1001, "");
            if (TextUtils.isEmpty(name))
            {
                // An empty or missing system city resets both copies to an empty string, so the
                // method then returns "".
                name = "";
                setCity(name);
            }
            else if ((!TextUtils.isEmpty(citySpf)) && (name.equals(citySpf)))
            {
                // Equal non-empty copies return at once with no write.
                return name;
            }
            else
                setCity(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a reset, a sync or an exception; the method returns whatever the store now
        // holds.
        name = this.store.getString(1001, "");
        return name;
    }

    public final String getMessage()
    {
        String message = "";
        boolean isDu = AppPreferences.isWeatherFormatDu(AppContext.AppContext);
        try {
            // Du format reads "BrilezoMessage" and 1003; the other format reads "BrilezoMessageF"
            // and 10030.
            message = Settings.System.getString(AppContext.AppContext.getContentResolver(), (isDu ? "BrilezoMessage" : "BrilezoMessageF")+FLockerConfig.skinSuffix);
            String messageSpf = this.store.getString(isDu ? 1003 : 10030, "");
            if (TextUtils.isEmpty(message))
            {
                message = "";
                // The reset goes to the setter for the current format, so only that format's pair
                // of copies is cleared.
                if (isDu)
                    setMessage(message);
                else
                    setMessageF(message);
            }
            else if ((!TextUtils.isEmpty(messageSpf)) && (message.equals(messageSpf)))
            {
                return message;
            }
            else
            {
                if (isDu)
                    setMessage(message);
                else
                    setMessageF(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key here is the same one messageSpf was read from above, with the condition written
        // the other way round.
        message = this.store.getString(!isDu ? 10030 : 1003, "");
        return message;
    }

    public final int getWeatherType()
    {
        int type = 0;
        try {
            type = Settings.System.getInt(AppContext.AppContext.getContentResolver(), "BrileZoWetherType"+ FLockerConfig.skinSuffix,0);
            // Same sync rule as getLastLoadTime: a differing system value is copied into the
            // store, with 0 for a missing setting.
            if (type != this.store.getInt(1002, type))
            {
                setWeatherType(type);
                type = this.store.getInt(1002, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            type = this.store.getInt(1002, type);
        }
        return type;
    }

    public final void clearFlags()
    {
        try {
            // Clears the flags in both places: 0 in the system setting and false in the store.
            Settings.System.putInt(AppContext.AppContext.getContentResolver(), "BrileZoFlags"+FLockerConfig.skinSuffix,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.store.putBoolean(1004, false);
    }

    public final String getWeatherMsg()
    {
        String message = "";
        try {
            message = Settings.System.getString(AppContext.AppContext.getContentResolver(), "wetherMsg"+ FLockerConfig.skinSuffix);
            // No format choice here: one system name and one key whatever the Du setting.
            String messageSpf = this.store.getString(1008, "");
            if (TextUtils.isEmpty(message))
            {
                message = "";
                setWeatherMsg(message);
            }
            else if ((!TextUtils.isEmpty(messageSpf)) && (message.equals(messageSpf)))
            {
                return message;
            }
            else
                setWeatherMsg(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        message = this.store.getString(1008, "");
        return message;
    }

    public final String getWeatherMsgNumber()
    {
        String number = "";
        boolean isDu = AppPreferences.isWeatherFormatDu(AppContext.AppContext);
        try {
            // Du format reads wetherMsgNumber and key 1009, the other format wetherMsgNumberF and
            // 10090; empty, equal and differing values are handled as in getMessage.
            number = Settings.System.getString(AppContext.AppContext.getContentResolver(), (isDu ? "wetherMsgNumber" : "wetherMsgNumberF")+ FLockerConfig.skinSuffix);
            String numberSpf = this.store.getString(isDu ? 1009 : 10090, "");
            if (TextUtils.isEmpty(number))
            {
                number = "";
                if (isDu)
                {
                    setWeatherMsgNumber(number);
                }
                else
                    setWeatherMsgNumberF(number);
            }
            else if ((!TextUtils.isEmpty(numberSpf)) && (number.equals(numberSpf)))
            {
                return number;
            }
            else
            {
                if (isDu)
                {
                    setWeatherMsgNumber(number);
                }
                else
                    setWeatherMsgNumberF(number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        number = this.store.getString(!isDu ? 10090 : 1009, "");
        return number;
    }

    public final long getUpdateTime(){
        // Local only; 0 until setUpdateTime has been called.
        return this.store.getLong(1101, 0);
    }
}

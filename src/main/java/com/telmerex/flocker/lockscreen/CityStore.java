/*
 * Binder-side store for the city setting of CoreService. getCityCode asks the service's context
 * monitor and getSavedCityCode reads the saved code from preferences. saveCityName normalizes a
 * place name and looks it up in CityDatabase; when the city's parent code differs from the saved
 * one, it stores the city and sends its name to every registered LockscreenCallback. The service's
 * preferences field is created lazily by whichever method needs it first, and its callbacks list
 * holds the listeners added and removed here.
 */
package com.telmerex.flocker.lockscreen;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.city.CityDatabase;
import com.telmerex.flocker.common.city.CityInfo;
import com.brilezo.lock.util.Logger;

final class CityStore extends ServiceBinder {
    final CoreService service;

    CityStore(CoreService s) {
        service = s;
    }
    @Override
    public final int getCityCode(boolean real) {
        // Returns 0 when the service has no context monitor yet.
        if (service.contextMonitor != null)
            return service.contextMonitor.queryCityCode(real);
        return 0;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void registerListener(LockscreenCallback callback) {
        // Null callbacks are ignored, so they never reach the service's callback list.
        if (callback != null)
            service.callbacks.register(callback);
    }

    @Override
    public void saveCityName(String name) {
    	try {
    		if (!TextUtils.isEmpty(name)) {
	    		// A trailing 市 or 区 is stripped only from names of three or more characters; for
	    		// example, a three-character name becomes two characters, while a two-character
	    		// name is kept whole.
	    		if (name.length() > 1) {
		            String end = name.substring(name.length() - 1, name.length());
		            if (end.equals("市") || end.equals("区")) {
		                if (name.length() > 2)
		                    name = name.substring(0, name.length() - 1);
		            }
	    		}
	            
	            // A name that is not found leaves the stored city untouched.
	            CityDatabase db = new CityDatabase();
	            CityInfo city = db.findCity(service, name);
	            if (null != city) {
                    if (service.preferences == null)
                        service.preferences = AppPreferences.getInstance(service.getApplicationContext());
                    // Writes happen only when the found city's parent code differs from the stored
                    // one, which reads as 0 when none is stored. A second city under the same
                    // parent is therefore neither saved nor announced.
                    if (service.preferences.getInt("prefs_city_parent_code", 0) != city.getParentCode()) {
	                    SharedPreferences.Editor editor = service.preferences.edit();
	                    editor.putString("prefs_city_gpsname", city.getName());
	                    editor
	                            .putInt(
	                                    "prefs_city_code",
	                                    city.getCode());
	                    editor.putInt("prefs_city_parent_code",
	                            city.getParentCode());
	                    editor.putString("prefs_city_name", city.getName());
	                    // commit writes synchronously, so the values are stored before any
	                    // callback hears the name.
	                    editor.commit();
	                    // The registered callbacks are told of the new city by its name.
	                    for (int i = service.callbacks.beginBroadcast() - 1; i >= 0; i--) {
	                        try {
	                            // A failing callback is logged and skipped, so the remaining
	                            // callbacks still receive the name.
	                            service.callbacks.getBroadcastItem(i).deliverMessage(city.getName());
	                        } catch (Exception e) {
	                            Logger.logException(e);
	                        }
	                    }
	                    // Must pair with beginBroadcast above before another broadcast can begin
	                    // on this list.
	                    service.callbacks.finishBroadcast();
                    }
	            }
    		}
    	} catch (Exception e) {
    	    Logger.logException(e);
    	}
    }

	@Override
	public final int getSavedCityCode() {
	    // -1 is returned when no code is saved or when reading fails.
	    int result = -1;
		try {
		    if (service.preferences == null) {
                service.preferences = AppPreferences.getInstance(service.getApplicationContext());
		    }
            result = service.preferences.getInt("prefs_city_code", -1);
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
		return result;
	}

    @Override
    public final void unregisterListener(LockscreenCallback callback) {
        if (callback != null) {
            service.callbacks.unregister(callback);
        }
    }
}

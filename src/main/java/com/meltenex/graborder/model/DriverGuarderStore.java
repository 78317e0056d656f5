/*
 * Keeps, per dispatch id, at most one driver and one guarder, both as DriverModel, in a map of
 * small tables keyed by two fixed strings. Replace methods create a dispatch's table on first use
 * and hand back the member they displaced. Remove methods drop a member and then drop the whole
 * dispatch once it has neither. Lookups treat an unknown id as having no members instead of
 * failing, and listing yields the guarder before the driver for each dispatch.
 */
package com.meltenex.graborder.model;

import com.meltenex.basemodule.model.mine_model.DriverModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class DriverGuarderStore {
    public static final String DRIVER_KEY = "KEY_DRIVER";
    public static final String GUARDER_KEY = "KEY_GUARDER";
    /**
     * The outer key is the dispatch id, and each inner Hashtable holds only the entries DRIVER_KEY
     * and GUARDER_KEY. Hashtable rejects null values, so storing a null member throws
     * NullPointerException.
     */
    HashMap<String, Hashtable<String, DriverModel>> dispatchers;

    /**
     * 保存这些Dispatcher的列表，Map的key是DispatchId，里面的hashtable是driver和guarder
     */
    public HashMap<String, Hashtable<String, DriverModel>> getDispatchers() {
        return dispatchers;
    }

    public boolean containsDispatch(String dispatchId) {
        return dispatchers.containsKey(dispatchId);
    }

    /**
     * Returns false for an unknown dispatch or an empty table, which guards the later lookups that
     * dereference the table.
     */
    public boolean hasDriver(String dispatchId) {
        Hashtable<String, DriverModel> drivers = dispatchers.get(dispatchId);

        if (drivers == null || drivers.size() == 0) {
            return false;
        }
        return drivers.containsKey(DRIVER_KEY);
    }

    public boolean hasGuarder(String dispatchId) {
        Hashtable<String, DriverModel> drivers = dispatchers.get(dispatchId);
        if (drivers == null || drivers.size() == 0) {
            return false;
        }
        return drivers.containsKey(GUARDER_KEY);
    }

    /**
     * Returns a new list, never null: empty for an unknown id, otherwise the guarder first and
     * then the driver, so a dispatch with both yields two elements.
     */
    public List<DriverModel> listDispatch(String dispatchId) {
        List<DriverModel> result = new ArrayList<DriverModel>();

        Hashtable<String, DriverModel> drivers = dispatchers.get(dispatchId);
        if (drivers != null && drivers.containsKey(GUARDER_KEY)) {
            result.add(drivers.get(GUARDER_KEY));
        }
        if (drivers != null && drivers.containsKey(DRIVER_KEY)) {
            result.add(drivers.get(DRIVER_KEY));
        }
        return result;
    }

    public void removeDispatch(String dispatchId) {
        dispatchers.remove(dispatchId);
    }

    public DriverGuarderStore() {
        dispatchers = new HashMap<String, Hashtable<String, DriverModel>>();
    }

    /**
     * Returns the driver it displaced, or null when there was none. The inner table is created
     * lazily, so the first driver for a new dispatch id also registers that dispatch.
     */
    public DriverModel replaceDriver(String dispatchId, DriverModel driver) {
        DriverModel old = null;
        if (hasDriver(dispatchId)) {
            old = getStoredDriver(dispatchId);
        }
        if (dispatchers.get(dispatchId) == null) {
            dispatchers.put(dispatchId, new Hashtable<String, DriverModel>());
        }
        dispatchers.get(dispatchId).put(DRIVER_KEY, driver);
        return old;
    }

    public DriverModel replaceGuarder(String dispatchId, DriverModel guarder) {
        DriverModel old = null;
        if (hasGuarder(dispatchId)) {
            old = getStoredGuarder(dispatchId);
        }
        if (dispatchers.get(dispatchId) == null) {
            dispatchers.put(dispatchId, new Hashtable<String, DriverModel>());
        }
        dispatchers.get(dispatchId).put(GUARDER_KEY, guarder);
        return old;

    }

    private DriverModel getStoredDriver(String dispatchId) {
        return dispatchers.get(dispatchId).get(DRIVER_KEY);
    }

    private DriverModel getStoredGuarder(String dispatchId) {
        return dispatchers.get(dispatchId).get(GUARDER_KEY);
    }

    public boolean hasAnyMember(String dispatchId) {
        if (hasDriver(dispatchId) || hasGuarder(dispatchId)) {
            return true;
        }
        return false;
    }

    public DriverModel getDriver(String dispatchId) {
        if (hasDriver(dispatchId)) {
            Hashtable<String, DriverModel> item = dispatchers.get(dispatchId);
            return item.get(DRIVER_KEY);
        }
        return null;
    }

    public DriverModel getGuarder(String dispatchId) {
        if (hasGuarder(dispatchId)) {
            Hashtable<String, DriverModel> item = dispatchers.get(dispatchId);
            return item.get(GUARDER_KEY);
        }
        return null;
    }

    /**
     * Passes "-1" as the excluded id, so every dispatch is listed unless one is actually stored
     * under the id "-1".
     */
    public List<DriverModel> listAll() {
        return listAllExcept("-1");
    }

    /**
     * Iterates the HashMap key set, whose order is not defined, so members of different dispatches
     * come back in no fixed order. Within one dispatch the guarder still precedes the driver.
     */
    public List<DriverModel> listAllExcept(String dispatchId) {
        List<DriverModel> result = new ArrayList<DriverModel>();
        if (dispatchers.size() == 0) {
            return result;
        }

        for (String key : dispatchers.keySet()) {
            if (key.equals(dispatchId)) {
                continue;
            }
            List<DriverModel> items = listDispatch(key);
            if (items != null && items.size() > 0) {
                result.addAll(items);
            }
        }
        return result;
    }


    /**
     * Counts members, not dispatches: one dispatch with a driver and a guarder plus one with only
     * a driver gives 3 here, while countEntries gives 2.
     */
    public int countAll() {
        List<DriverModel> all = listAll();
        return all.size();
    }

    /**
     * After the guarder is removed, the dispatch itself is removed if no driver remains, so
     * containsDispatch becomes false for it.
     */
    public void removeGuarder(String dispatchId) {
        if (hasGuarder(dispatchId)) {
            Hashtable<String, DriverModel> item = dispatchers.get(dispatchId);
            item.remove(GUARDER_KEY);
        }
        if (!hasAnyMember(dispatchId)) {
            dispatchers.remove(dispatchId);
        }
    }

    /**
     * 是否是护送员
     */
    public boolean isGuarderOf(String dispatchId, String driverId) {
        // Matches by driver id with equals, not by object identity, so a different DriverModel
        // instance with the same id still counts.
        if (!hasGuarder(dispatchId)) {
            return false;
        }
        return dispatchers.get(dispatchId).get(GUARDER_KEY).getDriverId().equals(driverId);
    }

    /**
     * 是否是司机
     */
    public boolean isDriverOf(String dispatchId, String driverId) {
        if (!hasDriver(dispatchId)) {
            return false;
        }
        return dispatchers.get(dispatchId).get(DRIVER_KEY).getDriverId().equals(driverId);
    }


    public void removeDriver(String dispatchId) {
        if (hasDriver(dispatchId)) {
            dispatchers.get(dispatchId).remove(DRIVER_KEY);
        }
        if (!hasAnyMember(dispatchId)) {
            dispatchers.remove(dispatchId);
        }
    }

    /**
     * Removes whole dispatches regardless of their members; ids that are not present are ignored.
     */
    public void removeKeys(ArrayList<String> selectKeys) {
        for (String key : selectKeys) {
            dispatchers.remove(key);
        }
    }

    public int countEntries() {
        return dispatchers.size();
    }
}

/*
 * Ordered list of permission names, filled from the varargs and by add(), which returns this for
 * chaining.
 */
package com.callenix.library.permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限集合
 */
public class Permissions {

    private final List<String> permissions = new ArrayList<>();

    public Permissions(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
    }

    public Permissions add(String permission) {
        permissions.add(permission);
        return this;
    }

    public String[] getPermissions() {
        // Returns a fresh array in insertion order with duplicates kept; an index into it is the
        // position PCallBack reports.
        return permissions.toArray(new String[0]);
    }
}

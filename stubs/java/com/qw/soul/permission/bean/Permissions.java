// Stand-in for SoulPermission's com.qw.soul.permission.bean.Permissions: the names asked for together.
package com.qw.soul.permission.bean;

public class Permissions {
    private final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... names) {
        return new Permissions(names);
    }

    public String[] getPermissionsString() {
        return names.clone();
    }
}

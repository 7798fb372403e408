// Stand-in for JPush's cn.jpush.android.api.JPushInterface (push service, not rebuilt).
// Plain stand-in that lets the code run: it keeps the alias and tags it is given, nothing else.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void addTags(Context context, int sequence, Set<String> newTags) {
        tags.addAll(newTags);
    }
}

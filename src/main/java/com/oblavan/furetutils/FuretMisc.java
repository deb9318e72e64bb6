package com.oblavan.furetutils;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;

public class FuretMisc {

    /**
     * This can be used to get the id of a resource R instance, at "runtime"
     * 
     * @param name, the name of the field holding the id.
     * @param referenceClass, like R.layout.class.
     * */
    public static int getId(String name, Class<?> referenceClass) {
        try {
            Field field = referenceClass.getDeclaredField(name);
            // Reads a static int field; for static fields the argument passed to getInt is
            // ignored.
            return field.getInt(field);
        } catch (Exception e) {
            // Any lookup failure, including a missing or non-int field, becomes an unchecked
            // exception.
            throw new RuntimeException("No resource ID found for: "
                    + name + " / " + referenceClass, e);
        }
    }


    /**
     * True if any supported ABI contains "armeabi" or "arm64", ignoring case, which covers
     * armeabi-v7a and arm64-v8a. Each ABI checked is logged.
     */
    public static boolean isCpuArm() {

        String[] abis = Build.SUPPORTED_ABIS;

        if (abis != null) {

            for (String abi : abis) {

                abi = abi.toLowerCase();

                Log.d("RA", "isCpuArm abi=" + abi);

                if (abi.contains("armeabi")) {
                    return true;
                }

                if (abi.contains("arm64")) {
                    return true;
                }
            }
        }

        return false;
    }
}

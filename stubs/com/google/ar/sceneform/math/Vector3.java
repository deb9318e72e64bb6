package com.google.ar.sceneform.math;

/**
 * Stand-in for Sceneform's Vector3 (Sceneform core is not served): a 3D vector with the members
 * Ar2dFragment and DeviceRotationManager call.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * This vector scaled to length 1; the zero vector stays zero.
     */
    public Vector3 normalized() {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        if (length == 0) {
            return new Vector3(0, 0, 0);
        }
        return new Vector3(x / length, y / length, z / length);
    }

    public static float dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static Vector3 cross(Vector3 a, Vector3 b) {
        return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    public static Vector3 up() {
        return new Vector3(0, 1, 0);
    }
}

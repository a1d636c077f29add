package lib.core.kf;

/** Keeps the server's bswitch (feature switch of the float ball) from the init answer. */
public class KfSwitchController {
    private static int bswitch;

    public static void ControlKFSwitch(int value) {
        // Overwrites any earlier value; the switch reads 0 until first set.
        bswitch = value;
    }

    public static int getSwitch() {
        return bswitch;
    }
}

/*
 * Translates device key codes into a bit mask of held keys and into one canonical code per key.
 * Each key group accepts a negative code, the ASCII digit, and 50000 plus that digit, so -1, 50
 * and 50002 all stand for digit 2.
 */
package unnamed;

public final class KeyState {
    /**
     * Bits 1, 2, 4, 8 and 16 stand for the keys of digits 2, 8, 4, 6 and 5; press sets them and
     * release clears them.
     */
    public static int pressedMask = 0;

    public static void press(int keyCode) {
        pressedMask |= keyToBit(keyCode);
    }

    public static void release(int keyCode) {
        // XOR with all ones inverts the bit, so the AND clears only that key. An unmapped code
        // gives 0 and leaves the mask unchanged.
        pressedMask &= (keyToBit(keyCode) ^ 0xFFFFFFFF);
    }

    private static int keyToBit(int keyCode) {
        switch (keyCode) {
            case -1:
            case 50:
            case 50002:
                return 1;
            case -2:
            case 56:
            case 50008:
                return 2;
            case -3:
            case 52:
            case 50004:
                return 4;
            case -4:
            case 54:
            case 50006:
                return 8;
            case -5:
            case 53:
            case 50005:
                return 16;
        }
        return 0;
    }

    /**
     * Digits 2, 4, 5, 6 and 8 collapse to their negative codes and the other digits to ASCII. -6,
     * -7 and 35 pass through, and anything else gives 0.
     */
    public static int normalizeKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case 50:
            case 50002:
                return -1;
            case 48:
            case 50000:
                return 48;
            case 49:
            case 50001:
                return 49;
            case 51:
            case 50003:
                return 51;
            case -6:
                return -6;
            case -2:
            case 56:
            case 50008:
                return -2;
            case -3:
            case 52:
            case 50004:
                return -3;
            case -4:
            case 54:
            case 50006:
                return -4;
            case -5:
            case 53:
            case 50005:
                return -5;
            case -7:
                return -7;
            case 35:
                return 35;
            case 55:
            case 50007:
                return 55;
            case 57:
            case 50009:
                return 57;
        }
        return 0;
    }
}

/*
 * Returns a random int from 0 to number minus one.
 */
package co.brivitia.minihabits.lib;

import java.util.Random;

public class RandomHelper {
    public static int randomBelow(int number) {
        Random rand = new Random();
        return rand.nextInt(number);
    }
}

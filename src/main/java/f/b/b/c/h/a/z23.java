/*
 * Class loading first calls g_2.h() and then fills a seven-slot array with the values 1 to 7 at
 * fixed indices.
 */
package f.b.b.c.h.a;

import f.b.b.c.e.q.g_2;

public final class z23 {

    public static final int[] a;

    static {
        g_2.h();
        // Slots 3, 4, 2, 5, 6, 0 and 1 receive 1 through 7 in that order, so a[0] ends as 6 and
        // a[3] as 1.
        a = new int[7];
        try {
            a[3] = 1;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            a[4] = 2;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            a[2] = 3;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            a[5] = 4;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            a[6] = 5;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            a[0] = 6;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            a[1] = 7;
        } catch (NoSuchFieldError ignore) {
        }
    }
}

/*
 * Static helpers that produce random values: a bounded int drawn by rejection, a string of decimal
 * digits, and a non-negative int rendered as text.
 */
package com.alletra.kiinii.common.util;

import java.util.Random;

public class RandomUtils {

    /**
     * 产生两个数之间的随机数
     * @return 随机数
     */
    public static int randomInt(int begin, int end) {
        if (begin <= 0 || end <= 0) return -1;
        // 产生随机种子
        Random random = new Random();
        int randomNum = -1;
        // Draws from 0..end and redraws until the value is at least begin; for begin 3 and end 5,
        // draws of 0 to 2 are thrown away.
        while (randomNum == -1 || randomNum < begin || randomNum > end) {
            randomNum = random.nextInt(end + 1);
            if (randomNum >= begin && randomNum <= end) {
                break;
            }
        }
        return randomNum;
    }

    /**
     * 指定位数的随机数字串
     */
    public static String randomDigits(int byteCount) {
        Random random = new Random(System.nanoTime());
        StringBuilder sb = new StringBuilder();
        // Appends byteCount digits from 0 to 9 and keeps leading zeros; a count of zero gives an
        // empty string.
        for (int i = 0; i < byteCount; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public static String randomNumberString() {
        Random rand = new Random();
        return String.valueOf(rand.nextInt(Integer.MAX_VALUE));
    }
}

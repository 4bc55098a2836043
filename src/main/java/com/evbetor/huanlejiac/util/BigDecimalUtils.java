/*
 * Performs decimal arithmetic and formatting for doubles and numeric strings. Each double goes
 * through Double.toString into a BigDecimal, so the value is taken from its shortest decimal text
 * rather than its exact binary form; the result is then rounded or trimmed and returned as a
 * double or a string. Overloads that take a double or a default scale delegate to the (String,
 * scale) forms, so the rounding rules live in Stringkeep, StringUP, roundHalfUp and
 * roundHalfUpRemoveZero. The divide methods and roundHalfUpRemoveZero finish through
 * doubleToString(String) to drop trailing zeros, and a non-numeric string makes the BigDecimal
 * constructor throw NumberFormatException.
 */
package com.evbetor.huanlejiac.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {

    /**
     * 减法
     *
     * @param v1 被减数
     * @param v2 减数
     */
    public static Double subtract(double v1, double v2) {
        // Building from the string form avoids binary error: 0.3 - 0.1 gives 0.2 here, whereas
        // plain double subtraction gives 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }


    /**
     * 加法
     *
     * @param v1 被加数
     * @param v2 加数
     */
    public static Double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        // The exact decimal sum is converted back to a double, so a result with more digits than a
        // double can hold is rounded again.
        return b1.add(b2).doubleValue();
    }

    /**
     * 乘法
     *
     * @param v1 乘数
     * @param v2 被乘数
     * @return 积
     */
    public static Double mulTiply(double v1, double v2) {
        //将参数通过string的构造函数转换
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        // Example: 1.1 * 3 gives 3.3 here, rather than the 3.3000000000000003 of plain double
        // multiplication.
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 乘法，精确到几位小数
     *
     * @param v1    乘数
     * @param v2    被乘数
     * @param scale 小数点位数
     */
    public static String mulTiply(double v1, double v2, int scale) {
        //将参数通过string的构造函数转换
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        // The product is truncated, not rounded, by Stringkeep: 1.005 * 3 = 3.015 with scale 2
        // gives "3.01".
        double dresult = b1.multiply(b2).doubleValue();
        return Stringkeep(dresult, scale);
    }

    /**
     * BigDecimal类的divide()方法能够提供4中方式来保留小数位数。
     * <p>
     * ROUND_UP：如果被截弃的部分不是0，则进位。
     * ROUND_DOWN：不管舍去位上是多少，都不进位，直接舍弃。
     * ROUND_HALF_UP：四舍五入。
     * ROUND_HALF_DOWN：五舍六入。
     * <p>
     * 默认保留1位小数
     */
    public static String divide(String v1, String v2) {
        // The scale of one decimal place is applied before the multiplication by ten in divide(v1,
        // v2, scale).
        return divide(v1, v2, 1);
    }

    /**
     * 除法,ROUND_HALF_UP四舍五入舍去多余的小数部分，结果再乘以10
     *
     * @param scale 四舍五入，保留的小数位数
     */
    public static String divide(String v1, String v2, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // The quotient is rounded half-up to scale places and then multiplied by ten: divide("3",
        // "4", 1) gives 0.75, then 0.8, then 8.0. A zero divisor throws ArithmeticException.
        double dresult = b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue() * 10;

        // String.valueOf(8.0) is "8.0", which doubleToString turns into "8". Values of 1e7 or more
        // come out as text such as "1.0E7", which BigDecimal still parses and prints plainly.
        return doubleToString(String.valueOf(dresult));
    }

    /**
     * 除法,ROUND_UP：如果被截弃的部分不是0，则进位，结果再乘以10
     */
    public static String divide1(String v1, String v2, int scale) {
        // v1是被除数，v2是除数
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // RoundingMode.UP moves away from zero whenever a dropped digit is nonzero: divide1("1",
        // "3", 1) gives 0.4, then "4".
        double dresult = b1.divide(b2, scale, RoundingMode.UP).doubleValue() * 10;
        return doubleToString(String.valueOf(dresult));
    }

    /**
     * double转string，去掉.0，但是没去掉小数点前的0如1.10转1.1，但是0.10没转成.1
     */
    public static String doubleToString(double doublecon) {
        // There are no zero shortcuts as in the String overload. stripTrailingZeros and
        // toPlainString turn 2.50 into "2.5" and 2.0 into "2", without scientific notation.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(doublecon));
        return bigDecimal.stripTrailingZeros().toPlainString();
    }


    /**
     * double经BigDecimal转换后返回double，0直接返回0
     */
    public static double StringTodouble(double doublecomm) {
        // Both 0.0 and -0.0 compare equal to 0, so either one returns positive zero without
        // building a BigDecimal.
        if (doublecomm == 0) {
            return 0;
        }
        if (doublecomm == 0.0) {
            return 0;
        }
        if (doublecomm == 0.00) {
            return 0;
        }
        // Any other value is rebuilt from its Double.toString text, which parses back to the same
        // double.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(doublecomm));
        return bigDecimal.doubleValue();
    }


    /**
     * string去掉.0，但是没去掉小数点前的0如1.10转1.1，但是0.10没转成.1
     */
    public static String doubleToString(String comm) {
        // Null or empty input returns "0". The literal zero strings below also return "0"
        // directly; any other zero spelling, such as "0.0000", goes through BigDecimal.
        if (TextUtils.isEmpty(comm)) {
            return "0";
        }
        if (comm.equals("0.0")) {
            return "0";
        }
        if (comm.equals("0.00")) {
            return "0";
        }
        if (comm.equals("0.000")) {
            return "0";
        }
        // Non-numeric text throws NumberFormatException here. "1.10" becomes "1.1" and "1.0E7"
        // becomes "10000000".
        BigDecimal bigDecimal = new BigDecimal(comm);
        return bigDecimal.stripTrailingZeros().toPlainString();// 去掉无意义的0，如2.00->2
    }

    /**
     * 保留两位小数，多余部分直接舍弃
     */
    public static String Stringkeep(double pre) {
        return Stringkeep(pre, 2);
    }

    /**
     * 保留两位小数，多余部分直接舍弃
     */
    public static String Stringkeep(String pre) {
        return Stringkeep(pre, 2);
    }


    /**
     * 任意保留几位，多余部分直接舍弃
     *
     * @param pre  double类型
     * @param mark 保留几位小数
     */
    public static String Stringkeep(double pre, int mark) {
        // String.valueOf can give scientific text for small values, for example "1.0E-4", which
        // BigDecimal accepts, so Stringkeep(0.0001, 2) gives "0.00".
        return Stringkeep(String.valueOf(pre), mark);
    }


    /**
     * 任意保留几位，多余部分直接舍弃
     */
    public static String Stringkeep(String pre, int mark) {
        BigDecimal value = new BigDecimal(pre);
        // ROUND_DOWN truncates toward zero, and toString keeps exactly mark places: "2.999" gives
        // "2.99", "-2.999" gives "-2.99", and "5" gives "5.00".
        return value.setScale(mark, BigDecimal.ROUND_DOWN).toString();
    }


    /**
     * 保留2位小数，ROUND_UP：如果被截弃的部分不是0，则进位。
     */
    public static String StringUP(double pre) {
        return StringUP(pre, 2);
    }

    /**
     * 保留2位小数，ROUND_UP：如果被截弃的部分不是0，则进位。
     */
    public static String StringUP(String pre) {
        return StringUP(pre, 2);
    }


    /**
     * 保留几位小数，ROUND_UP：如果被截弃的部分不是0，则进位。
     */
    public static String StringUP(String pre, int mark) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(pre));
        // ROUND_UP moves away from zero whenever any dropped digit is nonzero: "2.001" gives
        // "2.01" and "-2.001" gives "-2.01". Zeros are kept up to mark places.
        return bigDecimal.setScale(mark, BigDecimal.ROUND_UP).toString();
    }


    /**
     * 向上取整
     */
    public static double StringTrunc(double pre) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(pre));
        // Math.ceil rounds toward positive infinity: 2.1 gives 3.0 and -2.1 gives -2.0.
        return Math.ceil(bigDecimal.doubleValue());
    }

    public static double StringTrunc(String pre) {
        BigDecimal bigDecimal = new BigDecimal(pre);
        // Works like the double overload, but non-numeric text throws NumberFormatException.
        return Math.ceil(bigDecimal.doubleValue());
    }

    /**
     * 几位小数，ROUND_UP：如果被截弃的部分不是0，则进位。
     */
    public static String StringUP(double pre, int mark) {
        return StringUP(String.valueOf(pre), mark);
    }


    /**
     * 保留两位小数，被截弃的部分不是0则进位
     */
    public static String StringUPKeep(double pre) {
        return StringUPKeep(String.valueOf(pre));
    }


    /**
     * 保留两位小数，被截弃的部分不是0则进位
     */
    public static String StringUPKeep(String pre) {
        // The ROUND_UP result already has two places, so the following ROUND_DOWN to two places
        // returns it as it is: "1.231" gives "1.24".
        String str = StringUP(pre, 2);
        return Stringkeep(str);
    }


    /**
     * 保留几位小数,大于等于五则进位
     *
     * @param v1    String类型
     * @param scale 保留几位小数
     */
    public static String roundHalfUp(String v1, int scale) {
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        // HALF_UP rounds a dropped digit of five or more upward: "2.345" gives "2.35", "2.344"
        // gives "2.34", and "2" gives "2.00".
        return b1.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }


    /**
     * 相对roundHalfUp方法去掉多余的小数点位，默认保留两位小数，< 5 的舍去，大于等于五则进位
     */
    public static String roundHalfUpRemoveZero(String v1) {
        return roundHalfUpRemoveZero(v1, 2);
    }

    /**
     * 保留几位小数，< 5 的舍去，大于等于五则进位，相对roundHalfUp方法去掉了多余的小数点位
     */
    public static String roundHalfUpRemoveZero(String v1, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        // After rounding, doubleToString strips zeros: "2.001" at scale 2 becomes "2.00" and then
        // "2", and "0.001" becomes "0.00" and then "0".
        String str = b1.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        return doubleToString(str);
    }

    /**
     * 保留四舍五入，默认保留两位小数
     */
    public static String roundHalfUpRemoveZero(double v1) {
        // Rounding starts from the double's shortest text, so 1.005 becomes "1.005" and rounds to
        // "1.01", not to the lower value that its binary form would suggest.
        return roundHalfUpRemoveZero(String.valueOf(v1), 2);
    }

    /**
     * 保留四舍五入，并去掉多余的小数点位
     */
    public static String roundHalfUpRemoveZero(double v1, int scale) {
        return roundHalfUpRemoveZero(String.valueOf(v1), scale);
    }

}

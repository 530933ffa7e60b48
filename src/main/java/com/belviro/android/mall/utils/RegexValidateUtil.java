package com.belviro.android.mall.utils;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、固话、邮箱、用户名
 */
public class RegexValidateUtil {

    /** 手机号：1 开头的 11 位数字，第二位 3-9 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 固话：0 开头的区号 3-4 位加 7-8 位号码，中间可有 "-" */
    private static final Pattern FIXED_PHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** 用户名：字母开头，4-20 位字母、数字或下划线 */
    private static final Pattern USER_NAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{3,19}$");

    public enum PhoneType {
        /** 手机 */
        CELLPHONE,
        /** 固话 */
        FIXEDPHONE,
        /** 不是电话号码 */
        INVALIDPHONE
    }

    /**
     * checkNumber 的结果：号码的类型
     */
    public static class Number {
        private PhoneType type;

        public Number(PhoneType type) {
            this.type = type;
        }

        public PhoneType getType() {
            return type;
        }
    }

    public static boolean checkMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    public static boolean checkPhoneNumber(String number) {
        return number != null && FIXED_PHONE.matcher(number).matches();
    }

    public static Number checkNumber(String number) {
        PhoneType type = PhoneType.INVALIDPHONE;
        if (checkMobileNumber(number)) {
            type = PhoneType.CELLPHONE;
        } else if (checkPhoneNumber(number)) {
            type = PhoneType.FIXEDPHONE;
        }
        return new Number(type);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isUserNameLegal(String userName) {
        return userName != null && USER_NAME.matcher(userName).matches();
    }
}

/*
 * Holds a fixed list of currency symbol strings, built lazily into a shared array, together with a
 * Type enum naming them. currencyList builds the array once and returns that same array on every
 * later call. getDefault rebuilds the array each time and picks the dollar sign by turning a Type
 * ordinal into an array index.
 */
package com.syneno.my.jobs.utils;

public class MyCurrency {
    /**
     * Sets the array length used by createList, which writes exactly 45 entries. A smaller value
     * throws ArrayIndexOutOfBoundsException, and a larger one leaves null slots at the end.
     */
    public static  int SIZE = 45;
    
    /**
     * Has 46 constants against 45 symbols. TURKISH has no entry, so the list index equals the
     * ordinal only up to INDIAN (25) and is the ordinal minus one from DOLLAR onward.
     */
    public enum Type {
        EURO_CURRENCY_SIGN,
        COLON,
        CRUZEIRO,
        FRENCH_FRANC,
        LIRA,
        MILL,
        NAIRA,
        PESTA,
        RUPEE,
        WON,
        NEW_SHEQEL_SIGN,
        DONG,
        EURO,
        KIP,
        TUGRIC,
        DRACHMA,
        GERMAN,
        PESO,
        GUARANI,
        AUSTRAL,
        HRYVNIA,
        CEDI,
        LIVRE,
        SPESMILO,
        TENGE,
        INDIAN,
        TURKISH,
        DOLLAR,
        CENT,
        POUND,
        CURRENCY,
        YEN,
        LATIN,
        AFGHANI,
        BENGALIMARK,
        BENGALISIGN,
        GUJARATI,
        TAMIL,
        THAI,
        KHMER,
        SCRIPT,
        CJK5143,
        CJK5186,
        CJK5706,
        CJK5713,
        RIAL
    };
    
    private static String[] list = null;
    public static String[] currencyList() {
        if (null == list)
            createList();
        return list;
    }

    private static void createList() {
        list = new String[SIZE];
        int i = 0;
        list[i++] = "₠";
        list[i++] = "₡";
        list[i++] = "₢";
        list[i++] = "₣";
        list[i++] = "₤";
        list[i++] = "₥";
        list[i++] = "₦";
        list[i++] = "₧";
        list[i++] = "₨";
        list[i++] = "₩";
        list[i++] = "₪";
        list[i++] = "₫";
        list[i++] = "€";
        list[i++] = "₭";
        list[i++] = "₮";
        list[i++] = "₯";
        list[i++] = "₰";
        list[i++] = "₱";
        list[i++] = "₲";
        list[i++] = "₳";
        list[i++] = "₴";
        list[i++] = "₵";
        list[i++] = "₶";
        list[i++] = "₷";
        list[i++] = "₸";
        list[i++] = "₹";
        list[i++] = "$";
        list[i++] = "¢";
        list[i++] = "£";
        list[i++] = "¤";
        list[i++] = "¥";
        list[i++] = "ƒ";
        list[i++] = "؋"; //Afghani1
        list[i++] = "৲"; //BengaliMark2
        list[i++] = "৳"; //BengaliSign3
        list[i++] = "૱"; //Gujarati4
        list[i++] = "௹"; //Tamil5
        list[i++] = "฿"; //Thai6
        list[i++] = "៛"; //Khmer7
        list[i++] = "ℳ"; //Script8
        list[i++] = "元"; //CJK51439
        list[i++] = "円"; //CJK518610
        list[i++] = "圆"; //CJK570611
        list[i++] = "圓"; //CJK571312
        list[i++] = "﷼"; //Rial13
    }
    
    public static String getDefault() {
        // Calls createList unconditionally, replacing list with a fresh array even if currencyList
        // already built one.
        createList();
        // DOLLAR has ordinal 27, which is at least 26, so the result is list[26], "$".
        return Type.DOLLAR.ordinal() >= 26 ? list[Type.DOLLAR.ordinal()-1] : list[Type.DOLLAR.ordinal()];
    }
}

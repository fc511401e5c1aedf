/*
 * Holds the fixed English texts of the battery, memory, CPU, junk and Wi-Fi pops, plus their
 * button texts, as string constants.
 */
package com.milelia;

/**
 * Texts of the pops and tips. "###" and "%s" mark where the caller puts its value.
 */
public class TextConstants {
    /**
     * This is a key name, not text shown to the user.
     */
    public static final String SHARE_KEY = "share_text";
    public static final String DEFAULT_TIP_TEXT = "Your phone has been checked and is in good shape.";
    /**
     * The "###" titles do not suit String.format, which leaves "###" as it is, so the caller must
     * replace the marker itself.
     */
    public static final String BATTERY_POP_TITLE = "Battery is at ###";
    public static final String BATTERY_TITLE_SUFFIX = " battery left";
    public static final String BATTERY_CONTENT = "Apps running in the background drain your battery. Stop them to save power.";
    public static final String BATTERY_LABEL = "Battery";
    public static final String BOOST_TITLE = "Memory is ### used";
    public static final String BOOST_CONTENT = "Too many apps are using memory. Boost your phone now.";
    public static final String BOOST_LABEL = "Memory";
    public static final String CPU_TITLE_TEMPLATE = "CPU temperature is ###";
    public static final String CPU_CONTENT = "Some apps are heating up your CPU. Cool it down now.";
    public static final String CPU_BUTTON = "Cool down";
    /**
     * This is the title for when there is no size to show; JUNK_TITLE_TEMPLATE fits String.format,
     * so formatting it with "120 MB" gives "120 MB of junk files found".
     */
    public static final String JUNK_TITLE = "Junk files found";
    public static final String JUNK_TITLE_TEMPLATE = "%s of junk files found";
    public static final String JUNK_CONTENT = "Junk files take up storage space. Clean them to free space.";
    public static final String JUNK_BUTTON = "Clean";
    /**
     * This is the Wi-Fi title without a value; WIFI_TITLE_TEMPLATE takes its value through "%s",
     * like the junk template.
     */
    public static final String WIFI_TITLE = "Check your Wi-Fi";
    public static final String WIFI_TITLE_TEMPLATE = "Wi-Fi %s may not be safe";
    public static final String WIFI_CONTENT = "Check this network for security risks before you use it.";
    public static final String WIFI_BUTTON = "Check";
    public static final String WIFI_TIP = "Network speed";
    public static final String BUTTON_TEXT = "Check now";
}

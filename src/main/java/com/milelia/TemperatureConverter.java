/*
 * Converts a whole Celsius reading to Fahrenheit; for example, 25 gives 77.0.
 */
package com.milelia;

public class TemperatureConverter {

    public static float toFahrenheit(int celsius) {
        return celsius * 9f / 5f + 32f;
    }
}

/* Stand-in for the colour picker's selection listener (short name e): told each colour touched. */
package com.flask.colorpicker;

public interface e {
    void a(int selectedColor);
}

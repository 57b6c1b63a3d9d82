/*
 * A single-method contract that turns a float into display text.
 */
package app.math;

public interface FloatFormatter {

    CharSequence format(float value);

}

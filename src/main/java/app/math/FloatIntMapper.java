/*
 * Four ways to turn a float into an int, each left to implementations.
 */
package app.math;

public interface FloatIntMapper {

    int floorValue(float value);

    int ceilValue(float value);

    int roundValue(float value);

    int truncValue(float value);

}

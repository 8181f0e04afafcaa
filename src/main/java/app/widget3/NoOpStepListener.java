/*
 * Empty StepListener that StepCounter hands to StepSensorListener.
 */
package app.widget3;

public final class NoOpStepListener implements StepListener {
    //NOP
}

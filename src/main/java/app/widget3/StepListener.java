package app.widget3;

/**
 * Told about the step counter's changes (StepSensorListener keeps one); NoOpStepListener wants
 * none of them.
 */
public interface StepListener {
}

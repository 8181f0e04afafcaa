/*
 * Three widget grid sizes; their ordinals are passed in intent extras, so order matters.
 */
package widget3;

public enum  WidgetSize{
    SIZE_2X2,
    SIZE_4X2,
    SIZE_4X4,
}

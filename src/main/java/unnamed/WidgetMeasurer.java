package unnamed;

/** Measures a widget for the layout: reads the request's styles and sizes and writes the measured ones. */
public interface WidgetMeasurer {

    void measure(ConstraintNode widget, MeasureRequest measure);
}

package android.databinding;

/**
 * The component the data binding runtime hands to each binding. No layout declares a binding
 * adapter, so it has no getters.
 */
public interface DataBindingComponent {
}

package android.databinding;

/**
 * The component that the data binding compiler generates for the app: the app's binding
 * adapters are all static, so it has no members.
 */
public interface DataBindingComponent {
}
